/*
 * Checks the member credit screen against the in-process server that the rule starts. The screen
 * lists a member's unsettled credit sales, hands the selected ones to ChargePayActivity, and
 * reloads after a repayment. Ledger dates on the server are moved to today before opening, so the
 * screen's date window takes them in. One test walks a part and then a full repayment, checking
 * the server, the local database and the printed slip. The other fails a filter change on purpose
 * and checks that load-more then fetches the first page.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.await;
import static com.evvitor.aibaopos.TestHelper.click;
import static com.evvitor.aibaopos.TestHelper.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccountQuickAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.util.DateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** J5, a member's credit sales and their repayment, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAccountActivityTest {

    /**
     * The rule runs the server for each test; the tests read and change its rows through its
     * server field.
     */
    @Rule
    public MemberServerRule rule = new MemberServerRule();

    /** The screen on member M001, its three credit sales dated today, the first page shown. */
    private ChargeAccountActivity open() throws Exception {
        String today = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd");
        for (String id : new String[]{"CA001", "CA002", "CA003"}) { // within the screen's last year
            // The dates are written into the server's rows before the screen asks for them.
            rule.server.find("PosCustchargeledger", "id", id).put("transDate", today);
        }
        POS_Customer member = JSON.toJavaObject(rule.server.find("POS_Customer", "Id", "M001"), POS_Customer.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeAccountActivity.class).putExtra("pos_customer", member);
        ChargeAccountActivity activity = Robolectric.buildActivity(ChargeAccountActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so await polls until the two rows arrive.
        await(() -> list.getAdapter().getItemCount() == 2); // unpaid and part repaid only
        assertEquals(2, list.getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void listsUnpaidCredit_repaysOnePartly_thenInFull() throws Exception {
        // Charge printing is turned on so the repayment writes a slip to the GpPrinter log.
        Sp.setPrintCharge(true);
        ChargeAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("请选择赊账订单", ShadowToast.getTextOfLatestToast());
        // Layout makes the first row's holder exist so its checkbox can be ticked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_select)).setChecked(true);
        click(activity.findViewById(R.id.btn_confirm));

        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChargePayActivity payActivity = Robolectric.buildActivity(ChargePayActivity.class, pay).setup().get();
        EditText amount = payActivity.findViewById(R.id.et_amount);
        // The amount starts at the row's owed 50.0; 60 exceeds it and is refused with a toast,
        // while 20 is accepted.
        assertEquals("50.0", amount.getText().toString());
        amount.setText("60");
        click(payActivity.findViewById(R.id.btn_confirm));
        assertEquals("还款金额不能大于欠款", ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        click(payActivity.findViewById(R.id.btn_confirm));
        await(payActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payActivity).getResultCode());
        // A part repayment leaves CA001 in status 3 and the member's balance at 60.5, both on the
        // server and in the local copy.
        assertEquals("3", rule.server.find("PosCustchargeledger", "id", "CA001").getString("transStatus"));
        assertEquals(60.5, rule.server.find("POS_Customer", "Id", "M001").getDoubleValue("TtlchargeAccount"), 0);
        assertEquals("60.5", SqlUtils.first("SELECT TtlchargeAccount FROM POS_Customer WHERE Id = ?", "M001"));
        String slip = ShadowLog.getLogsForTag("GpPrinter").get(0).msg;
        assertTrue(slip, slip.contains("还款：￥20.0（现金）"));

        // The result is delivered by hand; the reloaded first row must show the 20 repaid.
        activity.onActivityResult(ChargeAccountActivity.REQUESTCODE_PAY, Activity.RESULT_OK, null);
        ChargeAccountQuickAdapter adapter = (ChargeAccountQuickAdapter) list.getAdapter();
        await(() -> adapter.getData().get(0).getRepayAmt() == 20);
        click(activity.findViewById(R.id.select_all)); // the page's rows, 30 still owed on CA001
        assertTrue(activity.findViewById(R.id.select_all).isSelected());
        click(activity.findViewById(R.id.btn_confirm));
        ChargePayActivity all = Robolectric.buildActivity(ChargePayActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Selecting all prefills 60.5, the 30 still owed on CA001 plus CA002's debt, equal to the
        // member's whole balance. Paying it moves both orders to status 1 and the balance to 0.
        assertEquals("60.5", ((EditText) all.findViewById(R.id.et_amount)).getText().toString());
        click(all.findViewById(R.id.btn_confirm));
        await(all::isFinishing);
        assertEquals("1", rule.server.find("PosCustchargeledger", "id", "CA001").getString("transStatus"));
        assertEquals("1", rule.server.find("PosCustchargeledger", "id", "CA002").getString("transStatus"));
        assertEquals(0, rule.server.find("POS_Customer", "Id", "M001").getDoubleValue("TtlchargeAccount"), 0);
    }

    @Test
    public void filterChangeFails_loadMoreAsksForItsFirstPage() throws Exception {
        ChargeAccountActivity activity = open();
        // After 500 ms the list's own load-more has already found no second page.
        pause(500); // the list's own load-more finds no page 2
        UrlUtil.setBaseUrl("http://127.0.0.1:1/"); // nothing listens there
        activity.onItemClick(0); // 全部
        // String.valueOf turns a missing toast into "null", so the check can poll before any toast
        // exists.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取赊帐明细失败"));
        UrlUtil.setBaseUrl("http://127.0.0.1:" + rule.server.getPort());
        // With the address restored, load-more must ask for page one again, and all three ledger
        // rows come back under 全部.
        activity.onLoadMoreRequested();
        ChargeAccountQuickAdapter adapter = (ChargeAccountQuickAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        await(() -> adapter.getData().size() == 3);
        assertEquals(3, adapter.getData().size());
    }
}
