/*
 * Drives LoginActivity against a CloudServer started for each test. A shop sign-in downloads the
 * shop's data and a staff sign-in then opens MainTabActivity. login and signIn are static so that
 * MainTabActivityTest can reuse them to reach the main tabs. setUp closes the shared PosHelper
 * database before starting the server, and tearDown stops the server and closes the database
 * again, so no test inherits another's connection.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.utils.UrlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Sign-in from the launcher against the cloud-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    CloudServer server;

    @Before
    public void setUp() throws Exception {
        PosHelper.instance().close(); // a database another test left open
        server = TestHelper.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        PosHelper.instance().close();
    }

    /** Types account and password, taps 登录 and waits for a toast or the next screen. */
    static String login(Activity a, String account, String password) throws Exception {
        // The toast is cleared first, so the returned text comes from this attempt. A null return
        // means the screen finished without any toast.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        TestHelper.click(a.findViewById(R.id.btn_login));
        // Returns on whichever comes first, a toast or the screen finishing.
        TestHelper.await(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in the shop and the staff through the login screen; the main tabs it opens. */
    static MainTabActivity signIn(String staff) throws Exception {
        // the host's part: binding the takeaway service hands back its binder
        BindService service = Robolectric.buildService(BindService.class).create().get();
        // Makes any bindService call naming BindService receive this service's binder, so the main
        // tabs can bind the takeaway service without a real host.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BindService.class), service.onBind(null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The shop account must sign in first, because that step downloads the shop data that the
        // staff sign-in (1001 and others) checks against.
        login(login, "shop01", "888888");
        login(login, staff, "123456");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Runs the main looper's queued work, such as fragment transactions, before callers read
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void signIn_reachesTheWorkTabWithShopAndStaff() throws Exception {
        MainTabActivity main = signIn("1001");
        assertEquals("工作台", ((TextView) main.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertEquals("便民超市-01", ((TextView) main.findViewById(R.id.tv_StoreName)).getText().toString());
        assertEquals("店长(1001)", ((TextView) main.findViewById(R.id.tv_POSClient)).getText().toString());
    }

    @Test
    public void emptyFieldsWrongPasswordsAndAnExpiredShopAreRefused() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused before any request is made, and the shop's wrong password
        // leaves no local user row.
        assertEquals("请输入账号", login(a, "", "888888"));
        assertEquals("请输入密码", login(a, "shop01", ""));
        assertEquals("密码错误", login(a, "shop01", "111111"));
        assertNull(new POS_UserRead().getItem());
        // Once the shop signs in, the same screen switches to staff sign-in and shows the store
        // name in its title.
        assertEquals("店铺资料下载完成，请员工登录", login(a, "shop01", "888888"));
        assertEquals("便民超市 员工登录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("密码错误,请重新输入", login(a, "1001", "111111"));
        assertEquals("没有查询到该账号", login(a, "9999", "123456"));
        // Port 1 is unreachable, so the request fails. The refusal must not start any screen, and
        // the real port is restored right after.
        UrlUtil.setBaseUrl("http://127.0.0.1:1"); // server not reachable
        assertTrue(login(a, "1001", "123456").startsWith("登录失败"));
        assertNull(shadowOf(a).getNextStartedActivity());
        UrlUtil.setBaseUrl("http://127.0.0.1:" + server.getPort());

        // An expiry date in the past makes staff sign-in refuse the shop and mark the local user
        // as disabled (1).
        server.find("POS_Store", "Id", "S0001").put("ExpireTime", "2000-01-01");
        assertEquals("店铺过期", login(a, "1001", "123456"));
        assertEquals(1, new POS_UserRead().getItem().getDisabled());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
