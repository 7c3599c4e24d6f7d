package com.archie.netlibrary.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the OkHttp wrapper library's client: posts a JSON body with OkHttp 3.12, reads the
 * reply envelope {code, errorCode, msg, success, data} with fastjson and hands the result to the
 * listener on the main thread. A non-zero errorCode goes to onFailure.
 */
public class CommonOkHttpClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * @param load     show a loading dialog while waiting (only when context is an Activity)
     * @param type     the type T is parsed into
     * @param dataOnly T is built from the envelope's data instead of the whole envelope
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void post(Context context, boolean load, String url, Map<String, String> headers,
                            String json, Type type, boolean dataOnly, DisposeDataListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        ProgressDialog dialog = null;
        if (load && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, "加载中...");
        }
        final ProgressDialog loading = dialog;
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json));
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, new OkHttpException(OkHttpException.NETWORK_ERROR, "网络连接失败：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    deliver(null, new OkHttpException(OkHttpException.NETWORK_ERROR, "服务器错误：" + response.code()));
                    return;
                }
                Object result;
                try {
                    JSONObject envelope = JSON.parseObject(body);
                    int errorCode = envelope.getIntValue("errorCode");
                    if (errorCode != 0) {
                        deliver(null, new OkHttpException(envelope.getIntValue("code"), envelope.getString("msg"), errorCode));
                        return;
                    }
                    result = dataOnly ? JSON.parseObject(envelope.getString("data"), type) : JSON.parseObject(body, type);
                } catch (RuntimeException e) {
                    deliver(null, new OkHttpException(OkHttpException.JSON_ERROR, "数据解析失败：" + e.getMessage()));
                    return;
                }
                deliver(result, null);
            }

            private void deliver(Object result, OkHttpException failure) {
                handler.post(() -> {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    if (failure != null) {
                        listener.onFailure(failure);
                    } else {
                        listener.onSuccess(result);
                    }
                });
            }
        });
    }
}
