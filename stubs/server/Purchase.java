package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static server.CloudServer.isEmpty;

/**
 * Stand-in for the cloud server's purchase orders (进货单, transType CIn): list, create/edit,
 * delete a draft, notify, confirm or reject receipt. Orders keep their state here: -1 draft,
 * 3 sent (awaiting receipt), 4 received, 5 rejected. Receiving (sent as 4, or confirmed) raises
 * the shop's stock by each line's quantity plus free quantity.
 */
class Purchase {

    static final int REFUSED = 27100;

    private final CloudServer server;
    private final JSONArray orders = new JSONArray(); // newest first
    private int seq;

    Purchase(CloudServer server) {
        this.server = server;
    }

    void register(Map<String, CloudServer.Route> routes) {
        routes.put("/api/stockflow/posStockflowrhWithDetail", this::list);
        routes.put("/api/stockflow/doStockFlowMgr", this::save);
        routes.put("/api/stockflow/deletePurchaseOrder", this::delete);
        routes.put("/api/stockflow/doStockFlowWSNotify", this::notifyCentre);
        routes.put("/api/stockflow/doConfirmStockFlow", this::confirm);
    }

    /** A page of the shop's orders matching the filters; current is 1-based. */
    private Object list(JSONObject body, JSONObject store) {
        String orderNo = body.getString("orderNo");
        String status = body.getString("transStatus");
        String start = body.getString("timeStart");
        String end = body.getString("timeEnd");
        JSONArray hits = new JSONArray();
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            String day = order.getString("createdByTime").substring(0, 10);
            if (order.getString("storeId").equals(store.getString("Id"))
                    && (isEmpty(body.getString("transType")) || body.getString("transType").equals(order.getString("transType")))
                    && (isEmpty(orderNo) || order.getString("orderNo").contains(orderNo))
                    && (isEmpty(status) || status.equals(order.getString("transStatus")))
                    && (isEmpty(start) || day.compareTo(start) >= 0) && (isEmpty(end) || day.compareTo(end) <= 0)) {
                hits.add(order);
            }
        }
        return CloudServer.page(hits, body.getIntValue("current"), body.getIntValue("size"));
    }

    /** Creates the order under the client's id, or rewrites an editable one (draft, 0 or 3). */
    private Object save(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONArray details = body.getJSONArray("details");
        if (isEmpty(body.getString("vendorName"))) {
            throw new CloudServer.Refusal(REFUSED, "请先选择供应商");
        }
        if (details == null || details.isEmpty()) {
            throw new CloudServer.Refusal(REFUSED, "请先选择商品");
        }
        String status = body.getString("transStatus");
        if (!"-1".equals(status) && !"3".equals(status) && !"4".equals(status)) {
            throw new CloudServer.Refusal(REFUSED, "进货单状态不正确");
        }
        JSONObject order = find(body.getString("id"), store);
        if (body.getBooleanValue("isEdit") != (order != null)) {
            throw new CloudServer.Refusal(REFUSED, order == null ? "进货单不存在" : "进货单已存在");
        }
        if (order != null && !"-1".equals(order.getString("transStatus")) && !"0".equals(order.getString("transStatus"))
                && !"3".equals(order.getString("transStatus"))) {
            throw new CloudServer.Refusal(REFUSED, "该进货单不能再修改");
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            JSONObject in = details.getJSONObject(i);
            JSONObject item = server.find("POS_Item", "ItemCode", in.getString("itemCode"));
            if (item == null) {
                throw new CloudServer.Refusal(REFUSED, "商品不存在：" + in.getString("itemCode"));
            }
            JSONObject line = new JSONObject(true);
            line.put("itemId", item.getString("Id"));
            for (String key : new String[]{"itemCode", "itemName", "unitName", "remark", "productionDate", "vendorId", "vendorName"}) {
                line.put(key, in.getString(key));
            }
            for (String key : new String[]{"transPrice", "transQty", "freeQty", "salesPrice", "vipPrice1"}) {
                line.put(key, in.getDoubleValue(key));
            }
            line.put("purchasePrice", in.getDoubleValue("PurchasePrice"));
            line.put("validityDays", in.getIntValue("validityDays"));
            // 毛利 = (售价 - 进价) × 进货数量
            line.put("profit", dec(in, "salesPrice").subtract(dec(in, "transPrice")).multiply(dec(in, "transQty")).doubleValue());
            lines.add(line);
        }
        if (order == null) {
            order = new JSONObject(true);
            order.put("id", body.getString("id"));
            order.put("orderNo", "CIn" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq));
            order.put("storeId", store.getString("Id"));
            order.put("createdByTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.put("notifyCount", 0);
            orders.add(0, order);
        }
        order.put("transType", body.getString("transType"));
        order.put("transHPriceType", body.getString("transHPriceType"));
        order.put("vendorName", body.getString("vendorName"));
        order.put("remark", body.getString("remark"));
        order.put("ttlAmt", body.getDoubleValue("ttlAmt"));
        order.put("ttlQty", body.getDoubleValue("ttlQty"));
        order.put("prepayAmt", body.getDoubleValue("prepayAmt"));
        order.put("posStockflowdetailList", lines);
        order.put("transStatus", status);
        if ("3".equals(status)) {
            order.put("notifyCount", order.getIntValue("notifyCount") + 1);
        } else if ("4".equals(status)) {
            receive(order, store);
        }
        return null;
    }

    /** Only a draft may be deleted. */
    private Object delete(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = existing(body, store);
        if (!"-1".equals(order.getString("transStatus"))) {
            throw new CloudServer.Refusal(REFUSED, "只能删除草稿");
        }
        orders.remove(order);
        return null;
    }

    /** Notifies the centre again about an order waiting for it (0 or 3). */
    private Object notifyCentre(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = existing(body, store);
        if (!"0".equals(order.getString("transStatus")) && !"3".equals(order.getString("transStatus"))) {
            throw new CloudServer.Refusal(REFUSED, "该进货单无需通知");
        }
        order.put("notifyCount", order.getIntValue("notifyCount") + 1);
        return null;
    }

    /** Confirms (4, stock rises) or rejects (5) the receipt of an order awaiting it (0 or 3). */
    private Object confirm(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = existing(body, store);
        String status = body.getString("transStatus");
        if (!"0".equals(order.getString("transStatus")) && !"3".equals(order.getString("transStatus"))) {
            throw new CloudServer.Refusal(REFUSED, "该进货单不在待收货状态");
        }
        if (!"4".equals(status) && !"5".equals(status)) {
            throw new CloudServer.Refusal(REFUSED, "进货单状态不正确");
        }
        order.put("remark", body.getString("remark"));
        order.put("transStatus", status);
        if ("4".equals(status)) {
            receive(order, store);
        }
        return null;
    }

    private void receive(JSONObject order, JSONObject store) {
        JSONArray lines = order.getJSONArray("posStockflowdetailList");
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject stock = server.stock(store, line.getString("itemId"), line.getString("itemCode"), line.getString("itemId"));
            stock.put("Qty", dec(stock, "Qty").add(dec(line, "transQty")).add(dec(line, "freeQty")).doubleValue());
        }
    }

    private JSONObject existing(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = find(body.getString("id"), store);
        if (order == null) {
            throw new CloudServer.Refusal(REFUSED, "进货单不存在");
        }
        return order;
    }

    private JSONObject find(String id, JSONObject store) {
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getString("id").equals(id) && order.getString("storeId").equals(store.getString("Id"))) {
                return order;
            }
        }
        return null;
    }

    private static BigDecimal dec(JSONObject o, String key) {
        return new BigDecimal(String.valueOf(o.getDoubleValue(key)));
    }
}
