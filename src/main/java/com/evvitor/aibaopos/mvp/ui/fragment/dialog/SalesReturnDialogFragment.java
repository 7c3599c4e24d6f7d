/*
 * Returns a whole saved sale by its number. query loads the head and details into mSalesH and
 * mDetails. It leaves mSalesH null when the number is unknown, belongs to a return, or has already
 * been returned. The return button acts only after a successful query. salesReturn builds a return
 * head with negated totals, negates the loaded details in place, and folds the original pay rows
 * into one refund row per pay method under the current staff. It passes all of this to
 * FrontProxy.sales, which reports back on the main thread.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 凭小票退货：按单号找到本机保存的销售单，整单退回（数量、金额取负，按原付款方式退款），
 * 退货单的备注记下原单号，同一单不能退两次。
 */
public class SalesReturnDialogFragment extends MyDialogFragment {

    private EditText mEtSalesNo;
    private TextView mTvDetail;
    /**
     * Set only by a successful query; while it is null the return button refuses.
     */
    private POS_SalesH mSalesH;
    private List<POS_SalesDetail> mDetails;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sales_return;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mEtSalesNo = findViewById(R.id.et_sales_no);
        mTvDetail = findViewById(R.id.tv_detail);
        findViewById(R.id.btn_query).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_query) {
            query(mEtSalesNo.getText().toString().trim());
        } else if (v.getId() == R.id.btn_return) {
            if (mSalesH == null) {
                T.showShort("请先查询销售单");
            } else {
                salesReturn();
            }
        }
    }

    private void query(String salesNo) {
        // Cleared first, so a failed lookup cannot leave an earlier order ready to be returned.
        mSalesH = null;
        mTvDetail.setText("");
        // Return orders are excluded, so a return cannot itself be returned.
        POS_SalesH h = SqlUtils.one(POS_SalesH.class, "SalesNo = ? AND SalesType != ?", salesNo, SalesType.R.name());
        if (h == null) {
            T.showShort("没有找到该销售单");
        } else if (SqlUtils.one(POS_SalesH.class, "Remark = ?", remark(salesNo)) != null) {
            T.showShort("该单已退货");
        } else {
            mSalesH = h;
            mDetails = SqlUtils.query(POS_SalesDetail.class, "SalesHId = ?", h.getId());
            StringBuilder s = new StringBuilder();
            for (POS_SalesDetail d : mDetails) {
                s.append(d.getItemName()).append("  ").append(MyDecimal.getQty(d.getSalesQty()))
                        .append("  ").append(Decimal.getTwoDecimals(d.getSalesAmt())).append('\n');
            }
            s.append("合计：").append(C.currency).append(Decimal.getTwoDecimals(h.getSalesAmt()));
            mTvDetail.setText(s);
        }
    }

    /**
     * The one place the remark text is built, so the check in query and the value written in
     * salesReturn always match.
     */
    private static String remark(String salesNo) {
        return "原单号：" + salesNo;
    }

    private void salesReturn() {
        POS_SalesH r = new POS_SalesH(SalesType.R);
        // The return gets its own new number of type R instead of reusing the original one.
        r.setSalesNo(SqlUtils.salesNo(SalesType.R, new Date()));
        r.setSaleStatus(mSalesH.getSaleStatus());
        r.setCustId(mSalesH.getCustId());
        r.setCustCode(mSalesH.getCustCode());
        r.setCustName(mSalesH.getCustName());
        r.setCustPhone(mSalesH.getCustPhone());
        r.setCustGradeId(mSalesH.getCustGradeId());
        // Quantity and sales amount are stored negative on the return head.
        r.setSalesQty(-mSalesH.getSalesQty());
        r.setRetailAmt(mSalesH.getRetailAmt());
        r.setSalesAmt(-mSalesH.getSalesAmt());
        r.setRemark(remark(mSalesH.getSalesNo()));
        // The loaded details are negated in place and then reused as the return's lines.
        for (POS_SalesDetail d : mDetails) {
            d.setSalesQty(-d.getSalesQty());
            d.setSalesAmt(-d.getSalesAmt());
            d.setShopAmt(-d.getShopAmt());
        }
        // 每种付款方式退回实收（付款减找零）
        Map<String, POS_SalesPay> pays = new LinkedHashMap<>();
        for (POS_SalesPay p : SqlUtils.query(POS_SalesPay.class, "SalesHId = ?", mSalesH.getId())) {
            // The key has the form of a non-change row (flag 0), so all rows of one pay method,
            // change rows included, fold into a single refund row.
            POS_SalesPay back = pays.get(p.getPayId() + 0);
            if (back == null) {
                back = new POS_SalesPay();
                back.setPayId(p.getPayId());
                back.setPayCode(p.getPayCode());
                back.setPayName(p.getPayName());
                // Refund rows are credited to the staff doing the return, not to the original
                // cashier.
                back.setCashierId(C.posStaff.getId());
                back.setCashierCode(C.posStaff.getStaffCode());
                back.setCashierName(C.posStaff.getStaffName());
                pays.put(p.getPayId() + 0, back);
            }
            // Change rows are negated before subtracting, so for a new row starting at 0, cash 100
            // paid with 20 change ends at -100 + 20 = -80, the net amount taken, refunded as a
            // negative.
            back.setPayAmt(BigDecimalUtil.sub(back.getPayAmt(), p.getChangeFlag() == 1 ? -p.getPayAmt() : p.getPayAmt()));
        }
        SalesParam param = new SalesParam();
        param.pos_salesH = r;
        param.salesDetails = mDetails;
        param.salesPayMap = pays;
        param.staff = C.posStaff;
        param.isReceiptPrinter = true;
        // A Handler on the main looper runs the result on the UI thread, where toasts and dismiss
        // can be called.
        FrontProxy.instance().sales(new Handler(Looper.getMainLooper(), msg -> {
            // 200 means saved; any other code shows msg.obj as the reason.
            if (msg.what == 200) {
                T.showShort("退货成功");
                // isAdded covers the dialog having closed before the result arrives.
                if (isAdded()) dismiss();
            } else {
                T.showShort("退货失败：" + msg.obj);
            }
            return true;
        }), param);
    }
}
