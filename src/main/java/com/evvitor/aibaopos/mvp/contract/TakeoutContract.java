/*
 * Callbacks that TakeoutPresenter makes on its view: a Context for requests, a pending-count
 * decrement for each platform after a confirm succeeds, and optional success hooks that do nothing
 * by default.
 */
package com.evvitor.aibaopos.mvp.contract;

import android.content.Context;

import com.evvitor.aibaopos.http.bean.WaimaiOrder;

/**
 * 外卖单：接单、配送、打印
 */
public interface TakeoutContract {

    interface View {
        Context getC();

        /** 来了一张新单 */
        default void increment() {
        }

        /** 某平台的待接单少了一张（已接或已作废） */
        void decrementM();

        void decrementE();

        void decrementW();

        /** 接单成功，item 为接单后的单 */
        default void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean item) {
        }

        /** 配送状态已更新 */
        default void doDeliveryRsvOrder_success(WaimaiOrder.RecordsBean item) {
        }
    }
}
