package com.evvitor.aibaopos.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.mvp.ui.activity.StoreActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.callback.OnMultiClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        C.isYun = false;
        PosHelper.instance().close();
    }

    /** Starts the stand-in server and signs in to it as the shop's cloud account. */
    public static CloudServer signIn() throws Exception {
        CloudServer server = CloudServer.start(0, new File("stubs/server/seed.json"));
        UrlUtil.setBaseUrl("http://127.0.0.1:" + server.getPort());
        TokenBean[] token = {null};
        VersionRequest.getToken(null, "shop01", "21218CCA77804D2BA1922C33E0151105", false, new DisposeDataListener<TokenBean>() {
            public void onSuccess(TokenBean bean) {
                token[0] = bean;
            }

            public void onFailure(OkHttpException e) {
            }
        });
        for (int i = 0; i < 500 && token[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UrlUtil.initAibaoUrl(token[0]);
        return server;
    }

    /** A click the fast-click guard lets through, whatever other tests clicked before. */
    public static void click(View v) throws ReflectiveOperationException {
        Field last = Class.forName("com.evvitor.baselibrary.callback.LastClick").getDeclaredField("time");
        last.setAccessible(true);
        last.setLong(null, -OnMultiClickListener.MIN_CLICK_DELAY_TIME);
        v.performClick();
    }

    @Test
    public void profileSavesLocallyAndOnTheServer_anInvalidPhoneIsRefused() throws Exception {
        server = signIn();
        C.isYun = true;
        POS_Store store = new POS_Store();
        store.setId("S0001");
        store.setStoreName("便民超市");
        SqlUtils.replace(store);

        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(R.id.StoreName);
        EditText mobile = activity.findViewById(R.id.MobileNo);
        assertEquals("便民超市", name.getText().toString());
        name.setText("便民超市总店");
        mobile.setText("1380013");
        click(activity.findViewById(R.id.button));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        mobile.setText("13700000000");
        click(activity.findViewById(R.id.button));
        for (int i = 0; i < 500 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("便民超市总店", server.find("POS_Store", "Id", "S0001").getString("StoreName"));
        assertEquals("13700000000", server.find("POS_Store", "Id", "S0001").getString("MobileNo"));
        assertEquals("便民超市总店", new POS_StoreRead().getItem().getStoreName());
        assertEquals("便民超市总店", C.StoreName);
    }
}
