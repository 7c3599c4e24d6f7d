/*
 * Shows one sale's receivable, discounts, amount still due and change, and turns the chosen
 * payment method into payment records for the listener. refresh loads a sales header and calls
 * calculatePrice, which fills the amount box with the due amount. The text watcher then keeps the
 * change label at tendered minus due, never below zero. submit sends scan-pay codes to a payment
 * dialog whose success callback calls pay, and checks cash, stored-value and other methods locally
 * before calling pay. pay builds a map of one payment row plus an optional change row and hands
 * it, with the header and the print flag, to Listener.onSubmit.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BaseScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodePayFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodePaySXFFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.EventBusMessage;
import com.evvitor.aibaopos.utils.bean.Full;
import com.evvitor.aibaopos.view.dialog.OrderPriceModifyDialog;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收款：应收、优惠、付款方式、实收和找零、是否打印小票；整单折扣/减价/改价。
 * 一笔付款结清整单：现金可多收并找零，其它方式收应收金额，扫码支付经收款框（随行付、微信支付宝直连、其它通道）。
 */
public class MainGatheringFragment extends MyFragment {
    /** 整单改价前的应收 */
    double mAmt;
    /** 可打折（享受会员价）的金额 */
    double IsEnjoyVIPAmt;
    /** 所有优惠 */
    double mTTLDisAmt;
    /**
     * Header of the sale being paid; refresh replaces it, and due() reads its sales amount.
     */
    POS_SalesH mSalesH;
    List<POS_SalesDetail> salesDetails;
    /**
     * due() parses the text of mTv_account_paid back into a number, so that label has to be set
     * before due() is first called.
     */
    TextView mTv_receivable, mTvRetailAmt, mtvSingleTTLDiscAmt, mTv_TTLDisAmt, mTv_account_paid, mTv_dueIn;
    EditText mEt_gathering;
    private TextView mTv_change;
    private RadioGroup mRg_payment;
    private CheckBox mCb_print;
    /**
     * Comes from the arguments and is passed through unchanged to onSubmit.
     */
    private Full mFull;
    /**
     * Member passed in at creation; customer() falls back to the header's member when this is
     * null.
     */
    private POS_Customer customer;
    private Listener listener;

    /**
     * The arguments go under keys data to data4, and initView reads them back by the same keys, so
     * both places must change together.
     */
    public static MainGatheringFragment newInstance(POS_SalesH salesH, ArrayList<POS_SalesDetail> salesDetails, Full full, POS_Customer customer) {
        MainGatheringFragment fragment = new MainGatheringFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", salesH);
        bundle.putSerializable("data2", salesDetails);
        bundle.putSerializable("data3", full);
        bundle.putSerializable("data4", customer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_gathering;
    }

    @Override
    protected void bindViews() {
        mTv_receivable = findViewById(R.id.tv_receivable);
        mTvRetailAmt = findViewById(R.id.tv_retailAmt);
        mtvSingleTTLDiscAmt = findViewById(R.id.tv_singleTTLDiscAmt);
        mTv_TTLDisAmt = findViewById(R.id.tv_TTLDisAmt);
        mTv_account_paid = findViewById(R.id.tv_account_paid);
        mTv_dueIn = findViewById(R.id.tv_dueIn);
        mTv_change = findViewById(R.id.tv_change);
        mEt_gathering = findViewById(R.id.et_gathering);
        mRg_payment = findViewById(R.id.rg_payment);
        mCb_print = findViewById(R.id.cb_print);
        setViewClick(findViewById(R.id.btn_discount), findViewById(R.id.btn_reduce), findViewById(R.id.btn_modify),
                findViewById(R.id.btn_submit));
        mEt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in calculatePrice. With due 87.50,
                // typing 100 shows 12.50, while typing 50 shows 0.00 because of the max.
                mTv_change.setText(Decimal.getTwoDecimals(Math.max(0, BigDecimalUtil.sub(tendered(), due()))));
            }
        });
    }

    @Override
    protected void initView() {
        // Adds one radio button per sales payment method and keeps the POS_Payment as its tag, so
        // submit can read it back.
        for (POS_Payment payment : new POS_PaymentRead().getSalesPayment()) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(payment.getPayName());
            button.setTag(payment);
            mRg_payment.addView(button);
            // The first button is checked, then any method with code RB takes over. With methods
            // A, RB, C the RB button ends checked; with no RB the first one stays checked.
            if (mRg_payment.getCheckedRadioButtonId() == -1 || "RB".equals(payment.getPayCode())) {
                mRg_payment.check(button.getId());
            }
        }
        Bundle bundle = getArguments();
        // Loads the header, details and Full that were passed to newInstance; the views are
        // already bound at this point.
        refresh((POS_SalesH) bundle.getSerializable("data"), (List<POS_SalesDetail>) bundle.getSerializable("data2"),
                (Full) bundle.getSerializable("data3"));
        customer = (POS_Customer) bundle.getSerializable("data4");
    }

    /** 换一张单收款 */
    public void refresh(POS_SalesH salesH, List<POS_SalesDetail> details, Full full) {
        mSalesH = salesH;
        salesDetails = details;
        mFull = full;
        // mAmt keeps the sales amount as loaded, and calculatePrice never updates it, so the price
        // dialogs always start from this amount.
        mAmt = salesH.getSalesAmt();
        IsEnjoyVIPAmt = salesH.getIsEnjoyVIPAmt();
        mTvRetailAmt.setText(Decimal.getTwoDecimals(salesH.getRetailAmt()));
        mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(salesH.getSingleTTLDiscAmt()));
        // Paid starts at zero and must be set before calculatePrice, because due() parses this
        // label.
        mTv_account_paid.setText(Decimal.getTwoDecimals(0));
        calculatePrice(salesH);
    }

    /** 应收变化后刷新优惠、待收和实收，并通知结账页 */
    void calculatePrice(POS_SalesH salesH) {
        // The total discount is the sum of the discount, member discount, full-markdown,
        // whole-order discount and single total discount amounts, added through BigDecimalUtil.
        mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(salesH.getDiscountAmt(),
                salesH.getVIPDiscAmt()), salesH.getFullMarkdownAmt()), salesH.getTTLDiscAmt()), salesH.getSingleTTLDiscAmt());
        mTv_receivable.setText(Decimal.getTwoDecimals(salesH.getSalesAmt()));
        mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mTTLDisAmt));
        mTv_dueIn.setText(Decimal.getTwoDecimals(due()));
        // Filling the box with the due amount also triggers the change watcher; selectAll lets the
        // cashier replace it just by typing.
        mEt_gathering.setText(Decimal.getTwoDecimals(due()));
        mEt_gathering.selectAll();
        // Tells EventBus subscribers, with message code 1, that this header's amounts have
        // changed.
        EventBus.getDefault().post(new EventBusMessage<Object>(1, salesH));
    }

    private double due() {
        // Due is the sales amount minus the paid label, e.g. 120.00 minus 0.00 gives 120.00.
        return BigDecimalUtil.sub(mSalesH.getSalesAmt(), Double.parseDouble(mTv_account_paid.getText().toString()));
    }

    private double tendered() {
        String text = mEt_gathering.getText().toString().trim();
        // An empty box or a lone decimal point counts as zero, so the watcher still works while
        // the cashier is starting to type.
        return TextUtils.isEmpty(text) || ".".equals(text) ? 0 : Double.parseDouble(text);
    }

    public void setOnListener(Listener listener) {
        this.listener = listener;
    }

    public void clickUseCustCoupon() {
        // Only shows a message: it asks for a member first, and otherwise says the member has no
        // usable coupon.
        T.showShort(customer() == null ? "请先选择会员" : "该会员没有可用的优惠券");
    }

    private POS_Customer customer() {
        // Prefers the member passed in at creation over the one on the sales header.
        return customer != null ? customer : mSalesH.getPos_Customer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes visibility changes on to the listener, but only when one is set.
        if (listener != null) {
            listener.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_discount:
                // All three buttons open the same dialog on mAmt, with modes 1, 2 and 3 for the
                // discount, reduce and modify buttons.
                new OrderPriceModifyDialog(getContext(), mAmt, 1, new PriceModifyListener(this)).show();
                break;
            case R.id.btn_reduce:
                new OrderPriceModifyDialog(getContext(), mAmt, 2, new PriceModifyListener(this)).show();
                break;
            case R.id.btn_modify:
                new OrderPriceModifyDialog(getContext(), mAmt, 3, new PriceModifyListener(this)).show();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /** 按所选付款方式收款 */
    private void submit() {
        // The checked button's tag is the POS_Payment that initView attached to it.
        final POS_Payment payment = (POS_Payment) mRg_payment.findViewById(mRg_payment.getCheckedRadioButtonId()).getTag();
        // Due and tendered are read once here, so the dialog and pay use the amounts that were on
        // screen at the moment of the tap.
        final double due = due();
        double tendered = tendered();
        String code = payment.getPayCode();
        // SXF and WX/ZFB get their own dialogs. Any other code gets the common dialog, which is
        // null when the code is not a scan-pay code, so a null scan means a local payment.
        final BaseScanCodeCommonFragment scan = "SXF".equals(code) ? ScanCodePaySXFFragment.newInstance(due)
                : "WX".equals(code) || "ZFB".equals(code) ? ScanCodePayFragment.newInstance(due, code)
                : ScanCodeCommonFragment.newInstance(due, due, code);
        if (scan != null) {
            // Blocked only when there is neither a pay config for this code nor a stored service
            // number; either one is enough to open the dialog.
            if (new wp_store_payconfigRead().getWxPayConfig(payment.getPayCode()) == null && TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先开通该支付通道");
                return;
            }
            scan.show(getChildFragmentManager(), null);
            // The dialog calls back with five values, and index 2 is the trade number. A scan
            // payment always charges exactly the due amount with no change.
            scan.setListener(os -> {
                if (os != null && os.length == 5) {
                    pay(payment, due, 0, (String) os[2]);
                }
            });
        } else if (tendered < due) {
            T.showShort("实收金额不足");
        } else if ("RB".equals(payment.getPayCode())) {
            pay(payment, tendered, BigDecimalUtil.sub(tendered, due), null);
        } else if (tendered > due) {
            T.showShort("只有现金可以找零");
        } else if ("AD".equals(payment.getPayCode()) && customer() == null) {
            T.showShort("储值卡支付只对会员开放");
        } else if ("AD".equals(payment.getPayCode())
                && new POS_CustPointBalanceRead().custId(customer().getId()).getTTLRecharge() < due) {
            T.showShort("储值余额不足");
        } else {
            pay(payment, due, 0, null);
        }
    }

    /** 付款（及找零）交给结账页保存 */
    private void pay(POS_Payment payment, double amt, double change, String transId) {
        HashMap<String, POS_SalesPay> payMap = new HashMap<>();
        POS_SalesPay pay = salesPay(payment, amt, 0);
        pay.setPayTransId(transId);
        // Keys are the payment id followed by 0 for the payment row or 1 for the change row, so
        // the map holds at most two rows, both for the same method.
        payMap.put(payment.getId() + 0, pay);
        if (change > 0) {
            // The payment row records the full amount received, e.g. cash 100 for a due of 87.50,
            // and a change row of 12.50 goes next to it.
            payMap.put(payment.getId() + 1, salesPay(payment, change, 1));
        }
        // Saving the sale is left to the listener. This fragment only passes the header, the rows,
        // the print checkbox, C.posStaff, Full and the method's display name.
        listener.onSubmit(mSalesH, payMap, mCb_print.isChecked(), C.posStaff, mFull, payment.getPayName());
    }

    /**
     * changeFlag 0 marks money received and 1 marks change given; the cashier id, code and name
     * are copied from C.posStaff.
     */
    private static POS_SalesPay salesPay(POS_Payment payment, double amt, int changeFlag) {
        POS_SalesPay pay = new POS_SalesPay();
        pay.setPOS_Payment(payment);
        pay.setPayAmt(amt);
        pay.setChangeFlag(changeFlag);
        pay.setCashierId(C.posStaff.getId());
        pay.setCashierCode(C.posStaff.getStaffCode());
        pay.setCashierName(C.posStaff.getStaffName());
        return pay;
    }

    /**
     * Implemented by the host page, which learns when this fragment is shown or hidden and
     * receives each completed payment.
     */
    public interface Listener {
        void onHiddenChanged(boolean hidden);

        void onSubmit(POS_SalesH salesH, HashMap<String, POS_SalesPay> payMap, boolean isReceiptPrinter,
                      POS_Staff staff, Full full, String payName);
    }
}
