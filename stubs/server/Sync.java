/*
 * Each route registered in the constructor reads or changes the tables that CloudServer keeps,
 * through server.rows and server.find. The goods version is the hash code of the shop's goods
 * tables written out as JSON, so it moves with any edit to those rows. Upload changes each
 * incoming row before storing it: it drops IsUpload and fills in StoreId.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the cloud-server stand-in (see CloudServer): the till's data sync. Download hands the
 * signed-in shop its master tables; upload keeps the rows the till sends, one table per call,
 * replacing rows by Id; the goods version changes whenever the shop's goods tables change, and
 * the till's goods-data service polls it. What was uploaded is read with CloudServer.find.
 */
class Sync {

    static final int BAD_TABLE = 27101;

    /** The master tables the till downloads. */
    static final List<String> DOWNLOAD = Arrays.asList("POS_Store", "POS_StoreParam", "POS_Staff",
            "POS_Category", "POS_Unit", "POS_Vendor", "POS_Brand", "POS_Item", "ItemBarcode", "POS_ItemExt",
            "POS_ItemCommeal", "POS_Stock", "POS_Payment", "POS_PromH", "POS_PromItem", "POS_Customer",
            "POS_CustGrade", "POS_CustPointBalance", "POS_SXFConfig", "wp_store_payconfig");
    /** Of those, the goods tables whose change the till is told of. */
    static final List<String> GOODS = Arrays.asList("POS_Category", "POS_Unit", "POS_Vendor", "POS_Brand",
            "POS_Item", "ItemBarcode", "POS_ItemExt", "POS_ItemCommeal", "POS_PromH", "POS_PromItem");
    /** The tables the till uploads. */
    static final List<String> UPLOAD = Arrays.asList("POS_SalesH", "POS_SalesDetail", "POS_SalesPay",
            "POS_STKOutInH", "POS_STKOutInDetail", "POS_CustPointBalance", "LOC_POS_TableReflex");

    private final CloudServer server;

    Sync(CloudServer server, Map<String, CloudServer.Route> routes) {
        this.server = server;
        routes.put("/api/sync/download", (body, store) -> tables(DOWNLOAD, store));
        routes.put("/api/sync/upload", this::upload);
        routes.put("/api/sync/goodsVersion", (body, store) -> {
            JSONObject data = new JSONObject();
            data.put("version", String.valueOf(JSON.toJSONString(tables(GOODS, store)).hashCode()));
            return data;
        });
    }

    /** The shop's rows of each table: its own store row, and rows of no store or of this one. */
    private JSONObject tables(List<String> names, JSONObject store) {
        String storeId = store.getString("Id");
        JSONObject data = new JSONObject(true);
        for (String name : names) {
            JSONArray rows = new JSONArray();
            for (Object o : server.rows(name)) {
                JSONObject row = (JSONObject) o;
                String id = row.getString(name.equals("POS_Store") ? "Id" : "StoreId");
                if (id == null ? !name.equals("POS_Store") : id.equals(storeId)) {
                    rows.add(row);
                }
            }
            data.put(name, rows);
        }
        return data;
    }

    /** Keeps a batch {tableName, dataList}: each row by Id, marked with the shop. */
    private Object upload(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        String name = body.getString("tableName");
        if (!UPLOAD.contains(name)) {
            throw new CloudServer.Refusal(BAD_TABLE, "不能上传表 " + name);
        }
        JSONArray rows = server.rows(name);
        JSONArray list = body.getJSONArray("dataList");
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            row.remove("IsUpload");
            row.putIfAbsent("StoreId", store.getString("Id"));
            JSONObject old = server.find(name, "Id", row.getString("Id"));
            if (old != null) {
                rows.set(rows.indexOf(old), row);
            } else {
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("tableName", name);
        data.put("count", list.size());
        return data;
    }
}
