/*
 * Finds wxdc orders still waiting for acceptance and confirms each one through TakeoutRequest,
 * without choosing a delivery method. The results of both the page fetch and every confirm are
 * discarded, so the view never changes and errors stay silent.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.WXSalesContract;

/**
 * 微信点餐（wxdc）的线上单：确认还没确认的单
 */
public class WXSalesPresenter {

    private final WXSalesContract.View mView;

    public WXSalesPresenter(WXSalesContract.View view) {
        mView = view;
    }

    /**
     * 确认未确认的线上外卖单
     */
    public void wxdcNotConfirmMqMsg() {
        // The time range runs from 0 to the current millisecond, so no pending order is excluded
        // by age; countWaitReceive selects the waiting orders.
        TakeoutRequest.getWaimaiOrderPage(mView.getC(), false, 0, System.currentTimeMillis(), "wxdc", "countWaitReceive",
                null, null, null, 1, 100, new DisposeDataListener<WaimaiOrder>() {
                    @Override
                    public void onSuccess(WaimaiOrder page) {
                        // Each confirm is issued inside the loop without waiting for the previous
                        // one's callback, so the confirms may finish in any order.
                        for (WaimaiOrder.RecordsBean order : page.getRecords()) {
                            // Passing null for the logistics type and courier fields keeps each
                            // order's delivery method unchanged.
                            TakeoutRequest.doConfirmRsvOrder(mView.getC(), false, order.getOrderId(), "wxdc", null, null, null,
                                    new DisposeDataListener<WaimaiOrder.RecordsBean>() {
                                        @Override
                                        public void onSuccess(WaimaiOrder.RecordsBean responseObj) {
                                        }

                                        @Override
                                        public void onFailure(OkHttpException e) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                    }
                });
    }
}
