/*
 * Holds process-wide mutable state as public static fields that any code reads and writes
 * directly, with no synchronisation. init must run with a Context before ROOT_DRC is read, or
 * ROOT_DRC stays null. Store and terminal fields start as empty strings and the staff as a blank
 * POS_Staff, so reads before sign-in fills them see blanks rather than null.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;

import com.evvitor.aibaopos.guestshow.GuestShow;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.utils.bean.ToFixed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Global state of the running app: the signed-in staff, store and terminal, the cloud account's
 * data, shared pools and caches. Sign-in fills it; the defaults keep screens safe before that.
 */
public class C {

    /** App data folder; the database is ROOT_DRC/databases/POS.db. */
    public static String ROOT_DRC;

    /**
     * Starts as an empty POS_Staff instead of null, so field reads before sign-in do not throw.
     */
    public static POS_Staff posStaff = new POS_Staff();
    public static String StoreId = "";
    public static String StoreName = "";
    public static String StoreUserCode = "";
    /** 终端号 */
    public static String POSId = "";
    /** 当前班次 */
    public static String HandoverId = "";
    /** 云端模式 (else stand-alone) */
    public static boolean isYun = false;
    /** standard, professional, enterprise, business or businesschain */
    public static String storeVersionType = "";
    /**
     * Default symbol; MyDecimal.money￥ takes the currency as an argument, so callers can pass this
     * field there.
     */
    public static String currency = "￥";
    public static String expiretionTime = "";
    public static String areaCode = "";
    public static String StoreSysCode = "";
    /** 充值赠金 enabled */
    public static String isCustCzFreeMgr = "";
    public static String AposEnv = "";
    /** Quantity decimal places. */
    public static ToFixed QtyNumber = ToFixed.TWO;

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper limit on how
     * many run at once.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    /** 条码秤 settings (store parameters). */
    public static BarcodeScale bs = new BarcodeScale();
    /** 电子秤 settings. */
    public static ElecScale es = new ElecScale();
    /** 客显, the customer-facing display. */
    public static GuestShow guestShow = new GuestShow();

    /**
     * Shared mutable lists that start empty; whatever fills or clears them changes what every
     * reader sees.
     */
    public static List<StoreInfoBean> storeInfoBeans = new ArrayList<>();
    public static List<TransferItemVendorBean> itemVendorBeans = new ArrayList<>();
    public static List<TransferItemCategoryBean> itemCategoryBeans = new ArrayList<>();

    public static void init(Context c) {
        // Taken from the application info, so any Context of the app gives the same folder.
        ROOT_DRC = c.getApplicationInfo().dataDir;
    }

    public static class BarcodeScale {
        /** First two digits of a scale barcode. */
        public String LinkElecPrefixItem = "20";
    }

    public static class ElecScale {
        /** Multiplies the weight read from a scale barcode. */
        public double coefficient = 1;
    }
}
