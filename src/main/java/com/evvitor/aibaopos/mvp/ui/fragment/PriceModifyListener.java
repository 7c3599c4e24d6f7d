/*
 * Applies a whole-order price change from the order price dialog to the owning
 * MainGatheringFragment. It turns the input into a new sales amount according to type and rejects
 * results out of range. It then writes that amount and the derived discount totals into the
 * owner's sales header and refreshes the owner's amount fields and the customer display. Finally
 * it posts a ChangeAmtEvent and lets the owner recalculate.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.text.TextUtils;

import com.evvitor.aibaopos.eventbus.ChangeAmtEvent;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.OrderPriceModifyDialog;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import org.greenrobot.eventbus.EventBus;

/**
 * 总的让利金额接口回调
 */
class PriceModifyListener implements OrderPriceModifyDialog.OnOrderPriceModifyListener {
    final  MainGatheringFragment owner;

    PriceModifyListener(MainGatheringFragment v) {
        this.owner=v;
    }

    @Override
    public void onModify(double amt, String amountStr, int type) {
        // Blank input or a lone decimal point is refused before parsing, since Double.parseDouble
        // would throw on either.
        if (TextUtils.isEmpty(amountStr) || ".".equals(amountStr)) {
            T.showShort("请输入正确的数值");
            return;
        } else {
            double amountD = Double.parseDouble(amountStr);
            // Type 1 takes the input as a percentage of the VIP-eligible part only: with mAmt 100,
            // IsEnjoyVIPAmt 80 and input 90, the result is 20 + 80 × 0.9 = 92. Type 2 subtracts
            // the input from that part, so input 10 gives 20 + 70 = 90. Any other type uses the
            // input as the final amount.
            if (type == 1) {
                amountD = BigDecimalUtil.add(BigDecimalUtil.sub(owner.mAmt, owner.IsEnjoyVIPAmt), BigDecimalUtil.mul(owner.IsEnjoyVIPAmt, BigDecimalUtil.div(amountD, 100)));
            } else if (type == 2) {
                amountD = BigDecimalUtil.add(BigDecimalUtil.sub(owner.mAmt, owner.IsEnjoyVIPAmt), BigDecimalUtil.sub(owner.IsEnjoyVIPAmt, amountD));
            }

            // The result must lie between the non-discountable part and the original amount. In
            // the example above, anything below 20 or above 100 is refused and nothing changes.
            if (amountD < BigDecimalUtil.sub(owner.mAmt, owner.IsEnjoyVIPAmt)) {
                T.showLong("折后金额不允许低于[" + Decimal.getTwoDecimals(BigDecimalUtil.sub(owner.mAmt, owner.IsEnjoyVIPAmt)) + "]不可打折总金额");
                return;
            }
            if (amountD > owner.mAmt) {
                T.showLong("折后金额不允许高于原金额[" + Decimal.getTwoDecimals(owner.mAmt) + "]");
                return;
            }
            // Rounded by MyDecimal.getMoney before storing, so the header, the label and the
            // totals below all use one value.
            amountD = Double.parseDouble(MyDecimal.getMoney(amountD));
            owner.mSalesH.setSalesAmt(amountD);
            owner.mTv_receivable.setText(Decimal.getTwoDecimals(owner.mSalesH.getSalesAmt()));

            //赠品让利
            double giftPrice = 0;
            // Each gift line adds quantity × (retail − sales price), e.g. 2 × (5 − 0) = 10. The
            // sum is subtracted from the order discount and added to the full-order discount.
            for (POS_SalesDetail bean : owner.salesDetails) {
                if (bean.isFree()) {
                    giftPrice += BigDecimalUtil.mul(bean.getSalesQty(), BigDecimalUtil.sub(bean.getRetailPrice(), bean.getSalesPrice()));
                }
            }
            //计算出总让利金额  总让利金额 = 总金额 - 折后金额 - VIp让的钱 - 满减钱 - 单品让利 - 赠品让利 - 零头
            owner.mSalesH.setTTLDiscAmt(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(BigDecimalUtil.sub(Double.parseDouble(owner.mTvRetailAmt.getText().toString()), owner.mSalesH.getSalesAmt()), owner.mSalesH.getVIPDiscAmt()), owner.mSalesH.getFullMarkdownAmt()),owner.mSalesH.getSingleTTLDiscAmt()), giftPrice),owner.mSalesH.getRoundAmt()));
            //所有优惠
            owner.mTTLDisAmt = BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(BigDecimalUtil.add(owner.mSalesH.getDiscountAmt() , owner.mSalesH.getVIPDiscAmt() ), owner.mSalesH.getFullMarkdownAmt() ), owner.mSalesH.getTTLDiscAmt()),owner.mSalesH.getSingleTTLDiscAmt());

            owner.mtvSingleTTLDiscAmt.setText(Decimal.getTwoDecimals(owner.mSalesH.getSingleTTLDiscAmt()));
            owner.mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(owner.mTTLDisAmt));

            // Parses the paid-amount label, so it must hold a plain number. The amount due is
            // copied into the gathering field and selected, so new typing replaces it.
            double TopayAmt = BigDecimalUtil.sub(owner.mSalesH.getSalesAmt(), Double.parseDouble(owner.mTv_account_paid.getText().toString()));//实际应收
            owner.mTv_dueIn.setText(Decimal.getTwoDecimals(TopayAmt));
            owner.mEt_gathering.setText(owner.mTv_dueIn.getText());
            owner.mEt_gathering.selectAll();
            C.guestShow.total(owner.mEt_gathering.getText().toString());
            EventBus.getDefault().post(new ChangeAmtEvent(owner.mTTLDisAmt, owner.mSalesH.getSalesAmt()));
            //全单让利金额 = 总让利金额 + 满减让利 + 赠品让利
            owner.mSalesH.setFullOrderTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(owner.mSalesH.getTTLDiscAmt(),owner.mSalesH.getFullMarkdownAmt()),giftPrice));
            // Runs last, so the recalculation sees the new sales amount and every discount field
            // set above.
            owner.calculatePrice(owner.mSalesH);
        }
    }
}
