/*
 * Polls getOrderEvents on the main looper, one request at a time. Each response or failure
 * schedules the next poll POLL_MS later, so the real period is 3 s plus the request time. The
 * cursor last carries the position from one poll to the next. Every event goes to every registered
 * listener through dispatch, and a non-empty batch then triggers one getClassifiedNotConfirmOrder
 * whose result is also sent to all listeners. Bound clients reach the service through MyBinder to
 * add or remove listeners.
 */
package com.evvitor.aibaopos.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 外卖单消息：定时向服务器取新的订单消息（新单、顾客取消），在主线程交给各监听者，
 * 有消息时再推一次各平台未接的单
 */
public class BindService extends Service {

    /** 取消息的间隔 */
    public static final long POLL_MS = 3000;
    private final MyBinder binder = new MyBinder();
    /**
     * Copy-on-write, so a listener added or removed during a dispatch loop does not disturb that
     * loop, which walks a snapshot.
     */
    private final List<ReceiverListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    /** 已收到的最后一条消息，-1 为还没取过（只记下服务器当前的位置） */
    private long last = -1;
    /**
     * Set in onDestroy and read by next, because a request already in flight still calls next
     * after removeCallbacks has run.
     */
    private boolean stopped;

    public interface ReceiverListener {
        /** 美团新单 */
        void meituanDealOrderMqMsg(String eventType, String orderId);

        /** 美团单被顾客取消 */
        default void meituanCancelOrderMqMsg(String orderIds) {
        }

        /** 饿了么新单 */
        void elmDealOrderMqMsg(String eventType, String orderId);

        /** 饿了么单被顾客取消 */
        void elmCancelOrderMqMsg();

        /** 自营网店新单 */
        void wangdianmirStoreCusrOrderMqMsg(String eventType, String orderId);

        /** 自营网店单被顾客取消 */
        void wangdianmirStoreCusrCancelOrderMqMsg(String orderId);

        /** 各平台未接的单 */
        void notConfirmOrder(ClassifiedNotConfirmOrder obj);
    }

    public class MyBinder extends Binder {
        public BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(poll);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    public void addReceiverListener(ReceiverListener listener) {
        // Registering the same listener twice is ignored, so each event reaches it only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeReceiverListener(ReceiverListener listener) {
        listeners.remove(listener);
    }

    private void poll() {
        TakeoutRequest.getOrderEvents(this, last, new DisposeDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray events = data.getJSONArray("events");
                // The cursor moves before dispatch. First run: last is -1, so the server answers
                // only its newest last, say 57, with no events; the next poll then asks for events
                // after 57.
                last = data.getLongValue("last");
                for (int i = 0; i < events.size(); i++) {
                    dispatch(events.getJSONObject(i));
                }
                // One fetch per batch, not per event: three events mean three dispatches followed
                // by a single request.
                if (!events.isEmpty()) {
                    pushNotConfirmOrder();
                }
                next();
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure last is kept, so the next poll asks for the same range again.
                next();
            }
        });
    }

    private void next() {
        if (!stopped) {
            handler.postDelayed(poll, POLL_MS);
        }
    }

    private void dispatch(JSONObject event) {
        // Only the type deal counts as a new order; any other type takes the cancel branch.
        boolean deal = "deal".equals(event.getString("type"));
        String orderId = event.getString("orderId");
        for (ReceiverListener l : listeners) {
            // Codes other than m, e and w match no case, and the event is skipped for every
            // listener.
            switch (event.getString("waimaiType")) {
                case "m":
                    if (deal) l.meituanDealOrderMqMsg(event.getString("type"), orderId);
                    else l.meituanCancelOrderMqMsg(orderId);
                    break;
                case "e":
                    if (deal) l.elmDealOrderMqMsg(event.getString("type"), orderId);
                    else l.elmCancelOrderMqMsg();
                    break;
                case "w":
                    if (deal) l.wangdianmirStoreCusrOrderMqMsg(event.getString("type"), orderId);
                    else l.wangdianmirStoreCusrCancelOrderMqMsg(orderId);
                    break;
            }
        }
    }

    private void pushNotConfirmOrder() {
        // A null waimaiType asks for all platforms; a failure is dropped, and the next non-empty
        // batch fetches again.
        TakeoutRequest.getClassifiedNotConfirmOrder(this, null, false, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
            @Override
            public void onSuccess(ClassifiedNotConfirmOrder obj) {
                for (ReceiverListener l : listeners) {
                    l.notConfirmOrder(obj);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }
}
