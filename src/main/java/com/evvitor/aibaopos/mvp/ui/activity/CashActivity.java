/*
 * Runs a point-of-sale checkout screen. Top-level categories load into a left list, their child
 * categories into a horizontal strip, and the items of the chosen category or of a keyword search
 * into a right list, while typed, scanned or broadcast codes look items up directly. Each pick
 * goes through addShopCar, which checks stock, prices the line by sale status, customer grade and
 * promotion, and then merges or appends a POS_SalesDetail in the public static mDataArray cart.
 * After every cart change getTotalPrice runs amtPrice, which reruns gift and full-reduction
 * promotions (GiftGoods, then fullProm) and writes totals into the mSalesH header, so it must
 * follow each change to the cart. The badge counters buyNum and mRightMenuAdapter.mQBadgeMap are
 * kept in step with the cart by hand. Checkout hands mSalesH and the cart to SettleActivity, or
 * for IN and OUT types returns the cart as a result, and carts can be held and restored through
 * entryOrders.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aibao.printer.util.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.eventbus.PaySuccessBus;
import com.evvitor.aibaopos.eventbus.PosItemBus;
import com.evvitor.aibaopos.eventbus.ShopCarClear;
import com.evvitor.aibaopos.eventbus.UpdatePriceBus;
import com.evvitor.aibaopos.iscan.ScannerInerface;
import com.evvitor.aibaopos.mvp.ui.adapter.CategoryAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.LeftCategoryAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.RightMenuAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.CashRightMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.MenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.HandoverDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.mvp.ui.widget.DraggingButton;
import com.evvitor.aibaopos.mvp.ui.widget.ShopCarView;
import com.evvitor.aibaopos.mvp.ui.widget.badgeview.QBadgeView;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemExtRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.RxBus;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.utils.bean.Full;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.NoCodeDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 收银
 *
 */

public class CashActivity extends MyActivity implements MenuFragment.CashInterface, LeftCategoryAdapter.OnItemClickListener, RightMenuAdapter.OnItemClickListener, ShopCarView.IShopCarViewListener {
    /**
     * save the data for shopcar
     *
     */
    public static ArrayList<POS_SalesDetail> mDataArray = new ArrayList<POS_SalesDetail>();
    /**
     * 二级分类列表
     */
    private RecyclerView recycler;
    /**
     * Adapter for the horizontal child-category strip in recycler. Its items carry an isSelecd
     * flag that the tap listener in bindViews toggles, so that at most one child is marked at a
     * time.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * img of vip about
     *
     */
    private ImageView btnVip;
    /**
     * 扫码按钮与无码收银按钮
     *
     */
    private ImageView btn_scan, img_nocode;
    /**
     * leftmenu's adapter
     *
     */
    private LeftCategoryAdapter mLeftAdapter;
    /**
     * Left list
     */
    private RecyclerView mLeftCategory;
    /**
     * Rightmenu that about Goods'adapter
     */
    private RightMenuAdapter mRightMenuAdapter;

    /**
     * 购物车图标
     *
     */
    private ImageView mMShopCarImg;
    /**
     * Refresh List Subscription
     */
    private Subscription mMSubscription;
    /**
     * Module Btn
     */
    private FloatingActionMenu menu;
    /**
     * 销售模式
     *
     */
    public static SaleStatus saleStatus = SaleStatus.S;
    /**
     * 销售类型
     */
    private static String saleTypeFlag = "S";
    /**
     * Floating menu buttons. initView registers this activity as their click listener, and
     * onMultiClick tells them apart by comparing the clicked view with each field.
     */
    private FloatingActionButton fabClear;
    private FloatingActionButton fab_entryOrders;
    private FloatingActionButton fab_model;
    private FloatingActionButton fab_sale;
    private FloatingActionButton fab_return;
    private FloatingActionButton fab_wholesale;
    /**
     * shadow
     */
    private View mShadow;
    /**
     * Shown while the cart is empty. showAboutShopCar hides it once the cart has lines, swapping
     * in the total label, and hideAboutShopCar brings it back.
     */
    private View mForeTow;

    /**
     * Tapping this button opens the right-hand drawer, which hosts cashRightMenuFragment.
     */
    private DraggingButton mDraggingView;

    /**
     * total
     *
     */
    private TextView mPriceTwoTxt;
    /**
     * 结算按钮
     */
    private TextView mXiadan;
    /**
     * shopcar's layout
     */
    private FrameLayout mShopCarBtn;
    /**
     * shopcar badge
     */
    private QBadgeView mQBadgeView;
    /**
     * shopcar show data
     */
    private ShopCarView mShopcarView;

    /**
     * count of shopcar'goods
     */
    private int buyNum = 0;
    private int totalPrice = 0;

    public DrawerLayout drawerLayout;
    /**
     * First top-level category, set when setAdapter finishes loading the left list. The child
     * strip falls back to it when an already selected child is tapped again.
     */
    private POS_Category posCategory;
    /**
     * Header of the sale being built. amtPrice and fullProm write totals and discount fields into
     * it, recover writes the type and status, and setPOS_Customer attaches the customer. success
     * replaces it after payment.
     */
    public POS_SalesH mSalesH;
    private boolean mQuick = false;
    /**
     * True while the cart panel is open. Every path that hides the panel resets it, so the next
     * tap on the total or on the cart icon opens the panel again.
     */
    private boolean cartIsShow = false;
    /**
     * 当前销售类型
     */
    private SalesType salesType = SalesType.S;
    /**
     * Store parameter read once in initView. When its value is "0", addShopCar refuses additions
     * that would take the cart beyond stock in S or W sale status.
     */
    private POS_StoreParam NeStockAllowSales;
    /**
     * 模式对话框 -- 选择模式时存储的选项
     */
    private int checkedItem = 0;
    private POS_Stock posStock;
    /**
     * Promotion header reader. GiftGoods and fullProm query it for full-reduction and gift
     * promotions on every recalculation, so promotion changes in storage take effect at the next
     * cart change.
     */
    private POS_PromHRead posPromHRead;
    private POS_PromItemRead pos_promItemRead;
    /**
     * Best full reduction found in the latest pass. GiftGoods and fullProm each start from a new
     * Full, and SettleActivity receives whatever the last pass left here.
     */
    private Full mfull;

    /**
     * Opened in initView and closed in onDestroy, both only when DeviceUtil.is50Series() is true.
     */
    ScannerInerface scanner = new ScannerInerface(this);
    /**
     * Created only when DeviceUtil.is50Series() is true. onResume registers the receiver and
     * onPause unregisters it, so scan broadcasts are handled only while this screen is in front.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * Buy-side rows that have already granted a gift in the current pass. resetAdapterData
     * replaces it with an empty list at the start of GiftGoods, and a group whose item was already
     * used by another promotion is skipped.
     */
    List<POS_PromItem> dzlist = new ArrayList<>();
    /**
     * Loading dialog, created on first need and shown before each list load. getPosItem dismisses
     * it once the right list has been filled.
     */
    private CustomProgress customProgress = null;

    /**
     * Right-drawer fragment. It receives the sale status, the sales type and the customer from
     * this activity and reports button taps and mode changes back through listeners set in
     * initView.
     */
    private CashRightMenuFragment cashRightMenuFragment;

    /**
     * 搜索文本输入框
     */
    private EditText mSearchEdt;

    /**
     * 搜索框监听器
     */
    private SearchWatcher mWatcher;

    /**
     * 搜索回调：空输入按分类加载，否则按关键字搜索
     */
    public SearchWatcher.CallBack mCallBack = new SearchWatcher.CallBack() {
        @Override
        public void searchIdCallBack(String value) {
            // Zeroing the saved scroll position first makes getPosItem show the new list from its
            // top instead of the position from the previous list.
            resetPositionValue();
            setData(value);
        }

        @Override
        public void searchMsgCallBack(String msg) {
            // A non-empty search text replaces the category listing with the search result, also
            // starting from the top.
            resetPositionValue();
            searchMsg(msg);
        }
    };

    /**
     * Keeps the latest text from onTextChanged and, in afterTextChanged, picks one callback. A
     * non-empty text searches by keyword, and an empty text reloads mCurrentData's category. With
     * an empty text and no current category, nothing happens.
     */
    static class SearchWatcher implements TextWatcher {
        public String msgForSearch = "";
        public CallBack mCallBack;
        public POS_Category mCurrentData;

        public interface CallBack {
            void searchIdCallBack(String value);

            void searchMsgCallBack(String msg);
        }

        public SearchWatcher(CallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored as a String because afterTextChanged receives an Editable. Android calls
            // onTextChanged before afterTextChanged for each edit, so the value is always current
            // there.
            msgForSearch = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box, including the programmatic setText("") calls in this activity,
            // lands here and reloads whatever category the watcher holds at that moment.
            if (TextUtils.isEmpty(msgForSearch)) {
                if (mCurrentData != null)
                    mCallBack.searchIdCallBack(mCurrentData.getCateCode());
            } else {
                mCallBack.searchMsgCallBack(msgForSearch);
            }
        }

        /**
         * Callers update this whenever a category is chosen, so clearing the search returns to
         * that category's items.
         */
        public void setCurrentData(POS_Category data) {
            mCurrentData = data;
        }
    }

    /**
     * Starts the screen with the order type as the "type" extra, which initView reads. W and S
     * choose a sale status, and IN and OUT choose a sales type.
     */
    public static void launcher(Context context, String orderType) {
        saleTypeFlag = orderType;
        Intent intent = new Intent(context, CashActivity.class);
        intent.putExtra("type", orderType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cash;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mDraggingView = findViewById(R.id.tv_dragging);
        mDraggingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // The dialog is shown at once because initView starts the category load. getPosItem
        // dismisses it when the first item list arrives.
        if (customProgress == null)
            customProgress = CustomProgress.show(this, "数据加载中...", false, null);
        customProgress.show();
        mFragment_menu = findViewById(R.id.fragment_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu = (FloatingActionMenu) findViewById(R.id.menu);
        fabClear = (FloatingActionButton) findViewById(R.id.fab_clear);
        fab_entryOrders = (FloatingActionButton) findViewById(R.id.fab_entryOrders);
        fab_model = (FloatingActionButton) findViewById(R.id.fab_model);
        fab_sale = (FloatingActionButton) findViewById(R.id.fab_sale);
        fab_return = (FloatingActionButton) findViewById(R.id.fab_return);
        fab_wholesale = (FloatingActionButton) findViewById(R.id.fab_wholesale);

        btnVip = (ImageView) findViewById(R.id.cb_vip);
        btn_scan = (ImageView) findViewById(R.id.btn_scan);
        img_nocode = (ImageView) findViewById(R.id.img_nocode);
        // These three views, like the floating buttons, go to onMultiClick, which compares the
        // clicked view with each field.
        btnVip.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        img_nocode.setOnClickListener(this);

        mSearchEdt = (EditText) findViewById(R.id.search);

        mShopCarBtn = (FrameLayout) findViewById(R.id.ShopCarBtnParent);
        mMShopCarImg = (ImageView) findViewById(R.id.ShopCarBtn);
        mMShopCarImg.bringToFront();
        mMShopCarImg.setOnClickListener(this);
        mQBadgeView = new QBadgeView(this);
        // The badge on the cart frame shows buyNum. It starts at 0, and every cart change sets it
        // again.
        mQBadgeView.bindTarget(mShopCarBtn).setBadgeNumber(0).setGravityOffset(5, 5, true);
        mXiadan = (TextView) findViewById(R.id.xiadan);


        mXiadan.setOnClickListener(this);
        mPriceTwoTxt = (TextView) findViewById(R.id.priceTwo);

        mPriceTwoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cartIsShow is true while the cart panel is open. Tapping the total opens the panel
                // only when the cart has items, and otherwise closes it.
                if (mDataArray.size() != 0 && !cartIsShow) {
                    cartIsShow = true;
                    mShopcarView.setData(mDataArray);
                    mShopcarView.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(CashActivity.this, R.anim.shopcar_anim);
                    animation.setZAdjustment(Animation.ZORDER_NORMAL);
                    mShopcarView.startAnimation(animation);
                    mShadow.setVisibility(View.VISIBLE);
                } else {
                    cartIsShow = false;
                    mShopcarView.setVisibility(View.GONE);
                    mShadow.setVisibility(View.GONE);
                }
            }
        });
        mShopcarView = (ShopCarView) findViewById(R.id.shopcarView);
        mShopcarView.setShopCarListener(this);
        mShadow = findViewById(R.id.shadow);
        mForeTow = findViewById(R.id.foreTow);

        // Horizontal strip of child categories under the search box. initSecondaryCategory fills
        // it and hides it when a category has no children.
        recycler = findViewById(R.id.recycler);
        categoryAdapter = new CategoryAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (customProgress == null) {
                    customProgress = CustomProgress.show(CashActivity.this, "数据加载中...", false, null);
                }
                customProgress.show();

                // The first tap on an unselected child clears the others, selects it and loads its
                // items. A tap on the child that is already selected clears the strip's selection
                // and reloads the current left category.
                final POS_Category category = (POS_Category) adapter.getData().get(position);
                if (!category.isSelecd) {//选中该二级分类
                    categoryAdapter.ClearStatus();
                    category.setSelecd(true);
                    setData(category.getCateCode());
                    mSearchEdt.setCursorVisible(false);
                    mWatcher.setCurrentData(category);
                } else {// 再次点击取消选中，回到左侧当前分类
                    categoryAdapter.ClearStatus();
                    resetPositionValue();
                    // Emptying a non-empty search box fires SearchWatcher, which reloads the
                    // category it held before mWatcher is updated below. The setData call that
                    // follows then loads the left category.
                    if (!mSearchEdt.getText().toString().equals("")) {
                        mSearchEdt.setText("");
                    }
                    mLeftAdapter.notifyDataSetChanged();
                    setData(mLeftAdapter.getCurrentData().getCateCode());
                    mSearchEdt.setCursorVisible(false);
                    mWatcher.setCurrentData(posCategory);
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        // Uses the same action string that onReceive below checks for, so item-data updates reach
        // this screen.
        registerReceiver("UpdateGoodsStates");

        fabClear.setOnClickListener(this);
        fab_entryOrders.setOnClickListener(this);
        fab_model.setOnClickListener(this);
        fab_sale.setOnClickListener(this);
        fab_return.setOnClickListener(this);
        fab_wholesale.setOnClickListener(this);
        // Read once here. A change to this setting while the screen is open has no effect until
        // the activity is created again.
        NeStockAllowSales = new POS_StoreParamRead().NeStockAllowSales();//负库存配置

        initToolBar();
        mLeftAdapter = new LeftCategoryAdapter();

        // 初始化左边目录
        mLeftCategory = (RecyclerView) findViewById(R.id.leftCategory);
        mRightMenuAdapter = new RightMenuAdapter(this);
        // PosItemBus events carry an item, a position and an offset. A positive offset adds the
        // item through the right-list click path, and any other offset removes one unit through
        // handlerDecrease. An event without an item is ignored. onDestroy unsubscribes.
        mMSubscription = RxBus.getInstance().toObserverable(PosItemBus.class).subscribe(new Action1<PosItemBus>() {
            @Override
            public void call(PosItemBus posItemBus) {
                POS_Item item = posItemBus.getPos_item();
                if (item == null) {
                    return;
                }

                if (posItemBus.getOffset() > 0)
                    onItemClick(posItemBus.getPosition(), item);
                else
                    handlerDecrease(item);
            }
        });
        mRightDetailList = (RecyclerView) findViewById(R.id.rightDetailList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRightDetailList.setLayoutManager(linearLayoutManager);
//        设置分割线
        mRightDetailList.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#f6f6f6")));
//        滚动监听
        mRightDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取第一个可见view的位置
                View topView = mLayoutManager.getChildAt(0);
                if (topView != null) {
                    // 获取与该view的顶部的偏移量
                    lastOffset = topView.getTop();
                    // 得到该View的数组位置
                    lastPosition = mLayoutManager.getPosition(topView);
                }
            }
        });

        pos_itemRead = new POS_ItemRead();
        pos_itemExtRead = new POS_ItemExtRead();

        // setAdapter completes asynchronously, so posCategory is still null when
        // initSecondaryCategory runs further down. On a fresh instance that call returns at once,
        // and the async completion selects the first category itself.
        setAdapter();
        // EventBus registration for the @Subscribe methods below. It must be paired with the
        // unregister call in onDestroy.
        register();
        refreshMenuList();

        posPromHRead = new POS_PromHRead();
        pos_promItemRead = new POS_PromItemRead();
        mfull = new Full();
        // The header is created with the default sales type S before the intent's type is read.
        // recover, called below, writes the chosen type into it.
        mSalesH = new POS_SalesH(salesType);

        barcodeRead = new ItemBarcodeRead();
        mWatcher = new SearchWatcher(mCallBack);
        mSearchEdt.addTextChangedListener(mWatcher);
        // When DeviceUtil.is50Series() is false, the search box doubles as code input: Enter sends
        // its trimmed text to scanQRCodeSuccess and clears it. When it is true, codes arrive as
        // broadcasts carrying the code in the "value" extra.
        if (!DeviceUtil.is50Series()) {
            mSearchEdt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                                scanQRCodeSuccess(mSearchEdt.getText().toString().trim());
                                // Clearing the box also fires SearchWatcher, which reloads the
                                // current category's items.
                                mSearchEdt.setText("");
                            }
                            // Only Enter key-down events are consumed. Every other key returns
                            // false, so normal typing still reaches the box.
                            return true;
                        }
                    return false;
                }

            });
        } else {
//        广播接收
            scanner.open();
            mFilter = new IntentFilter("android.intent.action.SCANRESULT");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    scanQRCodeSuccess(intent.getStringExtra("value"));
                }
            };
        }


        // W and S keep sales type S and set saleStatus. IN and OUT set only the sales type,
        // leaving saleStatus, which is static, at whatever value it last held. A missing or
        // unknown type changes neither.
        String type = getIntent().getStringExtra("type");
        if ("W".equalsIgnoreCase(type)) { //批发
            salesType = SalesType.S;
            saleStatus = SaleStatus.W;
        } else if ("S".equalsIgnoreCase(type)) {  //零售
            salesType = SalesType.S;
            saleStatus = SaleStatus.S;
        } else if ("IN".equalsIgnoreCase(type)) {  //入库
            salesType = SalesType.IN;
        } else if ("OUT".equalsIgnoreCase(type)) {  //出库
            salesType = SalesType.OUT;
        }

        // 设置相应模式UI
        recover();

        // posCategory is null here on a fresh instance, so this returns without loading. The
        // category load started by setAdapter fills the strip and the list later.
        initSecondaryCategory(posCategory);

        // The fragment is told the sale status before it is attached. Later mode changes come back
        // through the listeners below, and success pushes the new state to it.
        cashRightMenuFragment = CashRightMenuFragment.newInstance();
        cashRightMenuFragment.setSaleStatus(saleStatus);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu2, cashRightMenuFragment).commit();
        cashRightMenuFragment.setOnBtnClickListener(new CashRightMenuFragment.OnBtnClickListener() {
            @Override
            public void onSaveGet() {
                entryOrders();
                drawerLayout.closeDrawers();
            }

            @Override
            public void clearCart() {
                clearDataAbout();
                drawerLayout.closeDrawers();
            }

            @Override
            public void checkVip() {
                vip();
            }
        });
        findViewById(R.id.order_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entryOrders();
            }
        });
        // Both mode switches are refused while the cart has lines, because those lines were priced
        // under the old mode. Refusing returns false and leaves the mode unchanged.
        cashRightMenuFragment.setOnSaleModeTypeChangeListener(new CashRightMenuFragment.OnSaleModeTypeChangeListener() {
            @Override
            public boolean onSaleModeChange(SaleStatus saleStatus2) {
                if (mDataArray.size() != 0) {
                    T.showShort("购物车有未完成商品，无法切换收银模式");
                    return false;
                }
                saleStatus = saleStatus2;
                mRightMenuAdapter.setSaleStatus(saleStatus);
                mRightMenuAdapter.notifyDataSetChanged();
                recover();
                return true;
            }

            @Override
            public boolean onSaleTypeChange(SalesType saleType) {
                if (mDataArray.size() != 0) {
                    T.showShort("购物车有未完成商品，无法切换收银模式");
                    return false;
                }
                salesType = saleType;
                mRightMenuAdapter.notifyDataSetChanged();
                recover();
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("UpdateGoodsStates".equals(intent.getAction())) {  //商品资料已更新，刷新列表
            // The reload clears a non-empty cart, because its lines were priced from the old item
            // data. Choosing to update later keeps both the list and the cart as they are.
            if (mDataArray.size() > 0) {
                new CommonConfirmDialog(CashActivity.this, "检测到商品资料有更新，更新将清空购物车，是否更新？", "立即更新", "稍后更新").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        setAdapter();
                        clearDataAbout();
                        mShopcarView.setVisibility(View.GONE);
                        mShadow.setVisibility(View.GONE);
                        cartIsShow = false;
                    }
                }).show();
            } else {
                setAdapter();
            }
        }
    }


    /**
     * Resolves the code through getItemUseCode. A found item with status "1" is refused as no
     * longer on sale. Any other item opens WholeActivity with the raw code and the current mode,
     * and its result returns under request code 2001 and is added in onActivityResult.
     */
    private void scanQRCodeSuccess(String value) {
        POS_Item pos_item = getItemUseCode(value);
        if (pos_item != null) {
            if ("1".equals(pos_item.getStatus())) {
                new CommonConfirmDialog(CashActivity.this, "停售商品，不可选择", "确定").show();
            } else {
                Intent intent = new Intent(CashActivity.this, WholeActivity.class);
                intent.putExtra("code", value);
                intent.putExtra("salesType", salesType);
                intent.putExtra("saleStatus", saleStatus);
                // The customer's wholesale price type is passed only when a customer is attached
                // to the header.
                if (mSalesH.getPos_Customer() != null)
                    intent.putExtra("wholePriceType", mSalesH.getPos_Customer().getPOS_CustGrade().getWholePriceType());
                startActivityForResult(intent, 2001);
            }
        } else {
            new CommonConfirmDialog(CashActivity.this, "没有找到该商品", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    protected void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the toolbar as the action bar and ties the drawer toggle to it. syncState aligns the
     * toggle icon with the drawer's current state.
     */
    protected void initToolBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, layout, (Toolbar) findViewById(R.id.toolbar), 0, 0);
        layout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * 获取焦点
     */
    @Override
    protected void onResume() {
        // The search box takes focus so that key input, including Enter, reaches the key listener
        // set in initView. When DeviceUtil.is50Series() is true, the scan receiver is registered
        // here and unregistered in onPause.
        super.onResume();
        mSearchEdt.requestFocus();
        if (DeviceUtil.is50Series()) {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.is50Series()) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * get Category'data by sql add them to adapter
     */
    private void setAdapter() {
        // Loads top-level categories in the background. On the main thread it then installs the
        // left adapter, makes row 0 current, builds that category's child strip and loads its
        // items. mCategoryList is assigned on the background thread.
        new AsyncTask<Void, Void, List<POS_Category>>() {
            @Override
            protected List<POS_Category> doInBackground(Void[] params) {
                POS_CategoryRead categoryRead = new POS_CategoryRead();
                mCategoryList = categoryRead.getLevel0();
                return mCategoryList;
            }

            @Override
            protected void onPostExecute(List<POS_Category> categories) {
                mLeftAdapter.setData(categories);
                mLeftAdapter.setListener(CashActivity.this);
                mLeftCategory.setAdapter(mLeftAdapter);
                mLeftCategory.setLayoutManager(new LinearLayoutManager(CashActivity.this));
                // Forcing row 0 as current means a reload after item data changes always returns
                // to the first category, whatever was selected before.
                mLeftAdapter.mCurrentItem = 0;
                mLeftAdapter.notifyItemChanged(0);
                posCategory = mLeftAdapter.getCurrentData();
                // The child strip is rebuilt only for a category whose parent id is "0". The item
                // load below runs either way.
                if (posCategory != null && posCategory.getPId().equals("0")) {
                    initSecondaryCategory(posCategory);
                }
                // With an empty category list this is null, and nothing is loaded into the right
                // list.
                POS_Category posCategory = mLeftAdapter.getCurrentData();
                mWatcher.setCurrentData(posCategory);
                if (posCategory != null) {
                    resetPositionValue();
                    setData(posCategory.getCateCode());
                }
            }
        }.execute();
    }


    /**
     * 按分类编码加载右侧商品
     *
     * @param CateCode 分类编码
     */
    private void setData(final String CateCode) {
        // Queries the category's items in the background, passing false as the second argument,
        // and hands the result to getPosItem on the main thread.
        new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... params) {
                return pos_itemRead.getCategoryByCateCode(CateCode,false);

            }

            @Override
            protected void onPostExecute(List<POS_Item> pos_items) {
                super.onPostExecute(pos_items);
                getPosItem(pos_items, "");
            }
        }.execute();
    }

    /**
     * Keyword search that runs in the background.
     */
    private void searchMsg(final String searchMsg) {
        new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... params) {
                // The search with flag true runs first, and the one with false runs only when the
                // first returns null or nothing. For example, if the first search finds two items,
                // the second never runs.
                List<POS_Item> queryList = pos_itemRead.search(searchMsg, true);
                if (queryList == null || queryList.size() == 0) {
                    queryList = pos_itemRead.search(searchMsg, false);
                }
                return queryList;

            }

            @Override
            protected void onPostExecute(List<POS_Item> pos_items) {
                super.onPostExecute(pos_items);
                getPosItem(pos_items, searchMsg);
            }
        }.execute();
    }

    /**
     * 右侧列表数据set
     *
     * @param list
     * @param val
     */
    public void getPosItem(List<POS_Item> list, String val) {
        // Replaces the right list's data and re-attaches the adapter and click listener. Callers
        // zero the saved position before a new category or search, so the list starts at the top.
        // Otherwise the position saved by the scroll listener is restored.
        mRightMenuAdapter.setData(list);
        mRightMenuAdapter.setOnItemClickListener(this);
        mRightDetailList.setAdapter(mRightMenuAdapter);
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRightDetailList.getLayoutManager();
        // 滚动到上次的位置
        mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        // An empty result swaps the list for the no-data view, and a non-empty result swaps it
        // back.
        if (list.size() <= 0) {
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
            mRightDetailList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
            mRightDetailList.setVisibility(View.VISIBLE);
        }
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
    }

    private POS_ItemRead pos_itemRead;
    private POS_ItemExtRead pos_itemExtRead;
    /**
     * leftmenu's listdata about category
     */
    private List<POS_Category> mCategoryList;

    /**
     * 右侧商品列表
     */
    private RecyclerView mRightDetailList;
    /**
     * rightmenu'view
     */
    private View mFragment_menu;
    /**
     * Barcode reader that getItemUseCode uses for scale codes, which it looks up by their item
     * part.
     */
    private ItemBarcodeRead barcodeRead;
    /**
     * Customer of the current sale, set together with mSalesH's customer in setPOS_Customer.
     * GiftGoods uses this copy to reapply member prices, and cancelVIP sets it to null.
     */
    private POS_Customer pos_customer;

    /**
     * 减少购物车中该商品的数量
     *
     * @param pos_item
     */
    private void handlerDecrease(POS_Item pos_item) {
        // Removes one unit from the last cart line of the item. In return mode quantities are
        // negative, so the multiple is -1 and subtracting it moves toward zero: −3 becomes −2 and
        // the amount rises by one price. A line whose absolute quantity is 1 or less is removed
        // whole. An item that is not in the cart changes nothing.
        int index = findIndex(pos_item);
        if (index >= 0) {
            if (Math.abs(mDataArray.get(index).getSalesQty()) > 1) {
                int multiple = salesType == SalesType.R ? -1 : 1;
                mDataArray.get(index).setSalesQty(BigDecimalUtil.sub(mDataArray.get(index).getSalesQty(), multiple));
                mDataArray.get(index).setSalesAmt(BigDecimalUtil.sub(mDataArray.get(index).getSalesAmt(), BigDecimalUtil.mul(mDataArray.get(index).getSalesPrice(), multiple)));
                mDataArray.get(index).setShopAmt(mDataArray.get(index).getSalesAmt());
            } else {
                POS_SalesDetail data = mDataArray.remove(index);

            }
            // Both badges drop by one before totals, promotions and the menu icon are refreshed.
            handlerDialog(-1, -1, pos_item);
            getTotalPrice();
            refreshMenuList();
        }
    }

    /**
     * look for the result on idsymbol in hopcar's data
     *
     * @param pos_item
     */
    private int findIndex(POS_Item pos_item) {
        // Scans the whole cart and keeps the last match, so when an item has several lines, from
        // splits or unmerged adds, the newest one is returned. The result is -1 when no line
        // matches.
        int targetIndex = -1;
        String ID = pos_item.getId();
        int size = mDataArray.size();
        for (int i = 0; i < size; i++) {
            if (mDataArray.get(i).getItemId().equals(ID)) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    /**
     * onclick listener
     *
     * @param v
     */
    @Override
    public void onMultiClick(View v) {
        // Single dispatcher for the views registered with this activity as their click listener.
        // Each branch compares the clicked view with a field.
        super.onMultiClick(v);
        if (v == btnVip) {
            vip();
        } else if (v == mXiadan) {// 结算
            // 订单状态
            mSalesH.setSaleStatus(saleStatus.name());

            // IN and OUT do not settle here. The cart is returned to the caller under result code
            // 1000 and the screen closes, even when the cart is empty.
            if (salesType.compareTo(SalesType.OUT) == 0 || salesType.compareTo(SalesType.IN) == 0) {
                Intent intent = new Intent();
                Bundle b = new Bundle();//封装数据
                b.putSerializable("goodsDataList", mDataArray);
                intent.putExtras(b);
                setResult(1000, intent);
                finish();
            } else if (mDataArray.size() == 0) {
                T.showShort("购物车没有商品");
            } else {
                SettleActivity.launch(this, mSalesH, mDataArray, mfull, pos_customer);
            }
        } else if (v == mMShopCarImg) {
            // Toggles the cart panel like a tap on the total does. An empty cart always closes it.
            if (mDataArray.size() == 0 || cartIsShow) {
                cartIsShow = false;
                mShopcarView.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
            } else {
                cartIsShow = true;
                mShopcarView.setData(mDataArray);
                mShopcarView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(CashActivity.this, R.anim.shopcar_anim);
                animation.setZAdjustment(Animation.ZORDER_NORMAL);
                mShopcarView.startAnimation(animation);
                mShadow.setVisibility(View.VISIBLE);
            }
        } else if (v == fabClear) {
            menu.close(true);
            clearDataAbout();

        } else if (v == fab_entryOrders) {// 挂单
            menu.close(true);
            entryOrders();

        } else if (v == fab_model) { // 切换收银模式
            // The mode cannot change while the cart has lines, since those lines were priced under
            // the current mode. The menu closes in both cases.
            if (mDataArray.size() != 0) {
                T.showShort("购物车有未完成商品，无法切换收银模式");
            } else {
                showSelectDialog();
            }
            menu.close(true);
        } else if (v == btn_scan) {//扫描键
            // The scan screen's result comes back under request code 2001 and is added in
            // onActivityResult.
            Intent intent = new Intent(CashActivity.this, ScanCashActivity.class);
            startActivityForResult(intent, 2001);
        } else if (v == img_nocode) {//无码收银键
            // When this staff flag is set, the no-code dialog is never opened, and a message says
            // that no-code goods are forbidden for this staff member.
            if (C.posStaff.isPERMISSION无码收银() == true){
                new CommonConfirmDialog(CashActivity.this, "您已被【禁止无码收银】，不能添加无码商品", "确定").setClickLisener(null).show();
            }
            else {
                NoCodeDialog noCodeDialog = new NoCodeDialog(CashActivity.this, new NoCodeDialog.OnCallBack() {
                    @Override
                    public void onCallBack(DialogInterface dialog, POS_Item goods) {
                        dialog.dismiss();
                        if (goods == null) {
                            T.showShort("当前店铺没有无码商品");
                        } else {
                            // Adds the chosen no-code item with offset -1, so its amount is price
                            // × quantity, and with quantity 1.
                            addShopCar(goods, -1, 1);
                        }
                    }
                });
                noCodeDialog.show();
            }
        }
    }

    /**
     * One icon is shown while the cart has lines and another while it is empty. This matches
     * entryOrders, which holds a non-empty cart and offers retrieval for an empty one.
     */
    public void refreshMenuList() {
        if (mDataArray.size() != 0) {
            fab_entryOrders.setImageResource(R.mipmap.ic_menu_list);
        } else {
            fab_entryOrders.setImageResource(R.mipmap.ic_menu_list_get);
        }
    }

    /**
     * Indices 0, 1 and 2 map to sales types S, R and W. Choosing one changes only salesType,
     * redraws the item list, and lets recover restyle the checkout button and update the header.
     * saleStatus is left as it is.
     */
    private void showSelectDialog() {
        String[] array = {"销售", "无单退货", "批发"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择收银模式")
                .setSingleChoiceItems(array, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        checkedItem = which;
                        switch (which) {
                            case 0:
                                salesType = SalesType.S;
                                break;
                            case 1:
                                salesType = SalesType.R;
                                break;
                            case 2:
                                salesType = SalesType.W;
                                break;
                        }
                        mRightMenuAdapter.notifyDataSetChanged();
                        recover();
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Closes the left drawer when the menu fragment asks this activity to.
     */
    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Handover is refused while the cart has lines. The message depends on whether the header's
     * type is S or any other type.
     */
    @Override
    public void handover() {
        if (mDataArray.size() > 0) {
            if (SalesType.S.compareTo(mSalesH.getSalesType()) == 0) {
                T.showShort("当前销售未完成，不允许交班");
            } else {
                T.showShort("当前退货未完成，不允许交班");
            }
        } else {
            HandoverDialogFragment.show(this, getSupportFragmentManager(), C.posStaff.getId(), C.posStaff.getId(), C.posStaff.getStaffName());
        }
    }

    // 左侧分类被点击
    @Override
    public void onItemClick(int position, POS_Category pos_category) {
        // Selecting a top-level category shows the loading dialog, clears the search, zeroes the
        // scroll position, marks the row current, and loads its children and items through
        // initSecondaryCategory.
        if (customProgress == null)
            customProgress = CustomProgress.show(this, "数据加载中...", false, null);
        customProgress.show();
        resetPositionValue();
        if (!mSearchEdt.getText().toString().equals("")) {
            mSearchEdt.setText("");
        }
        mLeftAdapter.mCurrentItem = position;
        mLeftAdapter.notifyDataSetChanged();
        mSearchEdt.setCursorVisible(false);
        mWatcher.setCurrentData(pos_category);
        initSecondaryCategory(pos_category);
    }

    //初始化二级分类
    public void initSecondaryCategory(POS_Category pos_category) {
        // A null category does nothing. When the category has no children the strip is hidden, and
        // its own items are loaded in either case.
        if (pos_category == null)
            return;
        List<POS_Category> secondList = new POS_CategoryRead().getCategoryPID(pos_category.getId());
        if (secondList != null && secondList.size() > 0) {
            categoryAdapter.setNewData(secondList);
            recycler.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.GONE);
        }
        setData(pos_category.getCateCode());
    }

    /**
     * Right's list'click listener
     *
     * @param position
     * @param pos_item
     */
    @Override
    public void onItemClick(int position, POS_Item pos_item) {
        // Items with status "1" are refused. Items with measure flag Z are weighed through
        // WeightFragment, which is guarded against double taps. All others go to addShopCar with
        // -1 for offset and number, meaning one unit priced normally.
        mSearchEdt.setCursorVisible(false);
        if ("1".equals(pos_item.getStatus())) {
            T.showShort(getString(R.string.halt_sales));
        } else if (pos_item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
            // isNoFastClick drops repeated taps so that two weighing dialogs cannot open for one
            // item.
            if (OnMultiClickListener.isNoFastClick()) {
                WeightFragment.newInstance(pos_item, null, saleStatus).show(getSupportFragmentManager(), null);
            }
        } else {
            addShopCar(pos_item, -1, -1);
        }
    }

    /**
     * Prepares the item before the main addShopCar.
     */
    private void addShopCar(POS_Item pos_item, double offset, double number) {
        POS_Item poi = pos_itemRead.selectPosItemShoppe(pos_item.getId());//查询商品对应的专柜
        POS_ItemExt pos_itemExt = pos_itemExtRead.getId(pos_item.getId());//商品扩展信息
        // The counter (shoppe) fields are copied only when the counter record belongs to this
        // item, its status is 0, and id, number and name are all present.
        if (poi.getId() != null && poi.getId().equals(pos_item.getId()) && poi.getShoppeStatus() == 0) {
            if ((poi.getShoppeId() != null) && (poi.getShoppeNo() != null) && (poi.getShoppeName() != null)) {
                pos_item.setShoppeId(poi.getShoppeId());
                pos_item.setShoppeNo(poi.getShoppeNo());
                pos_item.setShoppeName(poi.getShoppeName());
            }
        }
        // LyRate is taken from the item's extension record when that record matches the item id.
        if (pos_itemExt != null && pos_itemExt.getId() != null && pos_itemExt.getId().equals(pos_item.getId())) {
            pos_item.setLyRate(pos_itemExt.getLyRate());
        }
        addShopCar(pos_item, offset, number, null);
    }

    /**
     * Sums the quantities of every line of the item, matching ids without regard to case. For
     * example, lines of 2 and 3 give 5. The stock check treats this as the quantity already taken.
     */
    private double getQty(String id) {
        double qty = 0;
        for (int i = 0; i < mDataArray.size(); i++) {
            POS_SalesDetail data = mDataArray.get(i);
            if (id.equalsIgnoreCase(data.getItemId())) {
                qty = qty + data.getSalesQty();
            }
        }
        return qty;
    }

    /**
     * Builds one POS_SalesDetail and merges or appends it. An offset of -1 means the amount comes
     * from price × quantity, or from the scale price for weighed items. Any other offset is the
     * line amount as entered. A number of -1 means one unit. Badges, totals and promotions are
     * then recomputed.
     */
    private void addShopCar(POS_Item pos_item, double offset, double number, Double retailPrice) {
        // When the item code equals this fixed code and the staff flag is set, a dialog blocks the
        // add.
        if (pos_item.getItemCode().equals("999999999")&&C.posStaff.isPERMISSION无码收银() == true){
            new CommonConfirmDialog(CashActivity.this, "您已被【禁止无码收银】，不能添加无码商品", "确定").setClickLisener(null).show();
        }else {
            // Normalised here so that the stock check below compares with at least one unit.
            if (number == -1) {
                number = 1;
            }
            //检查负库存
            if (saleStatus.compareTo(SaleStatus.S) == 0 || saleStatus.compareTo(SaleStatus.W) == 0) {
                //以库存总数判断
                double qty = getQty(pos_item.getId());//获取购物车数量

                // The stock check applies only in S or W sale status with this setting at "0". An
                // add is refused when stock is below cart quantity plus the new number. For
                // example, stock 5 with 4 in the cart refuses adding 2, because 6 > 5.
                if ("0".equals(NeStockAllowSales.getParamValue())) {
                    // Type G items check getMinQty. Other items that are not type S are checked
                    // only when they are stocked and their IsDiscount is "Y".
                    if (pos_item.getItemType() == ItemType.G) {
                        double minQty = new POS_StockRead().getMinQty(pos_item.getId());
                        if (minQty < qty + number) {
                            T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(minQty) + "]，如有需要，请前往设置更改配置");
                            return;
                        }
                    } else if (ItemType.S.compareTo(pos_item.getItemType()) != 0 && pos_item.isStock() && pos_item.getIsDiscount() != null && pos_item.getIsDiscount().equals("Y")) {
                        // The message shows stock to two decimals and the method returns before
                        // any line is built.
                        double stockQty = new POS_StockRead().getQty(pos_item.getId());
                        if (stockQty < qty + number) {
                            T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(stockQty) + "]，如有需要，请前往设置更改配置");
                            return;
                        }
                    }
                }
            }
            // Each new line gets a fresh id, so lines of the same item stay distinct after splits
            // or unmerged adds.
            POS_SalesDetail data = new POS_SalesDetail();
            data.setPOS_Item(pos_item);

            data.setId(SqlUtils.getUUID());

            if (pos_item.getShoppeId() != null) {
                data.setShoppeId(pos_item.getShoppeId());
            }
            if (pos_item.getShoppeNo() != null) {
                data.setShoppeNo(pos_item.getShoppeNo());
            }
            if (pos_item.getShoppeName() != null) {
                data.setShoppeName(pos_item.getShoppeName());
            }
            // Items with both a size and a color are named "name(color-size)", for example "Shirt"
            // in red, size M becomes "Shirt(red-M)". That name also replaces the counter name.
            if (!TextUtils.isEmpty(pos_item.getSize()) && !TextUtils.isEmpty(pos_item.getColor())) {
                data.setItemName(pos_item.getItemName().concat("(" + pos_item.getColor() + "-" + pos_item.getSize() + ")"));
                data.setShoppeName(data.getItemName());
            }
            // A new line takes the changed-price flag of the first existing line of the item, so a
            // manually repriced item keeps skipping the grade prices below.
            for (POS_SalesDetail row : mDataArray) {
                if (data.getItemId().equalsIgnoreCase(row.getItemId())) {
                    data.setChangeprice(row.isChangeprice());
                    break;
                }
            }
            data.setLyRate(pos_item.getLyRate());
            // Wholesale status with a customer and no manual price: the price is tier 1 to 5 by
            // the customer's grade, and a zero tier 2 to 5 falls back to tier 1. Example: tier 3
            // at 0 with tier 1 at 8.50 gives 8.50. Without a customer, or with a manual price,
            // tier 1 is used.
            if (SaleStatus.W.compareTo(saleStatus) == 0) {
                if (mSalesH.getPos_Customer() != null && !data.isChangeprice()) {
                    WholePriceType wholePriceType = mSalesH.getPos_Customer().getPOS_CustGrade().getWholePriceType();
                    double price;
                    if (wholePriceType == WholePriceType.批发价1) {
                        price = pos_item.getWholePrice1();
                    } else if (wholePriceType == WholePriceType.批发价2) {
                        price = pos_item.getWholePrice2() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice2();
                    } else if (wholePriceType == WholePriceType.批发价3) {
                        price = pos_item.getWholePrice3() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice3();
                    } else if (wholePriceType == WholePriceType.批发价4) {
                        price = pos_item.getWholePrice4() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice4();
                    } else if (wholePriceType == WholePriceType.批发价5) {
                        price = pos_item.getWholePrice5() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice5();
                    } else {
                        price = pos_item.getWholePrice1();
                    }
                    data.setRetailPrice(price);
                    data.setSalesPrice(price);
                    data.setDefine1("" + price);
                } else {
                    data.setRetailPrice(pos_item.getWholePrice1());
                    data.setSalesPrice(pos_item.getWholePrice1());
                    data.setDefine1("" + pos_item.getWholePrice1());
                }
            } else if (SaleStatus.S.compareTo(saleStatus) == 0) {
                // Retail status with a customer, no manual price and an item that allows member
                // prices: the sales price is member tier 1 to 5, with the same zero fallback to
                // tier 1. The retail price stays at list, so the gap becomes the member discount.
                if (mSalesH.getPos_Customer() != null && !data.isChangeprice() && data.getPOS_Item().getIsEnjoyVIPPrice()) {
                    DiscountType discountType = mSalesH.getPos_Customer().getPOS_CustGrade().getDiscountType();
                    double price;
                    if (discountType == DiscountType.会员价1) {
                        price = pos_item.getVipPrice1();
                    } else if (discountType == DiscountType.会员价2) {
                        price = pos_item.getVipPrice2() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice2();
                    } else if (discountType == DiscountType.会员价3) {
                        price = pos_item.getVipPrice3() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice3();
                    } else if (discountType == DiscountType.会员价4) {
                        price = pos_item.getVipPrice4() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice4();
                    } else if (discountType == DiscountType.会员价5) {
                        price = pos_item.getVipPrice5() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice5();
                    } else if (discountType == DiscountType.零售折扣价) {
                        // Discount-rate grade: list price × rate / 100. A rate of 85 on 20.00
                        // gives 17.00.
                        double rate = mSalesH.getPos_Customer().getPOS_CustGrade().getDiscountRate();
                        price = BigDecimalUtil.mul(pos_item.getRetailPrice(), BigDecimalUtil.div(rate, 100));
                    } else {
                        price = pos_item.getVipPrice1();
                    }
                    data.setSalesPrice(price);
                    data.setRetailPrice(pos_item.getRetailPrice());
                    data.setDefine1("" + pos_item.getRetailPrice());
                } else {
                    data.setSalesPrice(pos_item.getRetailPrice());
                    data.setRetailPrice(pos_item.getRetailPrice());
                    data.setDefine1("" + pos_item.getRetailPrice());
                }
            } else if (SalesType.IN.compareTo(salesType) == 0 || (SalesType.OUT.compareTo(salesType) == 0 && !data.isChangeprice())) {//入库、出库按进价

                // This branch is reached only when saleStatus is neither S nor W. Type IN, and
                // type OUT unless manually priced, use the purchase price. Everything else uses
                // the retail price.
                data.setRetailPrice(pos_item.getPurchasePrice());

                data.setSalesPrice(pos_item.getPurchasePrice());
                data.setDefine1("" + pos_item.getPurchasePrice());
            } else {
                data.setRetailPrice(pos_item.getRetailPrice());

                data.setSalesPrice(pos_item.getRetailPrice());
                data.setDefine1("" + pos_item.getRetailPrice());
            }
            // The shop price starts equal to the sales price. Define1 already holds the starting
            // price as text.
            data.setShopPrice(data.getSalesPrice());
            data.setSpecification(pos_item.getSpecification());
            // The VIP price is seeded with member tier 1 here. vip() and the full-reduction check
            // compare against it later.
            data.setVIPPrice(pos_item.getVipPrice1());
            if (number == -1) {
                data.setSalesQty(1);
                number = 1;
            } else {
                data.setSalesQty(number);
            }
            // With offset -1, a weighed item that has a scale price takes that price as its
            // amount. Otherwise amount = number × sales price, so 3 × 4.50 gives 13.50.
            if (offset == -1) {
                if (pos_item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0 && pos_item.getElecPrice() != null) {
                    data.setSalesAmt(pos_item.getElecPrice());
                    data.setShopAmt(pos_item.getElecPrice());
                } else {
                    data.setSalesAmt(BigDecimalUtil.mul(number, data.getSalesPrice()));
                    data.setShopAmt(data.getSalesAmt());
                }
            } else {
                // A given offset is the line amount itself.
                data.setSalesAmt(offset);
                data.setShopAmt(data.getSalesAmt());
                // This compares the entered amount with quantity × list price at two decimals to
                // detect a price that differs from list.
                String lsprice = Decimal.getTwoDecimals(BigDecimalUtil.mul(data.getSalesQty(), data.getRetailPrice()));
                if (!Decimal.getTwoDecimals(offset).equals(lsprice)) {
                    // A multi-unit line derives its price from the amount and is flagged as
                    // manually priced: 10.00 for 4 units gives 2.50. A single-unit line keeps its
                    // price and derives its quantity instead: 10.00 at 4.00 gives 2.50 units.
                    if (data.getSalesQty() != 1) {
                        data.setSalesPrice(Double.parseDouble(Decimal.getTwoDecimals(BigDecimalUtil.div(data.getSalesAmt(), data.getSalesQty()))));
                        data.setShopPrice(data.getSalesPrice());
                        data.setChangeprice(true);
                    } else {
                        data.setSalesQty(Double.parseDouble(Decimal.getTwoDecimals(BigDecimalUtil.div(data.getSalesAmt(), data.getSalesPrice()))));
                    }
                }
            }
            // Returns store negative quantity and amount, so returning 2 units at 5.00 gives −2
            // and −10.00.
            if (SalesType.R.compareTo(salesType) == 0) {
                data.setSalesQty(-data.getSalesQty());
                data.setSalesAmt(-data.getSalesAmt());
                data.setShopAmt(data.getSalesAmt());
            }

            // Wholesale lines get no promotion or member repricing from discounts.
            if (saleStatus.compareTo(SaleStatus.W) != 0) {//批发不计算优惠
                discounts(data);
            }
            // With merging on, a new line joins the first unfree line of the same item that has an
            // equal sales price and an equal special-offer flag. Otherwise, and whenever merging
            // is off, it is appended.
            if (Sp.getMergeItem()) {
                boolean isItemAdd = false;
                for (POS_SalesDetail row : mDataArray) {
                    if (!row.isFree() && data.getItemId().equalsIgnoreCase(row.getItemId())) {
                        //相同商品合并
                        if (data.getSalesPrice() == row.getSalesPrice() && !data.isSpecialOffer() == !row.isSpecialOffer()) {
                            // Quantities and discount amounts add, and the amount is recomputed as
                            // price × new quantity. For example, 2 + 1 at 3.00 gives 9.00.
                            row.setSalesQty(row.getSalesQty() + data.getSalesQty());
                            row.setDiscountAmt(row.getDiscountAmt() + data.getDiscountAmt());
                            row.setSalesAmt(BigDecimalUtil.mul(row.getSalesPrice(), row.getSalesQty()));
                            row.setShopAmt(row.getSalesAmt());
                            isItemAdd = true;
                            break;
                        }
                    }
                }
                // No matching line was found, so the new line stands on its own.
                if (!isItemAdd) {
                    mDataArray.add(data);
                }
            } else {
                mDataArray.add(data);
            }

            // A weighed item adds 1 to buyNum whatever its weight, and other items add the number
            // cast to int. The item's own badge grows by the exact number, so 0.75 kg adds 1 and
            // 0.75 respectively.
            handlerDialog(pos_item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0 ? 1 : (int)number, number, pos_item);
            //   赠送活动
            getTotalPrice();
            refreshMenuList();
        }
        }

    /**
     * 优惠
     *
     * @param data
     */
    private void discounts(POS_SalesDetail data) {
        // 判断当前商品是否支持会员打折
        if (data.getPOS_Item() != null && !data.getPOS_Item().getIsEnjoyVIPPrice()) {
            // Items that do not allow member prices get neither promotion nor member pricing.
            return;
        }
        //优惠活动
        POS_PromItem item = pos_promItemRead.getValid(data.getItemId());  //--获取有效商品促销
        // Applies at most one line-level price rule. An active promotion whose customer condition
        // fails leaves the line unchanged. A line of an item with no active promotion gets the
        // member price when a customer is attached.
        if (item != null) {
            boolean satisfy = promotionCondition(item.getPOS_PromH());
            // Special-price promotion: the line takes the promotion price.
            if (PromType.S.compareTo(item.getPOS_PromH().getPromType()) == 0) { //特价
                if (satisfy) {
                    data.setSalesPrice(item.getItemValue());
                    data.setShopPrice(data.getSalesPrice());
                    double amt = BigDecimalUtil.mul(data.getSalesPrice(), data.getSalesQty());
                    // DiscountAmt is the saving against the amount before the promotion. For
                    // example, 3 units moving from 10.00 to 8.00 save 6.00.
                    data.setDiscountAmt(BigDecimalUtil.sub(data.getSalesAmt(), amt));
                    data.setSalesAmt(amt);
                    data.setShopAmt(data.getSalesAmt());
                }
            } else if (PromType.C.compareTo(item.getPOS_PromH().getPromType()) == 0) { //买一赠一
               // Buy-one-get-one: counts units of the same item on other lines, adding ordinary
               // units and subtracting offer units.
               if(satisfy){
                int qty = 0;
                // The new line has not been added yet, but the identity check also excludes it if
                // it has been.
                for (POS_SalesDetail detail : mDataArray) {
                    if (data.getItemId().equals(detail.getItemId()) && data != detail) {
                        if (!detail.isSpecialOffer()) {
                            qty += (int) detail.getSalesQty();
                        } else {
                            qty -= (int) detail.getSalesQty();
                        }
                    }
                }

                // When at least one ordinary unit is unmatched, this line goes to the promotion
                // price. Adding single units therefore alternates: the first is normal, the second
                // is an offer, the third is normal again.
                if (qty >= 1) {
                    data.setSpecialOffer(true);
                    data.setSpecialofferfirstproduct(true);
                    data.setSalesPrice(item.getItemValue());
                    data.setShopPrice(data.getSalesPrice());
                    double amt = BigDecimalUtil.mul(data.getSalesPrice(), data.getSalesQty());
                    data.setDiscountAmt(BigDecimalUtil.sub(data.getSalesAmt(), amt));
                    data.setSalesAmt(amt);
                    data.setShopAmt(data.getSalesAmt());
                } else {
                    // A line that does not get the offer falls back to the member price.
                    if (mSalesH.getPos_Customer() != null)
                        vip(mSalesH.getPos_Customer(), data);
                }
               }
            }
        } else {
            // With no active promotion, the member price applies only when a customer is attached.
            if (mSalesH.getPos_Customer() != null)
                vip(mSalesH.getPos_Customer(), data);
        }
    }

    /**
     * Reprices one line for the customer's grade. Wholesale status takes the grade's wholesale
     * tier. Retail uses the discount rate on list price, a member tier, or the list price for
     * other grade types.
     */
    public void vip(POS_Customer customer, POS_SalesDetail data) {
        if (customer == null || data == null)
            return;
        // VIP折扣不与单品优惠同时享受
        if (data.getSingleDiscAmt() > 0 || data.getDiscountAmt() > 0 ||
                data.getFullMarkdownAmt() > 0) {
            // The member price never stacks on a single discount, a promotion discount or a
            // full-reduction discount.
            return;
        }

        POS_CustGrade POS_CustGrade = customer.getPOS_CustGrade();
        double vipAmt = 0;
        if (POS_CustGrade != null) { //会员分组
            // Wholesale: the line's retail price becomes the grade's tier price, and vipAmt
            // follows it. A grade without one of the five tiers leaves vipAmt at 0.
            if (SaleStatus.W.compareTo(saleStatus) == 0) {//批发客户
                if (POS_CustGrade.getWholePriceType() == WholePriceType.批发价1 || POS_CustGrade.getWholePriceType() == WholePriceType.批发价2 ||
                        POS_CustGrade.getWholePriceType() == WholePriceType.批发价3 || POS_CustGrade.getWholePriceType() == WholePriceType.批发价4 || POS_CustGrade.getWholePriceType() == WholePriceType.批发价5) {
                    //按客户等级的批发价
                    data.setRetailPrice(data.getRetailPrice(POS_CustGrade.getWholePriceType()));
                    vipAmt = data.getRetailPrice();
                }
            } else {//非批发客户
                // Retail: only items that allow member prices are repriced, and others keep vipAmt
                // 0.
                if (data.getPOS_Item().getIsEnjoyVIPPrice()) {//商品享受会员价
                    if (DiscountType.零售折扣价.compareTo(POS_CustGrade.getDiscountType()) == 0) {//折扣
                        double rate = POS_CustGrade.getDiscountRate();
                        // Example: list price 10.00 at rate 90 gives 9.00.
                        vipAmt = BigDecimalUtil.mul(data.getRetailPrice(), BigDecimalUtil.div(rate, 100));
                        data.setVIPPrice(vipAmt);

                    } else if (POS_CustGrade.getDiscountType() == DiscountType.会员价1 || POS_CustGrade.getDiscountType() == DiscountType.会员价2 ||
                            POS_CustGrade.getDiscountType() == DiscountType.会员价3 || POS_CustGrade.getDiscountType() == DiscountType.会员价4 || POS_CustGrade.getDiscountType() == DiscountType.会员价5) {
                        {
                            vipAmt = data.getVIPPrice(POS_CustGrade.getDiscountType());
                            data.setVIPPrice(vipAmt);
                        }
                    } else {
                        vipAmt = data.getRetailPrice();
                        data.setVIPPrice(vipAmt);
                    }
                }

            }
        }

        // The line is repriced when vipAmt is positive, or in wholesale status even at zero. In
        // retail status, a vipAmt of 0 leaves the line as it was.
        if (vipAmt > 0 || (SaleStatus.W.compareTo(saleStatus) == 0 && vipAmt >= 0)) {
            double oldAmt = BigDecimalUtil.mul(data.getSalesQty(), data.getSalesPrice());
            data.setSalesPrice(vipAmt);
            data.setShopPrice(data.getSalesPrice());
            double newAmt = BigDecimalUtil.mul(data.getSalesQty(), data.getSalesPrice());
            // Only retail status records the member discount. For example, 2 units from 10.00 to
            // 9.00 store 2.00 in both VIP and single total discount.
            if (SaleStatus.S.compareTo(saleStatus) == 0) {
                data.setVIPDiscAmt(BigDecimalUtil.sub(oldAmt, newAmt));  //折扣
                data.setSingleTTLDiscAmt(data.getVIPDiscAmt());
            }
            data.setSalesAmt(newAmt);
            data.setShopAmt(data.getSalesAmt());
        }
    }

    /**
     * 判断当前会员是否满足活动， 非会员只满足非会员活动
     *
     * @param h
     * @return
     */
    private boolean promotionCondition(POS_PromH h) {
        // A null or empty grade id, or "NONE", lets anyone qualify.
        String retId = h.getPromGradeId();
        if ("NONE".equals(retId) || TextUtils.isEmpty(retId))
            return true;
        if (mSalesH.getPos_Customer() != null) {
            // With a customer, "VIP" or the customer's own grade id qualifies.
            if ("VIP".equals(retId) || mSalesH.getPos_Customer().getPOS_CustGrade().getId().equals(retId))
                return true;
        } else {
            // Without a customer, only "NOVIP" qualifies. Every other case returns false.
            if ("NOVIP".equals(retId))
                return true;
        }

        return false;
    }

    /**
     * 重置定位
     */
    private void resetPositionValue() {
        // Makes the next getPosItem show its list from the top.
        lastPosition = 0;
        lastOffset = 0;
    }

    /**
     * shopcar's data changed
     *
     * @param i
     * @param offset
     * @param pos_item
     */
    private void handlerDialog(int i, double offset, POS_Item pos_item) {
        // Adds i to the cart badge and offset to the item's badge entry, starting from offset when
        // the item has no entry yet. For example, an entry of 2 with offset -1 gives 1, and the
        // call passes whether the result is non-zero.
        buyNum = buyNum + i;
        mQBadgeView.setBadgeNumber(buyNum);
        double mQBadgeNum = offset;
        if (mRightMenuAdapter.mQBadgeMap.get(pos_item.getId()) != null) {
            mQBadgeNum = BigDecimalUtil.add(mRightMenuAdapter.mQBadgeMap.get(pos_item.getId()), offset);
        }
        mRightMenuAdapter.setQBadgeNum(mQBadgeNum, pos_item.getId(), mQBadgeNum != 0);
    }

    private void getTotalPrice() {
        // Switches the bottom bar between its empty and non-empty look, then runs amtPrice, which
        // recomputes promotions and totals. Callers run this after every cart change.
        totalPrice = 0;
        if (mDataArray.size() != 0) {
            showAboutShopCar();
        } else {
            hideAboutShopCar();
        }
        amtPrice("");
    }

    public void amtPrice(String noPay){
        // Promotions are rerun first so that the sums below see the final line prices.
        GiftGoods();
        double retailAmt = 0;//零售总额
        double singleDisc = 0;   //单品折扣
        double vipDisc = 0;   //会员折扣
        double disc = 0;    //优惠金额
        double isVipAmt = 0;//享受会员价商品金额
        double shopAmt = 0;
        double qty = 0;

        // Sums the discounts, countable quantity, amount, member-eligible amount and list value
        // over all lines.
        for (POS_SalesDetail wares : mDataArray) {
            singleDisc = BigDecimalUtil.add(singleDisc, wares.getSingleDiscAmt());
            vipDisc = BigDecimalUtil.add(vipDisc, wares.getVIPDiscAmt());
            disc = BigDecimalUtil.add(disc, wares.getDiscountAmt());
            // Weighed lines are left out of the quantity, so 2 units plus 0.8 kg count as 2.
            if (wares.getMeasureFlag().compareTo(MeasureFlag.Z) != 0) {
                qty = BigDecimalUtil.add(qty, wares.getSalesQty());
            }
            shopAmt = BigDecimalUtil.add(shopAmt, wares.getSalesAmt());
            if (wares.getPOS_Item() != null && wares.getPOS_Item().getIsEnjoyVIPPrice()) {//享受会员打折
                isVipAmt = BigDecimalUtil.add(isVipAmt, wares.getSalesAmt());
            }

            // List value uses retail price, or purchase price for IN and OUT.
            if (salesType.compareTo(SalesType.IN) != 0 && salesType.compareTo(SalesType.OUT) != 0) {
                retailAmt = BigDecimalUtil.add(retailAmt, BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
            } else {
                retailAmt = BigDecimalUtil.add(retailAmt, BigDecimalUtil.mul(wares.getPOS_Item().getPurchasePrice(), wares.getSalesQty()));
            }
        }
        // Stored as an absolute value, so negative return lines still give a positive list value.
        mSalesH.setRetailAmt(Math.abs(retailAmt));
        mSalesH.setSalesQty(qty);
        // The header's single total discount is the sum of single, member and promotion discounts.
        mSalesH.setSingleTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(singleDisc, vipDisc), disc));
        mSalesH.setIsEnjoyVIPAmt(isVipAmt);
        // Only W and R headers take the amount here, rounded through MyDecimal. For S headers
        // fullProm, run inside GiftGoods, has already set it.
        if (mSalesH.getSalesType().compareTo(SalesType.W) == 0 || mSalesH.getSalesType().compareTo(SalesType.R) == 0) {
            mSalesH.setSalesAmt(Double.parseDouble(MyDecimal.getMoney(shopAmt)));
        }
        // The label shows the currency sign and the summed line amounts.
        mPriceTwoTxt.setText("共计" + C.currency + MyDecimal.getMoney(shopAmt));
    }

    /**
     * 每请求一次订单数据，就在这里判断一次购物车商品是否参加赠送活动
     */
    public void GiftGoods() {
        // Recomputes promotions that span lines, for S headers only. It first undoes earlier
        // gifts, then finds the best full reduction. When one applies, member prices are reverted.
        // Otherwise single discounts are reverted, member prices are reapplied and buy-gift
        // promotions are evaluated. fullProm then applies the reduction.
        resetAdapterData();//重置赠送状态和数据
        if (mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
            List<POS_PromItem> gooddata = new ArrayList<>();
            mfull = new Full();
            double totalsum = 0;
            double discountsum = 0;
            // discountsum is the list value of lines with no promotion or member discount, no
            // manual price and no buy-one-get-one flag, and only these count toward a
            // full-reduction threshold. Plain 2 × 10.00 plus a promoted 1 × 5.00 gives 20.00.
            for (POS_SalesDetail wares : mDataArray) {
                totalsum = BigDecimalUtil.add(totalsum, wares.getSalesAmt());
                if (wares.getPOS_Item() != null &&
                                wares.getDiscountAmt() <= 0 &&
                                wares.getVIPDiscAmt() <= 0 && !wares.isChangeprice() && !wares.isSpecialofferfirstproduct()
                        ) {
                    discountsum = BigDecimalUtil.add(discountsum, BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
                }

            }
            // Best full reduction: the first promotion with a positive reduction is taken. After
            // that, only one with a higher threshold and a positive reduction replaces it, so if
            // thresholds 100 and 200 are both met, the 200 one wins.
            for (POS_PromH POS_PromH : posPromHRead.getDiscountFulls()) {  //满减
                double[] full = getTotalFull(POS_PromH, discountsum);
                //最优满减
                if (mfull.promH != null && POS_PromH.getFullAmount() > mfull.promH.getFullAmount() && full[0] > 0) {
                    // This promotion has a higher threshold than the current best and yields a
                    // reduction, so it replaces the best.
                    mfull.totalFull = full[0];
                    mfull.rate = full[1];
                    mfull.promH = POS_PromH;
                } else {
                    // No positive reduction has been recorded yet, so the first one found is kept.
                    if (mfull.totalFull <= 0 && full[0] > 0) {
                        mfull.totalFull = full[0];
                        mfull.rate = full[1];
                        mfull.promH = POS_PromH;
                    }
                }
            }
            // 满减时还原会员价；否则还原单品折扣并重新计算会员价
            if (mfull.totalFull > 0) {
                // Member-priced lines go back to list price so that the reduction rate later
                // applies to list price.
                for (POS_SalesDetail wares : mDataArray) {
                    if (wares.getVIPDiscAmt()  > 0) {//会员价
                        wares.setSalesPrice(wares.getRetailPrice());
                        wares.setVIPDiscAmt(0);
                        wares.setSalesAmt(BigDecimalUtil.mul(wares.getSalesPrice(), wares.getSalesQty()));
                    }

                }
            } else {
                // Single discounts are reverted to list price except on manually priced or offer
                // lines.
                for (POS_SalesDetail wares : mDataArray) {
                    if (wares.getSingleDiscAmt() > 0 && !wares.isChangeprice() && !wares.isSpecialOffer()) {//单品折扣
                        wares.setSalesPrice(wares.getRetailPrice());
                        wares.setSalesAmt(BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
                        wares.setSingleDiscAmt(0);
                    }
                    // The price is reset to list before vip() so that member pricing starts from
                    // list price. vip() still skips lines carrying other discounts.
                    if (pos_customer != null && !wares.isChangeprice() && !wares.isSpecialOffer() && wares.getPOS_Item() != null) {
                        wares.setSalesPrice(wares.getRetailPrice());
                        vip(pos_customer, wares);
                    }
                    // Gift lines are forced back to zero after repricing, so member pricing never
                    // leaves a price on a gift.
                    if (wares.isFree()) {
                        wares.setSalesAmt(0);
                        wares.setSalesPrice(0);
                        wares.setVIPDiscAmt(0);
                        wares.setSingleDiscAmt(0);
                    }
                }
            }

            // 计算赠送活动
            List<POS_PromH> pro = posPromHRead.getDZFulls();//买赠活动
            // Gift promotions are processed in descending promotion-code order, which decides
            // which promotion claims an item first through dzlist.
            Collections.sort(pro, new Comparator<POS_PromH>() {
                @Override
                public int compare(POS_PromH o1, POS_PromH o2) {
                    return o2.getPromCode().compareTo(o1.getPromCode());
                }
            });
            //没有满减时才计算赠送
            if (mfull.totalFull <= 0) {
                // Gifts are granted only when no full reduction applies.
                for (POS_PromH POS_PromH : pro) {
                    List<POS_PromItem> promitem = new POS_PromItemRead().getPromId(POS_PromH.getId());
                    List<POS_PromItem> promList = new ArrayList<>();
                    for (POS_PromItem promItem : promitem) {
                        // Buy-side rows have gift minimum price 0 and IsPurchase 1. The gift rows,
                        // IsPurchase 0, are fetched per group by queryPosPromBean.
                        if (promItem.getGiftMinPrice() == 0 && promItem.getIsPurchase() == 1) {//购买商品
                            promList.add(promItem);
                        }
                    }

                    // Collections.sort is stable, so after the group-name sort below, rows within
                    // a group keep this descending order by ItemValue, compared as text.
                    Collections.sort(promList, new Comparator<POS_PromItem>() {      //按数量倒序
                        @Override
                        public int compare(POS_PromItem lhs, POS_PromItem rhs) {
                            return String.valueOf(rhs.getItemValue()).compareTo(String.valueOf(lhs.getItemValue()));
                        }
                    });
                    // Descending by group name, compared as text.
                    Collections.sort(promList, new Comparator<POS_PromItem>() {      //按组名倒序
                        @Override
                        public int compare(POS_PromItem lhs, POS_PromItem rhs) {
                            return String.valueOf(rhs.getGroupName()).compareTo(String.valueOf(lhs.getGroupName()));
                        }
                    });
                    // Groups buy rows by group name. A group grants gifts only when every buy row
                    // in it is satisfied.
                    Map<Object, Object> groups = new HashMap<>();
                    for (POS_PromItem item : promList) {
                        String groupName = item.getGroupName();
                        if (groups.containsKey(groupName)) {
                            ((List) groups.get(groupName)).add(item);
                        } else {
                            List<POS_PromItem> promItems = new ArrayList<POS_PromItem>();
                            promItems.add(item);
                            groups.put(groupName, promItems);
                        }

                    }
                    // An empty map means the promotion has no buy rows, and nothing is granted.
                    if (groups.size() > 0) {//判断组名是否为空，如果为空说明没有商品
                        List<POS_PromItem> grouplist = new ArrayList<>();//已处理的赠送商品
                        Set<Map.Entry<Object, Object>> set = groups.entrySet();
                        for (Map.Entry<Object, Object> entry : set) {
                            List<POS_PromItem> group_item = (List<POS_PromItem>) entry.getValue();//该组的购买商品
                            int size = group_item.size();
                            // ceng holds, for each buy row, how many times the cart covers the
                            // required quantity. size counts down once per satisfied row and must
                            // reach 0.
                            Integer[] ceng = new Integer[size];
                            if (group_item != null && group_item.size() > 0) {
                                int num = 0;
                                for (POS_PromItem itemGroups : group_item) {
                                    // buqty sums the cart quantity of the row's item over lines
                                    // that are not free, carry no promotion discount, and allow
                                    // member prices.
                                    double buqty = 0;//购物车中该商品数量
                                    for (int i = 0; i < mDataArray.size(); i++) {

                                        if (mDataArray.get(i).getPOS_Item().getId().equals(itemGroups.getItemId())
                                                && mDataArray.get(i).getDiscountAmt() <= 0 && !mDataArray.get(i).isFree()
                                                && mDataArray.get(i).getPOS_Item().getIsEnjoyVIPPrice()) {
                                            buqty = BigDecimalUtil.add(buqty, mDataArray.get(i).getSalesQty());//购物车商品数量
                                        }

                                    }
                                    if (dzlist.contains(group_item)) {
                                        dzlist.remove(group_item);
                                    }
                                    double dzqty = 0;

                                    // Quantity of this item already used as a buy item by another
                                    // promotion in this pass.
                                    for (POS_PromItem itemlist : dzlist) {//其他活动已用于赠送的数量
                                        if (itemlist.getItemId().equals(itemGroups.getItemId()) && !itemlist.getPromId().equals(itemGroups.getPromId())) {//不比较当前活动
                                            dzqty = BigDecimalUtil.add(dzqty, itemlist.getItemValue());
                                        }
                                    }
                                    // When another promotion already used this item, the loop
                                    // stops. This row stays uncounted, size stays above 0, and the
                                    // group grants nothing.
                                    if (dzqty > 0) {
                                        break;
                                    }
                                    // A row counts as satisfied when the cart holds at least the
                                    // required quantity.
                                    if (buqty >= itemGroups.getItemValue()) {//--商品是否满足可赠送数量
                                        size--;
                                    }
                                    // Multiple of the requirement, cut to an int: 5 units against
                                    // 2 required gives 2.
                                    ceng[num] = (int) BigDecimalUtil.div(buqty, itemGroups.getItemValue());//计算可赠送倍数
                                    num++;

                                }
                                // Every buy row in the group is satisfied.
                                if (size == 0) {

                                    // floor is the smallest multiple across the group's rows. Rows
                                    // covered 3 times and 1 time grant gifts once.
                                    int floor = (int) Collections.min(Arrays.asList(ceng));//获取数组中最小值
                                    // Gift rows for the group id of the first buy row. The buy
                                    // rows are recorded in dzlist only when a gift item is in the
                                    // cart as a plain line.
                                    gooddata = queryPosPromBean(promitem, group_item.get(0).getGroupId());//获取赠送商品
                                    if (isContainsFreeGoods(gooddata)) {
                                        dzlist.addAll(group_item);
                                    }
                                    // Each gift row's count is set to floor. A gift item that is
                                    // currently in a buy-one-get-one line stops gift handling for
                                    // this group.
                                    for (POS_PromItem itemGroups : gooddata) {
                                        POS_Item posItem = new POS_ItemRead().getId(itemGroups.getItemId());
                                        itemGroups.setCount(floor);
                                        if (isSpecialofferfirstproduct(posItem) == true) {//正在买一赠一
                                            break;
                                        }

                                        // Non-null when the gift item is also one of this group's
                                        // buy items.
                                        POS_PromItem aPromItem = findPromItem(posItem, group_item);

                                        // Gifts are granted only when the gift item is in the cart
                                        // as a plain line. When it is also a buy item,
                                        // modelAconvertoBData splits its lines between paid and
                                        // free.
                                        if (ContainsFreeGood(itemGroups)) {  //判断买赠活动中是否有本品商品
                                            if (aPromItem != null) {  //如果在a 商品里
                                                modelAconvertoBData(aPromItem.getItemValue(), posItem, itemGroups.getItemValue());
                                            } else {
                                                // Subtracts what grouplist already records for the
                                                // same promotion and item, so later rows in this
                                                // pass do not grant it twice.
                                                double itemValue = 0;
                                                int count = 0;
                                                if (grouplist.size() > 0) {
                                                    for (POS_PromItem item : grouplist) {
                                                        if (item.getPromId().equals(itemGroups.getPromId()) && item.getItemId().equals(itemGroups.getItemId())) {
                                                            itemValue = item.getItemValue();
                                                            count = item.getCount();
                                                        }
                                                    }
                                                }
                                                // giftQty = gift quantity × floor − recorded
                                                // quantity × recorded count. With 1 per set, floor 3
                                                // and nothing recorded, that is 3.
                                                double giftQty = BigDecimalUtil.sub(BigDecimalUtil.mul(itemGroups.getItemValue(), floor),//赠送数量
                                                        BigDecimalUtil.mul(itemValue, count));//已赠送数量
                                                AdapterUpdateData(posItem, giftQty);
                                                grouplist.add(itemGroups);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // The cart is reset again so that no gift survives when a full reduction applies.
                resetAdapterData();//有满减活动时重置赠送状态
            }
            if (gooddata == null && gooddata.size() == 0) {
                resetAdapterData();
            }
            // Runs after gifts, so the full reduction sees final line prices and free lines at
            // zero.
            fullProm();
        }
    }
        /**
         * Returns the first buy row whose item id matches the gift item, or null.
         */
        public POS_PromItem findPromItem(POS_Item posItem, List<POS_PromItem> list) {//当前活动商品是否有a类商品
        POS_PromItem a_promitem = null;
        for (POS_PromItem promItem : list) {
            if (posItem.getId().equals(promItem.getItemId())) {
                a_promitem = promItem;
                break;
            }
        }
            return a_promitem;
        }

        /**
         * True when any cart line of the item is not free, is not marked as a gift, allows member
         * prices and is not on buy-one-get-one.
         */
        public boolean ContainsFreeGood(POS_PromItem itemGroups) {//判断买赠活动中是否有本品商品
            boolean is = false;
            for (POS_SalesDetail salesDetail : mDataArray) {
                if (salesDetail.getPOS_Item().getId().equals(itemGroups.getItemId()) && !salesDetail.isFree() && !salesDetail.isFreeGoods() && salesDetail.getPOS_Item().getIsEnjoyVIPPrice() && !salesDetail.isSpecialOffer()) {
                    is = true;
                }
            }
            return is;
        }

        /**
         * The same test as ContainsFreeGood, applied to every row in the list. Any single match
         * makes it true.
         */
        public boolean isContainsFreeGoods(List<POS_PromItem> grouplist) {//判断买赠活动中是否有本品商品
            boolean is = false;
            for (POS_SalesDetail salesDetail : mDataArray) {
                for (POS_PromItem itemGroup : grouplist) {
                    if (salesDetail.getPOS_Item().getId().equals(itemGroup.getItemId()) && !salesDetail.isFree() && !salesDetail.isFreeGoods() && salesDetail.getPOS_Item().getIsEnjoyVIPPrice() && !salesDetail.isSpecialOffer()) {
                        is = true;
                    }
                }
            }
            return is;
        }

        /**
         * Flags lines of the listed items with setIsfreeGoods(true) when they are not free, do not
         * allow member prices, and carry no promotion discount, and the row value is not negative.
         */
        public void UpdateGoodsStates(List<POS_PromItem> grouplist) {//更改商品赠送状态
            for (POS_PromItem itemGroup : grouplist) {
                for (POS_SalesDetail salesDetail : mDataArray) {
                    if (!salesDetail.isFree() && !salesDetail.getPOS_Item().getIsEnjoyVIPPrice()) {
                        if (salesDetail.getPOS_Item().getId().equals(itemGroup.getItemId()) && itemGroup.getItemValue() >= 0 && salesDetail.getDiscountAmt() <= 0) {
                            salesDetail.setIsfreeGoods(true);///当前商品
                        }
                    }

                }
            }
        }

        /**
         * Splits lines of an item that is both bought and given, walking its undiscounted lines in
         * cart order. In the buy phase up to aitemValue units stay paid. In the gift phase up to
         * itemValue units are made free. A line larger than the remaining quantity is cut, and its
         * surplus is appended as new lines.
         */
        public void modelAconvertoBData(double aitemValue, POS_Item posItem, double itemValue) {//A 商品转换到B产品购物车
            Iterator<POS_SalesDetail> iterator = mDataArray.iterator();
            double modelAqty = aitemValue;
            double modelBqty = itemValue;
            // The phase alternates: an exact fill of the buy quantity starts the gift phase, and
            // an exact fill of the gift quantity starts a new buy phase.
            boolean flag = true;//true: 处理购买数量；false: 处理赠送数量
            while (iterator.hasNext()) {
                POS_SalesDetail itemdata = iterator.next();
                // Lines of other items, and lines with a promotion discount, are not part of the
                // walk.
                if (!posItem.getId().equals(itemdata.getPOS_Item().getId()) || itemdata.getDiscountAmt() > 0) {
                    continue;
                }
                // A zero gift quantity ends the walk without any change.
                if (itemValue == 0) {
                    break;
                }
                if (flag) {
                    // A line that fits within the remaining buy quantity stays paid and uses up
                    // that much of it. For example, a need of 3 against a line of 2 leaves 1.
                    if (!(itemdata.getSalesQty() > modelAqty)) {
                        if (itemdata.getSalesQty() == modelAqty) {
                            modelBqty = itemValue;
                            flag = false;
                            continue;
                        }
                        modelAqty = BigDecimalUtil.sub(modelAqty, itemdata.getSalesQty());
                        continue;
                    }

                    //赠送商品拆分不同的购物车
                    POS_SalesDetail tempData_B = (POS_SalesDetail) Utils
                            .modelAconvertoB(itemdata, POS_SalesDetail.class);//销售购物车明细
                    // The split-off part needs its own id so that it is a separate cart line.
                    tempData_B.setId(SqlUtils.getUUID());
                    tempData_B.setSalesQty(BigDecimalUtil.sub(itemdata.getSalesQty(), modelAqty));
                    tempData_B.setSalesAmt(BigDecimalUtil.mul(tempData_B.getSalesQty(), tempData_B.getSalesPrice()));
                    tempData_B.setShopAmt(tempData_B.getSalesAmt());

                    // The original line keeps exactly the remaining buy quantity.
                    itemdata.setSalesQty(modelAqty);
                    itemdata.setSalesAmt(BigDecimalUtil.mul(itemdata.getSalesQty(), itemdata.getSalesPrice()));
                    itemdata.setShopAmt(itemdata.getSalesAmt());

                    if (tempData_B.getSalesQty() == modelBqty) {
                        POS_SalesDetail tempData_B2 = (POS_SalesDetail) Utils
                                .modelAconvertoB(itemdata, POS_SalesDetail.class);//销售购物车明细
                        tempData_B2.setId(SqlUtils.getUUID());
                        tempData_B2.setSalesQty(BigDecimalUtil.sub(itemdata.getSalesQty(), modelBqty));
                        tempData_B2.setSalesAmt(BigDecimalUtil.mul(tempData_B.getSalesQty(), tempData_B.getSalesPrice()));
                        tempData_B2.setSalesPrice(0);
                        tempData_B2.setSalesAmt(0);
                        tempData_B2.setShopAmt(0);
                        tempData_B2.setShopPrice(0);
                        tempData_B2.setFree(true);
                        tempData_B2.setFreeGoods(true);
                        tempData_B2.setTTLDiscAmt(BigDecimalUtil.mul(itemdata.getRetailPrice(), itemdata.getSalesQty()));
                        tempData_B2.setDefine4("搭赠-赠送商品");
                        // Lines are appended to the cart inside this iteration, so the walk must
                        // end at the break below right after, since the iterator cannot continue
                        // over a changed list.
                        mDataArray.add(tempData_B);
                        getTotalPrice();
                    } else if (tempData_B.getSalesQty() > modelBqty) {

                        POS_SalesDetail tempData_B2 = (POS_SalesDetail) Utils
                                .modelAconvertoB(tempData_B, POS_SalesDetail.class);//销售购物车明细
                        tempData_B2.setSalesQty(BigDecimalUtil.sub(tempData_B.getSalesQty(), modelBqty));
                        tempData_B2.setSalesAmt(BigDecimalUtil.mul(tempData_B2.getSalesQty(), tempData_B2.getSalesPrice()));

                        // The split-off part is cut to the gift quantity and appended, and its
                        // surplus becomes a separate free line.
                        tempData_B.setSalesQty(modelBqty);
                        tempData_B.setSalesAmt(BigDecimalUtil.mul(tempData_B.getSalesQty(), tempData_B.getSalesPrice()));
                        tempData_B.setShopAmt(tempData_B.getSalesAmt());
                        mDataArray.add(tempData_B);
                        //赠送商品设置为赠品
                        tempData_B2.setId(SqlUtils.getUUID());
                        tempData_B2.setSalesPrice(0);
                        tempData_B2.setSalesAmt(0);
                        tempData_B2.setShopAmt(0);
                        tempData_B2.setShopPrice(0);
                        tempData_B2.setFree(true);
                        tempData_B2.setFreeGoods(true);
                        tempData_B2.setTTLDiscAmt(BigDecimalUtil.mul(itemdata.getRetailPrice(), itemdata.getSalesQty()));
                        tempData_B2.setDefine4("搭赠-赠送商品");
                        mDataArray.add(tempData_B2);
                        getTotalPrice();
                    } else {
                        // The split-off part fits within the gift quantity, so the whole part
                        // becomes a free line.
                        tempData_B.setId(SqlUtils.getUUID());
                        tempData_B.setSalesPrice(0);
                        tempData_B.setShopAmt(0);
                        tempData_B.setShopPrice(0);
                        tempData_B.setSalesAmt(0);
                        tempData_B.setTTLDiscAmt(BigDecimalUtil.mul(tempData_B.getRetailPrice(), tempData_B.getSalesQty()));
                        tempData_B.setFree(true);
                        tempData_B.setFreeGoods(true);
                        tempData_B.setDefine4("搭赠-赠送商品");
                        mDataArray.add(tempData_B);
                        getTotalPrice();
                    }
                } else {
                    // In the gift phase, a line that fits within the remaining gift quantity is
                    // zeroed and marked free, and it uses up that much of the gift.
                    if (!(itemdata.getSalesQty() > modelBqty)) {
                        if (itemdata.getSalesQty() == modelBqty) {
                            modelAqty = aitemValue;
                            flag = true;
                        } else {
                            modelBqty = BigDecimalUtil.sub(modelBqty, itemdata.getSalesQty());  //剩余赠送数量
                        }
                        itemdata.setSalesPrice(0);
                        itemdata.setSalesAmt(0);
                        itemdata.setShopAmt(0);
                        itemdata.setShopPrice(0);
                        itemdata.setFree(true);
                        itemdata.setFreeGoods(true);
                        itemdata.setTTLDiscAmt(BigDecimalUtil.mul(itemdata.getRetailPrice(), itemdata.getSalesQty()));
                        itemdata.setDefine4("搭赠-赠送商品");
                        continue;
                    }
                    // A line larger than the remaining gift quantity is cut to that quantity, and
                    // its surplus is appended as a new line.
                    POS_SalesDetail tempData_B = (POS_SalesDetail) Utils
                            .modelAconvertoB(itemdata, POS_SalesDetail.class);//销售购物车明细
                    tempData_B.setSalesQty(BigDecimalUtil.sub(itemdata.getSalesQty(), modelBqty));
                    tempData_B.setId(SqlUtils.getUUID());
                    tempData_B.setSalesAmt(BigDecimalUtil.mul(tempData_B.getSalesQty(), tempData_B.getSalesPrice()));
                    tempData_B.setShopAmt(tempData_B.getSalesAmt());
                    itemdata.setSalesQty(modelBqty);
                    itemdata.setSalesAmt(BigDecimalUtil.mul(itemdata.getSalesQty(), itemdata.getSalesPrice()));
                    itemdata.setShopAmt(itemdata.getSalesAmt());
                    mDataArray.add(tempData_B);
                    getTotalPrice();
                }
                // Any path that reaches here has appended to the cart, so the walk ends.
                break;
            }
        }

        /**
         * True when any cart line of the item carries the buy-one-get-one first-product flag.
         */
        public boolean isSpecialofferfirstproduct(POS_Item posItem) {//正在买一赠一
            boolean found = false;
            for (POS_SalesDetail salesDetail : mDataArray) {
                if (posItem.getId().equals(salesDetail.getPOS_Item().getId())) {
                    if (salesDetail.isSpecialofferfirstproduct() == true) {
                        found = true;
                        break;
                    }

                }
            }
            return found;
        }

    /**
     * 更新购物车数据
     *
     * @param posItem
     * @param itemValue
     */
        public void AdapterUpdateData(POS_Item posItem, double itemValue) {
            // Frees itemValue units of the item on the first eligible line: same item, no
            // promotion discount, allows member prices. Only one line is handled before the break.
            // For example, a line of 5 with a gift of 2 becomes 3 paid plus 2 free.
            for (POS_SalesDetail itemdata : mDataArray) {//查询购物车该商品，更新购物车
                if (!posItem.getId().equals(itemdata.getPOS_Item().getId()) || itemdata.getDiscountAmt() > 0
                        || !itemdata.getPOS_Item().getIsEnjoyVIPPrice() || itemValue <= 0) {
                    continue;
                }
                // A line larger than the gift is split only when it is still at list price, and
                // other larger lines are skipped.
                if (itemdata.getSalesQty() > itemValue) {
                    if (itemdata.getSalesPrice() != itemdata.getRetailPrice()) {
                        continue;
                    }
                    itemdata.setSalesQty(BigDecimalUtil.sub(itemdata.getSalesQty(), itemValue));
                    itemdata.setSalesAmt(BigDecimalUtil.mul(itemdata.getSalesQty(), itemdata.getSalesPrice()));

                    // The free copy is appended, and the loop breaks right after because the cart
                    // list changed.
                    POS_SalesDetail tempData_B2 = (POS_SalesDetail) Utils
                            .modelAconvertoB(itemdata, POS_SalesDetail.class);//销售购物车明细
                    tempData_B2.setId(SqlUtils.getUUID());
                    tempData_B2.setSalesQty(itemValue);
                    //赠送商品设置为赠品
                    tempData_B2.setSalesPrice(0);
                    tempData_B2.setShopAmt(0);
                    tempData_B2.setShopPrice(0);
                    tempData_B2.setSalesAmt(0);
                    tempData_B2.setTTLDiscAmt(BigDecimalUtil.mul(tempData_B2.getRetailPrice(), tempData_B2.getSalesQty()));
                    tempData_B2.setFree(true);
                    tempData_B2.setFreeGoods(true);
                    tempData_B2.setDefine4("搭赠-赠送商品");
                    mDataArray.add(tempData_B2);
                    // The cart badge is recounted from all line quantities, cutting to an int
                    // after each addition, since a split adds a line without adding units.
                    buyNum = 0;
                    for (int i = 0; i < mDataArray.size(); i++) {
                        buyNum += mDataArray.get(i).getSalesQty();
                    }
                    mQBadgeView.setBadgeNumber(buyNum);

                    mRightMenuAdapter.notifyDataSetChanged();
                } else {// 整行设为赠品
                    // A line that is already a gift is not freed again.
                    if (itemdata.isFree() && itemdata.isFreeGoods()) {//已是赠品
                        continue;
                    }
                    itemdata.setSalesPrice(0);
                    itemdata.setSalesAmt(0);
                    itemdata.setShopPrice(0);
                    itemdata.setShopAmt(0);
                    itemdata.setFree(true);
                    itemdata.setFreeGoods(true);
                    itemdata.setTTLDiscAmt(BigDecimalUtil.mul(itemdata.getRetailPrice(), itemdata.getSalesQty()));
                    itemdata.setDefine4("搭赠-赠送商品");
                    // When the line holds fewer units than the gift, searchAllData takes the
                    // shortfall from other lines. A line of 1 with a gift of 3 passes 2 on.
                    if (itemValue > itemdata.getSalesQty()) {
                        double qty = BigDecimalUtil.sub(itemValue, itemdata.getSalesQty());
                        searchAllData(posItem, qty);
                    }
                }
                break;
            }
        }


    /**
     * 更新购物车数据
     *
     * @param posItem   查看所有相同购物车数据
     * @param itemValue 赠送数量
     */
        public void searchAllData(POS_Item posItem, double itemValue) {
            // Spreads the remaining gift quantity over further lines of the item, skipping lines
            // that are free or carry a promotion discount.
            for (POS_SalesDetail itemdata : mDataArray) {//查询购物车该商品，更新购物车
                if (itemdata.getDiscountAmt() > 0 || !(itemValue > 0) || !posItem.getId().equals(itemdata.getPOS_Item().getId())
                        || itemdata.isFree()) {
                    continue;
                }
                // Whole lines no larger than what remains become free and reduce it. For example,
                // 3 remaining against a line of 2 leaves 1.
                if (!(itemdata.getSalesQty() > itemValue)) {
                    itemdata.setSalesPrice(0);
                    itemdata.setSalesAmt(0);
                    itemdata.setFree(true);
                    itemdata.setShopAmt(0);
                    itemdata.setShopPrice(0);
                    itemdata.setFreeGoods(true);
                    itemdata.setDefine4("搭赠-赠送商品");
                    itemdata.setTTLDiscAmt(BigDecimalUtil.mul(itemdata.getRetailPrice(), itemdata.getSalesQty()));
                    itemValue = BigDecimalUtil.sub(itemValue, itemdata.getSalesQty());
                    continue;
                }
                // A larger line is split only when it is still at list price.
                if (itemdata.getSalesPrice() != itemdata.getRetailPrice()) {
                    continue;
                }
                // For example, a line of 4 with 1 remaining becomes 3 paid, and an appended line
                // of 1 is free. The loop then stops.
                itemdata.setSalesQty(BigDecimalUtil.sub(itemdata.getSalesQty(), itemValue));
                itemdata.setSalesAmt(BigDecimalUtil.mul(itemdata.getSalesQty(), itemdata.getSalesPrice()));

                POS_SalesDetail tempData_B2 = (POS_SalesDetail) Utils
                        .modelAconvertoB(itemdata, POS_SalesDetail.class);//销售购物车明细
                tempData_B2.setId(SqlUtils.getUUID());
                tempData_B2.setSalesQty(itemValue);
                //赠送商品设置为赠品
                tempData_B2.setSalesPrice(0);
                tempData_B2.setShopAmt(0);
                tempData_B2.setSalesAmt(0);
                tempData_B2.setShopPrice(0);
                tempData_B2.setFree(true);
                tempData_B2.setFreeGoods(true);
                tempData_B2.setTTLDiscAmt(BigDecimalUtil.mul(tempData_B2.getRetailPrice(), tempData_B2.getSalesQty()));
                tempData_B2.setDefine4("搭赠-赠送商品");
                mDataArray.add(tempData_B2);
                buyNum = 0;
                for (int i = 0; i < mDataArray.size(); i++) {
                    buyNum += mDataArray.get(i).getSalesQty();
                }
                mQBadgeView.setBadgeNumber(buyNum);
                mRightMenuAdapter.notifyDataSetChanged();
                break;
            }
        }

    /**
     * 重置赠送状态
     */
        public void resetAdapterData() {
            // Undoes every gift: lines that are both free and marked as gifts go back to list
            // price, and their amount, gift discounts and note are reset. Split-off lines stay as
            // separate lines. GiftGoods calls this first, so each pass starts from paid lines.
            for (POS_SalesDetail itemdata : mDataArray) {
                if (itemdata.isFree() && itemdata.isFreeGoods()) {//赠送后，重置赠送状态
                    itemdata.setFree(false);
                    itemdata.setSalesPrice(itemdata.getRetailPrice());
                    itemdata.setFreeGoods(false);
                    itemdata.setSalesAmt(BigDecimalUtil.mul(itemdata.getSalesQty(), itemdata.getSalesPrice()));
                    itemdata.setFullOrderTTLDiscAmt(0);
                    itemdata.setTTLDiscAmt(0);
                    itemdata.setDefine4("");
                }
                itemdata.setIsfreeGoods(false);

            }
            // A fresh list, so no item counts as already used by another promotion in the new
            // pass.
            dzlist = new ArrayList<>();
        }

        /**
         * Returns the gift rows (IsPurchase 0) of the given group id, in the order of the input
         * list.
         */
        public List<POS_PromItem> queryPosPromBean(List<POS_PromItem> promitem, String groupId) {//该组的赠送商品
            List<POS_PromItem> promItems = new ArrayList<>();
            for (POS_PromItem item : promitem) {
                if (item.getGroupId().equals(groupId) && item.getIsPurchase() == 0) {
                    promItems.add(item);
                }
            }

            return promItems;
        }

        /**
         * Applies the best full reduction to lines and header for S headers. It recomputes the
         * eligible list value and picks the promotion the same way GiftGoods does, because
         * GiftGoods may have changed line prices since.
         */
        private void fullProm() {
            double amt = 0;
            double discountsum = 0;
            double disc = 0;

            // amt is the cart's current amount, and discountsum is the list value of eligible
            // lines, which is what the thresholds test.
            for (POS_SalesDetail wares : mDataArray) {
                amt = BigDecimalUtil.add(amt, wares.getSalesAmt());
                if (wares.getPOS_Item() != null &&
                                wares.getDiscountAmt() <= 0 &&
                                wares.getVIPDiscAmt() <= 0 && !wares.isChangeprice() && !wares.isSpecialofferfirstproduct()
                        ) {
                    discountsum = BigDecimalUtil.add(discountsum, BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
                    disc = BigDecimalUtil.add(disc, wares.getDiscountAmt());
                }

            }
            // Starts over, because gift handling may have changed the eligible total since
            // GiftGoods chose a reduction.
            mfull = new Full();
            if (SalesType.S.compareTo(mSalesH.getSalesType()) == 0) {//销售
                //判断是否符合减价规则
                if (amt == 0) {
                    // An empty or zero-amount cart clears the reduction fields and the header
                    // amount.
                    mSalesH.setFullMarkdownNo("");
                    mSalesH.setFullMarkdownName("");
                    mSalesH.setSalesAmt(0);
                } else {
                    for (POS_PromH POS_PromH : posPromHRead.getDiscountFulls()) {
                        double[] full = getTotalFull(POS_PromH, discountsum);
                        //最优满减
                        if (mfull.promH != null && POS_PromH.getFullAmount() > mfull.promH.getFullAmount() && full[0] > 0) {
                            mfull.totalFull = full[0];
                            mfull.rate = full[1];
                            mfull.promH = POS_PromH;
                        } else {
                            if (mfull.totalFull <= 0 && full[0] > 0) {
                                mfull.totalFull = full[0];
                                mfull.rate = full[1];
                                mfull.promH = POS_PromH;
                            }
                        }
                    }
                }
                // Without a reduction the header amount is the plain cart amount.
                if (mfull.totalFull <= 0) {
                    mSalesH.setSalesAmt(amt);
                    mSalesH.setFullMarkdownNo("");
                    mSalesH.setFullMarkdownName("");
                    double singleDisc = 0;
                    // Single discounts on ordinary lines go back to list price. The header's
                    // single total is the sum of the single and member discounts.
                    for (POS_SalesDetail wares : mDataArray) {
                        if (wares.getSingleDiscAmt() > 0 && !wares.isChangeprice() && !wares.isSpecialOffer()) {
                            wares.setSalesPrice(wares.getRetailPrice());
                            wares.setShopPrice(wares.getSalesPrice());
                            wares.setSalesAmt(BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
                            wares.setShopAmt(wares.getSalesAmt());
                        }
                        singleDisc = BigDecimalUtil.add(wares.getSingleDiscAmt(), singleDisc);
                        singleDisc = BigDecimalUtil.add(singleDisc, wares.getVIPDiscAmt());

                    }
                    mSalesH.setSingleTTLDiscAmt(singleDisc);
                } else {// 计算满减

                    double singleDisc = 0;
                    double discountAmt = 0;
                    // With a reduction, each eligible line is scaled by the rate.
                    // Promotion-discounted lines keep their price, and their discount is summed
                    // into discountAmt instead.
                    for (POS_SalesDetail wares : mDataArray) {

                        // Manually priced lines and offer lines are not scaled. A line without an
                        // item is treated as eligible.
                        if (!wares.isChangeprice() && !wares.isSpecialOffer() && (wares.getPOS_Item() == null //判断商品是否享受会员优惠
                                || wares.getPOS_Item().getIsEnjoyVIPPrice())) {
                            if (wares.getDiscountAmt() == 0) {
                                // A line still at its member price returns to list price first, so
                                // the rate applies to list price rather than stacking on the
                                // member price.
                                if (wares.getVIPPrice() == wares.getSalesPrice()) {
                                    // 把会员折扣还原为全价
                                    wares.setVIPDiscAmt(0);
                                    wares.setSalesPrice(wares.getRetailPrice());
                                }
                                // Single discounts are reverted before the rate is applied, so the
                                // two never combine.
                                if (wares.getSingleDiscAmt() > 0) {
                                    wares.setSalesPrice(wares.getRetailPrice());//单品优惠不与满减同时享受
                                    wares.setSalesAmt(BigDecimalUtil.mul(wares.getRetailPrice(), wares.getSalesQty()));
                                }
                                // For example, a rate of 0.9 on 2 units at 10.00 gives a price of
                                // 9.00 and a single discount of 2.00.
                                wares.setSalesPrice(BigDecimalUtil.mul(mfull.rate, wares.getSalesPrice()));
                                wares.setShopPrice(wares.getSalesPrice());

                                wares.setSingleDiscAmt(BigDecimalUtil.sub(wares.getSalesAmt(), BigDecimalUtil.mul(wares.getSalesPrice(), wares.getSalesQty())));
                                singleDisc = BigDecimalUtil.add(wares.getSingleDiscAmt(), singleDisc);
                                singleDisc = BigDecimalUtil.add(singleDisc, wares.getVIPDiscAmt());
                                wares.setSalesAmt(BigDecimalUtil.mul(wares.getSalesPrice(), wares.getSalesQty()));
                                wares.setShopAmt(wares.getSalesAmt());
                            } else {
                                discountAmt = BigDecimalUtil.add(discountAmt, wares.getDiscountAmt());
                            }
                        }
                    }
                    // Header amount = cart amount − the sum of the new single and member
                    // discounts. The promotion's code and name identify the reduction on the
                    // order.
                    mSalesH.setSalesAmt(BigDecimalUtil.sub(amt, singleDisc));
                    mSalesH.setDiscountAmt((discountAmt));
                    mSalesH.setSingleTTLDiscAmt(singleDisc);
                    mSalesH.setFullMarkdownNo(mfull.promH.getPromCode());
                    mSalesH.setFullMarkdownName(mfull.promH.getPromName());
                }
            }
        }

        /**
         * Returns {reduction, rate}, both 0 when nothing applies. The ALL scope tests the total
         * passed in, and the other scopes total only the matching cart lines.
         */
        private double[] getTotalFull(POS_PromH POS_PromH, double sumAmt) {
            double[] ds = new double[]{0, 0};
            ReductItemType type = POS_PromH.getReductItemType();
            // A promotion without a scope never applies.
            if (type == null) {
                return ds;
            }
            //根据满减商品类型，计算满减价
            if (ReductItemType.ALL.compareTo(type) == 0) {//全部商品
                if (PromType.F.compareTo(POS_PromH.getPromType()) == 0) {//满减金额
                    // ReduceMultiple 0: the reduction repeats for each full threshold reached and
                    // is rounded down to cents. A total of 250 with threshold 100 and 20 per step
                    // gives 40.
                    if (POS_PromH.getReduceMultiple() == 0) {//按倍数累计减
                        ds[0] = BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(sumAmt, POS_PromH.getFullAmount())), POS_PromH.getReduceAmount());
                        ds[0] = Decimal.formatDouble2Down(ds[0]);
                    } else if (sumAmt >= POS_PromH.getFullAmount()) {//一个满足的条件
                        ds[0] = Decimal.formatDouble2Down(POS_PromH.getReduceAmount());//减多少钱
                    }
                    // Rate = (total − reduction) / total. In the example above, (250 − 40) / 250 =
                    // 0.84.
                    ds[1] = BigDecimalUtil.div(BigDecimalUtil.sub(sumAmt, ds[0]), sumAmt);//计算改价率
                } else {//满折
                    //是否满足满减条件
                    if (sumAmt >= POS_PromH.getFullAmount()) {
                        // Percentage promotion: once the threshold is met, ReduceAmount / 100 is
                        // the rate. For example, 85 on 300 gives 0.85 and a reduction of 45.00,
                        // rounded down to cents.
                        if (ds[0] > 0 && POS_PromH.getFullAmount() > ds[0]) {
                            ds[1] = BigDecimalUtil.div(POS_PromH.getReduceAmount(), 100);//计算出折扣
                            ds[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sumAmt, BigDecimalUtil.sub(1, ds[1])));
                        } else {
                            ds[1] = BigDecimalUtil.div(POS_PromH.getReduceAmount(), 100);//折扣
                            ds[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(sumAmt, BigDecimalUtil.sub(1, ds[1])));
                        }
                    }
                }
            }else {
                // The SKU scope lists the promotion's items. Other scopes list brand or category
                // ids, and type D uses its own query.
                ArrayList<POS_PromItem> listSKU = null;
                if (ReductItemType.SKU.compareTo(type) == 0) {//指定商品
                    listSKU = pos_promItemRead.getValidSkuPromId(POS_PromH.getId());
                } else {
                    if (PromType.D.compareTo(POS_PromH.getPromType()) == 0) {
                        listSKU = pos_promItemRead.getValidDPromId(POS_PromH.getId());
                    } else {
                        listSKU = pos_promItemRead.getValidPromId(POS_PromH.getId());//获取商品所有方案的id
                    }
                }

                double saleAmt = 0;
                // Matches each cart line by item, brand or category id, according to the scope.
                for (POS_SalesDetail data : mDataArray) {//获取购物车列表
                    String id = null;
                    if (ReductItemType.SKU.compareTo(type) == 0) {
                        id = data.getItemId();
                    } else if (ReductItemType.BRAND.compareTo(type) == 0) {
                        id = data.getBrandId();
                    } else if (ReductItemType.CATEGORY.compareTo(type) == 0) {
                        id = data.getCategoryId();
                    }
                    // A line with no id for this scope ends the computation with no reduction.
                    if (id == null) {
                        return ds;
                    }
                    //是否存在满减清单中
                    for (POS_PromItem item : listSKU) {
                        // Each matching line's amount is added once.
                        if (item.getItemId().equals(id)) {
                            saleAmt = BigDecimalUtil.add(saleAmt, data.getSalesAmt());//加上该满减的商品的总额。计算出满减总额
                            break;
                        }
                    }
                }
                // Same F and percentage rules as the ALL branch, applied to the matched lines'
                // total.
                if (saleAmt > 0) {
                    if (PromType.F.compareTo(POS_PromH.getPromType()) == 0) {
                        if (POS_PromH.getReduceMultiple() == 0) {
                            ds[0] = BigDecimalUtil.mul(Math.floor(BigDecimalUtil.div(saleAmt, POS_PromH.getFullAmount())), POS_PromH.getReduceAmount());
                            ds[0] = Decimal.formatDouble2Down(ds[0]);
                        } else if (saleAmt >= POS_PromH.getFullAmount()) {
                            ds[0] = Decimal.formatDouble2Down(POS_PromH.getReduceAmount());//减多少钱
                        }
                        ds[1] = BigDecimalUtil.div(BigDecimalUtil.sub(saleAmt, ds[0]), saleAmt);
                    } else {
                        if (saleAmt >= POS_PromH.getFullAmount()) {
                            if (ds[0] > 0 && POS_PromH.getFullAmount() > ds[0]) {
                                ds[1] = BigDecimalUtil.div(POS_PromH.getReduceAmount(), 100);//折扣
                                ds[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(saleAmt, BigDecimalUtil.sub(1, ds[1])));
                            } else {
                                ds[1] = BigDecimalUtil.div(POS_PromH.getReduceAmount(), 100);//折扣
                                ds[0] = Decimal.formatDouble2Down(BigDecimalUtil.mul(saleAmt, BigDecimalUtil.sub(1, ds[1])));
                            }
                        }
                    }
                }
            }
            return ds;
        }

        /**
         * The selected state of the cart frame tracks whether the bar is in its non-empty look, so
         * repeated calls change nothing.
         */
        private void showAboutShopCar() {
            if (mShopCarBtn.isSelected())
                return;
            mShopCarBtn.setSelected(true);
            mForeTow.setVisibility(View.GONE);
            mPriceTwoTxt.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the bar to its empty look: the total label is hidden and the empty-cart view is
         * shown.
         */
        private void hideAboutShopCar() {
            if (!mShopCarBtn.isSelected())
                return;
            mShopCarBtn.setSelected(false);
            mForeTow.setVisibility(View.VISIBLE);
            mPriceTwoTxt.setVisibility(View.GONE);
        }

        /**
         * shopcarbtn's result of click
         *
         * @param diff
         * @param updateCount
         * @param itemId
         * @param DataArrayPos
         */
        @Override
        public void shopCarResult(double diff, double updateCount, String itemId, int DataArrayPos) {
            // diff is the quantity step from the cart view. Free rows cannot be changed here. In
            // return mode quantities are negative, so the step is subtracted. Example: −2 with a
            // step of 1 becomes −3.
            POS_SalesDetail data = mDataArray.get(DataArrayPos);
            // Gift lines, and any other free lines, cannot be changed from the cart panel.
            if (data.isFree() && data.isFreeGoods()) {
                return;
            }
            if (data.isFree()) {
                return;
            }
            // The cart badge moves by diff, cut to an int.
            buyNum = (int) (buyNum + diff);
            mQBadgeView.setBadgeNumber(buyNum);
            // An item with no badge entry keeps 0 here.
            double mQBadgeNum = 0;
            if (mRightMenuAdapter.mQBadgeMap.get(itemId) == null) {
            } else {
                mQBadgeNum = BigDecimalUtil.add(mRightMenuAdapter.mQBadgeMap.get(itemId), diff);
            }
            mRightMenuAdapter.setQBadgeNum(mQBadgeNum, itemId, mQBadgeNum != 0);
            double newQty;
            // Return lines hold negative quantities, so the step is subtracted to grow them in
            // magnitude.
            if (SalesType.R.compareTo(salesType) == 0) {
                newQty = BigDecimalUtil.sub(data.getSalesQty(), diff);
            } else {
                newQty = BigDecimalUtil.add(data.getSalesQty(), diff);
            }
            if (data != null) {
                double SalesAmt = BigDecimalUtil.mul(newQty, data.getSalesPrice());
                // A line with a promotion or manual discount recomputes it as list value minus new
                // amount: list 10.00, price 8.00, 3 units gives 6.00. A member-discounted line
                // scales its VIP discount by quantity: 2.00 over 2 units becomes 3.00 at 3 units.
                if (data.getDiscountAmt() != 0) {//改价，单品打折
                    data.setDiscountAmt(BigDecimalUtil.sub(BigDecimalUtil.mul(data.getRetailPrice(), newQty), SalesAmt));
                } else {
                    if (data.getVIPDiscAmt() > 0) {
                        double VIPDiscAmt = BigDecimalUtil.mul(BigDecimalUtil.div(data.getVIPDiscAmt(), data.getSalesQty()), newQty);
                        //会员价清算
                        data.setVIPDiscAmt(VIPDiscAmt);
                        data.setSingleTTLDiscAmt(data.getVIPDiscAmt());
                    }
                }
                data.setSalesQty(newQty);
                data.setSalesAmt(SalesAmt);
                data.setShopAmt(data.getSalesAmt());
            // Whatever gap to list price remains after the member and promotion discounts is
            // stored as single discount. It is 0 for a line at list price with no other discount.
            double singlediscamt = BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.mul(BigDecimalUtil.sub(data.getRetailPrice(), data.getSalesPrice()), data.getSalesQty()), data.getVIPDiscAmt()), data.getDiscountAmt());
                if (!data.isFree()) {//赠送后不改变其他属性
                    data.setSingleDiscAmt(singlediscamt);
                }
                mRightMenuAdapter.notifyItemChanged(DataArrayPos);
            }
            //维护购物车
            if (!data.isFree()) {
                // The row is removed when updateCount is 0 or the item's badge reaches 0. An item with
                // no badge entry leaves mQBadgeNum at 0, so its row is removed too.
                if (updateCount == 0 || mQBadgeNum == 0) {
                    // The line is removed after its fields were updated, and the panel is then
                    // told which position changed.
                    mDataArray.remove(DataArrayPos);
                }
                mShopcarView.notifyDataSetChange(DataArrayPos);
            }
            // Totals and promotions are recomputed after each step change, since gifts and
            // reductions depend on quantities.
            getTotalPrice();
            refreshMenuList();
            // The panel closes itself once the last line is gone.
            if (mDataArray.size() == 0) {
                cartIsShow = false;
                mShopcarView.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
            }
        }

        /**
         * touchevent
         *
         * @return onOutSide's or super's activityinfo
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // While the cart panel is open, a press outside the panel, the cart icon and the
            // checkout button closes it and is consumed, so the tap does not reach the views
            // underneath.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && mShopcarView.getVisibility() == View.VISIBLE) {
                if (isShowShopCar(mShopcarView, ev) || isShowShopCar(mMShopCarImg, ev)
                        || isShowShopCar(mXiadan, ev)) {
                    return super.dispatchTouchEvent(ev);
                }
                mShopcarView.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
                cartIsShow = false;
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * Hit test of the event point against the view's rectangle in window coordinates, edges
         * excluded. A null view never matches.
         */
        private boolean isShowShopCar(View v, MotionEvent ev) {
            if (v != null) {
                //get screen location
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int right = left + v.getWidth();
                int bottom = top + v.getHeight();
                if (ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 价格变更后重新计算合计
         *
         * @param updatePriceBus
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void clearShopCar(UpdatePriceBus updatePriceBus) {
            // Recalculates totals and promotions after a price change elsewhere.
            getTotalPrice();
        }

        /**
         * 删除购物车商品
         *
         * @param messageEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void deleteGoods(MessageEvent messageEvent) {
            // Removes the line at the event's position. The cart badge drops by the event's delete
            // count and the item badge by the line quantity.
            if (messageEvent.getMessage().equals("delete")) {
                POS_SalesDetail data = messageEvent.getSalesDetail();
                buyNum = buyNum - messageEvent.getDeleteNum();
                mQBadgeView.setBadgeNumber(buyNum);
                double mQBadgeNum = 0;
                if (mRightMenuAdapter.mQBadgeMap.get(data.getItemId()) == null) {
                } else {
                    // The item's badge entry drops by the deleted line's quantity, or is 0 when
                    // the item has no entry.
                    mQBadgeNum = BigDecimalUtil.sub(mRightMenuAdapter.mQBadgeMap.get(data.getItemId()), data.getSalesQty());
                }
                mRightMenuAdapter.setQBadgeNum(mQBadgeNum, data.getItemId(), true);
                mRightMenuAdapter.notifyItemChanged(messageEvent.getCurrentItem());
                // The list adapter is notified with the same position that is used to remove the
                // cart line.
                mDataArray.remove(messageEvent.getCurrentItem());
                mShopcarView.notifyDataSetChange(messageEvent.getCurrentItem());
                // Runs after removal, so the remaining buy-one-get-one lines are rebalanced before
                // totals are recomputed.
                initspecialOffer(data);
                getTotalPrice();
            }
        }

        /**
         * 调整商品的买一赠一
         *
         * @param data
         */
        public void initspecialOffer(POS_SalesDetail data) {
            // Rebalances a buy-one-get-one item after a row is deleted. First, every row of the
            // item loses its special flags and its promotion discount, and its amount is
            // recomputed at its retail price. If
            // more than one unit remains, qty / 2 at scale 0 stays at normal price and the rest
            // goes to the promotion price. Example: one row of 4 becomes 2 normal plus an appended
            // row of 2 at the promotion price.
            POS_PromItem item = pos_promItemRead.getValid(data.getItemId());  //--获取有效商品促销
            // Only items whose active promotion is type C are rebalanced, and others are left as
            // they are.
            if (item != null) {
                if (PromType.C.compareTo(item.getPOS_PromH().getPromType()) == 0) {//买赠活动
                    double qty = 0;
                    for (POS_SalesDetail detail : mDataArray) {
                        if (data.getPOS_Item().getId().equals(detail.getPOS_Item().getId())) {
                            detail.setSpecialOffer(false);
                            detail.setSpecialofferfirstproduct(false);
                            detail.setSalesPrice(detail.getRetailPrice());
                            detail.setShopPrice(detail.getSalesPrice());
                            double amt = BigDecimalUtil.mul(detail.getSalesPrice(), detail.getSalesQty());
                            detail.setDiscountAmt(0);
                            detail.setSalesAmt(amt);
                            detail.setShopAmt(detail.getSalesAmt());
                            qty = BigDecimalUtil.add(qty, detail.getSalesQty());
                        }
                    }
                    // normalGoods is half the units at scale 0, which is how many stay at normal
                    // price.
                    if (qty > 1) {
                        double normalGoods = BigDecimalUtil.div(qty, 2, 0);
                        for (int i = 0; i < mDataArray.size(); i++) {
                            POS_SalesDetail detail = mDataArray.get(i);
                            if (data.getPOS_Item().getId().equals(detail.getPOS_Item().getId()) && !detail.isSpecialOffer()) {
                                // Lines that fit within the remaining normal quota keep list price
                                // and use it up. The first larger line is split, and later lines
                                // go wholly to the promotion price.
                                if (detail.getSalesQty() <= normalGoods) {//某款商品数量小于应该的正常价格的商品
                                    normalGoods = BigDecimalUtil.sub(normalGoods, detail.getSalesQty());
                                } else {
                                    if (normalGoods <= 0 && !detail.isSpecialOffer()) {
                                        setSpecialOffer(detail, item);
                                    } else {
                                        if (detail.getSalesQty() > normalGoods) {
                                            POS_SalesDetail tempData_B = (POS_SalesDetail) Utils
                                                    .modelAconvertoB(detail, POS_SalesDetail.class);//销售购物车明细
                                            // The split-off part gets a new id and is appended at
                                            // the end. It is an offer line, so this loop skips it.
                                            tempData_B.setId(SqlUtils.getUUID());
                                            tempData_B.setSalesQty(BigDecimalUtil.sub(detail.getSalesQty(), normalGoods));
                                            tempData_B.setSalesAmt(BigDecimalUtil.mul(tempData_B.getSalesPrice(), tempData_B.getSalesQty()));
                                            detail.setSalesQty(normalGoods);
                                            detail.setSalesAmt(BigDecimalUtil.mul(detail.getSalesPrice(), detail.getSalesQty()));
                                            detail.setShopAmt(detail.getSalesAmt());

                                            setSpecialOffer(tempData_B, item);
                                            mDataArray.add(mDataArray.size(), tempData_B);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The panel gets the whole rebalanced cart, since lines may have been added.
                    mShopcarView.setData(mDataArray);
                }

            }

        }

        /**
         * Marks the line as buy-one-get-one, sets the promotion price, and stores the saving
         * against its previous amount as a discount. For example, 2 units from 10.00 to 5.00 save
         * 10.00.
         */
        public POS_SalesDetail setSpecialOffer(POS_SalesDetail tempData_B, POS_PromItem item) {
            tempData_B.setSpecialOffer(true);
            tempData_B.setSpecialofferfirstproduct(true);
            tempData_B.setSalesPrice(item.getItemValue());
            tempData_B.setShopPrice(tempData_B.getSalesPrice());
            double amt = BigDecimalUtil.mul(tempData_B.getSalesPrice(), tempData_B.getSalesQty());
            tempData_B.setDiscountAmt(BigDecimalUtil.sub(tempData_B.getSalesAmt(), amt));
            tempData_B.setSalesAmt(amt);
            tempData_B.setShopAmt(tempData_B.getSalesAmt());
            return tempData_B;
        }

        /**
         * 清空购物车
         *
         * @param shopCarClear
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void clearShopCar(ShopCarClear shopCarClear) {
            // Cart-clear event: empties the cart and closes the panel.
            clearDataAbout();
            mShopcarView.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
            cartIsShow = false;
        }

        /**
         * Print/pay that success's onItemclick
         *
         * @param paySuccessBus
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void success(PaySuccessBus paySuccessBus) {
            // After payment: empties the cart, resets the last weight when the sales type is S,
            // returns to type S with a new header, and drops the customer. saleStatus is kept.
            clearDataAbout();
            if (salesType.compareTo(SalesType.S) == 0)
                WeightFragment.LAST_WEIGHT = 0;
            salesType = SalesType.S;
            mSalesH = new POS_SalesH(salesType); // 下一单用新的单头（新 Id 和时间），否则会覆盖上一单
            cashRightMenuFragment.setSalesType(salesType);
            cashRightMenuFragment.setSaleStatus(saleStatus);

            // recover restyles for type S and writes the type and status into the new header
            // before the customer is cleared.
            recover();
            vips(null);
            mShopcarView.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
            cartIsShow = false;
        }

        private void clearDataAbout() {
            // Every item badge is cleared at once, because the cart is about to be emptied.
            mRightMenuAdapter.mQBadgeMap.clear();
            mRightMenuAdapter.notifyDataSetChanged();

            hideAboutShopCar();
            mDataArray.clear();
            buyNum = 0;
            mQBadgeView.setBadgeNumber(buyNum);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The total label shows its caption with 0, since buyNum was just zeroed. The color
            // span starts at index 2, after the caption.
            SpannableString text = new SpannableString(builder.delete(0, builder.length()).append("合计：").append("￥").append(buyNum + ""));
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#EB8866")), 2, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mPriceTwoTxt.setText(text);
            refreshMenuList();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Releases what initView registered. The static cart is cleared last, so a new
            // instance starts empty.
            if (!mMSubscription.isUnsubscribed()) {
                mMSubscription.unsubscribe();
            }
            EventBus.getDefault().unregister(this);
            if (DeviceUtil.is50Series()) {
                mReceiver = null;
                mFilter = null;
                scanner.close();
            }
            mDataArray.clear();
        }

        public void recover() {
            // Applies the UI and header for salesType. S, R and W set the checkout text and color
            // and the dialog index 0 to 2. OUT and IN hide the floating menu and the member and
            // no-code buttons.
            if (salesType.compareTo(SalesType.S) == 0) {
                mXiadan.setText("结算");
                mXiadan.setBackgroundResource(R.drawable.selector_orange_red);
                btnVip.setEnabled(true);
                checkedItem = 0;
                mSalesH.setSaleStatus(saleStatus.name());
            } else if (salesType.compareTo(SalesType.R) == 0) {
                // Return mode drops the customer, so returns carry no member pricing.
                vips(null);
                mXiadan.setText("退款");
                mXiadan.setBackgroundResource(R.drawable.selector_btn_red);
                btnVip.setEnabled(true);
                checkedItem = 1;
                mSalesH.setSaleStatus(saleStatus.name());
            } else if (salesType.compareTo(SalesType.W) == 0) {
                mXiadan.setText("结算");
                mXiadan.setBackgroundResource(R.drawable.selector_orange_red);
                btnVip.setEnabled(true);
                checkedItem = 2;
                mSalesH.setSaleStatus(saleStatus.name());
            } else if (salesType.compareTo(SalesType.OUT) == 0) {//出库单
                mXiadan.setText("出库单");
                mXiadan.setBackgroundResource(R.drawable.selector_btn_red);
                checkedItem = 3;
                mSalesH.setSaleStatus(salesType.name());
                // The floating menu and the member and no-code buttons are hidden for OUT. Nothing
                // shown here makes them visible again.
                menu.setVisibility(View.GONE);
                btnVip.setVisibility(View.GONE);
                img_nocode.setVisibility(View.GONE);
            } else if (salesType.compareTo(SalesType.IN) == 0) {//入库单
                checkedItem = 4;
                mXiadan.setText("入库单");
                mXiadan.setBackgroundResource(R.drawable.selector_btn_blue);
                btnVip.setEnabled(false);
                mSalesH.setSaleStatus(salesType.name());
                menu.setVisibility(View.GONE);
                btnVip.setVisibility(View.GONE);
                img_nocode.setVisibility(View.GONE);
            }
            // The header and the item adapter follow the new mode. The status line after the
            // branches writes saleStatus for every type, after OUT and IN wrote the type name.
            mSalesH.setSalesType(salesType);
            mSalesH.setSaleStatus(saleStatus.name());

            mRightMenuAdapter.setSalesType(salesType);
            mRightMenuAdapter.setSaleStatus(saleStatus);
        }

        public void vip() {
            // With a customer attached, shows their details. Without one, opens the member search.
            if (mSalesH.getPos_Customer() != null) {
                VIPDialogFragment fragment = VIPDialogFragment.newInstance(mSalesH.getPos_Customer(), true);
                fragment.show(getSupportFragmentManager(), null);
                fragment.setListener(os -> {
                    if (os[0] instanceof POS_Customer) {
                        POS_Customer pos_customer = (POS_Customer) os[0];
                        boolean isModif = (boolean) os[1];
                        // The customer is reapplied when the dialog reports a change, or when it
                        // returns the customer already attached.
                        if (isModif){
                            vips(pos_customer);
                        }
                        else if (pos_customer.equals(mSalesH.getPos_Customer())) {
                            vips(pos_customer);
                        }
                    } else {
                        // Any result that is not a customer detaches the current one.
                        vips(null);
                    }
                });
            } else {
                vipSearch();
            }
        }

        public void vipSearch() {
            // A search result opens a details dialog, and confirming a customer there applies it
            // and closes the search list.
            VIPSearchListFragment fragment = VIPSearchListFragment.newInstance();
            fragment.setListener(os -> {
                VIPDialogFragment dialog = VIPDialogFragment.newInstance((POS_Customer) os[0], false);
                // Dialogs are shown only while the activity is not finishing.
                if (!isFinishing())
                    dialog.show(getSupportFragmentManager(), null);
                dialog.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... os) {
                        if (os[0] instanceof POS_Customer) {
                            vips((POS_Customer) os[0]);
                            fragment.dismiss();
                        }
                    }
                });
            });
            if (!isFinishing())
                fragment.show(getSupportFragmentManager(), null);
        }

        public void vips(POS_Customer POS_Customer) {
            // Order matters: the customer is stored first so that vip() and GiftGoods see it, then
            // lines are repriced, then totals are recomputed.
            setPOS_Customer(POS_Customer);
            useVips(POS_Customer);
            amtPrice("");
        }

        private void setPOS_Customer(POS_Customer POS_Customer) {
            // Both copies of the customer are kept in step, and the member button shows whether
            // one is attached.
            this.pos_customer = POS_Customer;
            mSalesH.setPOS_Customer(POS_Customer);
            btnVip.setSelected(POS_Customer != null);
            cashRightMenuFragment.setPOS_Customer(POS_Customer);
            drawerLayout.closeDrawers();
        }

        public void useVips(POS_Customer POS_Customer) {
            // A customer reprices each line that has an item, and null reverts member pricing
            // through cancelVIP.
            if (POS_Customer != null) {
                for (POS_SalesDetail wares : mDataArray) {
                    if (wares.getPOS_Item() != null) {
                        vip(POS_Customer, wares);
                    }
                }
            } else {
                cancelVIP();
            }
        }

        private void cancelVIP() {
            for (POS_SalesDetail wares : mDataArray) {
                // Wholesale lines return to the tier 1 price and lose their member discount.
                if (SaleStatus.W.compareTo(saleStatus) == 0) {//-取消会员，取消批发
                    wares.setRetailPrice(wares.getRetailPrice(WholePriceType.批发价1));
                    wares.setSalesPrice(wares.getRetailPrice());
                    wares.setShopPrice(wares.getSalesPrice());
                    wares.setSalesAmt(BigDecimalUtil.mul(wares.getSalesQty(), wares.getSalesPrice()));
                    wares.setShopAmt(wares.getSalesAmt());
                        wares.setVIPDiscAmt(0);
                    wares.setSingleTTLDiscAmt(0);
                } else {
                    // Retail lines that carry another discount are left as they are.
                    if (wares.getSingleDiscAmt() > 0 || wares.getDiscountAmt()>0 || wares.getFullMarkdownAmt()>0) {//有其他的优惠
                    } else {
                        wares.setSalesPrice(wares.getRetailPrice());
                        wares.setShopPrice(wares.getSalesPrice());
                        // The member discount is added back to the amount: 2 units at 9.00 with a
                        // 2.00 discount give 20.00.
                        wares.setSalesAmt(BigDecimalUtil.add(wares.getSalesAmt(), wares.getVIPDiscAmt()));
                        wares.setShopAmt(wares.getSalesAmt());
                        wares.setVIPDiscAmt(0);
                        wares.setSingleTTLDiscAmt(0);
                    }
                }
                // The VIP price goes back to member tier 1, matching what addShopCar seeds.
                if (wares.getPOS_Item() != null)
                    wares.setVIPPrice(wares.getPOS_Item().getVipPrice1());
            }
            pos_customer = null;
        }

        // 挂单 / 取单
        public void entryOrders() {
            // Resets the last weight, then either retrieves into an empty cart or holds a
            // non-empty one. Which branch runs depends only on whether the cart is empty.
            WeightFragment.LAST_WEIGHT = 0;
            if (mDataArray.size() == 0) {
                EntryOrdersFragment fragment = new EntryOrdersFragment();
                fragment.setFetchListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        ArrayList<POS_SalesDetail> datas = (ArrayList<POS_SalesDetail>) value[0];
                        // Only a non-empty retrieved order changes anything.
                        if (datas.size() > 0) {// 取单数据
                            Log.e("entryOrders", "value[1] = " + value[1].toString());
                            Log.e("entryOrders", "value[2] = " + value[2].toString());
                            // value[1] names the sales type and value[2] the status, where
                            // anything other than "S" means W.
                            salesType = SalesType.valueOf(value[1].toString());
                            saleStatus = value[2].toString().equals("S") ? SaleStatus.S : SaleStatus.W;
                            mSalesH.setSalesType(salesType);
                            mSalesH.setSaleStatus(saleStatus != SaleStatus.S ? "W" : "S");
                            mRightMenuAdapter.setSalesType(salesType);
                            mRightMenuAdapter.setSaleStatus(saleStatus);
                            cashRightMenuFragment.setSalesType(salesType);
                            cashRightMenuFragment.setSaleStatus(saleStatus);
                            // The cart is cleared before the lines are added, so the badges start
                            // from zero and recoverNumTips rebuilds them from the restored lines.
                            clearDataAbout();
                            mDataArray.addAll(datas);
                            recoverNumTips();
                            mRightMenuAdapter.notifyDataSetChanged();
                            recover();
                            // A stored customer gets its recharge and point totals from its
                            // balance record before being applied.
                            if (value[3] != null) {
                                POS_Customer pos_customer = (POS_Customer) value[3];
                                pos_customer.setTTLRecharge(pos_customer.getPos_custPointBalance().getTTLRecharge());
                                pos_customer.setTTLPoints(pos_customer.getPos_custPointBalance().getTTLPoints());
                                vips(pos_customer);
                            }
                            refreshMenuList();
                            // Printing runs on a separate thread when the take-order receipt
                            // setting is on.
                            if (SPUtils.getBooleanTag("openPrintTakeOrder", false)) {//是否打印取单小票
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PrintUtils.printHangingTakeOrder((String) value[4], datas, mSalesH.getPos_Customer(), 1);
                                    }
                                }).start();
                            }
                        }
                    }
                });
                fragment.show(getSupportFragmentManager(), null);
            } else {
                // Holding: the cart is saved under a key and then emptied, together with its
                // customer.
                List orders = Sp.getEntryOrders();
                Map<String, List<POS_SalesDetail>> map = new HashMap<>();
                ArrayList<POS_SalesDetail> datas = new ArrayList<>();
                datas.addAll(mDataArray);
                // The key joins the time in milliseconds, the header's sales type, the sale status
                // and the customer id, or a space, with underscores, for example
                // "<millis>_S_W_<id>".
                StringBuilder key = new StringBuilder();
                key.append(System.currentTimeMillis() + "");
                key.append("_");
                key.append(mSalesH.getSalesType().name());//销售类型
                key.append("_");
                key.append(saleStatus.name());
                key.append("_");
                if (mSalesH.getPos_Customer() != null) {
                    key.append(mSalesH.getPos_Customer().getId());
                    POS_CustGrade POS_CustGrade = mSalesH.getPos_Customer().getPOS_CustGrade();// 会员等级
                    // When the grade table has no row for the header's grade id, the customer's
                    // grade is inserted.
                    POS_CustGrade grade = new POS_CustGradeRead().id(mSalesH.getCustGradeId());
                    if (grade == null) {
                        POS_CustGradeWrite writer = new POS_CustGradeWrite();
                        writer.insert(POS_CustGrade);
                    }
                } else {
                    key.append(" ");
                }
                Log.e("entryOrders", "key = " + key.toString());
                // The map holds mDataArray itself, while the print thread reads datas, a copy
                // taken before clearDataAbout below empties mDataArray.
                map.put(key.toString(), mDataArray);
                if (SPUtils.getBooleanTag("openPrintHangingOrder", false)) {//是否打印挂单小票
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintUtils.printHangingTakeOrder(key.toString(), datas, mSalesH.getPos_Customer(), 0);
                        }
                    }).start();
                }
                // The new held order is appended to the stored list.
                orders.add(map);
                Sp.setEntryOrders(orders);
                // The cart and customer are reset only after the order has been stored.
                clearDataAbout();
                vips(null);
                refreshMenuList();
                T.showShort("挂单成功");
            }
        }

        public void recoverNumTips() {
            // Rebuilds both badges from the cart using absolute quantities, so restored returns
            // count as positive.
            double mQBadgeNum;
            for (int i = 0; i < mDataArray.size(); i++) {
                POS_SalesDetail data = mDataArray.get(i);
                if (mRightMenuAdapter.mQBadgeMap.get(data.getItemId()) == null) {
                    mQBadgeNum = Math.abs(data.getSalesQty());
                } else {
                    mQBadgeNum = BigDecimalUtil.add(mRightMenuAdapter.mQBadgeMap.get(data.getItemId()), Math.abs(data.getSalesQty()));
                }
                mQBadgeNum = Math.abs(mQBadgeNum);
                mRightMenuAdapter.setQBadgeNum(mQBadgeNum, data.getItemId(), mQBadgeNum != 0);

                // A weighed line adds 1 whatever its weight. For example, lines of −2 units and
                // 0.5 kg give item badges 2 and 0.5 and a buyNum of 3.
                if (data.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                    buyNum++;
                } else {
                    buyNum = (int) (buyNum + Math.abs(data.getSalesQty()));
                }
            }
            mQBadgeView.setBadgeNumber(buyNum);
            getTotalPrice();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request 0 with result 551 carries either an add or a change action.
            if (requestCode == 0 && resultCode == 551) {
                if ("ACTION_ITEM_ADD".equals(data.getAction())) {
                    POS_Item item = (POS_Item) data.getSerializableExtra("data");
                    // In cloud mode, for the listed store version types with this staff flag set,
                    // the add is blocked with the no-code message.
                    if (C.isYun == true && (("professional").equals(C.storeVersionType)
                            || ("enterprise").equals(C.storeVersionType)
                            || ("business").equals(C.storeVersionType)
                            || ("businesschain").equals(C.storeVersionType))
                            && C.posStaff.isPERMISSION无码收银() == true) {
                        new CommonConfirmDialog(CashActivity.this, "您已被【禁止无码收银】，不能添加无码商品", "确定").setClickLisener(null).show();
                    }
                    else{
                        // "data2" is the offset and "data3" the number, and -1 is used when either
                        // is missing.
                        addShopCar(item, data.getDoubleExtra("data2", -1), data.getDoubleExtra("data3", -1));
                    }
                } else if ("ACTION_ITEM_CHANGE".equals(data.getAction())) {
                    POS_SalesDetail changeData = (POS_SalesDetail) data.getSerializableExtra("data");
                    // A changed line only refreshes the cart panel, and totals are not recomputed
                    // here.
                    mShopcarView.notifyDataSetChange(-1);
                }
            } else if (requestCode == 2001&&resultCode==RESULT_OK){
                // Request 2001 with RESULT_OK carries items together with per-index quantities and
                // optional retail prices.
                ArrayList<POS_Item> pos_items = (ArrayList<POS_Item>) data.getSerializableExtra("data");
                HashMap<Integer,Double> nums = (HashMap<Integer, Double>) data.getSerializableExtra("data2");
                HashMap<Integer,Double> retailPrices = (HashMap<Integer, Double>) data.getSerializableExtra("data3");
                // Items are added one at a time, so each stock check sees what the earlier ones
                // added. nums must hold an entry for every index.
                for (int  i=0;i<pos_items.size();i++) {
                    addShopCar(pos_items.get(i), -1,nums.get(i),retailPrices!=null?retailPrices.get(i):null);
                    mShopcarView.setData(mDataArray);

                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        private POS_Item getItemUseCode(String str) {
            POS_Item item = null;
            // A null or empty code gives null.
            if (!TextUtils.isEmpty(str)) {
                // A 13- or 18-character code whose first two characters equal the configured scale
                // prefix is looked up by the five characters at positions 2 to 6.
                if ((str.length() == 18 || str.length() == 13) && C.bs.LinkElecPrefixItem.equals(str.substring(0, 2)))// 电子秤码
                {
                    item = barcodeRead.code0(str.substring(2, 7));// 根据编码查询
                }
                // When the scale lookup fails, or for any other code, the whole code is looked up
                // as an item.
                if (item == null)
                    item = pos_itemRead.item(str);// 根据商品查询
            }
            return item;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back closes an open cart panel first. With lines in the cart, it asks before
            // leaving. Otherwise the default handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (cartIsShow) {
                    cartIsShow = false;
                    mShopcarView.setVisibility(View.GONE);
                    mShadow.setVisibility(View.GONE);
                    return true;
                }
                // Leaving is confirmed first because onDestroy clears the cart.
                if (mDataArray.size() > 0) { //有商品
                    new CommonConfirmDialog(CashActivity.this, "购物车中有商品，退出将会被清空，是否确认退出？", "退出", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }

        /**
         * 上次列表位置Offset
         */
        private int lastOffset;
        /**
         * 上次列表位置Position
         */
        private int lastPosition;
}
