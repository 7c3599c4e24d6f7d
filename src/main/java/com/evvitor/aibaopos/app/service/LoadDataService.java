/*
 * Polls SyncRequest.goodsVersion on the main looper, one request at a time, and each response or
 * failure schedules the next poll after INTERVAL. The last version seen lives in version, and a
 * change calls goodsUpdateMqMsg on every listener. onDestroy sets stopped so that a reply still in
 * flight does not reschedule.
 */
package com.evvitor.aibaopos.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.SyncRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 商品资料服务：定时询问云端的商品资料版本，有变化时通知各监听者（在主线程）去下载。
 */
public class LoadDataService extends Service {

    /** 询问间隔 (ms) */
    static final long INTERVAL = 60 * 1000;

    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop runs.
     */
    private final List<ReceiverListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    /**
     * Null until the first successful reply. Example: null then a records a; a then b notifies; b
     * then b again does nothing.
     */
    private String version;
    private boolean stopped;

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(poll);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind, each one returning this same service.
        return new MyBinder();
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    public void addReceiverListener(ReceiverListener listener) {
        // No duplicate check here: a listener added twice is called twice per change.
        listeners.add(listener);
    }

    public void removeReceiverListener(ReceiverListener listener) {
        listeners.remove(listener);
    }

    /** The first answer only records the version; a later different one is the goods-changed message. */
    private void poll() {
        SyncRequest.goodsVersion(this, new DisposeDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String v = data.getString("version");
                if (version != null && !version.equals(v)) {
                    for (ReceiverListener listener : listeners) {
                        listener.goodsUpdateMqMsg();
                    }
                }
                version = v;
                next();
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failure keeps the stored version, so a change made in the meantime is still
                // seen on the next success.
                next();
            }
        });
    }

    private void next() {
        if (!stopped) {
            handler.postDelayed(poll, INTERVAL);
        }
    }

    public class MyBinder extends Binder {
        public LoadDataService getService() {
            return LoadDataService.this;
        }
    }

    public interface ReceiverListener {
        /** 云端商品资料已更新 */
        void goodsUpdateMqMsg();
    }
}
