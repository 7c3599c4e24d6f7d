/*
 * Shows one status tab of takeaway orders as a paged list, filtered by platform and date range
 * from a TakeawayModel shared with the host activity. Page loads, pull-to-refresh, EventBus
 * messages and ViewModel changes all end in loadRefreshData or loadMoreData. These call
 * selectCountType to turn the inherited pageNo into a status filter, then requestList fetches 20
 * records per page and getCountOrder fills the summary title. Buttons on each row lead to accept,
 * cancel, settle, refund, pickup, reprint and cancel-delivery flows, which go through
 * TakeoutRequest or TakeoutPresenter and usually reload the list afterwards. Print flags read from
 * store parameters on background threads are shared by these flows, and the host must be a
 * TakeawayActivity because several paths cast to it.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.LazyLoadFragment;
import com.evvitor.aibaopos.bean.TimeBean;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.CountOrder;
import com.evvitor.aibaopos.http.bean.ListCancelReasonBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.mvp.presenter.TakeoutPresenter;
import com.evvitor.aibaopos.mvp.ui.activity.TakeawayActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.TakeAwayAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StaffsFragment;
import com.evvitor.aibaopos.mvp.ui.model.TakeawayModel;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SXFConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.GridItemDivider;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.utils.tools.SingleAsyncTask;
import com.evvitor.aibaopos.view.dialog.CancelOrderReasonDialog;
import com.evvitor.aibaopos.view.dialog.DeliveryMethodDialog;
import com.evvitor.aibaopos.view.dialog.DistributionStatusDialog;
import com.evvitor.aibaopos.view.dialog.PhonePayTypeDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @classFunction 外卖单
 */
public class TakeawayFragment extends LazyLoadFragment implements OnRefreshListener, OnLoadMoreListener, TakeoutContract.View {


    private SmartRefreshLayout smart_layout;
    private RecyclerView recyclerView;
    private TakeAwayAdapter takeAwayAdapter;
    private TakeawayModel viewModel;
    /**
     * Platform code sent with list and count requests; loadData sets it to "m", "w" or "e" from
     * order types "0", "1" and "2", and getCountOrder uses it to pick which platform total to
     * show.
     */
    private String waimaiType = "m";
    /**
     * Status filter for the list request, rebuilt from pageNo by selectCountType before every
     * request and also passed to the presenter's print calls.
     */
    private String countType = "countWaitAll";
    /**
     * 1-based page index: a refresh resets it to 1, load-more increments it before the request,
     * and a failed later page decrements it again.
     */
    private int mPage = 1;
    private TakeoutPresenter mPresenter;
    private TextView tvTitle;
    private LinearLayout llTitle;
    /**
     * Date range and search text for requests; requestList replaces it with the ViewModel's
     * current value when there is one, otherwise initTime sets it to today.
     */
    private TimeBean timeBean;
    public Long startTime;
    public Long stopTime;
    /**
     * The print flags below are written on a pool thread in initView and read by click handlers
     * and presenter calls; until that read completes they keep Java's default false.
     */
    private boolean isTakeoutCustomer;//外卖小票
    private boolean isTakeoutPrivate;
    private boolean isTakeoutLabel;
    private boolean isTakeoutKitchen;
    private boolean isReTakeoutCustomer;
    private boolean isReTakeoutPrivate;
    private boolean isReTakeoutLabel;
    private boolean isReTakeoutKitchen;
    /**
     * Loaded in the SingleAsyncTask in initView; it decides whether autoReceive asks the presenter
     * to accept orders and which status filter is used when printing after an accept.
     */
    private boolean isTakeoutAutoResolve;

    /**
     * The ViewModel is scoped to the activity rather than the fragment, so every fragment of the
     * same activity that asks for TakeawayModel gets the same instance and the same filter
     * LiveData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(TakeawayModel.class);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_takeaway;
    }

    /**
     * Wires views and listeners and creates the presenter before any request can need it. It then
     * starts the background reads of store parameters, hooks the ViewModel observers and builds
     * the adapter, and registers this fragment for EventBus messages last.
     */
    @Override
    protected void initView(View view) {
        smart_layout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        smart_layout.setOnLoadMoreListener(this);
        smart_layout.setOnRefreshListener(this);
        mPresenter = new TakeoutPresenter(this);
        // Store parameters are read off the main thread. A reprint click made before this finishes
        // sees all flags false and only shows the "enable takeaway printing" toast.
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                POS_StoreParamRead instance = new POS_StoreParamRead();
                isTakeoutCustomer = instance.isTakeoutCustomer();
                isTakeoutPrivate = instance.isTakeoutPrivate();
                isTakeoutLabel = instance.isTakeoutLabel();
                isTakeoutKitchen = instance.isTakeoutKitchen();

                isReTakeoutCustomer = instance.isReTakeoutCustomer();
                isReTakeoutPrivate = instance.isReTakeoutPrivate();
                isReTakeoutLabel = instance.isReTakeoutLabel();
                isReTakeoutKitchen = instance.isReTakeoutKitchen();

            }
        });
        initviewModel();
        initRecycleView();
        // Reads the auto-resolve flag in the background. Once that is done, onPostExecute fetches
        // the classified unconfirmed orders and passes them to the host activity; a failed request
        // is ignored and shows nothing.
        new SingleAsyncTask((TakeawayActivity) getActivity()) {
            @Override
            protected Void doInBackground(Void... voids) {
                isTakeoutAutoResolve = new POS_StoreParamRead().isTakeoutAutoResolve();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                TakeoutRequest.getClassifiedNotConfirmOrder(getContext(), null, true,
                        new DisposeDataListener<ClassifiedNotConfirmOrder>() {
                    @Override
                    public void onSuccess(ClassifiedNotConfirmOrder responseObj) {
                        ((TakeawayActivity) getActivity()).updateNotConfirmOrder(responseObj);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {

                    }
                });
            }
        }.execute();
        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // second initView on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Lazy-load hook: sends the first request for this tab, then marks the inherited
     * mLoadDataFinished flag.
     */
    @Override
    public void loadDataStart() {
        loadRefreshData();
        mLoadDataFinished = true;
    }


    /**
     * The sticky subscription means the last posted MessageEvent is also delivered when this
     * fragment registers. A message acts only on the tab whose 1-based pageNo equals the pager's
     * 0-based current item plus one; for example, current item 2 reaches only the fragment with
     * pageNo 3. "Refresh" and "search" both reload page 1, "autoReceive" goes through autoReceive,
     * and other messages are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage().equals("Refresh")) {
            if (pageNo == event.getCurrentItem() + 1) {
                loadRefreshData();
            }
        } else if (event.getMessage().equals("search")) {
            if (pageNo == event.getCurrentItem() + 1) {
                loadRefreshData();
            }
        } else if (event.getMessage().equals("autoReceive")) {
            if (pageNo == event.getCurrentItem() + 1) {
                autoReceive();
            }
        }

    }

    /**
     * Undoes the registration made in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a fresh adapter in a one-column grid. It removes the decoration at index 0 before
     * adding the 15-unit divider, so calling this again does not stack a second divider on the
     * first one.
     */
    public void initRecycleView() {

        takeAwayAdapter = new TakeAwayAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt != null) {
                recyclerView.removeItemDecoration(itemDecorationAt);
            }
        }
        recyclerView.addItemDecoration(new GridItemDivider(15, getResources().getColor(R.color.divider2)));
        recyclerView.setAdapter(takeAwayAdapter);
        takeAwayAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked child view's id picks the action for the record at the tapped
                // adapter position.
                WaimaiOrder.RecordsBean takeaway = (WaimaiOrder.RecordsBean) adapter.getData().get(position);
                if (view.getId() == R.id.iv_phone) {
                    // Without a delivery phone there is nothing to dial, and the tap does nothing.
                    if (TextUtils.isEmpty(takeaway.getDeliveryPhone()))
                        return;
                    // startActivity throws when no app handles ACTION_DIAL; the catch only logs
                    // it, so the tap has no visible effect.
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + takeaway.getDeliveryPhone()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.iv_sms) {
                    if (TextUtils.isEmpty(takeaway.getDeliveryPhone()))
                        return;
                    try {
                        // Opens the SMS composer to the delivery phone; the user writes the text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + takeaway.getDeliveryPhone()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.bt_doCancelRsvOrder) {
                    doCancelRsvOrderClick(takeaway);

                } else if (view.getId() == R.id.bt_doConfirmRsvOrder) {
                    orderreceiving(takeaway);

                } else if (view.getId() == R.id.bt_doCashRsvOrder) {
                    statement(takeaway);
                } else if (view.getId() == R.id.bt_doDealRefundLite0) {
                    doDealRefundLiteDialog(false, takeaway);
                } else if (view.getId() == R.id.bt_doDealRefundLite1) {
                    doDealRefundLiteDialog(true, takeaway);
                } else if (view.getId() == R.id.bt_doDeliveryRsvOrder) {
                    doDeliveryRsvOrder(takeaway);
                } else if (view.getId() == R.id.bt_print) {
                    // Reprint uses the normal takeaway print flags read in initView.
                    rePrint(isTakeoutCustomer, isTakeoutPrivate, isTakeoutLabel, isTakeoutKitchen, takeaway);
                } else if (view.getId() == R.id.bt_cancelDelivery) {
                    doCancelDelivery(takeaway);
                }

            }
        });

    }

    /**
     * Cancels third-party delivery in two steps. It first fetches the allowed cancel reasons for
     * the order's delivery type and, only when the response reports success, shows them as a
     * single-choice dialog; confirming passes the chosen reason's id and text to doCancelOrder. A
     * failed fetch shows the server message.
     */
    public void doCancelDelivery(WaimaiOrder.RecordsBean takeaway) {
        if (takeaway == null) return;
        TakeoutRequest.doListCancelReason(getActivity(), true, takeaway.getDeliveryType(), new DisposeDataListener<ListCancelReasonBean>() {
            // Holds the selected index across the dialog's listeners; it starts at 0, so
            // confirming without touching the list sends the first reason.
            int checkedItem = 0;

            @Override
            public void onSuccess(ListCancelReasonBean responseObj) {
                if (responseObj.isSuccess()) {

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("拒单信息");

                    // Reason texts go into the array in the same order as the response list, so
                    // the index a click reports maps straight back to getData().get(index).
                    String[] so = new String[responseObj.getData().size()];
                    for (int i = 0; i < responseObj.getData().size(); i++) {
                        so[i] = responseObj.getData().get(i).getReason();

                    }
                    builder2.setSingleChoiceItems(so, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //which 表示单选列表的下标
                            checkedItem = which;
                        }
                    });
                    builder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doCancelOrder(responseObj.getData().get(checkedItem).getId(),
                                    responseObj.getData().get(checkedItem).getReason(),
                                    takeaway);
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.create().show();
                }


            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showLong(e.getEmsg());

            }
        });

    }

    /**
     * When auto-resolve is enabled the presenter accepts orders, and it is always passed true
     * here; otherwise the tab only reloads its first page.
     */
    private void autoReceive() {
        if (isTakeoutAutoResolve) {
            mPresenter.autoReceive(isTakeoutAutoResolve);
        } else {
            loadRefreshData();
        }
    }

    /***
     * 取消配送
     * @param reason
     */
    public void doCancelOrder(String id, String reason, WaimaiOrder.RecordsBean takeaway) {
        if (takeaway == null) return;
        TakeoutRequest.doCancelOrder(getActivity(), true, takeaway.getWaimaiType(), takeaway.getDeliveryType(),
                takeaway.getOrderId(), id, reason, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        T.showLong("取消配送成功");
                        loadRefreshData();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showLong(e.getEmsg());
                    }
                });
    }

    /***
     * 重新打印小票
     */
    private void rePrint(boolean isCustomer, boolean isPrivate, boolean isLabel, boolean isKitchen, WaimaiOrder.RecordsBean takeaway) {
        if (takeaway == null) return;
        if ((isCustomer || isPrivate)) {
            mPresenter.print(takeaway, countType, isCustomer, isPrivate, true);
        } else {
            T.showShort("请在打印设置中开启外卖打印功能");
        }

    }

    /***
     * 外卖取货
     *
     * @param takeaway
     */
    public void doDeliveryRsvOrder(WaimaiOrder.RecordsBean takeaway) {
        if (takeaway == null) return;
        if ((takeaway.getOrderBusinessType().equals("1")) ||
                (takeaway.getPayType().equals("4") || takeaway.getLogisticsType().equals("5"))) {
            mPresenter.doDeliveryRsvOrder(takeaway, "20");
        } else {
            DistributionStatusDialog dialog = new DistributionStatusDialog(getActivity(), new DistributionStatusDialog.OnCallBack() {
                @Override
                public void onCallBack(DialogInterface dialogInterface, String status) {
                    mPresenter.doDeliveryRsvOrder(takeaway, status);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Called by the presenter after a pickup succeeds; it reloads page 1 so the order moves out of
     * this tab.
     */
    @Override
    public void doDeliveryRsvOrder_success(WaimaiOrder.RecordsBean takeaway) {
        loadRefreshData();
    }

    /***
     * 处理退款申请
     */
    private void doDealRefundLiteDialog(boolean isAgree, WaimaiOrder.RecordsBean takeaway) {
        if (takeaway == null) return;
        CancelOrderReasonDialog dialog = new CancelOrderReasonDialog(getActivity(), takeaway.getCancelReason(), isAgree, (dialogInterface, s) -> {
            dialogInterface.dismiss();
            doDealRefundLite(isAgree, s, takeaway);
        });
        dialog.show();

    }

    /***
     * 处理退款申请
     *
     * @param isAgree
     * @param item
     */
    private void doDealRefundLite(boolean isAgree, String reason, WaimaiOrder.RecordsBean item) {

        TakeoutRequest.doDealRefundLite(getActivity(), item.getOrderId(), reason, item.getWaimaiType(),
                isAgree, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        T.showLong(isAgree ? "同意退款成功" : "拒绝退款成功");
                        if (responseObj.getCode() == 0) {
                            if (isAgree) {
                                new SingleAsyncTask((TakeawayActivity) getActivity()) {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        mPresenter.print(item, countType, isTakeoutCustomer, isTakeoutPrivate, false);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                    }
                                }.execute();
                            }
                            loadRefreshData();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showLong(e.getEmsg());
                    }
                });

    }

    /***
     * 取消订单
     *
     * @param item
     */
    private void doCancelRsvOrderClick(WaimaiOrder.RecordsBean item) {
        if (item == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择取消理由");
        // Inflated without a parent because the AlertDialog builder attaches it as the dialog's
        // content view.
        RadioGroup rb = (RadioGroup) getLayoutInflater().inflate(R.layout.dialog_cancel_order, null, false);
        builder.setView(rb);
        AlertDialog dialog = builder.show();
        rb.setOnCheckedChangeListener((radioGroup, i) -> {
            String code;
            switch (i) {
                case R.id.rb_contactUserFailed:
                    code = "contactUserFailed";
                    break;
                case R.id.rb_deliveryDelay:
                    code = "deliveryDelay";
                    break;
                case R.id.rb_distanceTooFar:
                    code = "distanceTooFar";
                    break;
                case R.id.rb_foodSoldOut:
                    code = "foodSoldOut";
                    break;
                case R.id.rb_noRiderOrder:
                    code = "noRiderOrder";
                    break;
                case R.id.rb_notSatisfiedDeliveryRequirement:
                    code = "notSatisfiedDeliveryRequirement";
                    break;
                case R.id.rb_repeatOrder:
                    code = "repeatOrder";
                    break;
                case R.id.rb_restaurantClosed:
                    code = "restaurantClosed";
                    break;
                case R.id.rb_restaurantTooBusy:
                    code = "restaurantTooBusy";
                    break;
                case R.id.rb_riderLessMeal:
                    code = "riderLessMeal";
                    break;
                case R.id.rb_riderTakeSlowMeal:
                    code = "riderTakeSlowMeal";
                    break;
                default:
                    code = "others";
                    break;
            }
            TakeoutRequest.doCancelRsvOrder(getActivity(), item.getOrderId(), item.getWaimaiType(),
                    code, ((RadioButton) rb.findViewById(i)).getText().toString(), new DisposeDataListener<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean responseObj) {
                            T.showLong("外卖作废成功");
                            if (responseObj.getCode() == 0) {
                                // equals is type-sensitive, so the status is compared with both
                                // Integer 1 and the string "1"; a match asks the activity to
                                // update the count for the current platform. The dialog closes
                                // only on code 0, but the list reloads for any successful
                                // response.
                                if (item.getStatus().equals(1) ||
                                        item.getStatus().equals("1")) {
                                    ((TakeawayActivity) getActivity()).takeawayCount(waimaiType);
                                }
                                dialog.dismiss();
                            }
                            loadRefreshData();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            T.showLong(e.getEmsg());
                        }
                    });
        });

    }

    /***
     * 外卖接单
     *
     * @param mRecordsBean
     */
    public void orderreceiving(WaimaiOrder.RecordsBean mRecordsBean) {
        if (mRecordsBean == null) return;
        if (mRecordsBean.getOrderBusinessType().equals("1") ||
                mRecordsBean.getLogisticsType().equals("4") ||
                mRecordsBean.getLogisticsType().equals("5")) {
            doConfirmRsvOrderClick(null, mRecordsBean);
        } else {
            DeliveryMethodDialog dialog = new DeliveryMethodDialog(getActivity(), new DeliveryMethodDialog.OnCallBack() {
                @Override
                public void onCallBack(DialogInterface dialogInterface, POS_Staff s, String logisticsType) {
                    // Logistics type "0" needs a staff phone; returning without dismissing keeps
                    // the dialog open so another staff member can be picked.
                    if (logisticsType.equals("0") && TextUtils.isEmpty(s.getTelNo())) {
                        T.showLong("请设置配送员的手机号");
                        return;
                    }
                    mRecordsBean.setDeliveryName(s.getStaffName());
                    mRecordsBean.setDeliveryPhone(s.getTelNo());
                    doConfirmRsvOrderClick(logisticsType, mRecordsBean);
                    dialogInterface.dismiss();
                }
            }, new DeliveryMethodDialog.OnAddPOS_StaffListener() {
                @Override
                public void OnAddPOS_StaffListener(DialogInterface dialogInterface, DeliveryMethodDialog dialog) {
                    // Adding a staff member opens StaffsFragment, and its callback reloads the
                    // dialog's staff list.
                    StaffsFragment fragment = StaffsFragment.newInstance(null);
                    fragment.show(getActivity().getSupportFragmentManager(), "4");
                    fragment.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... v) {
                            dialog.updateData();
                        }
                    });
                }
            }, new DeliveryMethodDialog.OnDismissListener() {
                @Override
                public void OnDismissListener(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });

            dialog.show();

        }

    }

    /**
     * 外卖接单的确认按钮
     */
    private void doConfirmRsvOrderClick(String logisticsType, WaimaiOrder.RecordsBean mRecordsBean) {
        if (mRecordsBean == null) return;

        if ("0".equals(mRecordsBean.getOrderBusinessType())) {
            if ("1".equals(mRecordsBean.getLogisticsType())) {
                mPresenter.doConfirmRsvOrder(mRecordsBean, mRecordsBean.getLogisticsType(), logisticsType,
                        mRecordsBean.getDeliveryName(), mRecordsBean.getDeliveryPhone(), true);
            } else {
                mPresenter.doConfirmRsvOrder(mRecordsBean, mRecordsBean.getLogisticsType(), logisticsType,
                        mRecordsBean.getDeliveryName(), mRecordsBean.getDeliveryPhone(), true);
            }

        } else {
            mPresenter.doConfirmRsvOrder(mRecordsBean, mRecordsBean.getLogisticsType(), logisticsType,
                    mRecordsBean.getDeliveryName(), mRecordsBean.getDeliveryPhone(), true);
        }
    }

    /***
     * 外卖结算
     *
     * @param mRecordsBean
     */
    public void statement(WaimaiOrder.RecordsBean mRecordsBean) {
        if (mRecordsBean == null) return;

        if (!TextUtils.isEmpty(mRecordsBean.getPayType())
                && mRecordsBean.getPayType().equals("4")) {
            PhonePayTypeDialog dialog = new PhonePayTypeDialog(getActivity(), mRecordsBean.getTotalPrice(), new PhonePayTypeDialog.OnCallBack() {
                @Override
                public void onCallBack(DialogInterface dialogInterface, POS_Payment payment) {
                    if (payment.getPayCode().equals("WX") ||
                            payment.getPayCode().equals("ZFB") ||
                            payment.getPayCode().equals("SQB") ||
                            payment.getPayCode().equals("LFT") ||
                            payment.getPayCode().equals("FY") ||
                            payment.getPayCode().equals("SXF") ||
                            payment.getPayCode().equals("HMQ") ||
                            payment.getPayCode().equals("SB") ||
                            payment.getPayCode().equals("JL") ||
                            payment.getPayCode().equals("LF") ||
                            payment.getPayCode().equals("CJ") ||
                            payment.getPayCode().equals("HD")) {
                        if (checkPaymentType(payment)) {
                            mRecordsBean.setPayName(payment.getPayName());
                            doCashRsvOrderClick("M", payment, mRecordsBean);
                            dialogInterface.dismiss();
                        }
                    } else {
                        mRecordsBean.setPayName(payment.getPayName());
                        doCashRsvOrderClick("M", payment, mRecordsBean);
                        dialogInterface.dismiss();
                    }
                }
            }, new PhonePayTypeDialog.OnSelectPayTypeListener() {
                @Override
                public void OnSelectPayTypeListener(DialogInterface dialogInterface, POS_Payment payment, List<POS_Payment> payments) {
                    if (payment.getPayCode().equals("WX") ||
                            payment.getPayCode().equals("ZFB") ||
                            payment.getPayCode().equals("SQB") ||
                            payment.getPayCode().equals("LFT") ||
                            payment.getPayCode().equals("FY") ||
                            payment.getPayCode().equals("SXF") ||
                            payment.getPayCode().equals("HMQ") ||
                            payment.getPayCode().equals("SB") ||
                            payment.getPayCode().equals("JL") ||
                            payment.getPayCode().equals("LF") ||
                            payment.getPayCode().equals("CJ") ||
                            payment.getPayCode().equals("HD")) {
                        scanCodeCommonFragment(dialogInterface, payment, mRecordsBean.getTotalPrice(), payments, mRecordsBean);
                    }
                }
            });
            dialog.show();
            // The window exists only after show(), so the height is set afterwards; for example, a
            // 1280-pixel display gives a dialog 768 pixels high, with the fraction cut off by the
            // int cast.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = (int) (display.getHeight() * 0.6);
            dialog.getWindow().setAttributes(lp);
        } else {
            doCashRsvOrderClick("A", null, mRecordsBean);
        }

    }

    /**
     * WX and ZFB need a service number in shared preferences, SXF needs a stored SXF config row,
     * and every other code needs a store pay config for that code. A missing requirement shows a
     * toast and returns false.
     */
    public boolean checkPaymentType(POS_Payment payment) {
        // 1、检查支付是否开通
        if ("WX".equals(payment.getPayCode())
                || "ZFB".equals(payment.getPayCode())) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return false;
            }
        } else if ("SXF".equals(payment.getPayCode())) {
            if (new POS_SXFConfigRead().getItem() == null) {
                T.showShort("请先开通该支付通道");
                return false;
            }
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(payment.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return false;
            }
        }
        return true;
    }

    /**
     * Repeats the channel checks of checkPaymentType, then validates the amount and opens the scan
     * dialog with the order total as both amounts. Only a listener callback with exactly five
     * values counts as a completed payment: it closes the scan dialog and the payment dialog and
     * settles in mode "M".
     */
    private void scanCodeCommonFragment(DialogInterface dialogInterface, POS_Payment pos_payment, Double amount, List<POS_Payment> payments, WaimaiOrder.RecordsBean mRecordsBean) {
        if ("WX".equals(pos_payment.getPayCode())
                || "ZFB".equals(pos_payment.getPayCode())) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return;
            }
        } else if ("SXF".equals(pos_payment.getPayCode())) {
            if (new POS_SXFConfigRead().getItem() == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(pos_payment.getPayCode()) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        }
        if (check(pos_payment, amount)) {
            ScanCodeCommonFragment scanCodeCommonFragment = ScanCodeCommonFragment.newInstance(amount, amount, pos_payment.getPayCode());
            if (scanCodeCommonFragment != null) {
                scanCodeCommonFragment.show(getActivity().getSupportFragmentManager(), null);
                scanCodeCommonFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... v) {
                        if (v != null && v.length == 5) {
                            scanCodeCommonFragment.dismiss();
                            mRecordsBean.setPayName(pos_payment.getPayName());
                            doCashRsvOrderClick("M", pos_payment, mRecordsBean);

                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        }

    }

    /**
     * 检测输入的数据是否正确
     *
     * @param pos_payment
     * @return
     */
    private boolean check(POS_Payment pos_payment, Double amount) {
        if (pos_payment == null) return false;
        if (Math.abs(amount) <= 0) {
            T.showShort("应收不能小余零");
            return false;
        }
        if (Math.abs(amount) > 10000000L || amount > 10000000L) {
            T.showShort("应收不能大于一千万");
            return false;
        }
        return true;
    }

    /***
     * 外卖结算
     *
     * @param posPayment
     */
    private void doCashRsvOrderClick(String payMode, POS_Payment posPayment, WaimaiOrder.RecordsBean mRecordsBean) {
        if (mRecordsBean == null) return;
        TakeoutRequest.doCashRsvOrder(getActivity(), mRecordsBean, mRecordsBean.getOrderId(),
                mRecordsBean.getWaimaiType(), payMode, posPayment, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        T.showLong("外卖结算成功");
                        if (mRecordsBean != null) {
                            if (!TextUtils.isEmpty(mRecordsBean.getPayType())
                                    && mRecordsBean.getPayType().equals("4")) {
                                mPresenter.printFacePayment(mRecordsBean, countType);
                            }
                        }
                        if (responseObj.getCode() == 0) {
                            loadRefreshData();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showLong(e.getEmsg());
                    }
                });
    }

    /**
     * Both observers are bound to this fragment's lifecycle, so updates arrive only while it is
     * active. A change of order type switches the platform, and a change of time stores the new
     * filter; both reload page 1.
     */
    public void initviewModel() {
        viewModel.getOrderTypeLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String orderType) {
                loadData(orderType);
            }
        });
        viewModel.getTimeTypeLiveData().observe(this, new Observer<TimeBean>() {
            @Override
            public void onChanged(TimeBean bean) {
                timeBean = bean;
                loadRefreshData();
            }
        });
    }


    /**
     * Maps order type to platform code, for example "1" becomes "w". An unknown value keeps the
     * previous platform, but the list is reloaded either way.
     */
    public void loadData(String orderType) {
        switch (orderType) {
            case "0":
                waimaiType = "m";
                break;
            case "1":
                waimaiType = "w";
                break;
            case "2":
                waimaiType = "e";
                break;
        }
        loadRefreshData();
    }

    /**
     * Tabs 1 to 7 map to the server's status filters. A pageNo outside that range keeps the
     * previous value, which starts as countWaitAll.
     */
    public void selectCountType() {
        //根据选择的不同tab,展示不同的数据
        if (pageNo == 1) {
            countType = "countWaitAll";
        } else if (pageNo == 2) {
            countType = "countWaitReceive";
        } else if (pageNo == 3) {
            countType = "countWaitDelivery";
        } else if (pageNo == 4) {
            countType = "countDsyIsPaid";
        } else if (pageNo == 5) {
            countType = "countUserApplyCancel";
        } else if (pageNo == 6) {
            countType = "countCancel";
        } else if (pageNo == 7) {
            countType = "countFinish";
        }
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * 刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadRefreshData();

    }

    /**
     * The page is advanced before the request, and requestList's failure handler steps it back so
     * the same page is asked for again.
     */
    private void loadMoreData() {
        mPage++;
        selectCountType();
        requestList();
    }

    /**
     * Reset to page 1 so the response replaces the adapter data instead of being appended to it.
     */
    private void loadRefreshData() {
        selectCountType();
        mPage = 1;
        requestList();
    }

    /**
     * Start and end are both today's date; the date-only format drops the zeroed time fields, and
     * requestList adds the times of day itself.
     */
    public void initTime() {
        timeBean = new TimeBean();
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        timeBean.setStartTime(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));
        timeBean.setEndTime(DateUtil.parseDateToStr(instance, "yyyy-MM-dd"));

    }

    /**
     * 请求列表
     */
    public void requestList() {
        if (viewModel != null && viewModel.getTimeTypeLiveData().getValue() != null) {
            timeBean = viewModel.getTimeTypeLiveData().getValue();
        } else {
            initTime();
        }
        long start = DateUtil.parseStrToDate(timeBean.getStartTime(), "yyyy-MM-dd").getTime();
        long end = DateUtil.parseStrToDate(timeBean.getEndTime().concat(" 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime();

        TakeoutRequest.getWaimaiOrderPage(getActivity(), true, start, end, waimaiType,
                countType, timeBean.getSearchContent(), timeBean.getSearchContent(), null, mPage, 20, new DisposeDataListener<WaimaiOrder>() {
                    @Override
                    public void onSuccess(WaimaiOrder responseObj) {
                        // View work runs only while the inherited flag reports an inflated view;
                        // the response for page 1 replaces the data and later pages are appended.
                        // Load-more is turned off once mPage reaches the page count, for example
                        // on page 3 of 3.
                        if (mViewInflateFinished) {
                            smart_layout.finishLoadMore();
                            smart_layout.finishRefresh();
                            getCountOrder(waimaiType, start, end);
                            List<WaimaiOrder.RecordsBean> records = responseObj.getRecords();
                            if (mPage > 1) {
                                takeAwayAdapter.addData(records);
                            } else {
                                takeAwayAdapter.setNewData(records);
                            }
                            if (responseObj.getPages() <= mPage) {
                                smart_layout.setEnableLoadMore(false);
                            } else {
                                smart_layout.setEnableLoadMore(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        smart_layout.finishLoadMore();
                        smart_layout.finishRefresh();
                        // A failed later page is asked for again by the next load-more.
                        if (mPage > 1) mPage--;

                        if (!TextUtils.isEmpty(e.getEmsg())) {
                            T.showLong(e.getEmsg());
                        }
                    }
                });
    }

    /**
     * Builds the title bar from order counts for the same platform and time range. A nonzero
     * platform total comes first as "共N单,", followed by each nonzero status count with its label
     * and two spaces. For example, Meituan total 5 with 2 waiting to be accepted gives "共5单,待接单2单
     * ". All zeros hide the bar, and a null data object leaves it unchanged.
     */
    private void getCountOrder(String waimaiType, long statime, long endtime) {
        TakeoutRequest.getCountOrderByTime(getContext(), waimaiType, statime, endtime, true, new DisposeDataListener<CountOrder>() {
            @Override
            public void onSuccess(CountOrder responseObj) {
                CountOrder.DataBean data = responseObj.getData();
                if (data == null) return;
                StringBuilder stringBuilder = new StringBuilder();

                //waimaiType   e elm   w 微商城   m meituan
                if (waimaiType.equals("w")) {
                    if (data.getCountMicroShop() > 0) {
                        stringBuilder.append("共");
                        stringBuilder.append(data.getCountMicroShop());
                        stringBuilder.append("单");
                        stringBuilder.append(",");
                    }
                } else if (waimaiType.equals("m")) {
                    if (data.getCountMeituan() > 0) {
                        stringBuilder.append("共");
                        stringBuilder.append(data.getCountMeituan());
                        stringBuilder.append("单");
                        stringBuilder.append(",");
                    }

                } else {
                    if (data.getCountElm() > 0) {
                        stringBuilder.append("共");
                        stringBuilder.append(data.getCountElm());
                        stringBuilder.append("单");
                        stringBuilder.append(",");
                    }
                }

                if (data.getCountWaitReceive() > 0) {
                    stringBuilder.append("待接单");
                    stringBuilder.append(data.getCountWaitReceive());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }
                if (data.getCountWaitDelivery() > 0) {
                    stringBuilder.append("待配送");
                    stringBuilder.append(data.getCountWaitDelivery());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }
                if (data.getCountDsyIsPaid() > 0) {
                    stringBuilder.append("待收银");
                    stringBuilder.append(data.getCountDsyIsPaid());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }
                if (data.getCountUserApplyCancel() > 0) {
                    stringBuilder.append("退款单");
                    stringBuilder.append(data.getCountUserApplyCancel());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }
                if (data.getCountCancel() > 0) {
                    stringBuilder.append("已作废");
                    stringBuilder.append(data.getCountCancel());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }
                if (data.getCountFinish() > 0) {
                    stringBuilder.append("完成");
                    stringBuilder.append(data.getCountFinish());
                    stringBuilder.append("单");
                    stringBuilder.append("  ");
                }

                if (stringBuilder.length() > 0) {
                    tvTitle.setText(stringBuilder);
                    llTitle.setVisibility(View.VISIBLE);
                } else {
                    llTitle.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("获取订单统计失败");
            }
        });
    }

    /**
     * Presenter callbacks that forward the per-platform count decrements to the host activity.
     */
    @Override
    public void decrementM() {
        ((TakeawayActivity) getActivity()).decrementM();
    }

    @Override
    public void decrementE() {
        ((TakeawayActivity) getActivity()).decrementE();
    }

    @Override
    public void decrementW() {
        ((TakeawayActivity) getActivity()).decrementW();
    }

    @Override
    public void increment() {
    }

    /**
     * Prints the accepted order on the pool thread. With auto-resolve on, it prints under
     * "countWaitReceive" whatever this tab is; otherwise it prints under the tab's own filter. The
     * reload starts at once and does not wait for printing.
     */
    @Override
    public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean item) {
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isTakeoutAutoResolve) {
                    mPresenter.print(item, "countWaitReceive", isTakeoutCustomer, isTakeoutPrivate, false);
                } else {
                    mPresenter.print(item, countType, isTakeoutCustomer, isTakeoutPrivate, false);
                }
            }
        });
        loadRefreshData();
    }

    /**
     * Gives the presenter a Context; it returns null while the fragment is detached.
     */
    @Override
    public Context getC() {
        return getContext();
    }
}
