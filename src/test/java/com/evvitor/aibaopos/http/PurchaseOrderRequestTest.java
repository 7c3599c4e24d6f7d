/*
 * Runs VersionRequest's purchase-order calls against an in-process CloudServer, started and signed
 * in before each test and stopped after it. Each private helper wraps one request in a
 * VersionRequestTest.Reply and blocks until it answers, so a test reads as a sequence: save, list
 * by status, notify, confirm. Results are checked both in the app's parsed replies and directly in
 * the server's tables.
 */
package com.evvitor.aibaopos.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.VersionRequestTest.Reply;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.CloudServer;

/** Purchase orders through the app's requests against the cloud-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderRequestTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One line as MobilePurchaseActivity sends it. */
    private static JSONObject line(String itemCode, double qty, double freeQty, double price) {
        // transPrice and PurchasePrice both carry the given price; salesPrice is always 2.0.
        JSONObject line = new JSONObject();
        line.put("itemCode", itemCode);
        line.put("transQty", qty);
        line.put("freeQty", freeQty);
        line.put("transPrice", price);
        line.put("PurchasePrice", price);
        line.put("salesPrice", 2.0);
        return line;
    }

    /**
     * Builds the details array from the lines in their given order. The boolean after id is true
     * only when status is "3"; every other argument is the same for all calls.
     */
    private Reply<BaseBean> save(boolean isEdit, String id, String status, String vendor, JSONObject... lines) throws Exception {
        JSONArray details = new JSONArray();
        for (JSONObject l : lines) {
            details.add(l);
        }
        Reply<BaseBean> reply = new Reply<>();
        VersionRequest.doStockFlowMgr(null, isEdit, "3".equals(status), id, "备注", status, 10, 5, "0", details, vendor,
                null, null, "CIn", "S0001", null, "PurchasePrice", reply);
        return reply.await();
    }

    private List<StockflowrhWithDetail> list(int statusPosition) throws Exception {
        QueryOptions options = new QueryOptions();
        options.statusPosition = statusPosition;
        Reply<StockflowrhWithDetailBean> reply = new Reply<>();
        VersionRequest.posStockflowrhWithDetail(null, "CIn", options, 0, reply);
        return reply.await().bean.getRecords();
    }

    private Reply<BaseBean> confirm(StockflowrhWithDetail order, String status) throws Exception {
        Reply<BaseBean> reply = new Reply<>();
        VersionRequest.doConfirmStockFlow(null, order, "已到货", status, reply);
        return reply.await();
    }

    @Test
    public void draftThenSendThenReceive_raisesTheStock() throws Exception {
        // A new order saved with status -1 and two lines; the test expects code 0.
        assertEquals(0, save(false, "PO1", "-1", "城南批发", line("6901234567001", 3, 1, 1.2), line("6901234567003", 2, 0, 4)).bean.getCode());
        List<StockflowrhWithDetail> drafts = list(1); // 草稿
        assertEquals(1, drafts.size());
        StockflowrhWithDetail draft = drafts.get(0);
        assertEquals("-1", draft.getTransStatus());
        // The barcode sent as itemCode is expected back as item id I001.
        assertEquals("I001", draft.getPosStockflowdetailList().get(0).getItemId());
        assertEquals(2, draft.getPosStockflowdetailList().size());
        assertEquals(0, list(6).size()); // 已完成收货

        // The same id is saved again as an edit with status 3, which also sets save's boolean
        // flag.
        assertEquals(0, save(true, "PO1", "3", "城南批发", line("6901234567001", 3, 1, 1.2), line("6901234567003", 2, 0, 4)).bean.getCode());
        StockflowrhWithDetail sent = list(0).get(0);
        assertEquals("3", sent.getTransStatus());
        Reply<BaseBean> notify = new Reply<>();
        VersionRequest.doStockFlowWSNotify(null, sent.getId(), notify);
        assertEquals(0, notify.await().bean.getCode());

        // Confirming with status 4 is what adds the received quantities to POS_Stock.
        assertEquals(0, confirm(sent, "4").bean.getCode());
        assertEquals(52, server.find("POS_Stock", "ItemId", "I001").getDoubleValue("Qty"), 0); // 48 + 3 + 1 free
        // The second line adds 2, with no free quantity.
        assertEquals(17, server.find("POS_Stock", "ItemId", "I003").getDoubleValue("Qty"), 0);
        Reply<StockflowrhWithDetailBean> byNo = new Reply<>();
        VersionRequest.posStockflowrhWithDetail(null, sent.getOrderNo(), byNo);
        assertEquals("4", byNo.await().bean.getRecords().get(0).getTransStatus());
    }

    @Test
    public void deleteADraft() throws Exception {
        // save awaits its own reply, so the draft exists before the delete is sent.
        save(false, "PO1", "-1", "城南批发", line("6901234567001", 1, 0, 1.2));
        Reply<BaseBean> delete = new Reply<>();
        VersionRequest.deletePurchaseOrder(null, "PO1", delete);
        assertEquals(0, delete.await().bean.getCode());
        assertEquals(0, list(0).size());
    }
}
