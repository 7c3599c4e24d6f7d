package com.evvitor.aibaopos.mvp.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.CloudServer;

/**
 * The cloud-server stand-in in-process, signed in as the shop, with the seed's members, grades,
 * balances and payments also in the local tables (as after a download).
 */
class MemberServerRule extends ExternalResource {

    CloudServer server;

    @Override
    protected void before() throws Throwable {
        Field lastClick = Class.forName("com.evvitor.baselibrary.callback.LastClick").getDeclaredField("time");
        lastClick.setAccessible(true); // the fast-click guard's time is left from earlier tests' clocks
        lastClick.setLong(null, -OnMultiClickListener.MIN_CLICK_DELAY_TIME);
        server = CloudServer.start(0, new File("stubs/server/seed.json"));
        UrlUtil.setBaseUrl("http://127.0.0.1:" + server.getPort());
        TokenBean[] token = new TokenBean[1];
        VersionRequest.getToken(null, "shop01", "21218cca77804d2ba1922c33e0151105", false, new DisposeDataListener<TokenBean>() {
            public void onSuccess(TokenBean bean) {
                token[0] = bean;
            }

            public void onFailure(OkHttpException e) {
            }
        });
        await(() -> token[0] != null);
        UrlUtil.initAibaoUrl(token[0]);
        copy("POS_CustGrade", POS_CustGrade.class, "G01", "G02");
        copy("POS_Customer", POS_Customer.class, "M001", "M002");
        copy("POS_CustPointBalance", POS_CustPointBalance.class, "CB001", "CB002");
        copy("POS_Payment", POS_Payment.class, "P01", "P02", "P05");
    }

    private void copy(String table, Class<?> type, String... ids) {
        for (String id : ids) {
            SqlUtils.replace(JSON.toJavaObject(server.find(table, "Id", id), type));
        }
    }

    @Override
    protected void after() {
        server.stop();
        PosHelper.instance().close();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click past the fast-click guard. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of that type. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
