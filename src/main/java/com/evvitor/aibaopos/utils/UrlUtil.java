package com.evvitor.aibaopos.utils;

import android.text.TextUtils;

import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.baselibrary.util.SPUtils;

/**
 * 云端服务器地址和登录凭证
 */
public class UrlUtil {

    /** 设置项：服务器地址 */
    public static final String KEY_SERVER_URL = "serverUrl";
    /** 默认连本机 */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
    private static final String KEY_TOKEN = "aibaoToken";

    /** 服务器地址，以 / 结尾 */
    public static String getBaseUrl() {
        String url = SPUtils.getStringTag(KEY_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setBaseUrl(String url) {
        SPUtils.setStringTag(KEY_SERVER_URL, url);
    }

    /** 登录得到的 token，未登录为 null */
    public static String getToken() {
        return SPUtils.getStringTag(KEY_TOKEN);
    }

    /** 登录成功后保存 token，之后的请求都带上它 */
    public static void initAibaoUrl(TokenBean bean) {
        SPUtils.setStringTag(KEY_TOKEN, bean.getData().getToken());
    }
}
