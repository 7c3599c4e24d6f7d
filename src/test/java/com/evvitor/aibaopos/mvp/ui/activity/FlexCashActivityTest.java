/*
 * Drives FlexCashActivity through its keypad, member scanner and dialogs, with MemberServerRule
 * supplying a running server and the seeded local tables. Each test first chooses the default
 * payment code through open, then keys an amount and submits or scans a member. It then checks the
 * toast, the local sale tables and, for member payments, the balance and ledger rows on the
 * server. shop fills the global C fields and the local staff, payment and item rows that the
 * activity reads, and leaveShop resets those statics so later tests in the same process start
 * clean. Checks that depend on a payment's outcome wait through await before asserting.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.await;
import static com.evvitor.aibaopos.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.zxing.android.CaptureActivity;
import com.evvitor.baselibrary.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3, flex cash: an amount-only sale through FlexCashActivity against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class FlexCashActivityTest {

    @Rule
    public MemberServerRule rule = new MemberServerRule();
    private FlexCashActivity activity;

    @Before
    public void shop() {
        // Reopens the pools, which an earlier test's app exit may have shut down.
        TestHelper.openPools();
        C.isYun = true;
        C.StoreId = "S0001";
        C.POSId = "01";
        // Staff ST02 is taken from the server's seed, becomes the current staff and is also
        // written locally, so the sale rows and the local tables agree.
        C.posStaff = JSON.toJavaObject(rule.server.find("POS_Staff", "Id", "ST02"), POS_Staff.class);
        SqlUtils.replace(C.posStaff);
        // P04 joins the payments P01, P02 and P05 that the rule already copied.
        SqlUtils.replace(JSON.toJavaObject(rule.server.find("POS_Payment", "Id", "P04"), POS_Payment.class));
        // Seeds the item with code 999999999; the cash test expects its sale line to carry ItemId
        // I999.
        SqlUtils.replace(JSON.toJavaObject(rule.server.find("POS_Item", "ItemCode", "999999999"), POS_Item.class));
        // Set explicitly so every test starts from the same preference, not from whatever another
        // test left behind.
        SPUtils.setBooleanTag("CloseFlexCashDialog", false);
    }

    @After
    public void leaveShop() {
        // These are process-wide statics, so they are restored here or the next test class would
        // inherit cloud mode, the store and the staff.
        C.isYun = false;
        C.StoreId = C.POSId = "";
        C.posStaff = new POS_Staff();
    }

    private void open(String payCode) {
        // The default payment is stored before the activity is built, so setup already sees it.
        SPUtils.setStringTag("FlexCashPaymentDefaultNew", payCode);
        activity = Robolectric.buildActivity(FlexCashActivity.class).setup().get();
    }

    /** Keys the amount in on the keypad. */
    private void amount(String keys) {
        // A '.' maps to key_point, and each other character maps to the view named key_<char>,
        // looked up by resource name. For example, "12.5" taps key_1, key_2, key_point and key_5.
        // Any character without such an id resolves to 0, and findViewById then returns null.
        for (char k : keys.toCharArray()) {
            click(activity.findViewById(k == '.' ? R.id.key_point
                    : activity.getResources().getIdentifier("key_" + k, "id", activity.getPackageName())));
        }
    }

    /** The member's code as the camera reads it. */
    private void scanMember(String code) {
        // The scan button must start CaptureActivity. Its result is then delivered as RESULT_OK
        // with the code in the codedContent extra, which is the form the activity reads.
        click(activity.findViewById(R.id.scan_customer_qrcode));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    /** The member's code from the key-event scanner, ended by Enter. */
    private void scanByKeys(String code) {
        // The virtual keyboard map turns each character into key down and up events, as a hardware
        // scanner types them, and the trailing Enter marks the end of the code.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) {
            activity.dispatchKeyEvent(e);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void awaitToast(String start) throws Exception {
        // Waits for a toast that starts with the given prefix. The assert repeats the check with
        // the latest toast text as its message, so a failure shows what actually appeared.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    private static int count(String sql, String... args) {
        // SqlUtils.first returns the first column of the first row as a string. A missing row
        // therefore makes parseInt throw rather than return 0.
        return Integer.parseInt(SqlUtils.first(sql, args));
    }

    private Dialog dialog() {
        // Returns the most recent dialog shown anywhere in the process, which is not necessarily
        // one owned by activity.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cash_savesOneLineSaleOfTheNoCodeItem() throws Exception {
        // Payment code RB with 12.5 keyed in must produce one sale head, one detail line and one
        // pay line, all tied to the same SalesHId.
        open("RB");
        amount("12.5");
        click(activity.findViewById(R.id.key_submit));
        awaitToast("灵活收银成功");
        assertEquals("灵活收银成功，支付方式:[现金]，金额：[12.5]", ShadowToast.getTextOfLatestToast());
        String id = SqlUtils.first("SELECT Id FROM POS_SalesH WHERE SalesAmt = 12.5");
        assertEquals(1, count("SELECT COUNT(*) FROM POS_SalesDetail WHERE SalesHId = ? AND ItemId = 'I999'", id));
        assertEquals(1, count("SELECT COUNT(*) FROM POS_SalesPay WHERE SalesHId = ? AND PayAmt = 12.5", id));
        // After a successful sale the amount display returns to "0", so the next amount starts
        // fresh.
        assertEquals("0", ((TextView) activity.findViewById(R.id.flex_cash_pay)).getText().toString());
    }

    @Test
    public void storedValue_debitedOnServerAndLocally_wrongPasswordOrSmallBalanceRefused() throws Exception {
        // Payment code AD takes the amount from the member's stored balance after a password
        // dialog.
        open("AD");
        amount("30");
        scanMember("V0001"); // 李四, balance 200, password 123456
        await(() -> dialog() != null && dialog().isShowing());
        EditText password = dialog().findViewById(R.id.et_content);
        password.setText("111111");
        click(dialog().findViewById(R.id.btn_ok));
        // A wrong password leaves the same dialog open, so the retry below reuses the same
        // EditText and button.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        click(dialog().findViewById(R.id.btn_ok));
        awaitToast("灵活收银成功");
        assertEquals("灵活收银成功，会员:[V0001]，金额：[30]", ShadowToast.getTextOfLatestToast());
        // 200 minus 30 gives 170. The debit must show both in the server's balance and in the
        // local POS_CustPointBalance row.
        assertEquals(170, rule.server.find("POS_CustPointBalance", "CustId", "M001").getDoubleValue("TTLRecharge"), 0);
        assertEquals(170, new POS_CustPointBalanceRead().custId("M001").getTTLRecharge(), 0);
        String sale = SqlUtils.first("SELECT Id FROM POS_SalesH WHERE CustId = 'M001'");
        // The pay row's PayTransId must equal the rechargeNo of the server ledger entry whose
        // transId is this sale's Id.
        assertEquals(rule.server.find("PosCustrechargeledger", "transId", sale).getString("rechargeNo"),
                SqlUtils.first("SELECT PayTransId FROM POS_SalesPay WHERE SalesHId = ?", sale));

        // The display was reset to "0" by the first sale, so these keys make 495 rather than
        // adding to 30. 495 exceeds the 490 available, which is 500 minus the 10 the grade keeps.
        amount("495");
        scanMember("V0002"); // 王五, balance 500 of which 10 kept by the grade
        await(() -> dialog().isShowing() && dialog().findViewById(R.id.tv_message) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.tv_message)).getText().toString().endsWith("可用余额[490.0]不足"));
        // The refusal must change nothing: the server balance stays at 500 and no local sale
        // exists for M002.
        assertEquals(500, rule.server.find("POS_CustPointBalance", "CustId", "M002").getDoubleValue("TTLRecharge"), 0);
        assertNull(SqlUtils.first("SELECT Id FROM POS_SalesH WHERE CustId = 'M002'"));
    }

    @Test
    public void storedValue_payBeforeTheMemberOrARefusedDebit_leavesTheMemberScanOpen() throws Exception {
        open("AD");
        amount("30");
        // Submitting with AD before any member is scanned is refused with a prompt to scan or
        // enter a card.
        click(activity.findViewById(R.id.key_submit));
        assertEquals("请刷卡或输入会员卡号", ShadowToast.getTextOfLatestToast());
        scanMember("V0001");
        await(() -> dialog() != null && dialog().isShowing());
        // Lowering the server balance after the dialog opened makes the server refuse the debit,
        // even though the local balance still allows it.
        rule.server.find("POS_CustPointBalance", "CustId", "M001").put("TTLRecharge", 10); // spent at another till
        ((EditText) dialog().findViewById(R.id.et_content)).setText("123456");
        click(dialog().findViewById(R.id.btn_ok));
        awaitToast("储值卡扣费失败");
        // The refused dialog is kept so that a new dialog can be told apart from it by identity.
        Dialog refused = dialog();
        scanMember("V0001");
        await(() -> dialog() != refused);
        assertTrue(dialog() != refused && dialog().isShowing());
    }

    @Test
    public void pay_refusedByADialog_withNoNoCodeItemOrNoFixedAmountSet() throws Exception {
        // With openFixedCash on and nothing keyed in, the amount stays at zero.
        SPUtils.setBooleanTag("openFixedCash", true);
        open("RB");
        click(activity.findViewById(R.id.key_submit));
        click(activity.findViewById(R.id.key_submit)); // after the first reset
        assertEquals("订单金额必须大于0元", ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());

        // Deleting every local item removes the no-code item, and a submit then stops at that
        // check instead.
        PosHelper.instance().getWritableDatabase().execSQL("DELETE FROM POS_Item");
        click(activity.findViewById(R.id.key_submit));
        assertEquals("本店没有无码商品", ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void chargeAccount_recordedForAMemberAllowedCredit_refusedOtherwise() throws Exception {
        // Payment code SZ records the amount as credit on the member's account after a
        // confirmation dialog.
        open("SZ");
        amount("20");
        // Scans through key events instead of the camera, so the key-scanner path gets covered
        // too.
        scanByKeys("V0001"); // credit allowed, 80.5 owed
        await(() -> dialog() != null && dialog().isShowing());
        click(dialog().findViewById(R.id.btn_ok)); // 确认赊账
        awaitToast("灵活收银成功");
        String sale = SqlUtils.first("SELECT Id FROM POS_SalesH WHERE CustId = 'M001'");
        assertEquals(20, rule.server.find("PosCustchargeledger", "transId", sale).getDoubleValue("transAmt"), 0);
        // The owed 80.5 plus 20 gives 100.5 on the server's customer row, and later on the local
        // one as well.
        assertEquals(100.5, rule.server.find("POS_Customer", "Id", "M001").getDoubleValue("TtlchargeAccount"), 0);
        // The local ledger row is written after the toast, so the test waits for it before reading
        // its remark.
        await(() -> SqlUtils.first("SELECT Remark FROM PosCustchargeledger WHERE TransId = ?", sale) != null);
        assertEquals("会员：V0001本次赊账：20.0", SqlUtils.first("SELECT Remark FROM PosCustchargeledger WHERE TransId = ?", sale));
        assertEquals(100.5, SqlUtils.one(POS_Customer.class, "Id = ?", "M001").getTtlchargeAccount(), 0);

        amount("20");
        scanByKeys("V0002"); // no credit
        awaitToast("会员：V0002");
        assertEquals("会员：V0002 不允许赊账!", ShadowToast.getTextOfLatestToast());
        // A member without credit gets a toast, and no ledger row reaches the server.
        assertNull(rule.server.find("PosCustchargeledger", "custId", "M002"));
    }

    @Test
    public void leavingWithExitVerification_needsTheStaffPassword() throws Exception {
        // With openExitVerify on, Back starts VerificationActivity instead of leaving.
        SPUtils.setBooleanTag("openExitVerify", true);
        open("RB");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the verification screen from the exact intent Back started, so it gets the extras
        // that set its tips text.
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        assertEquals("验证成功将退出“灵活收银”", ((TextView) verify.findViewById(R.id.tv_tips)).getText().toString());
        ((EditText) verify.findViewById(R.id.email)).setText("1002");
        ((EditText) verify.findViewById(R.id.password)).setText("000000");
        click(verify.findViewById(R.id.email_sign_in_button));
        awaitToast("密码错误");
        // A wrong staff password must leave both screens open.
        assertTrue(!verify.isFinishing() && !activity.isFinishing());

        ((EditText) verify.findViewById(R.id.password)).setText("123456");
        click(verify.findViewById(R.id.email_sign_in_button));
        assertTrue(verify.isFinishing());
        // Hands the verification screen's result code back to FlexCashActivity as the result for
        // its request. A success there must finish it.
        shadowOf(activity).receiveResult(intent, shadowOf(verify).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void keypadTitlesShowTheirSizeOnce() {
        open("RB");
        // view_title is the title text inside the key_7 key view.
        TextView seven = activity.findViewById(R.id.key_7).findViewById(R.id.view_title);
        assertEquals(44, seven.getTextSize(), 0); // 22sp at twice the baseline density
    }
}
