/*
 * Wraps three sync calls around VersionRequest.post: download and goodsVersion send an empty body,
 * and upload sends one table's name and rows. Only download lets the caller choose the load flag.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.bean.TableBean;

/**
 * 数据同步接口：下载店铺资料、上传本地数据、查询商品资料版本
 */
public class SyncRequest {

    /**
     * 下载店铺资料：应答 data 为 {表名: [行]}
     */
    public static void download(Context context, boolean load, DisposeDataListener<JSONObject> listener) {
        VersionRequest.post(context, load, "api/sync/download", new JSONObject(), JSONObject.class, true, listener);
    }

    /**
     * 上传一张表的行
     */
    public static void upload(Context context, TableBean table, DisposeDataListener<JSONObject> listener) {
        JSONObject params = new JSONObject();
        params.put("tableName", table.getTableName());
        // One call carries one table, so several tables need several uploads.
        params.put("dataList", table.getDataList());
        VersionRequest.post(context, false, "api/sync/upload", params, JSONObject.class, true, listener);
    }

    /**
     * 商品资料版本：云端商品资料有变化时 version 随之改变
     */
    public static void goodsVersion(Context context, DisposeDataListener<JSONObject> listener) {
        // LoadDataService polls this call and compares successive version values to detect a
        // change.
        VersionRequest.post(context, false, "api/sync/goodsVersion", new JSONObject(), JSONObject.class, true, listener);
    }
}
