/*
 * Runs the shop's data sync both ways against a CloudServer that TestHelper starts before each
 * test; the server is stopped after. Setup stores the POS_User that the sync signs in with.
 * upload() runs UploadDataUtils with auto upload off, logs every listener callback as a string in
 * events, and waits until the last entry is a done or login result. One test checks that a
 * download fills every table in TABLES but keeps a locally changed balance. The other checks what
 * the server receives and which sales stay pending after a failed sign-in.
 */
package com.evvitor.aibaopos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/** Download and upload against the cloud-server stand-in, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    private CloudServer server;
    /**
     * events is the callback log shared by both syncs; each test compares it through toString.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        POS_User user = new POS_User(); // the cloud account, password as typed
        user.setId("U1");
        user.setUserName("shop01");
        user.setPassword("888888");
        SqlUtils.replace(user);
    }

    @After
    public void tearDown() {
        server.stop();
        PosHelper.instance().close();
    }

    private void upload() throws Exception {
        // Clearing first makes each upload's log stand alone, but the download below appends to
        // the entries already there.
        events.clear();
        new UploadDataUtils(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isAutoUpload() {
                return false;
            }
        }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
            public void onPreExecute() {
            }

            public void onProgressUpdate(int state, List<TableBean> tables, String msg) {
                // Each progress event is logged as the state, the first table's name and its row
                // count, for example 1POS_SalesH1.
                events.add(state + tables.get(0).getTableName() + tables.get(0).getDataList().size());
            }

            public void onPostExecute(boolean uploaded) {
                events.add("done " + uploaded);
            }

            public void onLoginFail(OkHttpException e) {
                events.add("login " + e.getEcode());
            }
        }).executeUpdate();
        // Waiting on the last entry, not on any entry, keeps progress events from ending the wait
        // early.
        TestHelper.await(() -> !events.isEmpty() && events.get(events.size() - 1).matches("done.*|login.*"));
    }

    @Test
    public void download_fillsTheShopsTablesAndKeepsRowsNotUploaded() throws Exception {
        // The first upload also signs in. With nothing pending it logs only done true.
        upload(); // signs in; nothing to send yet
        assertEquals("[done true]", events.toString());
        // This balance is changed locally and not uploaded, so the download must keep its 150.
        POS_CustPointBalance mine = new POS_CustPointBalance(); // changed here, not uploaded
        mine.setId("CB001");
        mine.setCustId("M001");
        mine.setTTLRecharge(150);
        SqlUtils.replace(mine);

        new DataDownloadUtil(RuntimeEnvironment.getApplication(), false, false).setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() {
                events.add("ok");
            }

            public void onDownloadFail(String errInfo) {
                events.add("fail");
            }

            public void onDownloadImageFail() {
                events.add("image");
            }
        }).doExecuteDownload();
        // The condition is size > 1 because events already holds done true from the sign-in.
        TestHelper.await(() -> events.size() > 1);

        assertEquals("[done true, ok]", events.toString());
        // Every table the download covers must end up with at least one row.
        for (Class<?> table : DataDownloadUtil.TABLES) {
            assertFalse(table.getSimpleName(), SqlUtils.query(table, null).isEmpty());
        }
        POS_Item water = new ItemBarcodeRead().code0("6901234567101");
        assertEquals("矿泉水550ml", water.getItemName());
        assertTrue(new POS_StaffRead().login("1001").isPERMISSION进货());
        // The unsent local balance for M001 keeps 150, while M002, which only the server supplied,
        // is stored with IsUpload 1.
        assertEquals(150, new POS_CustPointBalanceRead().custId("M001").getTTLRecharge(), 0);
        assertEquals(1, new POS_CustPointBalanceRead().custId("M002").getIsUpload());
    }

    @Test
    public void upload_sendsASaleAndMarksIt_aFailureLeavesItPending() throws Exception {
        POS_SalesH head = new POS_SalesH(SalesType.S);
        SqlUtils.replace(head);
        POS_SalesDetail line = new POS_SalesDetail();
        line.setId("D1");
        line.setItemId("I001");
        line.setSalesQty(2);
        SqlUtils.replace(line);

        upload();
        // The upload sends the head first, then the detail, one row each. The server then holds
        // the detail's SalesQty of 2, and no local head is left pending.
        assertEquals("[1POS_SalesH1, 1POS_SalesDetail1, done true]", events.toString());
        assertEquals(2, server.find("POS_SalesDetail", "Id", "D1").getDoubleValue("SalesQty"), 0);
        assertNotNull(server.find("POS_SalesH", "Id", head.getId()));
        assertEquals("0", SqlUtils.first("SELECT COUNT(*) FROM POS_SalesH WHERE IsUpload = 0"));

        // With the server stopped, sign-in fails with ecode -1 and nothing is sent, so the new
        // head is the only one still at IsUpload 0.
        server.stop();
        POS_SalesH next = new POS_SalesH(SalesType.S);
        SqlUtils.replace(next);
        upload();
        assertEquals("[login -1]", events.toString());
        assertEquals(next.getId(), SqlUtils.first("SELECT Id FROM POS_SalesH WHERE IsUpload = 0"));
    }
}
