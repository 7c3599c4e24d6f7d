package com.evvitor.aibaopos.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.CommonOkHttpClient;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.utils.UrlUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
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
        Map<String, String> headers = new HashMap<>();
        String token = UrlUtil.getToken();
        if (token != null) {
            headers.put("Authorization", token);
        }
        CommonOkHttpClient.post(context, load, UrlUtil.getBaseUrl() + path, headers, params.toJSONString(), type, dataOnly, listener);
    }

    /**
     * 云端账号登录
     *
     * @param password MD5 后的密码
     */
    public static void getToken(Context context, String userName, String password, boolean load, DisposeDataListener<TokenBean> listener) {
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
        post(context, false, "api/takeout/refreshWaimaiInfo", new JSONObject(), RefreshWaimaiInfo.class, false, listener);
    }

    /**
     * 获取店铺所有商品的当前库存
     */
    public static void getStock2(Context context, boolean load, DisposeDataListener<PosStockBean> listener) {
        post(context, load, "api/stock/getStock2", new JSONObject(), PosStockBean.class, true, listener);
    }
}
