/*
 * Fetches a store data snapshot through SyncRequest.download, writes it into the local SQLite
 * tables on a new background thread, and then optionally fetches item pictures over HTTP. Callers
 * construct it, set a listener and then call doExecuteDownload; the listener must be set first,
 * because every outcome calls it directly. save runs all TABLES in one transaction, so a failure
 * in any table leaves the whole database as it was. Success is reported before the image pass
 * starts, so onDownloadImageFail can arrive after onDownloadSuccess.
 */
package com.evvitor.aibaopos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.SyncRequest;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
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
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.baselibrary.util.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载店铺资料：用云端的行替换本地的门店、参数、员工、商品、库存、付款方式、促销、会员等表，
 * 再按需下载商品图片。本地改过还未上传的行 (IsUpload 0) 保留。结果在主线程回调。
 */
public class DataDownloadUtil {

    /** 下载的表 */
    static final Class<?>[] TABLES = {POS_Store.class, POS_StoreParam.class, POS_Staff.class,
            POS_Category.class, POS_Unit.class, POS_Vendor.class, POS_Brand.class, POS_Item.class,
            ItemBarcode.class, POS_ItemExt.class, POS_ItemCommeal.class, POS_Stock.class, POS_Payment.class,
            POS_PromH.class, POS_PromItem.class, POS_Customer.class, POS_CustGrade.class,
            POS_CustPointBalance.class, POS_SXFConfig.class, wp_store_payconfig.class};

    private final Context context;
    private final boolean showLoading;
    private final boolean downloadImage;
    /**
     * Bound to the main looper; results from the worker thread are posted through it so the
     * listener runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before doExecuteDownload, since each outcome calls it without checking.
     */
    private OnDownloadListener listener;

    /**
     * @param showLoading   是否显示加载框
     * @param downloadImage 是否下载商品图片
     */
    public DataDownloadUtil(Context context, boolean showLoading, boolean downloadImage) {
        this.context = context;
        this.showLoading = showLoading;
        this.downloadImage = downloadImage;
    }

    public DataDownloadUtil setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void doExecuteDownload() {
        SyncRequest.download(context, showLoading, new DisposeDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Saving and image downloads run off the callback thread; no reference to the
                // thread is kept, so nothing here can stop it.
                new Thread(() -> {
                    try {
                        save(data);
                    } catch (RuntimeException | ReflectiveOperationException e) {
                        handler.post(() -> listener.onDownloadFail("保存失败：" + e.getMessage()));
                        // Returning here skips the image pass, so pictures are fetched only after
                        // the rows have been saved.
                        return;
                    }
                    // Posted before images are fetched, so the caller can carry on while pictures
                    // are still downloading.
                    handler.post(() -> listener.onDownloadSuccess());
                    if (downloadImage && !downloadImages()) {
                        handler.post(() -> listener.onDownloadImageFail());
                    }
                }).start();
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Called directly rather than through handler, on whatever thread SyncRequest
                // delivers the failure.
                listener.onDownloadFail(e.getEmsg());
            }
        });
    }

    /** Replaces each table's rows in one transaction; rows still to upload are kept. */
    private void save(JSONObject data) throws ReflectiveOperationException {
        SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (Class<?> table : TABLES) {
                // Rows are looked up under the class's simple name, which is also the table name;
                // a table absent from the response is left untouched rather than emptied.
                JSONArray rows = data.getJSONArray(table.getSimpleName());
                if (rows == null) {
                    continue;
                }
                // Builds a default instance only to learn whether its column map has IsUpload;
                // each table class therefore needs a no-arg constructor.
                boolean flagged = SqlUtils.values(table.getDeclaredConstructor().newInstance()).containsKey("IsUpload");
                // Flagged tables keep their IsUpload 0 rows (unsent local edits) and lose the
                // rest; with a null where clause, delete removes every row.
                db.delete(table.getSimpleName(), flagged ? "IsUpload <> 0" : null, null);
                for (int i = 0; i < rows.size(); i++) {
                    // Each row is parsed into the table's bean, with private fields filled through
                    // SupportNonPublicField, then turned into column values.
                    ContentValues v = SqlUtils.values(JSON.parseObject(rows.getString(i), table, Feature.SupportNonPublicField));
                    if (flagged) {
                        // Downloaded rows are marked 1, so the next download's delete removes them
                        // again.
                        v.put("IsUpload", 1);
                    }
                    // For flagged tables CONFLICT_IGNORE lets a kept local row win when the server
                    // sends the same key, so an unsent edit survives; other tables take the server
                    // row.
                    db.insertWithOnConflict(table.getSimpleName(), null, v,
                            flagged ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // Reached only when every table succeeded; on any exception endTransaction rolls
            // everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fetches the first picture of each item's ImagePath (comma-separated, relative to the server
     * unless a full address) into the images folder the goods list reads, named ImageName.
     */
    private boolean downloadImages() {
        // Uses the external cache when SDCardUtils reports a card, otherwise the internal cache
        // directory.
        File dir = SDCardUtils.isSDCardEnable() ? new File(context.getExternalCacheDir(), "images")
                : new File(context.getCacheDir() + "images");
        // The mkdirs result is ignored; if the folder cannot be made, each file write throws an
        // IOException and marks the pass as failed.
        dir.mkdirs();
        OkHttpClient client = new OkHttpClient();
        boolean ok = true;
        // Selects only items with both a file name and a path; IFNULL treats NULL the same as
        // empty.
        for (POS_Item item : SqlUtils.query(POS_Item.class, "IFNULL(ImageName, '') <> '' AND IFNULL(ImagePath, '') <> ''")) {
            String path = null;
            // Keeps the first non-empty trimmed entry: " , a.jpg, b.jpg" gives "a.jpg".
            for (String p : item.getImagePath().split(",")) {
                path = TextUtils.isEmpty(path) ? p.trim() : path;
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // A relative path loses one leading slash before the base URL is put in front:
            // "/img/a.jpg" becomes base plus "img/a.jpg".
            String url = path.startsWith("http") ? path : UrlUtil.getBaseUrl() + path.replaceFirst("^/", "");
            // A synchronous call on this worker thread; try-with-resources closes the response.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A failed item marks the whole pass as failed, but the loop goes on to the
                    // next item.
                    ok = false;
                    continue;
                }
                try (OutputStream out = new FileOutputStream(new File(dir, item.getImageName()))) {
                    // Reads the whole picture into memory and overwrites any existing file with
                    // that name.
                    out.write(response.body().bytes());
                }
            } catch (IOException e) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Save results arrive on the main thread; a network failure comes straight from onFailure.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloadFail(String errInfo);

        void onDownloadImageFail();
    }
}
