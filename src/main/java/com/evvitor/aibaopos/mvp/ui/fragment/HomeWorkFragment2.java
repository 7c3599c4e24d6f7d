/*
 * Home workspace of the POS: each tile opens another screen, after permission, cloud-mode and
 * store-type checks where needed, and a badge counts unconfirmed takeout orders. The count is
 * stored as an Integer in the badge view's tag, and every update writes both the tag and the
 * displayed text. In cloud mode, with at least one takeout platform bound, initAutoOrder seeds the
 * badge at 0, fetches the real count over HTTP and binds BindService. MyServiceConnection then
 * adjusts the count from pushed order events. An EventBus "conn" message re-attaches the push
 * listener and re-fetches the count, and onDestroy unregisters from EventBus and unbinds the
 * service.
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
import android.util.Log;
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
import com.evvitor.aibaopos.mvp.ui.activity.FlexCashActivity;
import com.evvitor.aibaopos.mvp.ui.activity.GoodsStockActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MobilePrintTagActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseManageActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StoreTransferOrderActivity;
import com.evvitor.aibaopos.mvp.ui.activity.TakeawayActivity;
import com.evvitor.aibaopos.mvp.ui.activity.VipManageActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//工作区布局2
public class HomeWorkFragment2 extends MyFragment{

    /**
     * Tile views found in bindViews; initView dereferences all of them, so bindViews has to run
     * first.
     */
    private View ll_cash;
    private View ll_customer;
    private View ll_setting;
    private View ll_item;
    private View ll_purchase;
    private View ll_stock;
    private View ll_wholesale;
    private TextView tv_StoreName;
    private TextView tv_POSClient;
    /**
     * Takeout badge; its tag is the Integer count that the badge handlers cast back with (int) and
     * then adjust.
     */
    private BadgeImageView biv_takeout;
    private View ll_takeout;
    private View ll_cash_flex;
    private View ll_print_tag;
    private View ll_transfer;

    /**
     * Arguments are an empty Bundle, so the fragment reads nothing from them.
     */
    public static HomeWorkFragment2 newInstance() {
        Bundle args = new Bundle();
        HomeWorkFragment2 fragment = new HomeWorkFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    protected void bindViews() {
        Log.e("MainInit","是否开启赠金："+C.isCustCzFreeMgr);
        ll_cash =  findViewById(R.id.ll_cash);
        ll_customer =  findViewById(R.id.ll_customer);
        ll_setting =  findViewById(R.id.ll_setting);
        ll_item =  findViewById(R.id.ll_item);
        ll_purchase =  findViewById(R.id.ll_purchase);
        ll_stock = findViewById(R.id.ll_stock);
        ll_wholesale = findViewById(R.id.ll_wholesale);
        ll_takeout = findViewById(R.id.ll_takeout);
        ll_cash_flex =  findViewById(R.id.ll_cash_flex);
        tv_StoreName = (TextView) findViewById(R.id.tv_StoreName);
        tv_POSClient = (TextView) findViewById(R.id.tv_POSClient);
        biv_takeout = (BadgeImageView) findViewById(R.id.biv_takeout);
        ll_print_tag =   findViewById(R.id.ll_print_tag);
        ll_transfer =  findViewById(R.id.ll_transfer);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_work2;
    }

    @Override
    protected void initView() {
        // Registration lets onEvent receive "conn" messages; onDestroy unregisters to keep the
        // pair balanced.
        EventBus.getDefault().register(this);
        // Every tile uses this fragment as its click listener, and its id is matched in
        // onMultiClick.
        ll_cash.setOnClickListener(this);
        ll_customer.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_item.setOnClickListener(this);
        ll_purchase.setOnClickListener(this);
        ll_stock.setOnClickListener(this);
        ll_wholesale.setOnClickListener(this);
        ll_takeout.setOnClickListener(this);
        biv_takeout.setOnClickListener(this);
        ll_cash_flex.setOnClickListener(this);
        ll_print_tag.setOnClickListener(this);
        ll_transfer.setOnClickListener(this);

        // Header reads "StoreName-POSId", e.g. store "Main" and POS "01" give "Main-01"; the next
        // line shows the staff as "name(code)", so C.posStaff must already be set.
        tv_StoreName.setText(C.StoreName+"-"+C.POSId);
        tv_POSClient.setText(C.posStaff.getStaffName()+"("+C.posStaff.getStaffCode()+")");

        //自动收单相关
        initAutoOrder();

        //数据处理
        findViewById(R.id.data_update).setOnClickListener( c -> {
            // The data-processing tile has its own lambda listener and does not go through
            // onMultiClick.
            startActivity(new Intent(getContext(), DataHandleActivity.class));
        });
    }

    /**
     * Pairs with the register call in initView, so EventBus stops holding this fragment after it
     * is destroyed. The service bound in initAutoOrder is let go too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (conn != null) {
            // The listener comes off before the unbind, so the service no longer calls back into
            // this fragment.
            conn.removeReceiverListener();
            getActivity().unbindService(conn);
        }
    }

    @Override
    public void onMultiClick(View v) {
        // Ids not matched below fall through to the base class's onMultiClick.
        switch (v.getId()){
            //收银(零售端)
            case R.id.ll_cash:
                CashActivity.launcher(getContext(),"S");
                break;
            //批发收银
            case R.id.ll_wholesale:
                CashActivity.launcher(getContext(),"W");
                break;
            //会员管理
            case R.id.ll_customer:
                startActivity(new Intent(getContext(), VipManageActivity.class));
                break;
            //系统设置
            case R.id.ll_setting:
                ParamActivity.LauncherActivity(getContext(),-1);
                break;
            //商品管理、进货
            case R.id.ll_item:
            // The item and purchase tiles share one branch: both need the 进货 permission and cloud
            // mode, and both open PurchaseManageActivity.
            case  R.id.ll_purchase:
                if (C.posStaff.isPERMISSION进货()){
                    if(C.isYun) {
                        startActivity(new Intent(getContext(), PurchaseManageActivity.class));
                    }else {
                        T.showShort("非云版本暂不支持该功能");
                    }
                }else {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "您无【进货】权限，无法进入【进货单】页面", "确定");
                    dialog.setClickLisener(null).show();
                }
                break;
            //库存管理
            case R.id.ll_stock:
                startActivity(new Intent(getContext(), GoodsStockActivity.class));
                break;
            //移动打印标签
            case R.id.ll_print_tag:
                startActivity(new Intent(getContext(), MobilePrintTagActivity.class));
                break;
            //外卖
            case R.id.biv_takeout:
            case R.id.ll_takeout:
                // Binding status is re-read from the local store record on every click, using the
                // same three-platform test as initAutoOrder.
                POS_Store item = new POS_StoreRead().getItem();
            // && binds tighter than ||, so each platform is its own (non-empty and equal to "1")
            // pair; Ele and Meituan ignore case, Micro does not.
            if (!TextUtils.isEmpty(item.getEleBindingStatus())&&"1".equalsIgnoreCase(item.getEleBindingStatus()) || // 饿了么绑定状态(1-已绑定)
                    !TextUtils.isEmpty(item.getMeituanBindingStatus())&&"1".equalsIgnoreCase(item.getMeituanBindingStatus())|| // 美团绑定状态(1-已绑定)
                    !TextUtils.isEmpty(item.getMicroBindingStatus())&&"1".equals(item.getMicroBindingStatus())) { // 微店绑定状态(1-已绑定)
                // Detaches the badge listener while TakeawayActivity is open. The "conn" event in
                // onEvent re-attaches it. Without the service (not cloud mode) there is none.
                if (conn != null) conn.removeReceiverListener();
                Intent intent = new Intent(getActivity(), TakeawayActivity.class);
                // Hands the current badge count to TakeawayActivity. The tag holds the Integer
                // shown on the badge, and is unset (0) when initAutoOrder set up no badge.
                intent.putExtra("data", biv_takeout.getTag() == null ? 0 : (int) biv_takeout.getTag());
                startActivity(intent);
            }else {
                T.showShort("没有绑定美团，饿了么,微店,请先前往云后台绑定！");
            }
            break;
            //灵活收银
            case R.id.ll_cash_flex:
                // A true flag here blocks entry: the dialog shows and FlexCashActivity is not
                // started.
                if (C.posStaff.isPERMISSION无码收银()){
                    CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "您已被【禁止无码收银】，不能进入灵活收银", "确定");
                    dialog.setClickLisener(null).show();
                      // Return ends the handler just as break would, because nothing follows the
                      // switch.
                      return;
                }
                startActivity(new Intent(getContext(), FlexCashActivity.class));
                break;
            //调货单
            case R.id.ll_transfer:
                // Transfer orders need cloud mode and a store version type of "enterprise" or
                // "businesschain"; both failure paths show the same toast.
                if(C.isYun){
                    if("enterprise".equals(C.storeVersionType)||"businesschain".equals(C.storeVersionType)){
                        startActivity(new Intent(getContext(), StoreTransferOrderActivity.class));
                    }else {
                        T.showShort("调货单只对连锁店开放！");
                    }
                }else {
                    T.showShort("调货单只对连锁店开放！");
                }
                break;
            default:
                super.onMultiClick(v);
        }
    }

    /**
     * Runs on the main thread; only "conn" is handled, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case "conn":
                //重新注册接收监听并刷新未确认订单数
                if (conn == null) break;
                // conn is null when no service was bound, so the line above skips the event in
                // that case.
                conn.addReceiverListener();
                // Pushes were missed while the listener was detached, so the count is fetched
                // again instead of trusting the badge.
                getClassifiedNotConfirmOrder();
                break;
        }
    }

    /**
     * Set only by initAutoOrder; the null checks elsewhere use it to tell whether the takeout
     * service was bound.
     */
    private MyServiceConnection conn;

    /**
     * 初始化自动收单相关
     */
    private void initAutoOrder() {
        if(C.isYun){
            //查看门店外卖绑定情况没有就不初始化
            POS_Store item = new POS_StoreRead().getItem();
            // Same binding test as the takeout click: the service is bound only if Ele, Meituan or
            // Micro has status "1".
            if (!TextUtils.isEmpty(item.getEleBindingStatus())&&"1".equalsIgnoreCase(item.getEleBindingStatus()) || // 饿了么绑定状态(1-已绑定)
                    !TextUtils.isEmpty(item.getMeituanBindingStatus())&&"1".equalsIgnoreCase(item.getMeituanBindingStatus())|| // 美团绑定状态(1-已绑定)
                    !TextUtils.isEmpty(item.getMicroBindingStatus())&&"1".equals(item.getMicroBindingStatus())){ // 微店绑定状态(1-已绑定)
                setViewClick(new View[]{biv_takeout});
                // Badge and tag start at 0 so the push handlers have an Integer to cast before the
                // HTTP count arrives.
                biv_takeout.showBadge("0");
                biv_takeout.setTag(0);
                // conn is created and the count fetched before binding; onServiceConnected then
                // runs asynchronously after bindService.
                conn = new MyServiceConnection();
                getClassifiedNotConfirmOrder();
                Intent intent = new Intent(getActivity(), BindService.class);
                // BIND_AUTO_CREATE starts BindService if it is not already running.
                getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void getClassifiedNotConfirmOrder() {
        //没有访问令牌就不请求
        if(TextUtils.isEmpty(SPUtils.getAccessToken())){
            // Without a token no request is sent, and the badge keeps its previous value.
            return;
        }

        // Failures are ignored, so a failed request leaves the badge unchanged.
        TakeoutRequest.getClassifiedNotConfirmOrder(getActivity(), null, false, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
            @Override
            public void onSuccess(ClassifiedNotConfirmOrder data) {
                updateNotConfirmOrder(data);
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
            }
        });
    }

    /**
     * Sums the three platform lists, with null counting as 0; e.g. M with 2, E null and W with 1
     * gives a badge of 3. A non-zero code only shows the server message, if there is one.
     */
    private void updateNotConfirmOrder(ClassifiedNotConfirmOrder data) {
        if (data.getCode() == 0) {
            int  size=0;
            List<String> mList = data.getData().getM();
            if(mList!=null){
                size+=mList.size();
            }
            List<String> eList = data.getData().getE();
            if(eList!=null){
                size+=eList.size();
            }
            List<String> wList = data.getData().getW();
            if(wList!=null){
                size+=wList.size();
            }

            biv_takeout.showBadge(String.valueOf(size));
            biv_takeout.setTag(size);
        } else if (!TextUtils.isEmpty(data.getMsg())) {
            T.showShort(data.getMsg());
        }
    }

    /**
     * Bridge between BindService and the badge: it is the binding callback, the push listener and
     * the view for both presenters, which exist only after onServiceConnected.
     */
    class MyServiceConnection implements ServiceConnection, BindService.ReceiverListener, TakeoutContract.View, WXSalesContract.View {
        private BindService bindService;
        TakeoutPresenter mTakeoutPresenter;
        private WXSalesPresenter wxSalesPresenter;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to BindService.MyBinder to reach the service, and this object
            // then registers as its listener.
            bindService = ((BindService.MyBinder) binder).getService();
            bindService.addReceiverListener(this);
            mTakeoutPresenter = new TakeoutPresenter(this);
            wxSalesPresenter = new WXSalesPresenter(this);
            // Queries the WX sales side as soon as the presenters exist.
            wxdcNotConfirmMqMsg();
        }

        //美团接单通知
        @Override
        public void meituanDealOrderMqMsg(String authorize_shop_id,String qucanka_order_id) {
            increment();
        }

        //饿了么取消订单通知
        @Override
        public void elmCancelOrderMqMsg() {
            // The cancel event subtracts 2 from the tag and clamps at 0; e.g. tag 3 gives 1, and
            // tag 1 gives -1, which clamps to 0.
            int size = (int) biv_takeout.getTag() -1 -1;
            if(size<0) {
                size = 0;
            }
            biv_takeout.showBadge(String.valueOf(size));
            biv_takeout.setTag(size);
        }

        //网店接单通知
        @Override
        public void wangdianmirStoreCusrOrderMqMsg(String authorize_shop_id,String qucanka_order_id) {
            increment();
        }

        //网店取消订单通知
        @Override
        public void wangdianmirStoreCusrCancelOrderMqMsg(String qucanka_order_id) {
            // Same minus-2-with-floor-0 update as the Ele cancel handler.
            int size = (int) biv_takeout.getTag() -1 -1;
            if(size<0) {
                size =0 ;
            }
            biv_takeout.showBadge(String.valueOf(size));
            biv_takeout.setTag(size);
        }

        @Override
        public void elmDealOrderMqMsg(String shop_id,String orderId) {
            increment();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void notConfirmOrder(ClassifiedNotConfirmOrder data) {
            // Counts from the presenter go through the same badge update as the HTTP path.
            updateNotConfirmOrder(data);
        }

        @Override
        public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean recordsBean) {

        }

        /**
         * bindService is null until onServiceConnected, so calls made before the connection do
         * nothing.
         */
        public void removeReceiverListener() {
            if (bindService != null) bindService.removeReceiverListener(this);
        }

        public void addReceiverListener() {
            if (bindService != null) bindService.addReceiverListener(this);
        }

        /**
         * Reads the takeout auto-resolve setting on every call; mTakeoutPresenter must already
         * exist, i.e. the service must be connected.
         */
        private void autoReceive() {
            boolean takeoutAutoResolve = new POS_StoreParamRead().isTakeoutAutoResolve();
            mTakeoutPresenter.autoReceive(takeoutAutoResolve);
        }

        @Override
        public void increment() {
            // Adds 1 on the calling thread, then runs autoReceive; decrement instead posts its
            // change to mHandler.
            int size = (int) biv_takeout.getTag() + 1;
            biv_takeout.showBadge(String.valueOf(size));
            biv_takeout.setTag(size);
            autoReceive();
        }

        /**
         * The three platform decrements share one update, so they are not counted separately.
         */
        @Override
        public void decrementE() {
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
            // The change is posted to mHandler and clamped at 0, so a decrement from 0 stays at 0.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int size = (int) biv_takeout.getTag() - 1;
                    if(size<0) size=0;
                    biv_takeout.showBadge(String.valueOf(size));
                    biv_takeout.setTag(size);
                }
            });

        }

        @Override
        public Context getC() {
            return getActivity();
        }

        @Override
        public Handler getHandler() {
            return mHandler;
        }

        /**
         * Delegates straight to wxSalesPresenter, which onServiceConnected creates before calling
         * this.
         */
        @Override
        public void wxdcNotConfirmMqMsg() {
            wxSalesPresenter.wxdcNotConfirmMqMsg();
        }
    }

}
