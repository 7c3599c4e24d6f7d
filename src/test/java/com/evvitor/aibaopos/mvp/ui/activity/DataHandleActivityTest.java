/*
 * Signs in, opens the data screen from the main tab's tile, and checks that upload and download
 * each report a toast. It also checks that data moved between the local database and the
 * in-process server, which is started and stopped around each test.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** 数据处理, opened from the work tab's tile. */
@RunWith(RobolectricTestRunner.class)
public class DataHandleActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        PosHelper.instance().close(); // a database another test left open
        server = TestHelper.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Closed again so the next test starts with no open database.
        PosHelper.instance().close();
    }

    /** Clicks the button; the toast that reports the result. */
    private static String tap(DataHandleActivity screen, int id) throws Exception {
        // Clearing toasts first makes await wait for this click's toast, not an older one.
        ShadowToast.reset();
        TestHelper.click(screen.findViewById(id));
        TestHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void uploadSendsALocalSale_downloadBringsAGoodsChange() throws Exception {
        MainTabActivity main = LoginActivityTest.signIn("1001");
        TestHelper.click(main.findViewById(R.id.data_update));
        DataHandleActivity screen = Robolectric.buildActivity(DataHandleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A new local sale for the upload to send; the server is then searched for its id.
        POS_SalesH sale = new POS_SalesH(SalesType.S);
        SqlUtils.replace(sale);

        assertEquals("数据上传成功", tap(screen, R.id.btn_upload));
        assertNotNull(server.find("POS_SalesH", "Id", sale.getId()));

        // The price is changed on the server first, so the download must bring 3.8 into the local
        // POS_Item row.
        server.find("POS_Item", "Id", "I002").put("RetailPrice", 3.8);
        assertEquals("店铺资料下载完成", tap(screen, R.id.btn_download));
        assertEquals(3.8, Double.parseDouble(SqlUtils.first("SELECT RetailPrice FROM POS_Item WHERE Id = ?", "I002")), 0);
    }
}
