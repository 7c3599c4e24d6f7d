/*
 * Runs the main work tab. It shows store, terminal, staff and expiry details from static fields of
 * C, and its tiles open the cash, wholesale, member, settings, purchase, stock and takeout
 * screens. In cloud mode with at least one takeout platform bound, it binds to BindService through
 * a MyServiceConnection. That connection keeps a badge of unconfirmed takeout orders, whose
 * Integer tag holds the count the badge shows. A server query sets the count outright, service
 * messages raise or lower it, and an EventBus "conn" message re-attaches the listener and
 * re-queries. onDestroy undoes the EventBus registration and the service binding.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.carson.badgeview.BadgeImageView;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.mvp.contract.WXSalesContract;
import com.evvitor.aibaopos.mvp.presenter.TakeoutPresenter;
import com.evvitor.aibaopos.mvp.presenter.WXSalesPresenter;
import com.evvitor.aibaopos.mvp.ui.activity.CashActivity;
import com.evvitor.aibaopos.mvp.ui.activity.DataHandleActivity;
import com.evvitor.aibaopos.mvp.ui.activity.GoodsStockActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseManageActivity;
import com.evvitor.aibaopos.mvp.ui.activity.TakeawayActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VipManageActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkFragment extends MyFragment {

    /**
     * Attaches an empty arguments bundle; the fragment reads its data from C and the database
     * instead.
     */
    public static HomeWorkFragment newInstance() {
        Bundle args = new Bundle();
        HomeWorkFragment fragment = new HomeWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private View ll_cash;
    private View ll_customer;
    private TextView tv_StoreName;
    private TextView tv_POSClient;
    private TextView tv_StaffName;
    private TextView tv_StaffCode;
    private TextView tv_expiretionTime;
    private View ll_setting;
    private View ll_item;
    private View ll_purchase;
    private View ll_stock;
    private View ll_takeout;
    private View ll_wholesale;
    /**
     * The takeout badge; its tag stores the current count, which increment and decrement read
     * back.
     */
    private BadgeImageView biv_takeout;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void bindViews() {
        ll_cash = findViewById(R.id.ll_cash);
        ll_customer = findViewById(R.id.ll_customer);
        ll_setting = findViewById(R.id.ll_setting);
        ll_item = findViewById(R.id.ll_item);
        ll_purchase = findViewById(R.id.ll_purchase);
        ll_stock = findViewById(R.id.ll_stock);
        ll_wholesale = findViewById(R.id.ll_wholesale);
        ll_takeout = findViewById(R.id.ll_takeout);
        tv_StoreName = (TextView) findViewById(R.id.tv_StoreName);
        tv_POSClient = (TextView) findViewById(R.id.tv_POSClient);
        tv_StaffName = (TextView) findViewById(R.id.tv_StaffName);
        tv_StaffCode = (TextView) findViewById(R.id.tv_StaffCode);
        tv_expiretionTime = (TextView) findViewById(R.id.tv_expiretionTime);
        biv_takeout = (BadgeImageView) findViewById(R.id.biv_takeout);

    }



    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroy, so onEvent receives
        // messages only while the fragment exists.
        EventBus.getDefault().register(this);//订阅消息,订阅者将用此方法进行事件的响应
        ll_cash.setOnClickListener(this);
        ll_customer.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_item.setOnClickListener(this);
        ll_purchase.setOnClickListener(this);
        ll_stock.setOnClickListener(this);
        ll_wholesale.setOnClickListener(this);
        biv_takeout.setOnClickListener(this);
        // The header text is read once from C when the view is set up; nothing in this class
        // refreshes it later.
        tv_StoreName.setText(C.StoreName);
        tv_POSClient.setText("终端号:".concat(C.POSId));
        tv_StaffName.setText(C.posStaff.getStaffName());
        tv_StaffCode.setText(C.posStaff.getStaffCode());
        tv_expiretionTime.setText(C.expiretionTime);
        // Badge and service setup come after the listeners and header text; in local mode, or with
        // no platform bound, it does nothing.
        initAutoOrder();

        // This entry uses its own anonymous listener, so its clicks bypass onMultiClick.
        findViewById(R.id.data_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DataHandleActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        // conn exists only if initAutoOrder bound the service. The listener is detached before
        // unbinding so the service holds no reference to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//这个操作必须要做，取消订阅事件
        if (conn != null) {
            conn.removeReceiverListener();
            getActivity().unbindService(conn);
        }
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cash: {
                // Retail cash and wholesale open the same CashActivity and differ only in the mode
                // string passed.
                CashActivity.launcher(getContext(), "S");
                break;
            }
            case R.id.ll_wholesale: {
                CashActivity.launcher(getContext(), "W");
                break;
            }
            case R.id.ll_customer: {
                Intent vipIntent = new Intent(getContext(), VipManageActivity.class);
                startActivity(vipIntent);
                break;
            }
            case R.id.ll_setting: {
                ParamActivity.LauncherActivity(getContext(), -1);
                break;
            }
            // Item and purchase tiles both open PurchaseManageActivity, and only in cloud mode;
            // otherwise they show a notice.
            case R.id.ll_item:
            case R.id.ll_purchase: {
                if (C.isYun) {
                    Intent intent = new Intent(getContext(), PurchaseManageActivity.class);
                    startActivity(intent);
                } else {
                    T.showShort("非云版本暂不支持该功能");
                }
                break;
            }
            case R.id.ll_stock: {
                Intent intent = new Intent(getContext(), GoodsStockActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.biv_takeout:
                POS_Store store = new POS_StoreRead().getItem();
                // The same binding test as in initAutoOrder: Ele or Meituan status equal to "1"
                // ignoring case, or Micro status exactly "1". With none bound it shows a notice
                // and opens nothing.
                if (!(!TextUtils.isEmpty(store.getEleBindingStatus()) && "1".equalsIgnoreCase(store.getEleBindingStatus())
                        || !TextUtils.isEmpty(store.getMeituanBindingStatus()) && "1".equalsIgnoreCase(store.getMeituanBindingStatus())
                        || !TextUtils.isEmpty(store.getMicroBindingStatus()) && "1".equals(store.getMicroBindingStatus()))) {
                    T.showShort("没有绑定美团，饿了么，微店,请先前往云后台绑定！");
                    return;
                }

                // Detaches the badge listener from the service before leaving. A later "conn"
                // event re-attaches it and reloads the count. Without the service there is none.
                if (conn != null) conn.removeReceiverListener();

                Intent intent = new Intent(getActivity(), TakeawayActivity.class);
                // Hands the current badge count to TakeawayActivity as the "data" extra. The tag
                // is the Integer set in initAutoOrder, or unset (0) when it set up no badge.
                intent.putExtra("data", biv_takeout.getTag() == null ? 0 : (int) biv_takeout.getTag());
                startActivity(intent);
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }


    /**
     * Stays null unless initAutoOrder ran in cloud mode with a bound platform; every use checks
     * for null.
     */
    private MyServiceConnection conn;
    /**
     * Delivered on the main thread. Only the "conn" message is handled: it re-attaches the
     * listener and reloads the count from the server. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case "conn":
                if (conn == null) break;
                conn.addReceiverListener();
                getClassifiedNotConfirmOrder();
                break;
        }
    }

    private void initAutoOrder() {
        if (C.isYun) {
            // Reads the single store record to decide whether any takeout platform is bound; with
            // none bound, no badge, connection or binding is set up.
            POS_Store store = new POS_StoreRead().getItem();
            if (!(!TextUtils.isEmpty(store.getEleBindingStatus()) && "1".equalsIgnoreCase(store.getEleBindingStatus())
                    || !TextUtils.isEmpty(store.getMeituanBindingStatus()) && "1".equalsIgnoreCase(store.getMeituanBindingStatus())
                    || !TextUtils.isEmpty(store.getMicroBindingStatus()) && "1".equals(store.getMicroBindingStatus()))) {
                return;
            }
            setViewClick(new View[]{biv_takeout});
            // The badge shows "0" and its tag is set to 0 before any message can arrive, so later
            // reads of the tag as an int find a value.
            biv_takeout.showBadge("0");
            biv_takeout.setTag(0);
            conn = new MyServiceConnection();
            // The server query runs at once and asynchronously; its result replaces the zero when
            // it returns.
            getClassifiedNotConfirmOrder();
            Intent serviceIntent = new Intent(getActivity(), BindService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running; conn receives the
            // binder in onServiceConnected.
            getActivity().bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);//绑定服务，不存在时自动创建
        }
    }

    /**
     * One object acts as the service connection, the service's message listener and the view for
     * both presenters. The presenters exist only after onServiceConnected, so methods that use
     * them rely on the service having connected.
     */
    class MyServiceConnection implements ServiceConnection, BindService.ReceiverListener, TakeoutContract.View, WXSalesContract.View {

        private BindService bindService;
        TakeoutPresenter mTakeoutPresenter;
        private WXSalesPresenter wxSalesPresenter;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to BindService.MyBinder to reach the service object directly, which
            // assumes the service runs in-process.
            BindService.MyBinder binder = (BindService.MyBinder) service;
            bindService = binder.getService();
            // From here on, service messages reach the methods below; removeReceiverListener and
            // addReceiverListener later detach and reattach this same object.
            bindService.addReceiverListener(this);
            mTakeoutPresenter = new TakeoutPresenter(this);
            wxSalesPresenter = new WXSalesPresenter(this);
            // On connect, it asks the online-sales presenter to handle unconfirmed online orders
            // straight away.
            wxdcNotConfirmMqMsg();
        }

        @Override
        public void meituanDealOrderMqMsg(String outTradeNo, String platformType) {
            // Each new-order message from Meituan, Ele or the micro store raises the badge by one
            // through increment.
            increment();
        }

        @Override
        public void elmCancelOrderMqMsg() {
            int count =  (int) biv_takeout.getTag();
            count--;
            count--;
            if (count < 0) count = 0;
            biv_takeout.showBadge(String.valueOf(count));
            biv_takeout.setTag(count);
        }

        @Override
        public void wangdianmirStoreCusrOrderMqMsg(String orderId, String orderBody) {
            increment();
        }

        @Override
        public void wangdianmirStoreCusrCancelOrderMqMsg(String outTradeNo) {
            int count =  (int) biv_takeout.getTag();
            count--;
            count--;
            if (count < 0) count = 0;
            biv_takeout.showBadge(String.valueOf(count));
            biv_takeout.setTag(count);
        }

        @Override
        public void elmDealOrderMqMsg(String outTradeNo, String platformType) {
            increment();
        }

        @Override
        public void notConfirmOrder(ClassifiedNotConfirmOrder record) {
            // Presenter results use the same update as the direct server query, so the badge is
            // again set to the fresh total.
            updateNotConfirmOrder(record);
        }



        /**
         * 移除activity对监听的引用（当activity推出时）
         */
        public void removeReceiverListener() {
            // Uses bindService, which onServiceConnected sets. Before the service has connected
            // there is nothing to remove.
            if (bindService != null) bindService.removeReceiverListener(this);
        }

        /**
         * 重新添加activity到监听队列（当activity可见时）
         */

        public void addReceiverListener() {
            if (bindService != null) bindService.addReceiverListener(this);
        }

        /**
         * 自动接单
         */
        private void autoReceive() {
            // Passes the store's stored auto-accept setting to the presenter, which was created in
            // onServiceConnected before any message could arrive.
            mTakeoutPresenter.autoReceive(new POS_StoreParamRead().isTakeoutAutoResolve());
        }

        /**
         * 增加数字
         */
        @Override
        public void increment() {
            // Adds one to the tag's count and shows it; for example, tag 3 becomes badge "4" and
            // tag 4. It then triggers auto-receive.
            int count =  (int) biv_takeout.getTag();
            biv_takeout.showBadge(String.valueOf(++count));
            biv_takeout.setTag(count);
            autoReceive();
        }



        @Override
        public void decrementE() {
            // The three platform decrements share one routine and are not counted separately.
            decrement();
        }

        @Override
        public void decrementM() {
            decrement();
        }

        @Override
        public void decrementW() {
            decrement();
        }

        public void decrement() {
            // The badge update is posted through mHandler rather than applied on the calling
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int count =  (int) biv_takeout.getTag();
                    // The count is clamped at zero; for example, 0 becomes -1 and is reset to 0,
                    // so the badge shows "0".
                    if (--count < 0) count = 0;//角标数量不能小于0
                    biv_takeout.showBadge(String.valueOf(count));
                    biv_takeout.setTag(count);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public Context getC() {
            // Presenters get the host activity as their context through this method.
            return getActivity();
        }


        @Override
        public Handler getHandler() {
            // Exposes the fragment's mHandler, the same one decrement posts to.
            return mHandler;
        }

        /** 确认未确认的线上外卖单*/
        @Override
        public void wxdcNotConfirmMqMsg() {
            // Relies on wxSalesPresenter, which onServiceConnected creates just before calling
            // this method.
            wxSalesPresenter.wxdcNotConfirmMqMsg();
        }
        @Override
        public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean ob) {

        }


    }

    private void getClassifiedNotConfirmOrder() {
        // Without an access token the query is skipped and the badge keeps its current value.
        if (TextUtils.isEmpty(SPUtils.getAccessToken())) {
            return;
        }
        TakeoutRequest.getClassifiedNotConfirmOrder(getActivity(), null, false, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
            @Override
            public void onSuccess(ClassifiedNotConfirmOrder data) {
                updateNotConfirmOrder(data);
            }

            // A failed request is ignored; the badge count stays unchanged.
            @Override
            public void onFailure(OkHttpException reasonObj) {

            }
        });
    }

    private void updateNotConfirmOrder(ClassifiedNotConfirmOrder mClassifiedNotConfirmOrder) {

        // Code 0 means success, and the badge is then set to the new total rather than adjusted.
        if (mClassifiedNotConfirmOrder.getCode() == 0) {
            // Sums the M, E and W lists and skips any that are null; for example, M with 2 items,
            // E null and W with 1 item gives a badge of 3.
            int count = 0;
            List<String> m = mClassifiedNotConfirmOrder.getData().getM();
            if (m != null) {
                count += m.size();
            }
            List<String> e = mClassifiedNotConfirmOrder.getData().getE();
            if (e != null) {
                count += e.size();
            }
            List<String> w = mClassifiedNotConfirmOrder.getData().getW();
            if (w != null) {
                count += w.size();
            }
            biv_takeout.showBadge(String.valueOf(count));
            biv_takeout.setTag(count);
        } else {
            // On a non-zero code the badge is left as it was, and the server's message is shown
            // only if it is non-empty.
            if (!TextUtils.isEmpty(mClassifiedNotConfirmOrder.getMsg())) {
                T.showShort(mClassifiedNotConfirmOrder.getMsg());
            }
        }
    }
}
