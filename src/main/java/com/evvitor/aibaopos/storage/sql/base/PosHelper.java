/*
 * Opens the app's single SQLite database at a fixed path under C.ROOT_DRC and creates one table
 * for every class in TABLES, using SqlUtils to turn each class into its CREATE statement. Callers
 * reach it through instance(), which builds the helper lazily on the application context. close()
 * drops the instance, so the next instance() makes a new helper and reopens the file. instance()
 * and close() lock the same class object, so closing cannot interleave with a lazy creation.
 */
package com.evvitor.aibaopos.storage.sql.base;

import com.evvitor.baselibrary.base.BaseApplication;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.LOC_POS_TableReflex;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.PosCustchargeledger;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.C;

import java.io.File;

/**
 * The local database, C.ROOT_DRC/databases/POS.db, with one table per bean named like the bean.
 * A missing file (first start, or after logout renamed it) is made anew with empty tables.
 */
public class PosHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run once on an existing file.
     */
    private static final int VERSION = 1;
    /**
     * Table names come from the simple class names, so renaming a bean class points it at a new,
     * empty table.
     */
    static final Class<?>[] TABLES = {POS_Item.class, POS_ItemExt.class, POS_ItemCommeal.class,
            POS_Category.class, POS_Unit.class, POS_Vendor.class, POS_Brand.class, POS_Stock.class,
            POS_StockLedger.class, POS_SalesH.class, POS_SalesDetail.class, POS_SalesPay.class,
            POS_Payment.class, POS_Customer.class, POS_CustGrade.class, POS_CustPointBalance.class,
            POS_Staff.class, POS_Store.class, POS_StoreParam.class, POS_User.class,
            POS_STKOutInH.class, POS_STKOutInDetail.class, POS_PromH.class, POS_PromItem.class,
            LOC_POS_TableReflex.class, ItemBarcode.class, POS_SXFConfig.class, wp_store_payconfig.class,
            PosCustchargeledger.class};

    private static PosHelper instance;

    private PosHelper(Context context) {
        // An absolute path is passed as the name, so the file lives under C.ROOT_DRC rather than
        // in the app's default database folder.
        super(context, new File(new File(C.ROOT_DRC, "databases"), "POS.db").getPath(), null, VERSION);
    }

    public static synchronized PosHelper instance() {
        if (instance == null) {
            instance = new PosHelper(BaseApplication.mC);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
            // Every statement is CREATE TABLE IF NOT EXISTS, so running this again only adds
            // tables that are missing.
            db.execSQL(SqlUtils.createTable(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables keep their columns and rows; only missing tables are added.
        onCreate(db);
    }

    /**
     * Closes the database; the next instance() opens the file again.
     */
    @Override
    public void close() {
        // Same lock as the static synchronized instance(), so no caller can obtain the helper
        // while it is being closed.
        synchronized (PosHelper.class) {
            super.close();
            // Cleared after closing so the next instance() builds a new helper.
            instance = null;
        }
    }
}
