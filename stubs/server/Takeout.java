/*
 * Orders are JSON rows that the handlers change in place, and their status string drives each
 * step. A new order starts at 0, confirm moves it to 2, delivery moves it to 6 and then 8, cash
 * settles it at 8, and cancel sets 9. A customer cancel on an accepted order moves it to 3 and
 * saves statusBeforeRefund, which dealRefund restores on rejection. Every placed order, and every
 * cancel of an order not yet accepted, adds an event with the next seq. The events route returns
 * the shop's events with seq above the given after, plus the last seq, so a poller can pass that
 * value back on its next call.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.CloudServer.isEmpty;

/**
 * Stand-in for the cloud server's takeaway part (orders of the platforms m / e / w as the server
 * relays them). Orders live in the data under "waimaiOrders", with the keys of the app's
 * WaimaiOrder.RecordsBean plus StoreId; cancel reasons under "takeoutCancelReasons". New orders come
 * from placeOrder (or POST /dev/takeout/placeOrder); a customer cancels or asks for a refund with
 * customerCancel (POST /dev/takeout/customerCancel). Each of those queues an order message that
 * /api/takeout/events hands out.
 */
public class Takeout {

    private static final List<String> WAIT_RECEIVE = Arrays.asList("0", "1");
    private final CloudServer server;
    private final JSONArray events = new JSONArray();
    private long seq;

    Takeout(CloudServer server) {
        this.server = server;
    }

    void register(Map<String, CloudServer.Route> routes) {
        routes.put("/api/takeout/getClassifiedNotConfirmOrder", this::notConfirmed);
        routes.put("/api/takeout/getWaimaiOrderPage", this::page);
        routes.put("/api/takeout/getCountOrderByTime", this::count);
        routes.put("/api/takeout/doListCancelReason", (body, store) -> server.rows("takeoutCancelReasons"));
        routes.put("/api/takeout/doCancelOrder", this::cancelDelivery);
        routes.put("/api/takeout/doDealRefundLite", this::dealRefund);
        routes.put("/api/takeout/doCancelRsvOrder", this::cancel);
        routes.put("/api/takeout/doCashRsvOrder", this::cash);
        routes.put("/api/takeout/doConfirmRsvOrder", this::confirm);
        routes.put("/api/takeout/doDeliveryRsvOrder", this::delivery);
        routes.put("/api/takeout/events", this::events);
        routes.put("/dev/takeout/placeOrder", (body, store) -> placeOrder(store.getString("Id"), body));
        routes.put("/dev/takeout/customerCancel", (body, store) -> customerCancel(body.getString("orderId"), body.getString("reason")));
    }

    /**
     * A customer orders: the fields given (waimaiType, recipient…, waimaiDetailList, payType…)
     * plus defaults; it waits for the shop to accept (status 0).
     */
    public JSONObject placeOrder(String storeId, JSONObject fields) {
        synchronized (server) {
            JSONObject order = new JSONObject(true);
            String type = fields.getString("waimaiType") == null ? "m" : fields.getString("waimaiType");
            int n = server.rows("waimaiOrders").size() + 1;
            order.put("orderId", type.toUpperCase() + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", n));
            order.put("StoreId", storeId);
            order.put("waimaiType", type);
            order.put("status", "0");
            order.put("refundStatus", "");
            order.put("logisticsStatus", 0);
            order.put("logisticsType", "1");
            order.put("payType", "1");
            order.put("orderBusinessType", "0");
            order.put("deliveryType", type);
            order.put("pickUpNumber", String.valueOf(n));
            order.put("recipientPhone", "m".equals(type) ? "[]" : "");
            order.put("ctime", format(new Date()));
            order.put("deliverFee", 0);
            order.put("boxPrice", 0);
            order.put("payName", "在线支付");
            order.put("userExtraInfo", "[]");
            order.put("waimaiDetailList", new JSONArray());
            order.putAll(fields);
            if (!fields.containsKey("totalPrice")) {
                double total = order.getDoubleValue("deliverFee") + order.getDoubleValue("boxPrice");
                for (Object o : order.getJSONArray("waimaiDetailList")) {
                    total += ((JSONObject) o).getDoubleValue("price") * ((JSONObject) o).getIntValue("quantity");
                }
                order.put("totalPrice", Math.round(total * 100) / 100.0);
            }
            server.rows("waimaiOrders").add(order);
            event("deal", order);
            return order;
        }
    }

    /** The customer cancels: an order not yet accepted is cancelled, an accepted one asks for a refund. */
    public JSONObject customerCancel(String orderId, String reason) {
        synchronized (server) {
            JSONObject order = find(orderId);
            order.put("cancelReason", "{\"user\":\"" + reason + "\"}");
            if (WAIT_RECEIVE.contains(order.getString("status"))) {
                order.put("status", "9");
                event("cancel", order);
            } else {
                order.put("statusBeforeRefund", order.getString("status"));
                order.put("status", "3");
                order.put("refundStatus", "applied");
            }
            return order;
        }
    }

    /** The order with this id, or null. */
    public JSONObject find(String orderId) {
        return server.find("waimaiOrders", "orderId", orderId);
    }

    private void event(String type, JSONObject order) {
        JSONObject e = new JSONObject(true);
        e.put("seq", ++seq);
        e.put("type", type);
        e.put("orderId", order.getString("orderId"));
        e.put("waimaiType", order.getString("waimaiType"));
        e.put("StoreId", order.getString("StoreId"));
        events.add(e);
    }

    private Object events(JSONObject body, JSONObject store) {
        long after = body.getLongValue("after");
        JSONArray list = new JSONArray();
        for (Object o : events) {
            JSONObject e = (JSONObject) o;
            if (after >= 0 && e.getLongValue("seq") > after && store.getString("Id").equals(e.getString("StoreId"))) {
                list.add(e);
            }
        }
        JSONObject data = new JSONObject();
        data.put("last", seq);
        data.put("events", list);
        return data;
    }

    /** The shop's orders of one platform (null = all) in a time range (ms, both ends included). */
    private List<JSONObject> orders(JSONObject store, String type, Long start, Long end) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.rows("waimaiOrders")) {
            JSONObject order = (JSONObject) o;
            long time = parse(order.getString("ctime"));
            if (store.getString("Id").equals(order.getString("StoreId"))
                    && (type == null || type.equals(order.getString("waimaiType")))
                    && (start == null || time >= start) && (end == null || time <= end)) {
                list.add(order);
            }
        }
        return list;
    }

    private Object notConfirmed(JSONObject body, JSONObject store) {
        JSONObject data = new JSONObject(true);
        for (String type : new String[]{"m", "e", "w"}) {
            data.put(type, new JSONArray());
        }
        for (JSONObject order : orders(store, body.getString("waimaiType"), null, null)) {
            if (WAIT_RECEIVE.contains(order.getString("status"))) {
                data.getJSONArray(order.getString("waimaiType")).add(order.getString("orderId"));
            }
        }
        return data;
    }

    /** Whether the order belongs on the status page countType. */
    private static boolean inPage(JSONObject order, String countType) {
        String status = order.getString("status");
        switch (countType == null ? "countWaitAll" : countType) {
            case "countWaitReceive":
                return WAIT_RECEIVE.contains(status);
            case "countWaitDelivery":
                return "2".equals(status);
            case "countDsyIsPaid":
                return "6".equals(status);
            case "countUserApplyCancel":
                return "3".equals(status) || "10".equals(status)
                        || Arrays.asList("applied", "arbitrating").contains(order.getString("refundStatus"));
            case "countCancel":
                return "9".equals(status);
            case "countFinish":
                return "8".equals(status);
            default:
                return true;
        }
    }

    private static boolean matches(JSONObject order, String orderId, String phone) {
        if (isEmpty(orderId) && isEmpty(phone)) {
            return true;
        }
        return !isEmpty(orderId) && order.getString("orderId").contains(orderId)
                || !isEmpty(phone) && (String.valueOf(order.getString("recipientPhone")).contains(phone)
                || phone.equals(order.getString("pickUpNumber")) || String.valueOf(order.getString("recipientName")).contains(phone));
    }

    private Object page(JSONObject body, JSONObject store) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : orders(store, body.getString("waimaiType"), body.getLong("startTime"), body.getLong("endTime"))) {
            if (inPage(order, body.getString("countType")) && matches(order, body.getString("orderId"), body.getString("phone"))
                    && (body.getString("status") == null || body.getString("status").equals(order.getString("status")))) {
                list.add(0, order); // newest first
            }
        }
        return CloudServer.page(list, body.getIntValue("page"), body.getIntValue("size"));
    }

    private Object count(JSONObject body, JSONObject store) {
        Long start = body.getLong("startTime");
        Long end = body.getLong("endTime");
        JSONObject data = new JSONObject(true);
        data.put("countMeituan", orders(store, "m", start, end).size());
        data.put("countElm", orders(store, "e", start, end).size());
        data.put("countMicroShop", orders(store, "w", start, end).size());
        List<JSONObject> mine = orders(store, body.getString("waimaiType"), start, end);
        for (String countType : new String[]{"countWaitReceive", "countWaitDelivery", "countDsyIsPaid",
                "countUserApplyCancel", "countCancel", "countFinish"}) {
            int n = 0;
            for (JSONObject order : mine) {
                n += inPage(order, countType) ? 1 : 0;
            }
            data.put(countType, n);
        }
        return data;
    }

    /** The shop's order in one of the given states. */
    private JSONObject order(JSONObject body, JSONObject store, String... states) throws CloudServer.Refusal {
        JSONObject order = find(body.getString("orderId"));
        if (order == null || !store.getString("Id").equals(order.getString("StoreId"))) {
            throw new CloudServer.Refusal(27101, "订单不存在");
        }
        if (!Arrays.asList(states).contains(order.getString("status"))) {
            throw new CloudServer.Refusal(27102, "订单状态已变化，请刷新");
        }
        return order;
    }

    private Object confirm(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "0", "1");
        String logisticsType = body.getString("logisticsType");
        if ("0".equals(logisticsType) && isEmpty(body.getString("deliveryPhone"))) {
            throw new CloudServer.Refusal(27103, "请设置配送员的手机号");
        }
        if (logisticsType != null) {
            order.put("logisticsType", logisticsType);
            order.put("deliveryName", body.getString("deliveryName"));
            order.put("deliveryPhone", body.getString("deliveryPhone"));
        }
        order.put("status", "2");
        return order;
    }

    /** Delivery (logistics) status: the order goes out (6); delivered or picked up, a paid order is done (8). */
    private Object delivery(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "2", "6");
        int status = body.getIntValue("status");
        boolean handedOver = status == 40 || "1".equals(order.getString("orderBusinessType"));
        if ("2".equals(order.getString("status"))) {
            order.put("status", "6");
        } else if (handedOver && !"4".equals(order.getString("payType"))) {
            order.put("status", "8");
        }
        order.put("logisticsStatus", status);
        return order;
    }

    private Object cancelDelivery(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "2", "6");
        order.put("logisticsStatus", 100);
        order.put("deliveryCancelReason", body.getString("reason"));
        return null;
    }

    private Object dealRefund(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "3", "10");
        if (body.getBooleanValue("isAgree")) {
            order.put("status", "9");
            order.put("refundStatus", "agreed");
        } else {
            order.put("status", order.getString("statusBeforeRefund"));
            order.put("refundStatus", "rejected");
        }
        order.put("refundReply", body.getString("reason"));
        return null;
    }

    private Object cancel(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "0", "1", "2", "6");
        order.put("status", "9");
        order.put("cancelReasonCode", body.getString("reasonCode"));
        order.put("cancelReason", body.getString("reason"));
        return null;
    }

    /** Settles at the till; a pay-on-delivery order (payType 4) needs the payment the cashier chose. */
    private Object cash(JSONObject body, JSONObject store) throws CloudServer.Refusal {
        JSONObject order = order(body, store, "2", "6");
        if ("4".equals(order.getString("payType"))) {
            if (!"M".equals(body.getString("payMode")) || isEmpty(body.getString("payCode"))) {
                throw new CloudServer.Refusal(27104, "货到付款的订单请选择付款方式");
            }
            order.put("payCode", body.getString("payCode"));
            order.put("payName", body.getString("payName"));
        }
        order.put("status", "8");
        return null;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
