/*
 * Checks a store transfer from start to finish against an in-process CloudServer, then checks the
 * line-edit dialog on its own. The first test signs in, downloads base data, switches to cloud
 * enterprise mode and builds the activity. It then picks the target store, scans two codes (one of
 * them twice) and submits. Finally it reads the saved order and both stores' stock back from the
 * server. The state in C and the PosHelper database outlives a single test, so tearDown resets it.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.TransferItemEditFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTransferOrderActivityTest {

    /**
     * Only the transfer test starts a server, so the field stays null in the dialog test.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        // The null check lets the dialog test, which never starts a server, share this teardown.
        if (server != null) server.stop();
        // C holds process-wide statics, so cloud mode and the fetched store list would otherwise
        // carry into the next test.
        C.isYun = false;
        C.storeInfoBeans.clear();
        PosHelper.instance().close();
    }

    /**
     * Sets the whole code, then fires the Done editor action the way Enter on a scanner or
     * keyboard would, so the field's editor-action handling runs once for each code.
     */
    private static void enterCode(EditText code, String text) {
        code.setText(text);
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void transferOfTwoItemsToAnotherStoreReachesTheServer() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
        // A one-element array lets the anonymous listener write a flag that the lambda passed to
        // await can read, because captured locals must be effectively final.
        boolean[] downloaded = {false};
        new DataDownloadUtil(RuntimeEnvironment.getApplication(), false, false).setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() {
                downloaded[0] = true;
            }

            public void onDownloadFail(String errInfo) {
            }

            public void onDownloadImageFail() {
            }
        }).doExecuteDownload();
        // The fail callbacks are empty, so a failed download leaves the flag false and this wait
        // never ends through the listener.
        TestHelper.await(() -> downloaded[0]);
        // Cloud mode and the enterprise version are set after the download and before the activity
        // is built, so the screen starts in that mode.
        C.isYun = true;
        C.storeVersionType = "enterprise";

        StoreTransferOrderActivity activity = Robolectric.buildActivity(StoreTransferOrderActivity.class).setup().get();
        TestHelper.click(activity.findViewById(R.id.tv_target_store));
        // The store picker is found by its fragment tag, but its list only fills once
        // C.storeInfoBeans has arrived, hence the wait that follows.
        View picker = activity.getSupportFragmentManager().findFragmentByTag("store").getView();
        TestHelper.await(() -> !C.storeInfoBeans.isEmpty());
        RecyclerView stores = picker.findViewById(R.id.recyclerView);
        // A RecyclerView under Robolectric has no child rows until it is measured and laid out;
        // exact 720×640 specs give room for the first row.
        stores.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        stores.layout(0, 0, 720, 640);
        stores.getChildAt(0).performClick(); // 便民超市二店, the chain's other store
        picker.findViewById(R.id.dialog_submit).performClick();

        EditText code = activity.findViewById(R.id.et_code);
        // The same barcode scanned twice must merge into one line with quantity 2, and a third,
        // different code adds a second line, giving the two details asserted below.
        enterCode(code, "6901234567001");
        enterCode(code, "6901234567001");
        enterCode(code, "6901234567003");
        TestHelper.click(activity.findViewById(R.id.btn_submit));
        // Submitting is asynchronous, so the test polls the server's transferOrders until one
        // targets S0002.
        TestHelper.await(() -> server.find("transferOrders", "targetStoreId", "S0002") != null);

        JSONObject order = server.find("transferOrders", "targetStoreId", "S0002");
        assertNotNull(order);
        JSONArray lines = order.getJSONArray("details");
        assertEquals(2, lines.size());
        // The first detail is the twice-scanned item, so its transQty is 2.
        assertEquals(2, lines.getJSONObject(0).getDoubleValue("transQty"), 0);
        assertEquals(6.4, order.getDoubleValue("ttlAmt"), 1e-9); // 2 × 1.2 + 4.0 at the purchase price
        // The sending store's I001 stock must end at 46 and the receiving store's S0002_I001
        // record at 2, the two units moved.
        assertEquals(46, server.find("POS_Stock", "Id", "I001").getDoubleValue("Qty"), 0);
        assertEquals(2, server.find("POS_Stock", "Id", "S0002_I001").getDoubleValue("Qty"), 0);
        // After a successful submit the screen closes itself.
        TestHelper.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoneDotInTheLineEditorIsRefused() throws Exception {
        // The dialog is given this same bean, so the last assertion shows whether a refused edit
        // left it untouched.
        TransferItemBean line = new TransferItemBean();
        line.setItemName("矿泉水");
        line.setTransQty(2);
        // A bare AppCompatActivity is enough to host the dialog fragment.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TransferItemEditFragment edit = TransferItemEditFragment.newInstance(line);
        edit.show(host.getSupportFragmentManager(), "edit");
        // show() only queues the transaction; running it now creates the dialog, so getDialog() is
        // not null on the next line.
        host.getSupportFragmentManager().executePendingTransactions();
        ((EditText) edit.getDialog().findViewById(R.id.itemTransferCount)).setText(".");
        // A lone "." is not a usable number; the dialog must refuse it with a toast and keep the
        // quantity at 2.
        edit.getDialog().findViewById(R.id.dialogSubmit).performClick();
        assertEquals("调货量不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, line.getTransQty(), 0);
    }
}
