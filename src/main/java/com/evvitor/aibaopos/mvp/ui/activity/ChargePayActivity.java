/*
 * Repayment screen for a customer's selected charge accounts; it is started with launch and
 * returns RESULT_OK on success. initView sums what is still owed across the charges and lists the
 * sales payment methods allowed for repayment. Confirming validates the amount against that sum
 * and sends one repayment request covering all the charge ids. On success it lowers the customer's
 * local charge balance, optionally prints a slip and closes; on failure the screen stays open and
 * shows the server's message.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.aibao.printer.printer.GpPrinter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 赊账还款：用一种付款方式还选中的赊账单（可部分还款），可打印还款小票；成功后 RESULT_OK
 */
public class ChargePayActivity extends MyActivity {

    private POS_Customer customer;
    private ArrayList<ChargeAccount> charges;
    private boolean print;
    /**
     * Sum of TransAmt minus RepayAmt over all the charges; this is the upper limit for one
     * repayment.
     */
    private double owed;
    private TextView tvCustomer, tvOwed;
    private EditText etAmount;
    private RadioGroup rgPayment;
    /**
     * Index-aligned with the radio buttons added to rgPayment, so the index of the checked child
     * picks its payment.
     */
    private final List<POS_Payment> payments = new ArrayList<>();

    /**
     * The customer and charges travel as Serializable extras, and the caller receives the outcome
     * in onActivityResult under requestCode.
     */
    public static void launch(Activity activity, POS_Customer customer, ArrayList<ChargeAccount> charges, boolean print, int requestCode) {
        Intent intent = new Intent(activity, ChargePayActivity.class);
        intent.putExtra("pos_customer", customer);
        intent.putExtra("charges", charges);
        intent.putExtra("print", print);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_charge_pay;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        tvCustomer = findViewById(R.id.tv_customer);
        tvOwed = findViewById(R.id.tv_owed);
        etAmount = findViewById(R.id.et_amount);
        rgPayment = findViewById(R.id.rg_payment);
        setViewClick(findViewById(R.id.btn_confirm));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        customer = (POS_Customer) getIntent().getSerializableExtra("pos_customer");
        charges = (ArrayList<ChargeAccount>) getIntent().getSerializableExtra("charges");
        print = getIntent().getBooleanExtra("print", false);
        for (ChargeAccount c : charges) {
            // Example: one charge of 100 with 30 repaid and another of 50 with none repaid give
            // owed = 120.
            owed = BigDecimalUtil.add(owed, BigDecimalUtil.sub(c.getTransAmt(), c.getRepayAmt()));
        }
        tvCustomer.setText("赊账人：" + customer.getCustName() + "（" + customer.getCustCode() + "）");
        tvOwed.setText("欠款：￥" + owed + "（" + charges.size() + "单）");
        // Pre-fills the full debt, so confirming without editing repays everything.
        etAmount.setText(String.valueOf(owed));
        // 赊账和储值卡不能用来还赊账
        for (POS_Payment p : new POS_PaymentRead().getSalesPayment()) {
            if (!"SZ".equals(p.getPayCode()) && !"AD".equals(p.getPayCode())) {
                RadioButton rb = new RadioButton(this);
                // generateViewId gives each button a unique id, which check and
                // getCheckedRadioButtonId rely on.
                rb.setId(View.generateViewId());
                rb.setText(p.getPayName());
                rgPayment.addView(rb);
                payments.add(p);
            }
        }
        // The first allowed method is preselected; if there is none, confirming reports that no
        // method is chosen.
        if (rgPayment.getChildCount() > 0) {
            rgPayment.check(rgPayment.getChildAt(0).getId());
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() != R.id.btn_confirm) {
            super.onMultiClick(v);
            return;
        }
        String text = etAmount.getText().toString().trim();
        // Empty input is treated as 0, which the next check rejects.
        double amount = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
        if (amount <= 0) {
            T.showShort("请输入还款金额");
            return;
        }
        // Partial repayment is allowed: any amount above 0 and up to owed passes.
        if (amount > owed) {
            T.showShort("还款金额不能大于欠款");
            return;
        }
        // Turns the checked id into a child index; with nothing checked, the lookup finds no view
        // and indexOfChild returns -1.
        int checked = rgPayment.indexOfChild(findViewById(rgPayment.getCheckedRadioButtonId()));
        if (checked < 0) {
            T.showShort("请选择付款方式");
            return;
        }
        POS_Payment payment = payments.get(checked);
        List<String> ids = new ArrayList<>();
        for (ChargeAccount c : charges) {
            ids.add(c.getId());
        }
        // The amount is sent as the trimmed text the user typed, while the local update and the
        // slip use the parsed double.
        VersionRequest.repayChargeAccount(this, customer.getId(), ids, text, payment.getId(), payment.getPayCode(),
                payment.getPayName(), new DisposeDataListener<ChargeAccountBean>() {
                    @Override
                    public void onSuccess(ChargeAccountBean bean) {
                        // The local balance is reduced by the repaid amount only after the server
                        // succeeds, so a failed request leaves the local data untouched.
                        PosHelper.instance().getWritableDatabase().execSQL("UPDATE POS_Customer SET TtlchargeAccount = TtlchargeAccount - ? WHERE Id = ?",
                                new Object[]{amount, customer.getId()});
                        if (print) {
                            printSlip(amount, payment.getPayName());
                        }
                        T.showShort("还款成功");
                        // The caller learns of success only through RESULT_OK; no data intent is
                        // set.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("还款失败：" + e.getEmsg());
                    }
                });
    }

    private void printSlip(double amount, String payName) {
        StringBuilder slip = new StringBuilder(C.StoreName + "\n赊账还款单\n");
        slip.append("会员：").append(customer.getCustName()).append("（").append(customer.getCustCode()).append("）\n");
        for (ChargeAccount c : charges) {
            // Each line shows a charge's outstanding amount as it was before this repayment.
            slip.append(c.getTransNo()).append("  ￥").append(BigDecimalUtil.sub(c.getTransAmt(), c.getRepayAmt())).append('\n');
        }
        // The doubles are appended directly; for example, owed 120 and repaid 50 print as
        // 欠款：￥120.0 and 还款：￥50.0.
        slip.append("欠款：￥").append(owed).append("\n还款：￥").append(amount).append("（").append(payName).append("）\n");
        slip.append("时间：").append(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss")).append('\n');
        // The whole slip goes to the printer as a single string.
        GpPrinter.getInstance(this).print(slip.toString());
    }
}
