/*
 * Hosts the main screen, where three bottom tabs switch between fragments in one container. Each
 * fragment is created on first use and then only hidden or shown. bindViews resolves the tab
 * views, shows the first tab, schedules the auto-upload service for one minute later and starts a
 * two-minute timer that calls getStock, which copies server stock counts into local rows on a
 * background thread. It may also bind LoadDataService, so that a goods-update message triggers
 * downLoadData. initView depends on the vTabClickViews array that bindViews fills, and onDestroy
 * undoes the binding, the upload service and the timer.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.clj.fastble.BleManager;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.AutoUploadService;
import com.evvitor.aibaopos.app.service.LoadDataService;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.mvp.contract.MainContract;
import com.evvitor.aibaopos.mvp.model.MainTabModel;
import com.evvitor.aibaopos.mvp.presenter.MainTabPresenter;
import com.evvitor.aibaopos.mvp.ui.fragment.HomeMeFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.HomeReportFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.HomeWorkFragment2;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.RxTimerUtil;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.bluetooth.BleConnUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MainTabActivity extends MyActivity<MainTabPresenter> implements MainContract.View {
    /**
     * Static and filled in bindViews from getTabClickIds; getCount reads its length, so every tab
     * array is sized from it.
     */
    protected static int[] tabClickIds;
    /***工作台 报表 我的**/
    private static final String[] TAB_NAMES = {"工作台", "报表", "我的"};

    protected TextView tvBaseTitle;
    /**
     * Holds one clickable view per tab, indexed the same way as fragments and TAB_NAMES.
     */
    protected View[] vTabClickViews;

    //碎片管理器
    protected FragmentManager fragmentManager = null;
    //碎片层叠页面的集合
    protected Fragment[] fragments;
    /**
     * When true, selecting the tab already shown removes its fragment so that selectFragment
     * builds a fresh instance; while false, reselecting a visible tab does nothing.
     */
    protected boolean needReload = false;

    //页面当前显示位置
    protected int currentPosition = 0;

    //退出软件计时变量
    private long firstTime = 0;
    /**
     * Non-null only when bindViews bound LoadDataService; onDestroy checks it to decide whether to
     * unbind.
     */
    private MyServiceConnection conn;
    /**
     * Created on the first start and reused by stopAutoUploadService; if the delayed start never
     * ran, it stays null and nothing is stopped.
     */
    private Intent autoUploadService;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Binding needs three things: the autoDownload flag set, C.isYun true, and
        // C.storeVersionType equal to one of the four listed values.
        if (SPUtils.getBooleanTag("autoDownload", false)) {
            if (C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))) {
                conn = new MyServiceConnection();
                // BIND_AUTO_CREATE creates the service if it is not running; the listener is
                // registered only once onServiceConnected fires.
                bindService(new Intent(this, LoadDataService.class), conn, BIND_AUTO_CREATE);
            }
        }
        /**设置app用户ID 方便查找用户**/
        CrashReport.setUserId(C.StoreId);
        tvBaseTitle = findViewById(R.id.tvBaseTitle);
        // Must come before the loop and array sizes below, because getCount returns 0 while
        // tabClickIds is null.
        tabClickIds = getTabClickIds();

        vTabClickViews = new View[getCount()];
        /**底部选项卡**/
        for (int i = 0; i < getCount(); i++) {
            vTabClickViews[i] = findViewById(tabClickIds[i]);
        }
        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[getCount()];

        //选择显示第一个页面，从0开始
        selectFragment(currentPosition);

        // 60 * 1000 = 60000 ms, so the upload service starts one minute after bindViews, on
        // mHandler.
        mHandler.postDelayed(() -> {
            startAutoUploadService();
        }, 60 * 1000);
        // Stock is fetched once right away, then on each tick of a 2 * 60 * 1000 = 120000 ms
        // interval, without a loading indicator (submitLoading false).
        getStock(false);
        RxTimerUtil.cancel();
        RxTimerUtil.interval(2 * 60 * 1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                getStock(false);
            }
        });
    }

    /**
     * Each listener captures its own copy of the loop index, so the view at index i always selects
     * fragment i.
     */
    @Override
    protected void initView() {
        //需要填入多少个点击的视图根据循环获取  android:id="@+id/llBottomTabTab0   llBottomTabTab1  llBottomTabTab2"
        for (int i = 0; i < vTabClickViews.length; i++) {
            //点击后展示相应的碎片,选择碎片索引；
            int which = i;
            //底部选项卡的点击事件  展示相应的碎片
            vTabClickViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFragment(which);
                }
            });
        }
        mPresenter = new MainTabPresenter(new MainTabModel(), this);

        // Only errorCode 0 stores the returned access token and sign key through Sp; other codes
        // and network failures leave the stored values unchanged.
        VersionRequest.refreshWaimaiInfo(this, new DisposeDataListener<RefreshWaimaiInfo>() {
            @Override
            public void onSuccess(RefreshWaimaiInfo responseObj) {
                new POS_StoreRead().getItem();
                if (responseObj.getErrorCode() == 0) {
                    Sp.setAccessToken(responseObj.getData().getAccessToken());
                    Sp.setSignKey(responseObj.getData().getSignKey());
                    Logger.d("获取外卖token" + responseObj.getData().getAccessToken());
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {

            }
        });
    }

    //下载商品资料数据
    private void downLoadData() {
        // The download is posted to mHandler instead of running inside the goodsUpdateMqMsg
        // callback that calls this method.
        mHandler.post(() -> {
            DataDownloadUtil dataDownloadUtil = new DataDownloadUtil(this, false, false);
            dataDownloadUtil.setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    T.showShort("商品资料更新成功");
                    // Success is announced as a local "UpdateGoodsStates" broadcast, which reaches
                    // only receivers in this process; a failure is only logged.
                    LocalBroadcastManager.getInstance(MainTabActivity.this).sendBroadcast(new Intent("UpdateGoodsStates"));
                }

                @Override
                public void onDownloadFail(String errInfo) {
                    Log.d("TAG", "商品信息更新失败：" + errInfo);
                }

                @Override
                public void onDownloadImageFail() {

                }
            }).doExecuteDownload();
        });

    }

    /**
     * 选择碎片  碎片从0开始
     * 是在切换显示的碎片，当前碎片为null就创建一个然后隐藏掉再加入主页面的当前碎片；后面点击就只是在显示隐藏碎片而已
     */
    public void selectFragment(int position) {
        //根据不同的索引  selected不同的item   view item
        selectTab(position);
        //重复点击
        if (currentPosition == position) {
            // Removing the fragment and nulling its slot makes the creation step below build a new
            // instance.
            if (needReload) {//强制重载
                if (fragments[position] != null && fragments[position].isAdded()) {
                    //删除已添加的碎片，之后重新创建
                    fragmentManager.beginTransaction().remove(fragments[position]).commit();
                    fragments[position] = null;
                }
            } else {//无需重载
                if (fragments[position] != null && fragments[position].isVisible()) {
                    //点击的位置与当前一样，且碎片已存在且显示，返回
                    L.d("selectFragment currentPosition == position >> fragments[position] != null && fragments[position].isVisible() >> return;\t");
                    // Returning here skips an empty hide/show transaction when the visible tab is
                    // tapped again.
                    return;
                }
            }
        }
        //点击的页面是null 先创建需要显示的fragment
        if (fragments[position] == null) {
            // On the first call from bindViews, currentPosition and position are both 0 and slot 0
            // is null. Fragment 0 is created, then hidden, added and shown in one transaction, so
            // it ends up visible.
            fragments[position] = getFragment(position);
        }
        //开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏当前显示的fragment
        transaction.hide(fragments[currentPosition]);
        //如果不存在，就添加
        if (!fragments[position].isAdded()) {
            // The isAdded check keeps a fragment from being added twice; for example, going 0→2→0
            // adds fragment 2 once, then only hides 2 and shows the kept fragment 0.
            transaction.add(getFragmentContainerResId(), fragments[position]);
        }
        //显示要显示的fragment
        transaction.show(fragments[position]).commit();
        //currentPosition被修改为当前位置
        currentPosition = position;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main_tab;
    }

    /**
     * 底部选项卡点击ID
     */
    protected int[] getTabClickIds() {
        // The order of these IDs fixes the index mapping shared with getFragment and TAB_NAMES.
        return new int[]{R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2};
    }

    /**
     * 获取容器ID
     */
    public int getFragmentContainerResId() {
        return R.id.flMainTabFragmentContainer;
    }

    /**
     * 根据位置获取fragment
     */
    protected Fragment getFragment(int position) {
        // Any position other than 1 or 2, including 0, yields HomeWorkFragment2.
        switch (position) {
            case 1://报表
                return HomeReportFragment.newInstance();
            case 2://我的
                return HomeMeFragment.newInstance();
            default://工作台
                return HomeWorkFragment2.newInstance();
        }
    }

    /**
     * 获取tab元素总数
     */
    public int getCount() {
        // Returns 0 until bindViews assigns tabClickIds.
        return tabClickIds == null ? 0 : tabClickIds.length;
    }

    /**
     * 选择tab元素
     *
     */
    protected void selectTab(int position) {
        // position must be 0 to 2, since TAB_NAMES has three entries.
        tvBaseTitle.setText(TAB_NAMES[position]);
        for (int i = 0; i < vTabClickViews.length; i++) {
            // Exactly one tab view ends up selected; all others are cleared.
            if (position == i) {//根据选择的view，改变底部选项卡
                vTabClickViews[i].setSelected(true);
            } else {
                vTabClickViews[i].setSelected(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // firstTime starts at 0, so the first press always falls here. Presses at 10000 and 11500
        // ms differ by 1500 ≤ 2000 and exit; presses at 10000 and 12500 differ by 2500, so the
        // second press only restarts the window.
        if (secondTime - firstTime > 2000) {
            T.showShort("再按一次返回键直接退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else {
            if (C.isYun) {//云模式下，退出时上传数据
                UploadDataUtils uploadDataUtils = new UploadDataUtils(MainTabActivity.this) {
                    @Override
                    public boolean isAutoUpload() {
                        return false;
                    }
                };
                uploadDataUtils.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                    @Override
                    public void onPreExecute() {
                        progressDialog = CustomProgress.show(MainTabActivity.this, "数据上传中，请稍等...", false, null);
                    }

                    @Override
                    public void onProgressUpdate(int state, List<TableBean> list, String msg) {
                        // insert(0, ...) puts each table's line in front, so the log lists tables
                        // in reverse order of the list.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (TableBean tableBean : list) {
                            stringBuffer.insert(0, "状态：" + (state == 1 ? "成功" : "失败") + "; 同步数量：" + tableBean.getDataList().size() + "; 表：" + tableBean.getTableName() + "; " + msg + "\n");
                        }
                        L.d(stringBuffer.toString());
                        // Only state 1 counts as success; any other state reports a failed upload,
                        // but the exit still happens in onPostExecute.
                        if (state != 1) {
                            T.showShort("数据上传失败！");
                        }
                    }

                    @Override
                    public void onPostExecute(boolean isUpload) {
                        // The app exits only after the upload finishes, whatever isUpload is, or
                        // after onLoginFail, so the exit waits for the upload's callbacks.
                        progressDialog.dismiss();
                        exit();
                    }

                    @Override
                    public void onLoginFail(OkHttpException failureEvent) {
                        exit();
                    }
                });
                uploadDataUtils.executeUpdate();
            } else {
                exit();
            }
        }
    }

    protected void exit() {
        // All exits go through MyApp.getContext().exit().
        MyApp.getContext().exit();
    }

    //进度条对话框
    private CustomProgress progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // conn stays null if the service was never bound. close runs before unbindService so the
        // service drops this listener and stops calling goodsUpdateMqMsg for a destroyed activity.
        if (conn != null) {//解绑商品资料下载服务
            conn.close();
            unbindService(conn);
        }
        stopAutoUploadService();
        // Stops the stock polling that bindViews started.
        RxTimerUtil.cancel();//取消轮询获取库存的定时器任务；
    }

    /**
     * Bridges the bound LoadDataService to this activity: it registers itself as the service's
     * ReceiverListener on connect, and turns each goods-update message into downLoadData.
     */
    class MyServiceConnection implements ServiceConnection, LoadDataService.ReceiverListener {
        private LoadDataService loadDataService;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast expects the binder to be a LoadDataService.MyBinder.
            loadDataService = ((LoadDataService.MyBinder) iBinder).getService();
            loadDataService.addReceiverListener(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void goodsUpdateMqMsg() {
            downLoadData();//下载商品资料数据
        }

        public void close() {
            // Null while the service has not connected yet.
            if (loadDataService != null) loadDataService.removeReceiverListener(this);
        }
    }

    /**
     * 开启自动上传服务
     */
    private void startAutoUploadService() {
        if (C.isYun) {
            if (autoUploadService == null) {
                autoUploadService = new Intent(this, AutoUploadService.class);
            }
            // From API 26 (O) the service is started with startForegroundService; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(autoUploadService);
            } else {
                startService(autoUploadService);
            }
        }
    }

    /**
     * 关闭自动上传服务
     */
    private void stopAutoUploadService() {
        // Nothing happens unless the Intent was created, which requires C.isYun and the delayed
        // start having run.
        if (C.isYun && autoUploadService != null) {
            stopService(autoUploadService);
        }
    }

    /**
     * Each returned item is matched to a local stock row by its item code used as a barcode. For
     * example, an item with code A and initStock 5 sets that row's qty to 5. Codes without a local
     * row are skipped, not inserted.
     */
    private void getStock(boolean submitLoading) {
        VersionRequest.getStock2(this, submitLoading, new DisposeDataListener<PosStockBean>() {
            @Override
            public void onSuccess(PosStockBean responseObj) {
                // The per-item reads and updates run on a new thread rather than in the response
                // callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        POS_StockWrite posStockWrite = new POS_StockWrite();
                        for (POS_Item pos_item : responseObj.getPos_stocks()) {
                            POS_Stock pos_stock = new POS_StockRead().getItemByBarCode(pos_item.getItemCode());
                            if (pos_stock != null) {
                                pos_stock.setQty(pos_item.getInitStock());
                                posStockWrite.update(pos_stock);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // A failure is only logged, as JSON; the next timer tick simply tries again.
                Log.e("getStock", "onFailure：" + JSONObject.toJSONString(failureEvent));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-connect runs only when the AutoConnDevice preference is true and
        // BleConnUtil.isConnecting is false. If the adapter is off, this pass only enables it and
        // does not scan.
        boolean autoConn = (boolean) SPUtils.getValue("AutoConnDevice", false);
        if (!BleConnUtil.isConnecting && autoConn) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();//蓝牙打开
            } else {
                // With Bluetooth on, existing BLE connections are dropped before the scan helper
                // is set up again and a new scan starts.
                BleManager.getInstance().disconnectAllDevice();
                BleConnUtil.getInstance().initFastBle();
                BleConnUtil.getInstance().setScanRule();
                BleConnUtil.getInstance().startScan(this);
            }
        }

    }
}
