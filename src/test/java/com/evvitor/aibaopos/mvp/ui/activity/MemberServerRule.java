/*
 * Prepares each test with a running CloudServer, a signed-in shop and copies of selected seed rows
 * in the local tables. before starts the server and signs in, then copies grades, customers,
 * balances and payments by Id. It converts each server JSON row into its bean and writes it with
 * SqlUtils.replace. after stops the server and closes the shared database. shown is a helper that
 * finds a fragment of a given type once pending main-looper work has run.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

import org.junit.rules.ExternalResource;

import server.CloudServer;

/**
 * The cloud-server stand-in in-process, signed in as the shop, with the seed's members, grades,
 * balances and payments also in the local tables (as after a download).
 */
class MemberServerRule extends ExternalResource {

    CloudServer server;

    @Override
    protected void before() throws Throwable {
        server = TestHelper.startServer();
        TestHelper.signIn();
        copy("POS_CustGrade", POS_CustGrade.class, "G01", "G02");
        copy("POS_Customer", POS_Customer.class, "M001", "M002");
        copy("POS_CustPointBalance", POS_CustPointBalance.class, "CB001", "CB002");
        copy("POS_Payment", POS_Payment.class, "P01", "P02", "P05");
    }

    private void copy(String table, Class<?> type, String... ids) {
        for (String id : ids) {
            // replace writes the row whether or not one with that key already exists locally.
            SqlUtils.replace(JSON.toJavaObject(server.find(table, "Id", id), type));
        }
    }

    @Override
    protected void after() {
        server.stop();
        PosHelper.instance().close();
    }

    /** The shown fragment of that type. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Idling first commits pending fragment transactions. The search returns the first
        // fragment of that type, whether or not it is visible, and throws AssertionError when
        // there is none.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
