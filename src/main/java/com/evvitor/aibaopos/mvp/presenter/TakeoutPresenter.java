/*
 * Drives takeout orders for a TakeoutContract.View: confirming orders singly or in bulk, updating
 * delivery status, and printing slips. Every network call goes through TakeoutRequest with the
 * view's Context. Results come back through listener callbacks that update the view, and manual
 * actions show the server's message in a toast when they fail. After each successful confirm, the
 * view's pending count for the order's platform ("m", "e" or "w") goes down by one, so the counts
 * follow what the server accepted.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.TakeoutRequest;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.util.T;

import java.util.List;

/**
 * 外卖单：接单（手动、自动）、配送状态、小票
 */
public class TakeoutPresenter {

    private final TakeoutContract.View mView;

    public TakeoutPresenter(TakeoutContract.View view) {
        mView = view;
    }

    /**
     * 自动接单：开启时把各平台未接的单都接下（配送方式不变）
     */
    public void autoReceive(boolean autoResolve) {
        if (!autoResolve) {
            return;
        }
        // If the list of unconfirmed orders cannot be fetched, the failure is ignored and
        // auto-accept does nothing that round.
        TakeoutRequest.getClassifiedNotConfirmOrder(mView.getC(), null, false, new DisposeDataListener<ClassifiedNotConfirmOrder>() {
            @Override
            public void onSuccess(ClassifiedNotConfirmOrder obj) {
                // A nonzero code or missing data means no order is confirmed; partial results are
                // not used.
                if (obj.getCode() != 0 || obj.getData() == null) {
                    return;
                }
                // Each id is confirmed together with its platform letter, so the success handler
                // can decrement the matching count.
                confirmAll(obj.getData().getM(), "m");
                confirmAll(obj.getData().getE(), "e");
                confirmAll(obj.getData().getW(), "w");
            }

            @Override
            public void onFailure(OkHttpException e) {
            }
        });
    }

    private void confirmAll(List<String> orderIds, String waimaiType) {
        // Checking for null in the loop condition means a platform with no list is skipped without
        // a separate guard.
        for (int i = 0; orderIds != null && i < orderIds.size(); i++) {
            // No logistics type or courier is passed, so each order keeps its delivery method;
            // load is false.
            confirm(orderIds.get(i), waimaiType, null, null, null, false);
        }
    }

    /**
     * 接单
     *
     * @param orderLogisticsType 单上原来的配送方式
     * @param logisticsType      选的配送方式，null 为不选（自取、平台配送）；"0" 商家自送，要带配送员
     */
    public void doConfirmRsvOrder(WaimaiOrder.RecordsBean item, String orderLogisticsType, String logisticsType,
                                  String deliveryName, String deliveryPhone, boolean load) {
        // orderLogisticsType is not used here; only the chosen logisticsType and the courier
        // details reach the request.
        confirm(item.getOrderId(), item.getWaimaiType(), logisticsType, deliveryName, deliveryPhone, load);
    }

    private void confirm(String orderId, String waimaiType, String logisticsType, String deliveryName, String deliveryPhone,
                         boolean load) {
        TakeoutRequest.doConfirmRsvOrder(mView.getC(), load, orderId, waimaiType, logisticsType, deliveryName, deliveryPhone,
                new DisposeDataListener<WaimaiOrder.RecordsBean>() {
                    @Override
                    public void onSuccess(WaimaiOrder.RecordsBean order) {
                        // The count is decremented only on success, and before the view receives
                        // the confirmed order. A failed confirm leaves the count unchanged.
                        decrement(waimaiType);
                        mView.doConfirmRsvOrder_success(order);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort(e.getEmsg());
                    }
                });
    }

    /**
     * Any other code, or null, changes no count. Calling equals on the literal keeps a null type
     * from throwing.
     */
    private void decrement(String waimaiType) {
        if ("m".equals(waimaiType)) {
            mView.decrementM();
        } else if ("e".equals(waimaiType)) {
            mView.decrementE();
        } else if ("w".equals(waimaiType)) {
            mView.decrementW();
        }
    }

    /**
     * 更新配送状态：20 发往配送（自取、货到付款直接用），其它为配送状态框里选的
     */
    public void doDeliveryRsvOrder(WaimaiOrder.RecordsBean item, String status) {
        TakeoutRequest.doDeliveryRsvOrder(mView.getC(), item.getOrderId(), item.getWaimaiType(), status,
                new DisposeDataListener<WaimaiOrder.RecordsBean>() {
                    @Override
                    public void onSuccess(WaimaiOrder.RecordsBean order) {
                        mView.doDeliveryRsvOrder_success(order);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort(e.getEmsg());
                    }
                });
    }

    /**
     * 打印外卖小票（在后台线程调用）
     *
     * @param countType 当前的状态页，决定小票抬头
     * @param customer  打顾客联
     * @param isPrivate 打商家联
     * @param reprint   补打
     */
    public void print(WaimaiOrder.RecordsBean item, String countType, boolean customer, boolean isPrivate, boolean reprint) {
        String heading;
        // countType must not be null, because switching on a null String throws. Example:
        // "countCancel" gives the heading 已作废, and any unlisted page falls back to 外卖单.
        switch (countType) {
            case "countWaitReceive":
                heading = "新订单";
                break;
            case "countUserApplyCancel":
                heading = "退款单";
                break;
            case "countCancel":
                heading = "已作废";
                break;
            default:
                heading = "外卖单";
                break;
        }
        // With both flags set, two slips print, the customer copy first; with neither set, nothing
        // prints.
        if (customer) {
            PrintUtils.printTakeaway(item, "顾客联", heading, reprint);
        }
        if (isPrivate) {
            PrintUtils.printTakeaway(item, "商家联", heading, reprint);
        }
    }

    /**
     * 货到付款结算后打印收款小票
     */
    public void printFacePayment(WaimaiOrder.RecordsBean item, String countType) {
        // countType is not used; the payment slip is the same on every status page.
        PrintUtils.printTakeawayPayment(item);
    }
}
