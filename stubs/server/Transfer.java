/*
 * Routes are added to the shared map by register. save checks the target store and every detail
 * line before any stock changes, so a refused line leaves both stores' stock untouched. Each
 * quantity then moves through server.stock with BigDecimal arithmetic. The order number joins DH,
 * a timestamp and a counter that belongs to this instance.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Part of the cloud-server stand-in (see CloudServer): store transfer orders (调货单). Lists the
 * other stores of the chain (every other POS_Store row), the categories and vendors to pick goods
 * by, and keeps a transfer: the order goes to the table transferOrders, the shop's stock falls and
 * the target store's stock rises by each line's quantity.
 */
class Transfer {

    static final int REFUSED = 27102;

    private final CloudServer server;
    private int seq;

    Transfer(CloudServer server) {
        this.server = server;
    }

    void register(Map<String, CloudServer.Route> routes) {
        routes.put("/api/store/getStoreInfo", (body, store) -> stores(store));
        routes.put("/api/transfer/getTransferItemCategoryList", (body, store) -> rows("POS_Category", "id", "Id", "cateCode", "CateCode", "cateName", "CateName"));
        routes.put("/api/transfer/getTransferItemVendorList", (body, store) -> rows("POS_Vendor", "id", "Id", "vendorCode", "VendorCode", "vendorName", "VendorName"));
        routes.put("/api/transfer/doTransferOrder", this::save);
    }

    private Object stores(JSONObject store) {
        JSONArray list = new JSONArray();
        for (Object o : server.rows("POS_Store")) {
            JSONObject row = (JSONObject) o;
            if (!row.getString("Id").equals(store.getString("Id"))) {
                JSONObject info = new JSONObject(true);
                info.put("id", row.getString("Id"));
                info.put("storeCode", row.getString("StoreCode"));
                info.put("storeName", row.getString("StoreName"));
                list.add(info);
            }
        }
        JSONObject data = new JSONObject();
        data.put("storeInfo", list);
        return data;
    }

    /** Every row of the table, with the given fields renamed (pairs of new name, column). */
    private JSONArray rows(String table, String... names) {
        JSONArray list = new JSONArray();
        for (Object o : server.rows(table)) {
            JSONObject out = new JSONObject(true);
            for (int i = 0; i < names.length; i += 2) {
                out.put(names[i], ((JSONObject) o).getString(names[i + 1]));
            }
            list.add(out);
        }
        return list;
    }

    private Object save(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject target = server.find("POS_Store", "Id", body.getString("targetStoreId"));
        if (target == null || target == store) {
            throw new CloudServer.Refusal(REFUSED, "请选择调入门店");
        }
        JSONArray details = body.getJSONArray("details");
        if (details == null || details.isEmpty()) {
            throw new CloudServer.Refusal(REFUSED, "请先选择商品");
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            JSONObject in = details.getJSONObject(i);
            JSONObject item = server.find("POS_Item", "ItemCode", in.getString("itemCode"));
            if (item == null) {
                throw new CloudServer.Refusal(REFUSED, "商品不存在：" + in.getString("itemCode"));
            }
            if (in.getDoubleValue("transQty") <= 0) {
                throw new CloudServer.Refusal(REFUSED, "调货量须大于0：" + item.getString("ItemName"));
            }
            JSONObject line = new JSONObject(true);
            line.put("itemId", item.getString("Id"));
            line.put("itemCode", item.getString("ItemCode"));
            line.put("itemName", item.getString("ItemName"));
            line.put("transQty", in.getDoubleValue("transQty"));
            line.put("transPrice", in.getDoubleValue("transPrice"));
            line.put("transAmt", in.getDoubleValue("transAmt"));
            line.put("remark", in.getString("remark"));
            lines.add(line);
        }
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            BigDecimal qty = new BigDecimal(line.getString("transQty"));
            move(line, store, qty.negate());
            move(line, target, qty);
        }
        JSONObject order = new JSONObject(true);
        order.put("orderNo", "DH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq));
        order.put("storeId", store.getString("Id"));
        order.put("targetStoreId", target.getString("Id"));
        order.put("targetStoreName", target.getString("StoreName"));
        order.put("transHPriceType", body.getString("transHPriceType"));
        order.put("remark", body.getString("remark"));
        order.put("ttlQty", body.getDoubleValue("ttlQty"));
        order.put("ttlAmt", body.getDoubleValue("ttlAmt"));
        order.put("details", lines);
        order.put("createdByTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.rows("transferOrders").add(order);
        JSONObject data = new JSONObject();
        data.put("orderNo", order.getString("orderNo"));
        return data;
    }

    /** Changes the store's stock row of the line's item by qty, adding the row if it has none. */
    private void move(JSONObject line, JSONObject store, BigDecimal qty) {
        JSONObject stock = server.stock(store, line.getString("itemId"), line.getString("itemCode"),
                store.getString("Id") + "_" + line.getString("itemId"));
        stock.put("Qty", new BigDecimal(stock.getString("Qty")).add(qty).doubleValue());
    }
}
