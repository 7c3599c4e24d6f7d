/*
 * Runs a one-item checkout: the cashier keys in an amount, or uses a preset fixed amount,
 * optionally attaches a member found by search, scan or NFC card, and pays by member stored value,
 * charge account, scanned mobile payment or another tender. Each attempt runs createOrder, which
 * prices the store's no-code item at orderPrice and builds mSalesH with one detail line, then
 * submitOrder, which routes on salesPaymentDefault. Successful tenders end in executePay and
 * onSubmit, which pass the sale to FrontProxy. handleMessage reports the outcome, and
 * resetOrderInfo clears the shared order, member, amount and payment state. The paying flag blocks
 * member lookups mid-payment.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeRechargeBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.dao.ChargeAccountDTO;
import com.evvitor.aibaopos.http.bean.posCustrechargeledgerBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.MobilePaymentListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanCodeCommonFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.mvp.ui.widget.FlexCashKeyBroadView;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.NfcUtil;
import com.evvitor.aibaopos.utils.ScannerUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.aibaopos.view.dialog.AccountDialog;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.VipPasswordCheckDialog;
import com.evvitor.aibaopos.zxing.android.CaptureActivity;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FlexCashActivity extends MyActivity {
    private FlexCashKeyBroadView keyBroadView;
    private EditText flexCashPrice;
    private TextView flexCashPay;
    private ScannerUtil scannerUtil;
    /**
     * Amount being charged, kept as the keypad's text. createOrder parses it with Double.valueOf,
     * so it must stay a numeric string such as "0" or "12.5".
     */
    private String orderPrice = "0";
    TextView customCode;
    TextView customerGrade;
    TextView customBalance;
    /**
     * Code of the member chosen for this order. Empty or null means no member, which
     * startCustomerPay and the SZ branch of showPayDialog reject. It is set by member lookup, NFC
     * reads and vipSearch, and cleared by resetOrderInfo.
     */
    String custCode = "";
    /**
     * Payment method used for the current order. Its code is mirrored in salesPaymentDefault, and
     * both are reloaded in resetOrderInfo.
     */
    POS_Payment pos_payment = null;
    /**
     * Header of the order being paid. createSaleH replaces it, resetOrderInfo sets it to null, and
     * the member handlers and payment callbacks read and update it in between.
     */
    POS_SalesH mSalesH = null;
    /**
     * Detail lines of mSalesH; createSaleH always leaves exactly one entry.
     */
    private List<POS_SalesDetail> salesDetails = new ArrayList<>();

    private ImageView paymentLogo;

    /**
     * When true (the preference default), each payment is preceded by a confirm dialog and success
     * shows a follow-up dialog. When false, payments go straight through and success resets the
     * form at once.
     */
    boolean flexCashDialogIsClose = true;
    /**
     * Fixed-amount mode: the amount comes from the FixedCashValue preference, the price field is
     * disabled and keypad changes are ignored.
     */
    private boolean isOpenFixedCash = false;
    private String FixedCashValue = "";
    /**
     * Code of the active payment method. submitOrder and showPayDialog branch on it, and "AD"
     * selects member stored-value payment.
     */
    String salesPaymentDefault;
    private TextView payTip;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_flex_cash;
    }

    /**
     * Wires the views and reads the settings that drive the screen: fixed-amount mode, keypad
     * decimal places, the default payment method and the confirm-dialog mode. It also creates the
     * hardware scanner handler.
     */
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setSubtitle("V" + AppUtils.getVersionName(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the openExitVerify preference on, leaving requires passing
                // VerificationActivity. onActivityResult finishes the activity when
                // REQUESTCODE_EXIT returns RESULT_OK.
                if (SPUtils.getBooleanTag("openExitVerify", false)) {
                    VerificationActivity.launch(FlexCashActivity.this, REQUESTCODE_EXIT, "验证成功将退出“灵活收银”");
                } else {
                    finish();
                }
            }
        });
        //获取固定金额设置
        isOpenFixedCash = SPUtils.getBooleanTag("openFixedCash", false);
        FixedCashValue = SPUtils.getStringTag("FixedCashValue");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        salesPaymentDefault = "AD";
        keyBroadView = (FlexCashKeyBroadView) findViewById(R.id.flex_cash_key);
        keyBroadView.setSubmitText("支\n付");
        flexCashPrice = (EditText) findViewById(R.id.flex_cash_price);
        flexCashPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Keypad decimal places follow C.QtyNumber: ToFixed.THREE gives 3, ToFixed.ONE gives 1,
        // and anything else or null keeps 2.
        int afterDot = 2;
        if (C.QtyNumber != null) {
            if (C.QtyNumber.compareTo(ToFixed.THREE) == 0) {
                afterDot = 3;
            } else if (C.QtyNumber.compareTo(ToFixed.ONE) == 0) {
                afterDot = 1;
            } else {
                afterDot = 2;
            }
        }
        keyBroadView.setAfterDot(afterDot);

        flexCashPay = (TextView) findViewById(R.id.flex_cash_pay);
        payTip = (TextView) findViewById(R.id.pay_tip);
        // Overrides the "AD" placeholder set above. The lookup that follows must return a non-null
        // POS_Payment because its name is read straight away.
        salesPaymentDefault = SPUtils.getStringTag("FlexCashPaymentDefaultNew");
        pos_payment = new POS_PaymentRead().getPaymentByCode(salesPaymentDefault);
        payTip.setText("请支付（" + pos_payment.getPayName() + "）");
        customCode = findViewById(R.id.custom_info_code);
        customerGrade = findViewById(R.id.custom_info_grade);
        customBalance = findViewById(R.id.custom_info_balance);
        flexCashDialogIsClose = SPUtils.getBooleanTag("CloseFlexCashDialog", true);

        // The price field is editable only outside fixed-amount mode. In fixed mode an empty
        // FixedCashValue is treated as "0", so the field and orderPrice stay numeric.
        if (isOpenFixedCash) {
            flexCashPrice.setEnabled(false);
        } else {
            flexCashPrice.setEnabled(true);
        }
        if (isOpenFixedCash) {
            findViewById(R.id.price_edit_flag).setVisibility(View.GONE);
            if (FixedCashValue == null || FixedCashValue.equals("")) {
                FixedCashValue = "0";
            }
            flexCashPrice.setText(FixedCashValue);
        } else {
            findViewById(R.id.price_edit_flag).setVisibility(View.VISIBLE);
            flexCashPrice.setText("0");
        }

        // Fixed mode also seeds the pay label and orderPrice, so a payment can be submitted
        // without touching the keypad.
        if (isOpenFixedCash) {
            flexCashPrice.setText(FixedCashValue);
            flexCashPay.setText(FixedCashValue);
            orderPrice = FixedCashValue;
        }
        //设置扫描
        scannerUtil = new ScannerUtil(new ScannerUtil.OnScanSuccessListener() {
            @Override
            public void onScanSuccess(String barcode) {
                // Posted to the UI thread because the handling updates views and shows dialogs.
                runOnUiThread(() -> {
                    if (barcode == null || barcode.equals("")) return;
                    if (StringUtils.isWX(barcode) || StringUtils.isZfb(barcode)) {
                        createOrder();
                        submitOrder(barcode, customer);
                    } else {
                        findCustomerByCode(barcode);
                    }
                });
            }
        });
        paymentLogo = (ImageView)findViewById(R.id.payment_logo);
        // Called after pos_payment is loaded, since setPaymentInfo reads it.
        setPaymentInfo();
    }


    /**
     * Syncs salesPaymentDefault with pos_payment, updates the prompt and picks the logo by pay
     * code. XXH and XHT share one image, and an unlisted code falls back to the launcher icon.
     */
    private void setPaymentInfo(){
        salesPaymentDefault = pos_payment.getPayCode(); // 没设默认支付时 getPaymentByCode 给的是现金
        payTip.setText("请支付（" + pos_payment.getPayName() + "）");
        if ("WX".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_wx);
        } else if ("ZFB".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_zfb);
        } else if ("WXO".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_wxo);
        } else if ("ZFBO".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_zfbo);
        } else if ("RB".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_rb);
        } else if ("CU".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_cu);
        } else if ("AD".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_ad);
        } else if ("SXF".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_sxf);
        } else if ("SQB".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_sqb);
        } else if ("LFT".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_lft);
        } else if ("FY".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_fy);
        } else if ("HMQ".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_hmq);
        } else if ("SZ".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_sz);
        } else if ("SB".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_sb);
        } else if ("JL".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_jl);
        } else if ("LF".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_lf);
        } else if ("CJ".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_cj);
        } else if ("NS".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_ns);
        } else if ("HD".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_hd);
        } else if ("YZZF".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_yzzf);
        } else if ("XXH".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_xh);
        } else if ("XHT".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_xh);
        } else if ("GYNHBox".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_gynhbox);
        } else if ("NYYHNEW".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_nyyhnew);
        }else if ("YNNX".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_ynnx);
        } else if ("HLTX".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_hltx);
        } else if ("JLJH".equals(pos_payment.getPayCode())) {
            paymentLogo.setImageResource(R.mipmap.pay_jljh);
        } else {
            paymentLogo.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * The back key triggers exit, with optional verification, on its non-up events only. Every
     * other key event is passed to scannerUtil and consumed by returning true without calling
     * super, so it never reaches the focused views.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (SPUtils.getBooleanTag("openExitVerify", false)) {
                VerificationActivity.launch(this, REQUESTCODE_EXIT, "验证成功将退出“灵活收银”");
            } else {
                finish();
            }
            return false;

        } else {
            scannerUtil.analysisKeyEvent(event);
        }
        return true;
    }

    /**
     * Hooks up the keypad, the member area, the member QR scan button and the payment chooser,
     * using the views found in bindViews.
     */
    @Override
    protected void initView() {
        keyBroadView.setOnValueChangeListener(new FlexCashKeyBroadView.OnValueChangeListener() {
            @Override
            public void onChange(String value) {
                // In fixed-amount mode keypad edits are discarded, so orderPrice keeps
                // FixedCashValue.
                if (!isOpenFixedCash) {
                    flexCashPrice.setText(value);
                    flexCashPay.setText(value);
                    flexCashPrice.clearFocus();
                    flexCashPrice.setSelection(value.length());
                    orderPrice = value;
                }

            }

            @Override
            public void onSubmit(String value) {
                // Submit also honours fixed mode. It then builds a fresh order from orderPrice and
                // starts payment with no scanned code and the currently selected member.
                if (!isOpenFixedCash) {
                    flexCashPrice.setText(value);
                    flexCashPay.setText(value);
                    flexCashPrice.setSelection(value.length());
                    flexCashPrice.clearFocus();
                    orderPrice = value;
                }
                createOrder();
                submitOrder(null, customer);
            }
        });
        flexCashPrice.requestFocus();

        // The cannotInputCustomerCode preference both changes this prompt and disables manual
        // member search in the click handler below.
        customCode.setText(SPUtils.getBooleanTag("cannotInputCustomerCode", false) ? "不可手动输入会员" : "点击输入会员");


        findViewById(R.id.customer_info_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the member area does one of two things. If a member is already attached
                // to the order, it offers to unselect that member. Otherwise it opens member
                // search, unless manual entry is disabled.
                if (mSalesH != null && mSalesH.getPos_Customer() != null) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(FlexCashActivity.this, "已选择会员["+mSalesH.getPos_Customer().getCustCode()+"]，是否取消选择？", "是", "否");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface v) {
                            dialog.dismiss();
                            // Removes the member from the order and resets the member display and
                            // custCode.
                            mSalesH.setPOS_Customer(null);
                            customCode.setText(SPUtils.getBooleanTag("cannotInputCustomerCode", false) ? "不可手动输入会员" : "点击输入会员");
                            customerGrade.setText("等级：");
                            customBalance.setText("￥0(0)");
                            custCode = "";
                        }

                        @Override
                        public void doCancel(DialogInterface v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (SPUtils.getBooleanTag("cannotInputCustomerCode", false)) {
                        return;
                    }
                    vipSearch();
                }

            }
        });
        findViewById(R.id.scan_customer_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 8888 marks the member QR scan. onActivityResult switches to
                // stored-value payment and looks the code up.
                Intent intent = new Intent(FlexCashActivity.this, CaptureActivity.class);
                startActivityForResult(intent,8888);
            }
        });
        // The change hint and the chooser below are both gated by canChangePayment.
        if (SPUtils.getBooleanTag("canChangePayment", false)){
            findViewById(R.id.pay_change_tip).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.paymentInfoContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SPUtils.getBooleanTag("canChangePayment", false)) return;
                MobilePaymentListFragment fragment = MobilePaymentListFragment.newInstance(pos_payment);
                fragment.show(getSupportFragmentManager(), null);
                fragment.setOnDialogSubmitListener(new MobilePaymentListFragment.OnDialogSubmitListener() {
                    @Override
                    public void onSubmit(POS_Payment payment) {
                        // A null selection keeps the current method. With overDefaultPayment on,
                        // the choice is also saved as the new default, which resetOrderInfo
                        // reloads.
                        if(payment!=null){
                            pos_payment = payment;
                            salesPaymentDefault = pos_payment.getPayCode();
                            if (SPUtils.getBooleanTag("overDefaultPayment",false)){
                                SPUtils.setStringTag("FlexCashPaymentDefaultNew",pos_payment.getPayCode());
                            }
                            setPaymentInfo();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the member search list. Choosing a member opens its detail dialog, whose listener
     * receives the customer in os2[0] and a Boolean in os2[1]. Only when that Boolean is true is
     * the member attached: a new order is built from orderPrice, the member display is filled and
     * payment starts at once.
     */
    public void vipSearch() {
        VIPSearchListFragment fragment = VIPSearchListFragment.newInstance();
        fragment.setListener(os1 -> {
            VIPDialogFragment fragment1 = VIPDialogFragment.newInstance((POS_Customer) os1[0], false);
            if (!isFinishing())
                fragment1.show(getSupportFragmentManager(), null);
            fragment1.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... os2) {
                    fragment.dismiss();
                    customer = null;
                    custCode = null;
                    // Reloads pos_payment from salesPaymentDefault before the order is built.
                    pos_payment = new POS_PaymentRead().getPaymentByCode(salesPaymentDefault);
                    if (os2[0] instanceof POS_Customer) {
                        customer = (POS_Customer) os2[0];
                        if ((Boolean) os2[1]) {
                            custCode = customer.getCustCode();
                            createOrder();
                            // Stops if there is no order header to attach the member to.
                            if (mSalesH == null) return;
                            mSalesH.setPOS_Customer(customer);
                            if (customer.getCustMobile() != null && !customer.getCustMobile().equals("")) {
                                customCode.setText(customer.getCustCode() + "(" + customer.getCustMobile() + ")");
                            } else {
                                customCode.setText(customer.getCustCode());
                            }
                            customerGrade.setText("等级：" + customer.getPOS_CustGrade().getGradeName());
                            double ttlRecharge = customer.getPos_custPointBalance().getTTLRecharge();
                            double minCustValue = customer.getPOS_CustGrade().getMinCustValue();
                            // Usable balance is the recharge total minus the grade's minimum, with
                            // the minimum capped at the total. Total 100 and minimum 30 give 70;
                            // total 20 and minimum 30 give 0. The label shows total then usable,
                            // for example ￥100.0(70.0).
                            double usableBalance = BigDecimalUtil.sub(ttlRecharge, minCustValue > ttlRecharge ? ttlRecharge : minCustValue);
                            customBalance.setText("￥"+ttlRecharge+"("+usableBalance+")");
                            submitOrder(null, customer);
                        }
                    } else {
                        custCode = "";
                    }
                }
            });
        });
        if (!isFinishing())
            fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Looks a member code up on the server. On exactly one match it attaches the member to a newly
     * built order and starts payment with it. It refuses while paying is true, so a scan or card
     * tap during a payment cannot replace the order.
     */
    private void findCustomerByCode(String code) {
        if (paying) {
            T.showShort("正在支付中，请稍等");
            return;
        }
        VersionRequest.getPosCustfeelist(this, code, false, new DisposeDataListener<PosCustfeeBean>() {
            @Override
            public void onSuccess(final PosCustfeeBean responseObj) {
                customer = null;
                custCode = null;
                // Member state is cleared before the result is checked, so a failed match also
                // drops any earlier member.
                pos_payment = new POS_PaymentRead().getPaymentByCode(salesPaymentDefault);
                // Zero matches and several matches are both reported as an unknown member.
                if (responseObj.getPOS_Customer().size() == 1) {
                    customer = responseObj.getPOS_Customer().get(0);
                    // custCode keeps the code as it was scanned or typed, not the member's own
                    // code field.
                    custCode = code;
                    Log.e("customer", JSONObject.toJSONString(customer));
                    createOrder();
                    if (mSalesH == null) return;
                    mSalesH.setPOS_Customer(customer);
                    if (customer.getCustMobile() != null && !customer.getCustMobile().equals("")) {
                        customCode.setText(customer.getCustCode() + "(" + customer.getCustMobile() + ")");
                    } else {
                        customCode.setText(customer.getCustCode());
                    }
                    customerGrade.setText("等级：" + customer.getPOS_CustGrade().getGradeName());
                    double ttlRecharge = customer.getPos_custPointBalance().getTTLRecharge();
                    double minCustValue = customer.getPOS_CustGrade().getMinCustValue();
                    double usableBalance = BigDecimalUtil.sub(ttlRecharge, minCustValue > ttlRecharge ? ttlRecharge : minCustValue);
                    customBalance.setText("￥"+ttlRecharge+"("+usableBalance+")");
                    submitOrder(null, customer);
                } else {
                    T.showShort("会员不存在");
                }

            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("会员查询失败");
            }
        });
    }

    /**
     * 创建一个灵活收银的订单
     **/
    final void createOrder() {
        // The order is always built from the store's item with code "999999999", read again on
        // every call. When that item is missing, a dialog is shown and mSalesH is left as it was.
        final POS_Item noCodeItem = new POS_ItemRead().code("999999999");
        if (noCodeItem != null) {
            noCodeItem.setCreatedBy(C.posStaff.getId());
            noCodeItem.setStoreId(C.StoreId);

            // The local orderPrice shadows the field; Double.valueOf turns "12.5" into 12.5. Every
            // VIP, wholesale and retail price tier is set to this value, so the item sells for the
            // entered amount whichever tier applies. The purchase price is set to 0.
            double orderPrice = Double.valueOf(this.orderPrice);
            noCodeItem.setVipPrice1(orderPrice);
            noCodeItem.setVipPrice2(orderPrice);
            noCodeItem.setVipPrice3(orderPrice);
            noCodeItem.setVipPrice4(orderPrice);
            noCodeItem.setVipPrice5(orderPrice);

            noCodeItem.setWholePrice1(orderPrice);
            noCodeItem.setWholePrice2(orderPrice);
            noCodeItem.setWholePrice3(orderPrice);
            noCodeItem.setWholePrice4(orderPrice);
            noCodeItem.setWholePrice5(orderPrice);

            noCodeItem.setRetailPrice(orderPrice);
            noCodeItem.setPurchasePrice(0d);

            createSaleH(noCodeItem);
        } else {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this, "本店没有无码商品", "确定");
            dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface v) {
                    v.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * 生成订单
     **/
    private void createSaleH(POS_Item item) {
        // Replaces any previous order and clears its details. Each call gets a new sales number
        // and id, so a retry after createOrder produces a distinct order.
        mSalesH = null;
        mSalesH = new POS_SalesH(SalesType.S);
        salesDetails.clear();
        mSalesH.setSaleStatus(SaleStatus.S.name());//SaleStatus = S为结算订单
        String salesNo = SqlUtils.salesNo(mSalesH.getSalesType(), new Date());
        String id = SqlUtils.getUUID();
        mSalesH.setSalesNo(salesNo);
        mSalesH.setId(id);
        mSalesH.setSalesQty(1.0);
        {//金额属性
            final double retailPrice = item.getRetailPrice();
            mSalesH.setFullMarkdownAmt(0.0);//满减优惠金额
            mSalesH.setFullMarkdownNo("");//满减优惠单号
            mSalesH.setFullMarkdownName("");//满减优惠名称
            mSalesH.setRetailAmt(retailPrice);//零售总额=售价*数量（标准价）
            mSalesH.setSingleTTLDiscAmt(0.0);//固定折扣优惠额
            mSalesH.setIsEnjoyVIPAmt(retailPrice);//会员单价总额（开票的金额）
            mSalesH.setSalesAmt(retailPrice);//实际应收额（结算成交金额 = 零售总额 - 满减优惠金额 - 固定折扣优惠金额 - 抹零）
        }
        mSalesH.setRemark("手机收银-灵活收银");

        POS_SalesDetail detail = new POS_SalesDetail();
        detail.setDefine2("灵活收银");
        detail.setPOS_Item(item);
        detail.setId(SqlUtils.getUUID());
        // Shoppe fields are copied only when set on the item, so nulls never overwrite the
        // detail's own values.
        if (item.getShoppeId() != null) {
            detail.setShoppeId(item.getShoppeId());
        }
        if (item.getShoppeNo() != null) {
            detail.setShoppeNo(item.getShoppeNo());
        }
        if (item.getShoppeName() != null) {
            detail.setShoppeName(item.getShoppeName());
        }
        detail.setItemName(item.getItemName());
        detail.setLyRate(item.getLyRate());
        detail.setRetailPrice(item.getRetailPrice());
        detail.setSalesPrice(item.getRetailPrice());
        // Define1 stores the price as text, for example "12.5" for 12.5.
        detail.setDefine1(item.getRetailPrice() + "");//原售价
        detail.setShopPrice(detail.getSalesPrice());//店铺售价
        detail.setSpecification(item.getSpecification());
        detail.setVIPPrice(item.getVipPrice1());
        detail.setSalesQty(1.0);
        detail.setSalesAmt(item.getRetailPrice());//实际应收额
        detail.setShopAmt(item.getRetailPrice());//实际应收额
        // salesDetails ends with this single line; onSubmit passes a copy of the list to the sale.
        salesDetails.add(detail);
    }

    /**
     * Member selected for the next payment. It is passed into submitOrder and cleared by
     * resetOrderInfo.
     */
    POS_Customer customer;

    /**
     * Entry point for every payment attempt after createOrder. It rejects a non-positive total and
     * resets the form, then sets paying and attaches the given member. "AD" goes to stored-value
     * payment; every other code goes to showPayDialog with the optional scanned barcode.
     */
    final void submitOrder(String barcode, POS_Customer customer) {
        if (mSalesH == null) return;//没有无码商品，createOrder 已提示
        if (mSalesH.getSalesAmt() <= 0) {
            CommonConfirmDialog dialog = new CommonConfirmDialog(this, "订单金额必须大于0元", "确定");
            dialog.show();
            resetOrderInfo();
            return;
        }
        paying = true;
        mSalesH.setPOS_Customer(customer);
        if (salesPaymentDefault.equals("AD")){
            startCustomerPay(customer);
        }else{
            showPayDialog(barcode);
        }
    }


    /**
     * Set by submitOrder and cleared when a payment fails or resetOrderInfo runs.
     * findCustomerByCode refuses lookups while it is set.
     */
    private boolean paying = false;

    /**
     * Stored-value payment. It requires a chosen member, refreshes the member display, and in
     * cloud mode (C.isYun) checks the usable balance before deducting through executeVip.
     */
    private void startCustomerPay(POS_Customer customer) {
        if (custCode == null || custCode.equals("")) {
            T.showShort("请刷卡或输入会员卡号");
            paying = false;
            return;
        }
        mSalesH.setPOS_Customer(customer);
        if (customer.getCustMobile() != null && !customer.getCustMobile().equals("")) {
            customCode.setText(customer.getCustCode() + "(" + customer.getCustMobile() + ")");
        } else {
            customCode.setText(customer.getCustCode());
        }
        customerGrade.setText("等级：" + customer.getPOS_CustGrade().getGradeName());
        double ttlRecharge = customer.getPos_custPointBalance().getTTLRecharge();
        double minCustValue = customer.getPOS_CustGrade().getMinCustValue();
        // Caps the minimum at the total so the usable balance is never negative: total 20 and
        // minimum 30 give minimum 20 and usable 0.
        if (minCustValue > ttlRecharge) {
            minCustValue = ttlRecharge;
        }
        double usableBalance = BigDecimalUtil.sub(ttlRecharge, minCustValue);
        customBalance.setText("￥"+ttlRecharge+"("+usableBalance+")");
        if (C.isYun) {
            if (mSalesH.getPos_Customer() == null) {
                T.showShort("请选择会员");
                return;
            }
            if (mSalesH.getSalesAmt() <= 0) {
                CommonConfirmDialog dialog = new CommonConfirmDialog(this, "储值卡消费必须大于0元", "确定");
                dialog.show();
                return;
            }
            String s;String s2;
            // Builds two texts: s for insufficient funds and s2 for confirmation. With no minimum
            // the texts show only the balance; otherwise they also show the minimum and the usable
            // balance.
            if(minCustValue==0){
                s = "会员：[" + mSalesH.getPos_Customer().getCustCode()
                        + "]，支付金额：[" + mSalesH.getSalesAmt()
                        + "]，会员余额[" + ttlRecharge
                        + "]不足";
                s2 = "会员：[" + mSalesH.getPos_Customer().getCustCode()
                        + "]，支付金额：[" + mSalesH.getSalesAmt()
                        + "]，会员余额：[" + ttlRecharge
                        + "]";
            } else{
                s = "会员：[" + mSalesH.getPos_Customer().getCustCode()
                        + "]，会员余额：[" + ttlRecharge
                        + "]，保底金额：[" + minCustValue
                        + "]，支付金额：[" + mSalesH.getSalesAmt()
                        + "]，可用余额[" + usableBalance
                        + "]不足";
                s2 = "会员：[" + mSalesH.getPos_Customer().getCustCode()
                        + "]，会员余额：[" + ttlRecharge
                        + "]，保底金额：[" + minCustValue
                        + "]，支付金额：[" + mSalesH.getSalesAmt()
                        + "]，可用余额：[" + usableBalance + "]";
            }

            // The balance is insufficient when the usable balance is below the order total. Total
            // 100, minimum 30 and a 75 order give 70 < 75, so the order is reset after the dialog
            // whichever button is pressed.
            if(BigDecimalUtil.sub(ttlRecharge,minCustValue) < mSalesH.getSalesAmt()) {
                final CommonConfirmDialog dialog = new CommonConfirmDialog(this, s, "确定");
                dialog.show();
                dialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface v) {
                        resetOrderInfo();
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel(DialogInterface v) {
                        resetOrderInfo();
                        dialog.dismiss();
                    }
                });
                return;
            }

            // Confirm mode shows s2 first, and cancelling resets the order.
            if(flexCashDialogIsClose){
                final CommonConfirmDialog dialog = new CommonConfirmDialog(this, s2, "确定","取消");
                dialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface v) {
                        dialog.dismiss();
                        // A member with a stored password must enter it. The entry is MD5-encoded
                        // and compared ignoring case, and on a mismatch the dialog stays open so
                        // the cashier can retry.
                        if(!TextUtils.isEmpty(mSalesH.getPos_Customer().getPassword())){
                            new VipPasswordCheckDialog(FlexCashActivity.this,
                                    mSalesH.getPos_Customer().getCustCode(),
                                    new VipPasswordCheckDialog.OnCallBack() {
                                        @Override
                                        public void onCallBack(DialogInterface dialog, String password) {
                                            if (mSalesH.getPos_Customer().getPassword().equalsIgnoreCase(MD5Utils.encode(password))) {
                                                executeVip(mSalesH);
                                                dialog.dismiss();
                                            } else {
                                                T.showShort("密码错误");
                                            }
                                        }
                                    }).show();
                        }else{
                            executeVip(mSalesH);
                        }
                    }

                    @Override
                    public void doCancel(DialogInterface v) {
                        resetOrderInfo();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                //设置了密码时需先校验密码
                if(!TextUtils.isEmpty(mSalesH.getPos_Customer().getPassword())){
                    new VipPasswordCheckDialog(FlexCashActivity.this,
                            mSalesH.getPos_Customer().getCustCode(),
                            new VipPasswordCheckDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String password) {
                                    if (mSalesH.getPos_Customer().getPassword().equalsIgnoreCase(MD5Utils.encode(password))) {
                                        executeVip(mSalesH);
                                        dialog.dismiss();
                                    } else {
                                        T.showShort("密码错误");
                                    }
                                }
                            }).show();
                }else{
                    executeVip(mSalesH);
                }
            }

        } else {
            // Without cloud mode the deduction is refused with a message.
            T.showShort("对不起，单机版不具备此功能，请升级至云");
        }
    }



    /**
     * Routes a non-stored-value payment. Mobile and bank channels open the scan fragment. SZ
     * (charge account) requires a cloud-mode member whose ChargeAccount is "1". Any other code is
     * a plain tender, confirmed by dialog or submitted directly.
     */
    private void showPayDialog(String barcode) {
        switch (salesPaymentDefault) {
            case "WX":
            case "ZFB":
            case "SQB":
            case "LFT":
            case "FY":
            case "SXF":
            case "HMQ":
            case "SB":
            case "JL":
            case "LF":
            case "CJ":
            case "NS":
            case "XXF":
            case "HD":
            case "YZZF":
            case "GYNHBox":
            case "NYYHNEW":
            case "JLJH":
            case "YNNX":
            case "HLM":
            case "XXH":
            case "XHT":
            case "HLTX":
            case "CCB":
            case "FB":
                scanCodeCommonFragment(barcode);
                break;
            // SZ runs the charge flow here directly, and the AccountDialog callback posts the
            // charge with an empty transaction id.
            case "SZ":
                if (custCode == null || custCode.equals("")) {
                    T.showShort("请刷会员卡");
                    return;
                }
                if (C.isYun) {
                    if (mSalesH.getPos_Customer() == null) {
                        T.showShort("赊账支付只对会员开放");
                        return;
                    }
                    if("1".equals(mSalesH.getPos_Customer().getChargeAccount())){
                        if (mSalesH.getSalesAmt() <= 0) {
                            CommonConfirmDialog dialog = new CommonConfirmDialog(this, "储值卡消费必须大于0元", "确定");
                            dialog.show();
                            return;
                        }
                        // The dialog shows the member's current charged total next to the order
                        // amount before the cashier confirms.
                        double ttlchargeAccount = mSalesH.getPos_Customer().getTtlchargeAccount();
                        AccountDialog accountDialog = new AccountDialog(this, mSalesH.getCustName(), mSalesH.getCustPhone(), mSalesH.getSalesAmt() , ttlchargeAccount, dialog -> {
                            executeChargeAccount("");
                            dialog.dismiss();
                        });
                        accountDialog.show();
                    }else{
                        T.showShort("会员："+mSalesH.getPos_Customer().getCustCode()+" 不允许赊账!");
                    }
                } else {
                    T.showShort("对不起，单机版不具备此功能，请升级至云");
                }
                break;
            default:
                // The confirm text uses orderPrice exactly as typed, for example "[12.5]".
                if(flexCashDialogIsClose){
                    final CommonConfirmDialog dialog = new CommonConfirmDialog(this, "支付方式:["+pos_payment.getPayName()+"]，金额：[" + orderPrice + "]", "确定","取消");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface v) {
                            dialog.dismiss();
                            submit("", "", "", pos_payment.getPayName());
                        }

                        @Override
                        public void doCancel(DialogInterface v) {
                            resetOrderInfo();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    submit("", "", "", pos_payment.getPayName());
                }

                break;
        }
    }


    /**
     * Checks that the selected channel is usable before opening the scan dialog. WX accepts either
     * its own config or, with a registered service number, the ABWX config. ZFB only needs the
     * service number. NS needs its config and a terminal port. XHT and GYNHBox are not checked,
     * and every other code needs its own config.
     */
    private void scanCodeCommonFragment(String barcode) {
        if ("WX".equals(salesPaymentDefault)) {
            if (new wp_store_payconfigRead().getWxPayConfig("WX") == null) {
                if (TextUtils.isEmpty(Sp.getServiceNo())) {
                    T.showShort("请先注册移动支付，才能使用");
                    return;
                } else {
                    if (new wp_store_payconfigRead().getWxPayConfig("ABWX") == null) {
                        T.showShort("请先开通该支付通道");
                        return;
                    }
                }
            }
        } else if ("ZFB".equals(salesPaymentDefault)) {
            if (TextUtils.isEmpty(Sp.getServiceNo())) {
                T.showShort("请先注册移动支付，才能使用");
                return;
            }
        } else if ("NS".equals(salesPaymentDefault)) {
            if (new wp_store_payconfigRead().getWxPayConfig(salesPaymentDefault) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
            if(TextUtils.isEmpty(SPUtils.getCodePort())){
                T.showShort("请先设置终端号");
                return;
            }
        } else if ("XHT".equals(salesPaymentDefault)||"GYNHBox".equals(salesPaymentDefault)) {
            // 这两种支付方式不校验支付配置
        } else {
            if (new wp_store_payconfigRead().getWxPayConfig(salesPaymentDefault) == null) {
                T.showShort("请先开通该支付通道");
                return;
            }
        }

        // Both the order total and the amount to pay are orderPrice.
        ScanCodeCommonFragment scanCodeCommonFragment = ScanCodeCommonFragment.newInstance(Double.parseDouble(orderPrice), Double.parseDouble(orderPrice), salesPaymentDefault);
        scanCodeCommonFragment.show(getSupportFragmentManager(), null);
        scanCodeCommonFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... os) {
                Log.e("PayInfo", JSONObject.toJSONString(os));
                // The fragment reports five values: os[1] is the channel code, os[2] the trade
                // number and os[3] an optional String array of extras. For HLM and YZZF, pays[0]
                // is passed as the report argument; for other channels pays[0] and pays[1] become
                // STel and report. submit passes STel on as lklRemark and report as define2.
                if (os != null && os.length == 5) {
                    if (os[3] != null) {
                        if (os[1].equals("HLM") || os[1].equals("YZZF")) {
                            String[] pays = (String[]) os[3];
                            String tradeNo = pays[0];
                            String lklRemark = (String) os[4];
                            submit((String) os[2], null, tradeNo, pos_payment.getPayName());
                        } else {
                            String[] pays = (String[]) os[3];
                            String STel = pays[0];
                            String report = pays[1];
                            String lklRemark = (String) os[4];
                            submit((String) os[2], STel, report, pos_payment.getPayName());
                        }
                    } else {
                        submit((String) os[2], "", "", pos_payment.getPayName());
                    }
                }
            }
        });

        // A code already read by the hardware scanner is handed to the fragment 500 ms after
        // show() is called, so the cashier does not have to scan twice.
        if (barcode != null && !barcode.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanCodeCommonFragment != null)
                        scanCodeCommonFragment.pay(barcode);
                }
            }, 500);
        }
    }


    /**
     * Deducts stored value on the server by posting a recharge of the negated total, keyed by the
     * order id; 25.5 becomes "-25.5". A reply with a recharge number debits the local balance and
     * finishes the sale. A reply without one, or a network failure, is rechecked through
     * verificationVip rather than treated as failed.
     */
    private void executeVip(POS_SalesH mSalesH) {
        String s = "会员卡：" + mSalesH.getCustCode() + "，付款" + mSalesH.getSalesAmt() + "元;";
        VersionRequest.recharge(this,
                false,
                mSalesH.getId(),
                null,
                "" + (-mSalesH.getSalesAmt()),
                "0",
                C.StoreId,
                mSalesH.getCustId(),
                mSalesH.getCustCode(),
                C.POSId,
                "",
                "RCU",
                "",
                pos_payment.getId(),
                pos_payment.getPayName(),
                C.posStaff == null ? null : C.posStaff.getId(),
                s,
                "",
                new DisposeDataListener<PosCustfeeRechargeBean>() {
                    @Override
                    public void onSuccess(PosCustfeeRechargeBean responseObj) {
                        // code and errorCode must both be 0. Any other value is a definite
                        // refusal, so paying is cleared for a new attempt.
                        if (responseObj.getCode() == 0 && responseObj.getErrorCode() == 0) {
                            if (!TextUtils.isEmpty(responseObj.getData().getRechargeNo())){
                                POS_CustPointBalance pos_custPointBalance = mSalesH.getPos_Customer().getPos_custPointBalance();
                                // Mirrors the deduction locally: balance 100 and order 25.5 leave
                                // 74.5. IsUpload is set to 0 on the row before it is written.
                                pos_custPointBalance.setTTLRecharge(BigDecimalUtil.sub(pos_custPointBalance.getTTLRecharge(), mSalesH.getSalesAmt()));
                                pos_custPointBalance.setIsUpload(0);
                                long update = new POS_CustPointBalanceWrite().update(pos_custPointBalance);
                                if (update == -1) {
                                    // A failed local write (-1) throws, which stops the sale
                                    // before executePay.
                                    throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                                }
                                if (responseObj.getData().getPosCustrechargeledger() != null) {
                                    // Define2 on the order keeps the server ledger id, or is set
                                    // to empty when none is returned.
                                    mSalesH.setDefine2(responseObj.getData().getPosCustrechargeledger().getId());
                                } else {
                                    mSalesH.setDefine2("");
                                }
                                // The recharge number becomes the payment's transaction id.
                                executePay(responseObj.getData() != null ? responseObj.getData().getRechargeNo() : "", pos_payment.getPayName(), "", "");
                            }else{
                                verificationVip(mSalesH);
                            }
                        } else {
                            T.showShort("储值卡扣费失败:" + responseObj.getMsg());
                            paying = false;
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        verificationVip(mSalesH);
                    }
                });
    }

    /**
     * Asks the server for this order id's recharge state after an unclear deduction. A ledger with
     * a recharge number is treated like a successful deduction: local debit, then executePay.
     * Anything else reports failure and clears paying.
     */
    public void verificationVip(POS_SalesH mSalesH){
        Log.e("recharge", "mSalesH:" + JSONObject.toJSONString(mSalesH));
        VersionRequest.posRechargeStates(this,
                C.StoreId,
                mSalesH.getId(),
                new DisposeDataListener<posCustrechargeledgerBean>() {
                    @Override
                    public void onSuccess(posCustrechargeledgerBean responseObj) {
                        Log.e("recharge", JSONObject.toJSONString(responseObj));
                        if (responseObj.getCode()==0&&responseObj.getErrorCode()==0&&responseObj.getData()!=null) {

                            if (!TextUtils.isEmpty(responseObj.getData().getRechargeNo())){
                                // Same local debit as in executeVip; Define2 on the order is not
                                // set on this path.
                                POS_CustPointBalance pos_custPointBalance = mSalesH.getPos_Customer().getPos_custPointBalance();
                                pos_custPointBalance.setTTLRecharge(BigDecimalUtil.sub(pos_custPointBalance.getTTLRecharge(), mSalesH.getSalesAmt()));
                                pos_custPointBalance.setIsUpload(0);
                                long update = new POS_CustPointBalanceWrite().update(pos_custPointBalance);
                                if (update == -1) {
                                    throw new RuntimeException("更新 POS_CustPointBalance 表失败");
                                }
                                executePay(responseObj.getData() != null ? responseObj.getData().getRechargeNo() : "", pos_payment.getPayName(), "", "");
                            } else {
                                T.showShort("储值卡扣费失败");
                                paying = false;
                            }
                        } else {
                            T.showShort("储值卡扣费失败:" + responseObj.getMsg());
                            paying = false;
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("储值卡扣费失败");
                        paying = false;
                    }

                });
    }

    /**
     * Builds one POS_SalesPay for the whole order total with the current cashier and hands it to
     * onSubmit. A non-empty payId becomes the transaction id; lklRemark and define2 carry channel
     * extras.
     */
    private void executePay(String payId,String payName, String lklRemark, String define2) {
        POS_SalesPay salesPayTmp = new POS_SalesPayRead().payName(payName);
        final HashMap<String, POS_SalesPay> salesPayMap = new HashMap<>();
        if (salesPayTmp == null) {
            salesPayTmp = new POS_SalesPay();
            salesPayTmp.setPOS_Payment(pos_payment);
        }
        final POS_SalesPay salesPay = new POS_SalesPay();
        salesPay.setPOS_Payment(pos_payment);
        salesPay.setChangeFlag(0);
        salesPay.setPayAmt(mSalesH.getSalesAmt());
        salesPay.setCashierId(C.posStaff.getId());
        salesPay.setCashierCode(C.posStaff.getStaffCode());
        salesPay.setCashierName(C.posStaff.getStaffName());
        if (!TextUtils.isEmpty(payId))
            salesPay.setPayTransId(payId);
        salesPay.setLklRemark(lklRemark);
        salesPay.setDefine2(define2);
        // The map key is the payment id followed by the change flag, so an id "P1" gives "P10".
        salesPayMap.put(pos_payment.getId() + salesPay.getChangeFlag(), salesPay);
        onSubmit(salesPayMap, C.posStaff,payName);
    }

    /**
     * Packages the order, payments, detail lines and cashier into SalesParam with receipt printing
     * on, and passes it to FrontProxy together with mHandler.
     */
    public void onSubmit(HashMap<String, POS_SalesPay> salesPayMap, POS_Staff staff,String payName) {
        SalesParam salesParam = new SalesParam();
        salesParam.pos_salesH = mSalesH;
        salesParam.salesPayMap = salesPayMap;
        // A list built by U.deepCopyList is passed rather than the field itself, which
        // resetOrderInfo clears.
        salesParam.salesDetails = U.deepCopyList(salesDetails);
        salesParam.isReceiptPrinter = true;
        salesParam.staff = staff;
        salesParam.PayName = payName;
        FrontProxy.instance().sales(mHandler, salesParam);
    }


    /**
     * Message -1 shows the carried error text and 200 is a completed sale; other codes are
     * ignored.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case -1: {
                Object obj = msg.obj;
                if (obj != null) {
                    T.showLong(obj.toString());
                }
            }
            break;
            case 200: {
                String s = "";
                // The success text names the payment for an order without a member, and the member
                // code otherwise.
                if(mSalesH.getPos_Customer() == null){
                    s = "灵活收银成功，支付方式:["+pos_payment.getPayName()+"]，金额：[" + orderPrice + "]";
                }else{
                    s = "灵活收银成功，会员:[" + custCode + "]，金额：[" + orderPrice + "]";
                }
                T.showShort(s);

                // Without confirm mode the form resets immediately and the upload below is not
                // started.
                if(!flexCashDialogIsClose){
                    resetOrderInfo();
                    return;
                }

                // Free-amount mode offers continue (reset) or finish (reset and close); fixed mode
                // only offers continue.
                if (!isOpenFixedCash) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(this, s, "继续收银","完成");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface v) {
                            resetOrderInfo();
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel(DialogInterface v) {
                            dialog.dismiss();
                            resetOrderInfo();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(this, "订单完成，继续收银", "确定");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface v) {
                            resetOrderInfo();
                            v.dismiss();
                        }
                    });
                    dialog.show();
                }
                // Starts while the dialog is still open, whichever button is later chosen.
                updateDataIfAuto();
            }
            break;
        }
    }

    /**
     * Returns the screen to its starting state after a sale or a rejected payment. It clears the
     * amount (or restores the fixed amount), the member display, the order, the member and paying,
     * and reloads the payment method.
     */
    private void resetOrderInfo() {
        // Without confirm mode the keypad is also cleared and the price field refocused. In both
        // modes custCode is cleared.
        if(!flexCashDialogIsClose){
            orderPrice = "0";
            custCode  ="";
            keyBroadView.setValue("");
            flexCashPrice.setText("0");
            flexCashPay.setText("0");
            flexCashPrice.requestFocus();
            flexCashPrice.setText(orderPrice);
        }else{
            custCode  ="";
        }

        //重新获取变量
        isOpenFixedCash = SPUtils.getBooleanTag("openFixedCash", false);
        if(isOpenFixedCash){
            FixedCashValue = SPUtils.getStringTag("FixedCashValue");
            if (FixedCashValue == null || FixedCashValue.equals("")) {
                FixedCashValue = "0";
            }
            flexCashPrice.setText(FixedCashValue);
            flexCashPay.setText(FixedCashValue);
            keyBroadView.setValue(orderPrice);
            orderPrice = FixedCashValue;
        }else{
            flexCashPrice.setText("0");
            flexCashPay.setText("0");
            keyBroadView.setValue("0");
            orderPrice = "0";
        }

        customCode.setText(SPUtils.getBooleanTag("cannotInputCustomerCode", false) ? "不可手动输入会员" : "点击输入会员");
        customerGrade.setText("等级：");
        customBalance.setText("￥0(0)");
        mSalesH = null;

        salesDetails.clear();
        customer = null;
        // With recoveryDefaultPayment on (the default), a payment picked for one order reverts to
        // the saved default. With it off, the last choice carries over.
        if (SPUtils.getBooleanTag("recoveryDefaultPayment",true)){
            salesPaymentDefault = SPUtils.getStringTag("FlexCashPaymentDefaultNew");
        }
        pos_payment = new POS_PaymentRead().getPaymentByCode(salesPaymentDefault);
        setPaymentInfo();
        // Cleared last, after the payment method is reloaded.
        paying = false;
    }

    /**
     * In cloud mode with upload-now enabled, pushes pending data on C.threadPool so the UI thread
     * is not blocked. Progress is only logged, and a login failure is shown as a toast.
     */
    private void updateDataIfAuto() {
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (C.isYun) {
                    if (Sp.getUploadNow()) {
                        new UploadDataUtils(FlexCashActivity.this) {
                            @Override
                            public boolean isAutoUpload() {
                                return false;
                            }
                        }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onProgressUpdate(int status, List<TableBean> taskList, String msg) {
                                // insert(0, ...) puts each table's line before the previous ones,
                                // so the log lists tables in reverse order.
                                StringBuffer buffer = new StringBuffer();
                                for (TableBean bean : taskList) {
                                    buffer.insert(0, "状态：" + (status == 1 ? "成功" : "失败") + "; 同步数量：" + bean.getDataList().size() + "; 表：" + bean.getTableName() + "; " + msg + "\n");
                                }
                                L.d(buffer.toString());
                            }

                            @Override
                            public void onLoginFail(OkHttpException e) {
                                T.showShort("登录失败:" + e.getEmsg());
                            }

                            @Override
                            public void onPostExecute(boolean success) {

                            }
                        }).executeUpdate();
                    }
                }
            }
        });
    }


    /**
     * NFC tags arrive here through the foreground dispatch set up in onResume. The store's
     * BaseICReadType parameter picks how a card is read: "1" uses the tag id and "2" reads sector
     * data. A missing parameter or any other value means card reading is off.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        POS_StoreParam baseICReadType = new POS_StoreParamRead().getBaseICReadType();
        if(baseICReadType==null){
            T.showShort("刷卡功能已关闭，可到设置中开启");
            return;
        }
        if (baseICReadType.getParamValue().equals("1")) {
            nfcDataFormId(tag);
        } else if (baseICReadType.getParamValue().equals("2")) {
            nfcDataFormSector(tag);
        } else {
            T.showShort("刷卡功能已关闭，可到设置中开启");
        }

    }

    /**
     * The tag id is hex-encoded last byte first, then upper-cased: id bytes 01 AB become "AB01".
     */
    private void nfcDataFormId(Tag tag) {
        custCode = bytesToHexString(tag.getId());
        if (custCode != null && !custCode.equals("")) {
            custCode = custCode.toUpperCase();
            findCustomerByCode(custCode);
        } else {
            T.showShort("未读取到会员信息");
        }
    }


    /**
     * Renders the bytes as one unsigned number in the given radix. Signum 1 stops a high first bit
     * from making it negative, so {0xFF} in radix 16 gives "ff".
     */
    public static String binary(byte[] bytes, int radix){
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }


    /**
     * Hex-encodes the bytes from last to first, two lowercase digits each, with leading zeros
     * kept: {0x0A, 0xB3} gives "b30a". Null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = src.length-1; i >=0; i--) {
            // The unsigned shift and mask take the high and low nibble, so negative bytes still
            // yield digits 0-15.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads sector data with NfcUtil and takes entry [1][1] as the member code, cut at the first
     * "F". "12345FFF" gives "12345" and a value without F is kept whole. A value starting with F
     * gives an empty code, which is reported as no member.
     */
    private void nfcDataFormSector(Tag tag) {
        NfcUtil.readTag(tag, new NfcUtil.OnNfcReadListener() {
            @Override
            public void onSuccess(String[][] data) {
                Log.e("nfcData","IC卡读取内容："+ Arrays.deepToString(data));
                String s = data[1][1].indexOf("F") < 0 ? data[1][1] : data[1][1].substring(0,data[1][1] .indexOf("F"));
                Log.e("nfcData","目标字符串："+s);
                custCode = s;
                if (custCode != null && !custCode.equals("")) {
                    findCustomerByCode(custCode);
                } else {
                    T.showShort("未读取到会员信息");
                }
            }

            @Override
            public void onFail(String msg) {
                T.showShort(msg);
            }
        });
    }

    /**
     * Foreground-dispatch target. It reopens this activity class, so tags are delivered to
     * onNewIntent.
     */
    private PendingIntent mPendingIntent;
    protected NfcAdapter mNfcAdapter;


    @Override
    protected void onStart() {//在onStart中得到mNfcAdapter
        super.onStart();
        // getDefaultAdapter returns null on devices without NFC, which onResume and onPause check
        // for.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
    }

    @Override
    public void onResume() {//在OnResume中去enableForegroundDispatch
        super.onResume();
        if (mNfcAdapter != null) {
            // Dispatching only while resumed gives this screen first claim on tags. Null filters
            // and tech lists accept any tag.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {//在onPause中disableForegroundDispatch
        super.onPause();
        if (mNfcAdapter != null) {
            // Undone in onPause because foreground dispatch is only allowed while the activity is
            // in the foreground.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Reads the first record of the first NDEF message as a text record and looks it up as a
     * member code. Only ACTION_NDEF_DISCOVERED intents are handled, and parse errors are
     * swallowed.
     */
    private void readNfcTag(Intent intent) {
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            }
            if (msgs != null) {
                try {
                    custCode = parseTextRecord(msgs[0].getRecords()[0]);
                    if (custCode != null && !custCode.equals("")) {
                        findCustomerByCode(custCode);
                    } else {
                        T.showShort("未读取到会员信息");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Decodes an NFC Forum text record and returns null for any other TNF or type. The status
     * byte's top bit picks UTF-16 over UTF-8, and its low six bits give the language-code length.
     * A status byte 0x02 followed by "en" means the text starts at index 3.
     */
    public static String parseTextRecord(NdefRecord ndefRecord) {
        /**
         * 判断数据是否为NDEF格式
         */
        // 判断TNF
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        // 判断可变的长度的类型
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }
        try {
            // 获得字节数组，然后进行分析
            byte[] payload = ndefRecord.getPayload();
            // 下面开始NDEF文本数据第一个字节，状态字节
            // 判断文本是基于UTF-8还是UTF-16的，取第一个字节"位与"上16进制的80，16进制的80也就是最高位是1，
            // 其他位都是0，所以进行"位与"运算后就会保留最高位
            String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
            // 3F最高两位是0，低六位都是1，所以进行"位与"运算后获得的结果是语言代码的长度
            int languageCodeLength = payload[0] & 0x3F;
            // 获得语言代码，例如"en"
            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            // 获得文本字符串
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            // Any decoding failure, including a payload too short for its language length, becomes
            // an IllegalArgumentException.
            throw new IllegalArgumentException();
        }
    }






    /**
     * Final step after a tender is confirmed. For SZ it opens the charge dialog, which needs cloud
     * mode, a member allowed to charge and a positive total, and passes tradeNo on as the charge
     * transaction id. Every other code goes straight to executePay with STel as lklRemark and
     * report as define2.
     */
    private void submit(String tradeNo, String STel, String report, String payName) {
        if ("SZ".equals(salesPaymentDefault)) {
            if (C.isYun) {
                if (mSalesH.getPos_Customer() == null) {
                    T.showShort("赊账支付只对会员开放");
                    return;
                }
                if("1".equals(mSalesH.getPos_Customer().getChargeAccount())){
                    if (mSalesH.getSalesAmt() <= 0) {
                        CommonConfirmDialog dialog = new CommonConfirmDialog(this, "储值卡消费必须大于0元", "确定");
                        dialog.show();
                        return;
                    }
                    double ttlchargeAccount = mSalesH.getPos_Customer().getTtlchargeAccount();
                    AccountDialog accountDialog = new AccountDialog(this, mSalesH.getCustName(), mSalesH.getCustPhone(), mSalesH.getSalesAmt() , ttlchargeAccount, dialog -> {
                        executeChargeAccount(tradeNo);
                        dialog.dismiss();
                    });
                    accountDialog.show();
                }else{
                    T.showShort("会员："+mSalesH.getPos_Customer().getCustCode()+" 不允许赊账!");
                }
            } else {
                T.showShort("对不起，单机版不具备此功能，请升级至云");
            }
        } else {
            executePay(tradeNo,payName,STel, report);
        }
    }

    /**
     * Records the order as a charge on the member's account on the server. The DTO carries store,
     * POS, shift, order, member and payment details, with the transaction date as yyyy-MM-dd and
     * the creation time as yyyy-MM-dd HH:mm:ss. On a non-null reply the charge is stored through
     * FrontProxy and the sale completes under the payment name "赊账".
     */
    private void executeChargeAccount(String PayTransId) {
        Date date = new Date();
        final ChargeAccountDTO dto = new ChargeAccountDTO();
        dto.setPosId(C.POSId);
        dto.setStoreId(C.StoreId);
        dto.setStoreName(C.StoreName);
        dto.setTransId(mSalesH.getId());
        dto.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        dto.setTtlQty(mSalesH.getSalesQty());
        dto.setTtlAmt(mSalesH.getSalesAmt());
        dto.setTransNo(mSalesH.getSalesNo());
        dto.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        dto.setCreatedBy(C.posStaff.getId());
        dto.setCustId(mSalesH.getCustId());
        dto.setCustCode(mSalesH.getCustCode());
        dto.setCustName(mSalesH.getCustName());
        dto.setPayId(pos_payment.getId());
        dto.setPayCode(pos_payment.getPayCode());
        dto.setPayName(pos_payment.getPayName());
        dto.setCustMobile(mSalesH.getCustPhone());
        dto.setHandoverId(C.HandoverId);
        VersionRequest.doCustChargeAccount(this, dto, new DisposeDataListener<PosCustchargeledgerBean>() {
            @Override
            public void onSuccess(final PosCustchargeledgerBean responseObj) {
                if (responseObj != null) {
                    FrontProxy.instance().charge(responseObj.getData(), "会员：" + responseObj.getData().getCustCode() + "本次赊账：" +
                            responseObj.getData().getTransAmt());
                    executePay(PayTransId, "赊账", "", "");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("赊账失败:" + e.getEmsg());
            }
        });
    }

    /**
     * Request code for VerificationActivity when leaving; a RESULT_OK reply finishes the screen.
     */
    public static final int REQUESTCODE_EXIT = 1001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member QR scan forces stored-value payment with the "AD" code before the lookup,
        // whatever method was selected.
        if (requestCode == 8888 && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                pos_payment = new POS_PaymentRead().ad();
                salesPaymentDefault = "AD";
                payTip.setText("请支付（" + pos_payment.getPayName() + "）");
                findCustomerByCode(content);
            }
        }else if(resultCode == RESULT_OK && requestCode == REQUESTCODE_EXIT){
            finish();
        }
    }
    /**
     * Extra keys read from the QR scan result in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private static final String DECODED_BITMAP_KEY = "codedBitmap";
}
