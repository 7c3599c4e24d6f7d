/*
 * Hosts the takeout order screen: a top segment tab picks one of three order sources, a status tab
 * strip drives a ViewPager of TakeawayFragment pages, and red badges on the source tabs show
 * pending order counts. The counts first come from a server fetch. That fetch runs only after the
 * auto-accept flag has been read from the local store params. After that, the counts rise and fall
 * as BindService pushes new and cancelled order messages through MyServiceConnection. The source
 * choice and date range reach other code through TakeawayModel LiveData, while refresh and
 * auto-accept requests go out as EventBus MessageEvents tagged with the current page index. The
 * service is bound in initView and unbound in onDestroy.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.bean.TimeBean;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.mvp.presenter.TakeoutPresenter;
import com.evvitor.aibaopos.mvp.ui.fragment.FragmentFactory;
import com.evvitor.aibaopos.mvp.ui.fragment.TakeawayFragment;
import com.evvitor.aibaopos.mvp.ui.model.TakeawayModel;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.utils.tools.SingleAsyncTask;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.DensityUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 外卖
 */
public class TakeawayActivity extends MyActivity implements TakeoutContract.View {


    private SegmentTabLayout tablayout;
    private ImageView iv_back;
    /**
     * Its current item index is attached to every Refresh and autoReceive event posted from this
     * activity.
     */
    public ViewPager pager;
    private SlidingTabLayout tablayout_status;
    private List<Fragment> fragments;
    private MyServiceConnection connection;

    /**
     * Pending counts shown as badges: wangdianCount on tab 1, meituanCount on tab 0, elmCount on
     * tab 2. They are set from the server fetch and moved by one on each pushed message; a value
     * of zero or below only hides the badge.
     */
    private int wangdianCount=0;
    private int meituanCount=0;
    private int elmCount=0;

    private TakeawayModel viewModel;
    /**
     * Created at field initialisation with this activity as its view.
     */
    private TakeoutPresenter mPresenter = new TakeoutPresenter(this);

    /**
     * Date range for the order lists: today to today at start, handed to SearchActivity and
     * replaced by its result.
     */
    private TimeBean timeBean;
    private ImageView iv_search;

    /**
     * Written on the background thread of the startup task and false until that task finishes.
     */
    private boolean isTakeoutAutoResolve;

    public static final int REQUESTCODE_SEARCH=1234;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tablayout=findViewById(R.id.tablayout);
        iv_search = findViewById(R.id.iv_search);
        iv_back = findViewById(R.id.iv_back);

        pager = findViewById(R.id.pager);
        tablayout_status = findViewById(R.id.tablayout_status);

        setViewClick(new View[]{iv_back,iv_search});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Scoped to this activity; source-tab selection and search results are written into its
        // LiveData.
        viewModel = ViewModelProviders.of(this).get(TakeawayModel.class);
        // timeBean must exist before the search icon can be used, since onMultiClick passes it to
        // SearchActivity.
        initTime();
        initFragment();

        // BIND_AUTO_CREATE creates the service if it is not running. The connection is kept in a
        // field so onDestroy can remove the listener from, and unbind, the same instance.
        connection = new MyServiceConnection();
        bindService(new Intent(this, BindService.class), connection, Context.BIND_AUTO_CREATE);



        // The auto-accept flag is read off the main thread. The pending-order fetch is chained in
        // onPostExecute so that updateNotConfirmOrder sees the loaded flag when deciding whether
        // to post autoReceive.
        new SingleAsyncTask(this) {
            @Override
            protected Void doInBackground(Void... voids) {

                POS_StoreParamRead dao = new POS_StoreParamRead();
                isTakeoutAutoResolve = dao.isTakeoutAutoResolve(); //是否自动接单

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                TakeoutRequest.getClassifiedNotConfirmOrder(TakeawayActivity.this, null, true, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
                    @Override
                    public void onSuccess(ClassifiedNotConfirmOrder obj) {
                        updateNotConfirmOrder(obj);
                    }
                    // On failure the badges stay as they were, all hidden at zero on first start.
                    @Override
                    public void onFailure(OkHttpException reasonObj) {

                    }
                });

            }
        }.execute();




    }


    /**
     * 初始化当前时间
     */
    public void initTime() {

        // Start and end are both formatted as the same yyyy-MM-dd string, so the initial range
        // covers the current day only. Zeroing the clock fields does not change that day-only
        // text.
        timeBean = new TimeBean();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        timeBean.setStartTime(DateUtil.parseDateToStr(calendar,"yyyy-MM-dd"));

        timeBean.setEndTime(DateUtil.parseDateToStr(calendar,"yyyy-MM-dd"));

    }

    public void initFragment() {

        // This order fixes the badge positions used everywhere: index 0 pairs with meituanCount, 1
        // with wangdianCount, and 2 with elmCount.
        String[] tabArrays = {"美 团", "自 营", "饿了么"};
        tablayout.setTabData(tabArrays);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The index is stored as a string; for example, picking the third tab sets "2".
                viewModel.getOrderTypeLiveData().setValue("" + position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        // The pager count always equals the size of this list.
        fragments = FragmentFactory.getFragments(TakeawayFragment.class);
        // Keeps one neighbouring page on each side alive while swiping.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        String[] tabArray = {"全部", "待接单", "待配送", "待收银", "退款单", "已作废", "完成"};
        // Each of the seven labels maps to the pager page at the same index, and tapping a label
        // switches the pager.
        tablayout_status.setViewPager(pager, tabArray);

        tablayout_status.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The event carries pager.getCurrentItem(), not the tapped position.
                EventBus.getDefault().post(new MessageEvent("Refresh",pager.getCurrentItem()));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }


    /**
     * Each decrement lowers its counter before redrawing, so a count of 1 becomes 0 and the badge
     * is hidden.
     */
    public void decrementW(){
        setTablayoutShowNum(1,--wangdianCount);
    }

    public void decrementM(){
        setTablayoutShowNum(0,--meituanCount);
    }

    public void decrementE(){
        MsgView msgView = tablayout.getMsgView(2);
        setTablayoutShowNum(2,--elmCount);

    }

    /**
     * A positive num shows on the badge of that tab, offset by (-5, 5) and sized to 16dp. Zero or
     * negative hides it; for example, a count falling from 1 to 0, or to -1, removes the badge.
     */
    public void setTablayoutShowNum(int position,int num) {

        MsgView msgView = tablayout.getMsgView(position);
        if(num>0){
            tablayout.showMsg(position, num);
            //设置未读消息红点
            tablayout.setMsgMargin(position, -5, 5);
            UnreadMsgUtils.setSize(msgView, DensityUtils.dp2px(16));
        } else {
            tablayout.hideMsg(position);
        }

    }


    /**
     * Hands the stored auto-accept flag to the presenter.
     */
    private void autoReceive(){

        mPresenter.autoReceive(isTakeoutAutoResolve);

    }

    /**
     * Called from the startup fetch and from the service's notConfirmOrder push. It overwrites
     * each counter with the size of that source's pending list, and a null list leaves that
     * counter and badge untouched. Example: m with 3 entries, e null and w empty gives badge 3 on
     * tab 0, tab 2 unchanged, and tab 1 hidden.
     */
    public void updateNotConfirmOrder(ClassifiedNotConfirmOrder obj){

        // Code 0 is taken as success; any other code toasts the server message if it is non-empty.
        if (obj.getCode()==0){
            //显示美团待接单数目
            List<String> meituanList = obj.getData().getM();
            if(meituanList!=null)
                setTablayoutShowNum(0,meituanCount = meituanList.size());

            //显示饿了么待接单数目
            List<String> elmList = obj.getData().getE();
            if(elmList!=null)
                setTablayoutShowNum(2,elmCount = elmList.size());

            //显示自营待接单数目
            List<String> wangdianList = obj.getData().getW();
            if(wangdianList!=null)
                setTablayoutShowNum(1,wangdianCount = wangdianList.size());

            //如果自动接单开启，调用自动接单
            if(isTakeoutAutoResolve){
                //自动接单
                EventBus.getDefault().post(new MessageEvent("autoReceive",pager.getCurrentItem()));
            }
        }else {
            // An empty message shows nothing.
            if(!TextUtils.isEmpty(obj.getMsg()))
                T.showShort(obj.getMsg());
        }
    }

    /**
     * Any type other than "w" or "m" decrements the elm counter; a null type throws at equals.
     */
    public void takeawayCount(String type) {
        if (type.equals("w")) {
            decrementW();
        } else if (type.equals("m")) {
            decrementM();
        } else {
            decrementE();
        }
    }

    /**
     * Registers itself as the service's receiver listener once bound. Each callback switches to
     * the UI thread through runOnUiThread before touching the counters and the tab layout.
     */
    class MyServiceConnection implements ServiceConnection, BindService.ReceiverListener {
        private BindService bindService;
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Works only when the binder is the in-process BindService.MyBinder.
            bindService = ((BindService.MyBinder) service).getService();
            bindService.addReceiverListener(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        @Override
        public void meituanDealOrderMqMsg(String eventType, String poiId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A new order adds one to its badge and posts autoReceive without checking
                    // isTakeoutAutoResolve here.
                    meituanCount++;
                    setTablayoutShowNum(0,meituanCount);

                    EventBus.getDefault().post(new MessageEvent("autoReceive",pager.getCurrentItem()));

                }
            });
        }

        @Override
        public void meituanCancelOrderMqMsg(final String orderIds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A cancellation lowers the badge by one and posts Refresh instead of
                    // autoReceive.
                    meituanCount--;
                    setTablayoutShowNum(0,meituanCount);

                    EventBus.getDefault().post(new MessageEvent("Refresh",pager.getCurrentItem()));
                }
            });
        }

        @Override
        public void elmDealOrderMqMsg(String eventType, final String user) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    elmCount ++;
                    setTablayoutShowNum(2,elmCount);

                    EventBus.getDefault().post(new MessageEvent("autoReceive",pager.getCurrentItem()));

                }
            });
        }

        @Override
        public void wangdianmirStoreCusrOrderMqMsg(String eventType, final String order) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    wangdianCount++;
                    setTablayoutShowNum(1,wangdianCount);

                    //自动接单
                    EventBus.getDefault().post(new MessageEvent("autoReceive",pager.getCurrentItem()));
                }
            });
        }

        @Override
        public void elmCancelOrderMqMsg() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    elmCount--;
                    setTablayoutShowNum(2,elmCount);

                    EventBus.getDefault().post(new MessageEvent("Refresh",pager.getCurrentItem()));
                }
            });
        }

        @Override
        public void wangdianmirStoreCusrCancelOrderMqMsg(final String orderId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    wangdianCount--;
                    setTablayoutShowNum(1,wangdianCount);

                    EventBus.getDefault().post(new MessageEvent("Refresh",pager.getCurrentItem()));

                }
            });
        }

        @Override
        public void notConfirmOrder(ClassifiedNotConfirmOrder obj) {
            // A full recount pushed by the service replaces the counts built up one step at a
            // time.
            updateNotConfirmOrder(obj);
        }

        public void close() {
            // close runs before unbindService in onDestroy. The null check covers an activity
            // destroyed before onServiceConnected ran.
            if (bindService != null)//未连上服务时没有监听可移除
                bindService.removeReceiverListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before unbinding so the service stops calling back into this
        // activity.
        connection.close();
        unbindService(connection);
    }




    /**
     * Returns this activity as a Context.
     */
    public Context getC() {
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_takeaway;
    }

    @Override
    public void onMultiClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {//返回
            // A "conn" event is posted before the screen closes.
            EventBus.getDefault().post(new MessageEvent("conn"));
            finish();
        } else if (vId == R.id.iv_search) {//查询
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("bean", timeBean);
            // The current range goes out under the "bean" extra, and the chosen one comes back in
            // onActivityResult.
            startActivityForResult(intent, REQUESTCODE_SEARCH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; on cancel the previous range is
        // kept.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_SEARCH) {
            timeBean = (TimeBean) data.getSerializableExtra("bean");
            // Setting the LiveData passes the new range to anything observing it.
            viewModel.getTimeTypeLiveData().setValue(timeBean);
        }

    }


}
