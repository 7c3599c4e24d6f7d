package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static server.CloudServer.isEmpty;

/**
 * Part of the cloud-server stand-in (see CloudServer): goods. addPosItem saves an item the till
 * creates or edits into POS_Item (an item code belongs to one item that is not deleted; a new
 * normal item (ItemType N) gets its POS_Stock row with its initial stock); getBarCodeInfo looks a barcode up in
 * the barcode library (table BarCodeInfo) and answers no data for an unknown one.
 */
class Item {

    static final int BAD_VALUE = 27301;
    static final int CODE_TAKEN = 27302;

    private final CloudServer server;

    Item(CloudServer server, Map<String, CloudServer.Route> routes) {
        this.server = server;
        routes.put("/api/item/addPosItem", (body, store) -> save(body.getJSONObject("item"), store));
        routes.put("/api/item/getBarCodeInfo", (body, store) -> {
            JSONObject lib = server.find("BarCodeInfo", "BarCode", body.getString("barCode"));
            if (lib == null) {
                return null;
            }
            JSONObject data = new JSONObject(true);
            data.put("itemName", lib.getString("ItemName"));
            data.put("specification", lib.getString("Specification"));
            data.put("unitName", lib.getString("UnitName"));
            return data;
        });
    }

    private Object save(JSONObject sent, JSONObject store) throws CloudServer.Refusal {
        JSONObject c = new JSONObject(new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
        if (sent != null) {
            c.putAll(sent);
        }
        for (String flag : Arrays.asList("Stock", "LabelPrint", "Delete")) {
            c.putIfAbsent("Is" + flag, c.get(flag)); // the till's isStock() etc. arrive as "stock"
        }
        String id = c.getString("Id");
        String code = c.getString("ItemCode");
        if (isEmpty(id) || isEmpty(code) || isEmpty(c.getString("ItemName"))) {
            throw new CloudServer.Refusal(BAD_VALUE, "商品条码和名称不能为空");
        }
        for (Object o : server.rows("POS_Item")) {
            JSONObject other = (JSONObject) o;
            if (code.equals(other.getString("ItemCode")) && !id.equals(other.getString("Id"))
                    && !other.getBooleanValue("IsDelete")) {
                throw new CloudServer.Refusal(CODE_TAKEN, "商品条码已存在");
            }
        }
        JSONObject item = server.find("POS_Item", "Id", id);
        if (item == null) {
            server.rows("POS_Item").add(item = new JSONObject(true));
            item.put("Id", id);
            item.put("StoreId", store.getString("Id"));
        }
        for (String key : Arrays.asList("ItemCode", "ItemName", "PYCode", "Specification", "PlaceOrigin",
                "CategoryId", "UnitId", "VendorId", "ItemType", "MeasureFlag", "Status", "DeductType",
                "DeductValue", "WholePrice1", "MinStock", "MaxStock", "PointValue", "IsPoint", "IsStock",
                "IsLabelPrint", "IsDelete", "ValidityDays", "InitStock")) {
            item.put(key, c.get(key));
        }
        if (isEmpty(item.getString("VendorId")) && !isEmpty(c.getString("VendorName"))) {
            JSONObject vendor = server.find("POS_Vendor", "VendorName", c.getString("VendorName"));
            item.put("VendorId", vendor == null ? null : vendor.getString("Id")); // a new item names its vendor only
        }
        item.put("PurchasePrice", c.getDouble("PurchasePriceStr"));
        item.put("RetailPrice", c.getDouble("RetailPriceStr"));
        item.put("VipPrice1", c.getDouble("VipPrice1Str"));
        if ("N".equals(item.getString("ItemType")) && server.find("POS_Stock", "ItemId", id) == null) {
            server.stock(store, id, code, id).put("Qty", c.getDoubleValue("InitStock"));
        }
        return null;
    }
}
