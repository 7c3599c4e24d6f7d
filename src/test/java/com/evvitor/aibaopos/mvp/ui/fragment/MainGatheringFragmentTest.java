/*
 * Drives the payment panel of a sale due 7.50 through its views and checks what it hands to its
 * listener. setUp seeds two payment methods, builds an S-type header and attaches the fragment to
 * a bare activity. The captured listener map stays null until the fragment submits, so a null map
 * proves a refusal. The scan-to-pay test also runs the test cloud server and signs in, so the
 * fragment's payment calls reach it.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import static com.evvitor.aibaopos.TestHelper.await;
import static com.evvitor.aibaopos.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.bean.Full;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import server.CloudServer;
import server.Pay;

/** The payment panel's rules: tender, change, whole-order discount, scan-to-pay. */
@RunWith(RobolectricTestRunner.class)
public class MainGatheringFragmentTest {

    /**
     * Read directly by the discount test for the header's total discount after the dialog applies.
     */
    private MainGatheringFragment fragment;
    /**
     * Filled only by onSubmit; stays null whenever the panel refuses or is still waiting on a
     * payment.
     */
    private HashMap<String, POS_SalesPay> paid;

    @Before
    public void setUp() throws Exception {
        // P01 is the cash row and P02 the WeChat row; the keys asserted later begin with these
        // ids.
        payment("P01", "RB", "现金");
        payment("P02", "WX", "微信");
        // Retail, sales and VIP-eligible amounts are all 7.5, so the amount due starts at 7.50
        // with no discount.
        POS_SalesH h = new POS_SalesH(SalesType.S);
        h.setRetailAmt(7.5);
        h.setSalesAmt(7.5);
        h.setIsEnjoyVIPAmt(7.5);
        // An empty detail list is enough because the amounts come from the header set above.
        fragment = MainGatheringFragment.newInstance(h, new ArrayList<POS_SalesDetail>(), null, null);
        fragment.setOnListener(new MainGatheringFragment.Listener() {
            @Override
            public void onHiddenChanged(boolean hidden) {
            }

            @Override
            public void onSubmit(POS_SalesH salesH, HashMap<String, POS_SalesPay> payMap, boolean print, POS_Staff staff, Full full, String payName) {
                // Only the pay map is kept; the other submit arguments are not checked here.
                paid = payMap;
            }
        });
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as setUp
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void closeDatabase() {
        // Closes the shared helper so the next test does not reuse this test's open database.
        PosHelper.instance().close();
    }

    private static void payment(String id, String code, String name) {
        POS_Payment p = new POS_Payment();
        p.setId(id);
        p.setPayCode(code);
        p.setPayName(name);
        SqlUtils.replace(p);
    }

    private View view(int id) {
        // Views are looked up under the fragment's own root, so ids from shown dialogs are not
        // found here.
        return fragment.getView().findViewById(id);
    }

    @Test
    public void underpaidCashIsRefusedAndOverpaidGivesChange() {
        ((EditText) view(R.id.et_gathering)).setText("5");
        // Tendering 5 against 7.50 must not submit; the toast is the only visible effect.
        click(view(R.id.btn_submit));
        assertNull(paid);
        assertEquals("实收金额不足", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.et_gathering)).setText("10");
        // Change updates as the text is typed: 10 - 7.50 = 2.50, shown to two decimals.
        assertEquals("2.50", ((TextView) view(R.id.tv_change)).getText().toString());
        click(view(R.id.btn_submit));
        // The tender is keyed P010 and holds the whole 10; the change row is keyed P011 with 2.5
        // and ChangeFlag 1.
        assertEquals(10, paid.get("P010").getPayAmt(), 0);
        assertEquals(2.5, paid.get("P011").getPayAmt(), 0);
        assertEquals(1, paid.get("P011").getChangeFlag());
    }

    @Test
    public void wholeOrderDiscountLowersTheAmountDue() {
        // The discount dialog is not a child of the fragment view, so it is read from the latest
        // shown dialog.
        click(view(R.id.btn_discount));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("80");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Idling the main looper lets work posted by the OK click run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // An 80 entry gives 7.50 × 0.80 = 6.00, and the tender field is reset to the new amount
        // due.
        assertEquals("6.00", ((TextView) view(R.id.tv_dueIn)).getText().toString());
        assertEquals("6.00", ((EditText) view(R.id.et_gathering)).getText().toString());
        // The whole-order discount is 7.50 - 6.00 = 1.50, held on the header and also shown on the
        // panel.
        assertEquals(1.5, fragment.mSalesH.getTTLDiscAmt(), 0.001);
        assertEquals("1.50", ((TextView) view(R.id.tv_TTLDisAmt)).getText().toString());
    }

    @Test
    public void scanToPayStaysUnpaidUntilTheCustomerPays() throws Exception {
        CloudServer server = TestHelper.startServer();
        try {
            TestHelper.signIn();
            // A store pay-config row with pay code WX makes WeChat usable as a scan payment.
            PosHelper.instance().getWritableDatabase().execSQL("INSERT INTO wp_store_payconfig (Id, PayCode) VALUES ('W1', 'WX')");
            RadioGroup group = (RadioGroup) view(R.id.rg_payment);
            // Buttons are matched by label because their ids are created at runtime from the
            // payment table.
            for (int i = 0; i < group.getChildCount(); i++) {
                if ("微信".equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
                    group.check(group.getChildAt(i).getId());
                }
            }
            // With a scan method chosen, submit opens the auth-code dialog as the first child
            // fragment instead of paying.
            click(view(R.id.btn_submit));
            DialogFragment scan = (DialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
            ((EditText) scan.getView().findViewById(R.id.et_authCode)).setText("134567890123456789");
            click(scan.getView().findViewById(R.id.btn_pay));
            // The query button belongs to a separate dialog that the pay click shows.
            View query = ShadowDialog.getLatestDialog().findViewById(R.id.btn_query);
            await(() -> query.getVisibility() == View.VISIBLE);
            query.performClick();
            // A query hides the button while it runs; it reappears once the server reports the
            // trade still unpaid.
            assertEquals(View.GONE, query.getVisibility());
            await(() -> query.getVisibility() == View.VISIBLE);
            assertNull(paid);

            // Pay.markPaid flips the server-side trade for this auth code, so the next query finds
            // it paid.
            assertTrue(Pay.markPaid(server, "134567890123456789"));
            query.performClick();
            // The submit now arrives asynchronously, so the test waits on the listener rather than
            // the button.
            await(() -> paid != null);
            // The whole 7.50 is keyed P020 (the WeChat id plus 0) and carries the server's trade
            // number as its transaction id.
            POS_SalesPay pay = paid.get("P020");
            assertEquals(7.5, pay.getPayAmt(), 0);
            assertEquals(server.find("PayTrade", "authCode", "134567890123456789").getString("tradeNo"), pay.getPayTransId());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }
}
