package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.SyncRequest;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.baselibrary.util.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上传本地数据：先用云端账号重新登录，再把各表未上传的行 (IsUpload 0) 逐表上传，
 * 云端收下后标记为已上传 (IsUpload 1)。onPreExecute 在调用线程，其余回调在主线程。
 */
public abstract class UploadDataUtils {

    /** 要上传的表，按此顺序 */
    static final String[] TABLES = {"POS_SalesH", "POS_SalesDetail", "POS_SalesPay", "POS_STKOutInH",
            "POS_STKOutInDetail", "POS_CustPointBalance", "LOC_POS_TableReflex"};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUploadListener listener;

    public UploadDataUtils(Context context) {
        this.context = context;
    }

    /** 是否为定时自动上传（否则为手动或收银后上传） */
    public abstract boolean isAutoUpload();

    public UploadDataUtils setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void executeUpdate() {
        listener.onPreExecute();
        POS_User user = new POS_UserRead().getItem();
        if (user == null) {
            handler.post(() -> listener.onLoginFail(new OkHttpException(-3, "没有云端账号")));
            return;
        }
        VersionRequest.getToken(context, user.getUserName(), MD5Utils.encode(user.getPassword()), false,
                new DisposeDataListener<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean bean) {
                        UrlUtil.initAibaoUrl(bean);
                        upload(pending(), 0);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        listener.onLoginFail(e);
                    }
                });
    }

    /** Uploads tables[i] and on success the ones after it; stops at the first failure. */
    private void upload(List<TableBean> tables, int i) {
        if (i == tables.size()) {
            listener.onPostExecute(true);
            return;
        }
        TableBean table = tables.get(i);
        String kind = isAutoUpload() ? "自动上传" : "上传";
        SyncRequest.upload(context, table, new DisposeDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                markUploaded(table);
                listener.onProgressUpdate(1, Collections.singletonList(table), kind + "成功");
                upload(tables, i + 1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                listener.onProgressUpdate(0, Collections.singletonList(table), kind + "失败：" + e.getEmsg());
                listener.onPostExecute(false);
            }
        });
    }

    /** The rows not uploaded yet, one batch per table that has any. */
    private static List<TableBean> pending() {
        List<TableBean> tables = new ArrayList<>();
        SQLiteDatabase db = PosHelper.instance().getReadableDatabase();
        for (String name : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT * FROM " + name + " WHERE IsUpload = 0", null)) {
                while (c.moveToNext()) {
                    JSONObject row = new JSONObject(true);
                    for (int k = 0; k < c.getColumnCount(); k++) {
                        int type = c.getType(k);
                        row.put(c.getColumnName(k), type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(k)
                                : type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(k) : c.getString(k));
                    }
                    rows.add(row);
                }
            }
            if (!rows.isEmpty()) {
                tables.add(new TableBean(name, rows));
            }
        }
        return tables;
    }

    private static void markUploaded(TableBean table) {
        SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (JSONObject row : table.getDataList()) {
                db.execSQL("UPDATE " + table.getTableName() + " SET IsUpload = 1 WHERE Id = ?", new Object[]{row.getString("Id")});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public interface OnUploadListener {
        void onPreExecute();

        /** @param state 1 成功，0 失败 */
        void onProgressUpdate(int state, List<TableBean> tables, String msg);

        void onPostExecute(boolean uploaded);

        void onLoginFail(OkHttpException e);
    }
}
