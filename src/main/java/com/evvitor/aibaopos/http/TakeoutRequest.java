/*
 * Each method fills a JSON body and passes it to VersionRequest.post along with an endpoint path
 * and the bean class to parse the answer into. Order actions share the orderId and waimaiType pair
 * built by order(), then add their own fields. Refund handling, rejecting, cashing and delivery
 * updates always pass true for load, while the queries and confirming take it from the caller.
 * BindService drives getOrderEvents and getClassifiedNotConfirmOrder.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.CountOrder;
import com.evvitor.aibaopos.http.bean.ListCancelReasonBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

/**
 * 外卖接口（请求方式同 VersionRequest）
 */
public class TakeoutRequest {

    /**
     * 各平台未接的单号
     *
     * @param waimaiType 只查这个平台，null 为全部
     */
    public static void getClassifiedNotConfirmOrder(Context context, String waimaiType, boolean load,
                                                    DisposeDataListener<ClassifiedNotConfirmOrder> listener) {
        JSONObject params = new JSONObject();
        // A null waimaiType is put as it is; BindService passes null to ask for every platform.
        params.put("waimaiType", waimaiType);
        VersionRequest.post(context, load, "api/takeout/getClassifiedNotConfirmOrder", params, ClassifiedNotConfirmOrder.class, false, listener);
    }

    /**
     * 外卖单分页
     *
     * @param countType 状态页：countWaitAll、countWaitReceive、countWaitDelivery、countDsyIsPaid、
     *                  countUserApplyCancel、countCancel、countFinish
     * @param orderId   按订单号查（模糊）
     * @param phone     按手机号、取货号、姓名查（模糊）
     * @param status    只查这个状态，null 不限
     * @param page      从 1 开始
     */
    public static void getWaimaiOrderPage(Context context, boolean load, long start, long end, String waimaiType,
                                          String countType, String orderId, String phone, String status, int page,
                                          int size, DisposeDataListener<WaimaiOrder> listener) {
        JSONObject params = new JSONObject();
        // start and end go in as numbers, exactly as the caller gives them.
        params.put("startTime", start);
        params.put("endTime", end);
        params.put("waimaiType", waimaiType);
        params.put("countType", countType);
        // Unused filters are put as null values rather than left out by this method.
        params.put("orderId", orderId);
        params.put("phone", phone);
        params.put("status", status);
        params.put("page", page);
        params.put("size", size);
        VersionRequest.post(context, load, "api/takeout/getWaimaiOrderPage", params, WaimaiOrder.class, true, listener);
    }

    /**
     * 时间段内的单数：各平台总数，和 waimaiType 平台各状态的单数
     */
    public static void getCountOrderByTime(Context context, String waimaiType, long start, long end, boolean load,
                                           DisposeDataListener<CountOrder> listener) {
        JSONObject params = new JSONObject();
        params.put("waimaiType", waimaiType);
        params.put("startTime", start);
        params.put("endTime", end);
        VersionRequest.post(context, load, "api/takeout/getCountOrderByTime", params, CountOrder.class, false, listener);
    }

    /**
     * 取消配送的理由
     */
    public static void doListCancelReason(Context context, boolean load, String deliveryType,
                                          DisposeDataListener<ListCancelReasonBean> listener) {
        JSONObject params = new JSONObject();
        // The answer is a ListCancelReasonBean; doCancelOrder later sends a reasonId and reason
        // text with the same deliveryType field.
        params.put("deliveryType", deliveryType);
        VersionRequest.post(context, load, "api/takeout/doListCancelReason", params, ListCancelReasonBean.class, false, listener);
    }

    /**
     * 取消配送
     */
    public static void doCancelOrder(Context context, boolean load, String waimaiType, String deliveryType, String orderId,
                                     String reasonId, String reason, DisposeDataListener<BaseBean> listener) {
        // order() runs first, so the body holds orderId and waimaiType alongside the delivery
        // fields.
        JSONObject params = order(orderId, waimaiType);
        params.put("deliveryType", deliveryType);
        params.put("reasonId", reasonId);
        params.put("reason", reason);
        VersionRequest.post(context, load, "api/takeout/doCancelOrder", params, BaseBean.class, false, listener);
    }

    /**
     * 同意或拒绝顾客的退款申请
     */
    public static void doDealRefundLite(Context context, String orderId, String reason, String waimaiType, boolean isAgree,
                                        DisposeDataListener<BaseBean> listener) {
        JSONObject params = order(orderId, waimaiType);
        params.put("reason", reason);
        // isAgree true agrees and false refuses; the reason is sent either way.
        params.put("isAgree", isAgree);
        VersionRequest.post(context, true, "api/takeout/doDealRefundLite", params, BaseBean.class, false, listener);
    }

    /**
     * 不接单或作废
     *
     * @param reasonCode 如 foodSoldOut、others
     */
    public static void doCancelRsvOrder(Context context, String orderId, String waimaiType, String reasonCode,
                                        String reasonText, DisposeDataListener<BaseBean> listener) {
        JSONObject params = order(orderId, waimaiType);
        // Both the code and the free text are sent, the text under the key reason.
        params.put("reasonCode", reasonCode);
        params.put("reason", reasonText);
        VersionRequest.post(context, true, "api/takeout/doCancelRsvOrder", params, BaseBean.class, false, listener);
    }

    /**
     * 外卖结算
     *
     * @param payMode A 线上已付，M 收银员选的付款方式（货到付款）
     * @param payment payMode 为 M 时的付款方式
     */
    public static void doCashRsvOrder(Context context, WaimaiOrder.RecordsBean order, String orderId, String waimaiType,
                                      String payMode, POS_Payment payment, DisposeDataListener<BaseBean> listener) {
        JSONObject params = order(orderId, waimaiType);
        params.put("payMode", payMode);
        // When payment is null, as with payMode A, payCode and payName are left out of the body.
        if (payment != null) {
            params.put("payCode", payment.getPayCode());
            params.put("payName", payment.getPayName());
        }
        // The whole order bean is turned into a JSON tree by JSON.toJSON and nested under order.
        params.put("order", JSON.toJSON(order));
        VersionRequest.post(context, true, "api/takeout/doCashRsvOrder", params, BaseBean.class, false, listener);
    }

    /**
     * 接单；logisticsType 为选的配送方式（null 不变），自送时带上配送员。应答是接单后的单
     */
    public static void doConfirmRsvOrder(Context context, boolean load, String orderId, String waimaiType, String logisticsType,
                                         String deliveryName, String deliveryPhone,
                                         DisposeDataListener<WaimaiOrder.RecordsBean> listener) {
        JSONObject params = order(orderId, waimaiType);
        // Null logisticsType, deliveryName or deliveryPhone are put as null values.
        params.put("logisticsType", logisticsType);
        params.put("deliveryName", deliveryName);
        params.put("deliveryPhone", deliveryPhone);
        // The answer is parsed into a RecordsBean, the order after confirming, so callers can
        // replace their copy.
        VersionRequest.post(context, load, "api/takeout/doConfirmRsvOrder", params, WaimaiOrder.RecordsBean.class, true, listener);
    }

    /**
     * 更新配送状态（20 发往配送，40 已送达…）。应答是更新后的单
     */
    public static void doDeliveryRsvOrder(Context context, String orderId, String waimaiType, String status,
                                          DisposeDataListener<WaimaiOrder.RecordsBean> listener) {
        JSONObject params = order(orderId, waimaiType);
        // The status goes as a string code such as 20 or 40.
        params.put("status", status);
        VersionRequest.post(context, true, "api/takeout/doDeliveryRsvOrder", params, WaimaiOrder.RecordsBean.class, true, listener);
    }

    /**
     * 订单消息：after 之后的 {seq, type (deal / cancel), orderId, waimaiType}，data 为 {last, events}；
     * after 小于 0 时只回最新的 last
     */
    public static void getOrderEvents(Context context, long after, DisposeDataListener<JSONObject> listener) {
        JSONObject params = new JSONObject();
        // BindService starts with -1 and afterwards sends back the last value it received.
        params.put("after", after);
        VersionRequest.post(context, false, "api/takeout/events", params, JSONObject.class, true, listener);
    }

    /**
     * Returns a fresh object on each call, so callers can add their own keys without affecting
     * other requests.
     */
    private static JSONObject order(String orderId, String waimaiType) {
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        params.put("waimaiType", waimaiType);
        return params;
    }
}
