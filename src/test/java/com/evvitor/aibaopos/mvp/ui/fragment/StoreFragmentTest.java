/*
 * Saves the store profile from StoreActivity against the test cloud server. The test signs in,
 * turns on the cloud flag and seeds a local store row, then opens the screen and edits it. A short
 * mobile number must be refused with a toast and no save. A valid one must end with the new name
 * and number on the server, in the local table and in C.StoreName. tearDown undoes the shared
 * server, flag and database so later tests start clean.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.mvp.ui.activity.StoreActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.utils.C;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    /**
     * Started inside the test, so tearDown depends on the test having reached that line.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        // C.isYun is static; resetting it keeps cloud mode from leaking into later tests.
        C.isYun = false;
        PosHelper.instance().close();
    }

    @Test
    public void profileSavesLocallyAndOnTheServer_anInvalidPhoneIsRefused() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
        // Cloud mode is set before the activity opens so the save also goes to the server.
        C.isYun = true;
        POS_Store store = new POS_Store();
        store.setId("S0001");
        store.setStoreName("便民超市");
        // The screen loads this row on open; S0001 is the id looked up on the server afterwards.
        SqlUtils.replace(store);

        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Idling lets the activity finish loading the store before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(R.id.StoreName);
        EditText mobile = activity.findViewById(R.id.MobileNo);
        assertEquals("便民超市", name.getText().toString());
        name.setText("便民超市总店");
        // Seven digits is too short for a phone number, so the save is refused.
        mobile.setText("1380013");
        TestHelper.click(activity.findViewById(R.id.button));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        mobile.setText("13700000000");
        TestHelper.click(activity.findViewById(R.id.button));
        // The save runs off the main thread, so the test waits for the success toast before
        // checking both stores.
        TestHelper.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("便民超市总店", server.find("POS_Store", "Id", "S0001").getString("StoreName"));
        assertEquals("13700000000", server.find("POS_Store", "Id", "S0001").getString("MobileNo"));
        assertEquals("便民超市总店", new POS_StoreRead().getItem().getStoreName());
        // The in-memory store name is updated as well as the rows.
        assertEquals("便民超市总店", C.StoreName);
    }
}
