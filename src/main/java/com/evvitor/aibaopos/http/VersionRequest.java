/*
 * Static client for the cloud API. Each public method packs its arguments into a fastjson
 * JSONObject under fixed keys and passes it to post. post adds the login token, joins the base URL
 * with the path and sends the request through CommonOkHttpClient. Results come back only through
 * the DisposeDataListener, parsed into the given bean class. The dataOnly flag decides whether
 * that class maps the whole response (the BaseBean subclasses) or only its data part
 * (PosStockBean, PosCustfeeBean, ChargeAccountBean and similar). Before a token exists the
 * Authorization header is left off, so getToken is the call the others depend on.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.CommonOkHttpClient;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.http.bean.StoreInfoDataBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategory;
import com.evvitor.aibaopos.http.bean.TransferItemVendor;
import com.evvitor.aibaopos.http.bean.dao.ChargeAccountDTO;
import com.evvitor.aibaopos.http.bean.posCustrechargeledgerBean;
import com.evvitor.aibaopos.http.bean.dao.ItemDto;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.UrlUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端接口：每个请求都是 POST 服务器地址 + api/...，JSON 参数，登录后带上 token
 */
public class VersionRequest {

    /**
     * @param load     是否显示加载框
     * @param dataOnly 应答的 data 解析成 T（否则整个应答解析成 T）
     */
    static void post(Context context, boolean load, String path, JSONObject params, Type type, boolean dataOnly,
                     DisposeDataListener<?> listener) {
        // The headers are rebuilt on every call, so a token obtained or cleared between calls
        // takes effect on the next request.
        Map<String, String> headers = new HashMap<>();
        String token = UrlUtil.getToken();
        // Before login the token is null, and the Authorization header is left out rather than
        // sent empty. When present, the token goes in exactly as stored, with no scheme prefix
        // added.
        if (token != null) {
            headers.put("Authorization", token);
        }
        // Every path here starts with "api/" and no leading slash, so the joined URL relies on the
        // base URL ending in one. The body is serialized at this point, which is when nested beans
        // such as a customer or an item become JSON. Under fastjson's default settings, keys whose
        // value is null are dropped from the body.
        CommonOkHttpClient.post(context, load, UrlUtil.getBaseUrl() + path, headers, params.toJSONString(), type, dataOnly, listener);
    }

    /**
     * 云端账号登录
     *
     * @param password MD5 后的密码
     */
    public static void getToken(Context context, String userName, String password, boolean load, DisposeDataListener<TokenBean> listener) {
        // This goes through post like every other call, so a token already held is still attached
        // to the login request. TokenBean maps the whole reply.
        JSONObject params = new JSONObject();
        params.put("userName", userName);
        params.put("password", password);
        post(context, load, "api/auth/getToken", params, TokenBean.class, false, listener);
    }

    /**
     * 保存店铺资料到云端
     */
    public static void updateStoreInfo(Context context, String id, String storeCode, String storeUserCode, String storeName,
                                       String contractman, String mobileNo, String addres, DisposeDataListener<BaseBean> listener) {
        // Every field is sent on each call. A null argument is left out of the body instead of
        // being sent as null. The loading dialog is always shown.
        JSONObject params = new JSONObject();
        params.put("id", id);
        params.put("storeCode", storeCode);
        params.put("storeUserCode", storeUserCode);
        params.put("storeName", storeName);
        params.put("contractman", contractman);
        params.put("mobileNo", mobileNo);
        params.put("addres", addres);
        post(context, true, "api/store/updateStoreInfo", params, BaseBean.class, false, listener);
    }

    /**
     * 获取外卖平台的 accessToken 和 signKey
     */
    public static void refreshWaimaiInfo(Context context, DisposeDataListener<RefreshWaimaiInfo> listener) {
        // Sends an empty object as the body and shows no loading dialog.
        post(context, false, "api/takeout/refreshWaimaiInfo", new JSONObject(), RefreshWaimaiInfo.class, false, listener);
    }

    /**
     * 获取店铺所有商品的当前库存
     */
    public static void getStock2(Context context, boolean load, DisposeDataListener<PosStockBean> listener) {
        // dataOnly is true, so PosStockBean maps only the data part of the response.
        post(context, load, "api/stock/getStock2", new JSONObject(), PosStockBean.class, true, listener);
    }

    /**
     * 进货单分页查询（含明细）
     *
     * @param currPage 页码，从 0 开始
     */
    public static void posStockflowrhWithDetail(Context context, String transType, QueryOptions options, int currPage,
                                                DisposeDataListener<StockflowrhWithDetailBean> listener) {
        JSONObject params = new JSONObject();
        params.put("transType", transType);
        // options must be non-null. Its time bounds and order number are forwarded unchanged.
        params.put("timeStart", options.timeStart);
        params.put("timeEnd", options.timeEnd);
        params.put("orderNo", options.orderNo);
        // 状态下标：0 全部，其余依次为 -1（草稿）、0、1 … 8
        params.put("transStatus", options.statusPosition == 0 ? "" : String.valueOf(options.statusPosition - 2));
        // The server counts pages from 1, while callers count from 0. So currPage 0 requests
        // current 1, and currPage 3 requests current 4. The page size is fixed at 10.
        params.put("current", currPage + 1);
        params.put("size", 10);
        post(context, false, "api/stockflow/posStockflowrhWithDetail", params, StockflowrhWithDetailBean.class, true, listener);
    }

    /**
     * 按单号查询一张进货单
     */
    public static void posStockflowrhWithDetail(Context context, String orderNo, DisposeDataListener<StockflowrhWithDetailBean> listener) {
        // Reuses the paged endpoint with page 1 and size 1, so the result holds at most one order.
        // It is filtered by orderNo alone, with no transType or status filter.
        JSONObject params = new JSONObject();
        params.put("orderNo", orderNo);
        params.put("current", 1);
        params.put("size", 1);
        post(context, true, "api/stockflow/posStockflowrhWithDetail", params, StockflowrhWithDetailBean.class, true, listener);
    }

    /**
     * 新建或修改进货单。transStatus：-1 草稿，3 通知中心，4 通知中心并加库存
     *
     * @param details 明细行，按 itemCode 对应商品
     */
    public static void doStockFlowMgr(Context context, boolean isEdit, boolean isNotify, String id, String remark, String transStatus,
                                      double ttlAmt, double ttlQty, String prepayAmt, JSONArray details, String vendorName,
                                      String targetStoreId, String targetStoreName, String transType, String storeId,
                                      String refOrderNo, String priceType, DisposeDataListener<BaseBean> listener) {
        // isEdit and isNotify are sent as JSON booleans and the totals as numbers, while prepayAmt
        // stays a string. details is embedded as a nested array.
        JSONObject params = new JSONObject();
        params.put("isEdit", isEdit);
        params.put("isNotify", isNotify);
        params.put("id", id);
        params.put("remark", remark);
        params.put("transStatus", transStatus);
        params.put("ttlAmt", ttlAmt);
        params.put("ttlQty", ttlQty);
        params.put("prepayAmt", prepayAmt);
        params.put("details", details);
        params.put("vendorName", vendorName);
        params.put("targetStoreId", targetStoreId);
        params.put("targetStoreName", targetStoreName);
        params.put("transType", transType);
        params.put("storeId", storeId);
        params.put("refOrderNo", refOrderNo);
        // The Java parameter priceType goes out under the key transHPriceType, the same key that
        // doTransferOrder uses.
        params.put("transHPriceType", priceType);
        post(context, true, "api/stockflow/doStockFlowMgr", params, BaseBean.class, false, listener);
    }

    /**
     * 删除进货单草稿
     */
    public static void deletePurchaseOrder(Context context, String id, DisposeDataListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        post(context, true, "api/stockflow/deletePurchaseOrder", params, BaseBean.class, false, listener);
    }

    /**
     * 再次通知中心处理进货单
     */
    public static void doStockFlowWSNotify(Context context, String id, DisposeDataListener<BaseBean> listener) {
        // Carries only the order id and shows the loading dialog, like the other stock-order
        // writes.
        JSONObject params = new JSONObject();
        params.put("id", id);
        post(context, true, "api/stockflow/doStockFlowWSNotify", params, BaseBean.class, false, listener);
    }

    /**
     * 确认（4，加库存）或拒绝（5）收货
     */
    public static void doConfirmStockFlow(Context context, StockflowrhWithDetail order, String remark, String transStatus,
                                          DisposeDataListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        // order must be non-null, because its id and orderNo are read here. transStatus is passed
        // through unchanged as a string.
        params.put("id", order.getId());
        params.put("orderNo", order.getOrderNo());
        params.put("remark", remark);
        params.put("transStatus", transStatus);
        post(context, true, "api/stockflow/doConfirmStockFlow", params, BaseBean.class, false, listener);
    }

    /**
     * 同一连锁的其他门店（调货的目标）
     */
    public static void getStoreInfo(Context context, DisposeDataListener<StoreInfoDataBean> listener) {
        // This and the two transfer lookups below send an empty object, show no dialog, and parse
        // the whole response into their bean.
        post(context, false, "api/store/getStoreInfo", new JSONObject(), StoreInfoDataBean.class, false, listener);
    }

    /**
     * 调货可选的商品类别
     */
    public static void getTransferItemCategoryList(Context context, DisposeDataListener<TransferItemCategory> listener) {
        post(context, false, "api/transfer/getTransferItemCategoryList", new JSONObject(), TransferItemCategory.class, false, listener);
    }

    /**
     * 调货可选的供应商
     */
    public static void getTransferItemVendorList(Context context, DisposeDataListener<TransferItemVendor> listener) {
        post(context, false, "api/transfer/getTransferItemVendorList", new JSONObject(), TransferItemVendor.class, false, listener);
    }

    /**
     * 提交调货单：本店商品调到目标门店
     *
     * @param details 明细行 {itemCode, transQty, transPrice, transAmt, remark}
     */
    public static void doTransferOrder(Context context, String targetStoreId, String targetStoreName, String priceType,
                                       String remark, double ttlQty, double ttlAmt, JSONArray details,
                                       DisposeDataListener<BaseBean> listener) {
        // Unlike doStockFlowMgr, this sends no id, storeId or transType.
        JSONObject params = new JSONObject();
        params.put("targetStoreId", targetStoreId);
        params.put("targetStoreName", targetStoreName);
        params.put("transHPriceType", priceType);
        params.put("remark", remark);
        params.put("ttlQty", ttlQty);
        params.put("ttlAmt", ttlAmt);
        params.put("details", details);
        post(context, true, "api/transfer/doTransferOrder", params, BaseBean.class, false, listener);
    }

    /**
     * 按编号、手机号或姓名查会员（"" = 全部），带等级和积分储值
     */
    public static void getPosCustfeelist(Context context, String option, boolean load, DisposeDataListener<PosCustfeeBean> listener) {
        // dataOnly is true, so PosCustfeeBean maps the data part. Whether the dialog shows is left
        // to the caller.
        JSONObject params = new JSONObject();
        params.put("option", option);
        post(context, load, "api/vip/getPosCustfeelist", params, PosCustfeeBean.class, true, listener);
    }

    /**
     * 新增或修改会员，应答保存后的会员（带等级和积分储值）
     */
    public static void saveVip(Context context, POS_Customer customer, DisposeDataListener<POS_Customer> listener) {
        JSONObject params = new JSONObject();
        // The customer bean is nested under "customer" and becomes JSON only when post serializes
        // the body. The saved record is parsed from the data part into a POS_Customer.
        params.put("customer", customer);
        post(context, true, "api/vip/saveVip", params, POS_Customer.class, true, listener);
    }

    /**
     * 会员密码重置为 123456
     */
    public static void resetPwdNew(Context context, String custId, DisposeDataListener listener) {
        JSONObject params = new JSONObject();
        params.put("custId", custId);
        // listener is a raw type. The response is parsed into BaseBean, and no loading dialog is
        // shown.
        post(context, false, "api/vip/resetPwdNew", params, BaseBean.class, false, listener);
    }

    /**
     * 删除会员
     */
    public static void deletVip(Context context, String custId, DisposeDataListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        params.put("custId", custId);
        // Like resetPwdNew, this shows no loading dialog, even though it is a delete.
        post(context, false, "api/vip/deletVip", params, BaseBean.class, false, listener);
    }

    /**
     * 调整会员积分
     *
     * @param points 带符号的积分数，例如 "-30"
     */
    public static void adjustCustPoint(Context context, String custId, String points, DisposeDataListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        params.put("custId", custId);
        // points is a string sent unchanged, so the sign comes entirely from the caller: "-30"
        // carries a minus, "30" does not.
        params.put("points", points);
        post(context, false, "api/vip/adjustCustPoint", params, BaseBean.class, false, listener);
    }

    /**
     * 会员赊账单，一页 pageSize 条，page 从 1 开始
     *
     * @param transStatus "" 全部，或逗号分隔的状态，例如 "0,3"
     */
    public static void getCustChargeList(Context context, long startMs, long endMs, String custId, String custCode,
                                         String transStatus, int page, int pageSize, DisposeDataListener<ChargeAccountBean> listener) {
        JSONObject params = new JSONObject();
        params.put("startMs", startMs);
        params.put("endMs", endMs);
        params.put("custId", custId);
        params.put("custCode", custCode);
        params.put("transStatus", transStatus);
        // page is sent as given and is already 1-based. By contrast, posStockflowrhWithDetail adds
        // 1 to its currPage.
        params.put("page", page);
        params.put("pageSize", pageSize);
        // dataOnly maps the data part into ChargeAccountBean: one page of records plus total and
        // pages.
        post(context, false, "api/vip/getCustChargeList", params, ChargeAccountBean.class, true, listener);
    }

    /**
     * 用一种付款方式还选中的赊账单（先赊先还），应答还款后的赊账单
     */
    public static void repayChargeAccount(Context context, String custId, List<String> ids, String amount, String payId,
                                          String payCode, String payName, DisposeDataListener<ChargeAccountBean> listener) {
        JSONObject params = new JSONObject();
        params.put("custId", custId);
        // ids goes out as a JSON array and amount as a string. The data part of the reply is
        // parsed into ChargeAccountBean.
        params.put("ids", ids);
        params.put("amount", amount);
        params.put("payId", payId);
        params.put("payCode", payCode);
        params.put("payName", payName);
        post(context, true, "api/vip/repayChargeAccount", params, ChargeAccountBean.class, true, listener);
    }

    /**
     * 会员储值变动：充值为正，储值卡消费（transType "RCU"）为负；同一 transId 只扣一次，再发时应答原来那笔
     *
     * @param rechargeNo 储值单号，新单传 null
     * @param giftAmt    赠送金额
     */
    public static void recharge(Context context, boolean load, String transId, String rechargeNo, String amount,
                                String giftAmt, String storeId, String custId, String custCode, String posId,
                                String handoverId, String transType, String cardNo, String payId, String payName,
                                String staffId, String remark, String define1, DisposeDataListener<PosCustfeeRechargeBean> listener) {
        JSONObject params = new JSONObject();
        // Because the server answers a repeated transId with the earlier result, a retry after a
        // lost reply must reuse the same transId.
        params.put("transId", transId);
        // For a new recharge, rechargeNo is null, so the key is left out of the body entirely.
        params.put("rechargeNo", rechargeNo);
        params.put("amount", amount);
        params.put("giftAmt", giftAmt);
        params.put("storeId", storeId);
        params.put("custId", custId);
        params.put("custCode", custCode);
        params.put("posId", posId);
        params.put("handoverId", handoverId);
        params.put("transType", transType);
        params.put("cardNo", cardNo);
        params.put("payId", payId);
        params.put("payName", payName);
        params.put("staffId", staffId);
        params.put("remark", remark);
        params.put("define1", define1);
        // Whether the dialog shows is left to the caller. The whole reply is parsed into
        // PosCustfeeRechargeBean.
        post(context, load, "api/vip/recharge", params, PosCustfeeRechargeBean.class, false, listener);
    }

    /**
     * 查一张销售单的储值扣费（扣费应答丢失时用）
     */
    public static void posRechargeStates(Context context, String storeId, String transId,
                                         DisposeDataListener<posCustrechargeledgerBean> listener) {
        JSONObject params = new JSONObject();
        params.put("storeId", storeId);
        // storeId and transId must match the values sent to recharge for the same sale, so that
        // its ledger entry can be found.
        params.put("transId", transId);
        post(context, false, "api/vip/posRechargeStates", params, posCustrechargeledgerBean.class, false, listener);
    }

    /**
     * 会员赊账：把销售单记在会员的赊账上，应答新的赊账单
     */
    public static void doCustChargeAccount(Context context, ChargeAccountDTO dto, DisposeDataListener<PosCustchargeledgerBean> listener) {
        // fastjson's bean-to-JSON mapping turns the DTO's properties into the top-level keys. dto
        // must be non-null, because post calls toJSONString on the result.
        JSONObject params = (JSONObject) JSONObject.toJSON(dto);
        post(context, true, "api/vip/doCustChargeAccount", params, PosCustchargeledgerBean.class, false, listener);
    }

    /**
     * 新增或修改商品到云端（同一条码只能属于一个商品）
     */
    public static void addPosItem(Context context, ItemDto item, DisposeDataListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        // The item is nested under "item" and serialized when post builds the body.
        params.put("item", item);
        post(context, true, "api/item/addPosItem", params, BaseBean.class, false, listener);
    }

    /**
     * 从云端条码库查条码的商品名称、规格、单位
     */
    public static void getBarCodeInfo(Context context, String barCode, DisposeDataListener<BarCodeInfoBean> listener) {
        JSONObject params = new JSONObject();
        params.put("barCode", barCode);
        // No dialog is shown. A code the library lacks comes back with null data, which the caller
        // has to check before reading.
        post(context, false, "api/item/getBarCodeInfo", params, BarCodeInfoBean.class, false, listener);
    }
}
