/*
 * Base for the DAO read tests: the inherited runner, a database close after each test, and helpers
 * that insert items and categories with the fields the read classes query on. Both helpers write
 * through SqlUtils.replace, so an id used twice replaces the row rather than adding one.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app (MyApp, from the manifest) opens the database; each test starts from an empty one. */
@RunWith(RobolectricTestRunner.class)
public abstract class DaoTest {

    @After
    public void closeDatabase() {
        // Closing the shared helper is what lets the next test see a fresh database.
        PosHelper.instance().close();
    }

    /**
     * Returns the saved item so a test can reuse it in later assertions.
     */
    static POS_Item item(String id, String code, String name, String categoryId) {
        POS_Item i = new POS_Item();
        i.setId(id);
        i.setItemCode(code);
        i.setItemName(name);
        i.setCategoryId(categoryId);
        SqlUtils.replace(i);
        return i;
    }

    /**
     * pid is the parent's id; the category tests use "0" for a top-level row.
     */
    static void category(String id, String pid, String code) {
        POS_Category c = new POS_Category();
        c.setId(id);
        c.setPId(pid);
        c.setCateCode(code);
        SqlUtils.replace(c);
    }
}
