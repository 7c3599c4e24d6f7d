/*
 * Whole reply carrying order counts. data holds three per-platform totals, followed by counts per
 * order state for the platform chosen in the request. All counts are ints that stay 0 when the
 * server leaves a key out, so a missing field reads as zero orders rather than failing. data
 * itself is null if the reply carries none.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 外卖单统计：各平台总数和所选平台各状态的单数
 */
public class CountOrder extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder with no logic. Each getter returns the parsed value directly, and any summing
     * or display is left to callers.
     */
    public static class DataBean {
        private int countMeituan;
        private int countElm;
        private int countMicroShop;
        /**
         * From this field on, the counts are per state rather than per platform. They cover only
         * the selected platform, so they need not add up to any of the totals above.
         */
        private int countWaitReceive;
        private int countWaitDelivery;
        private int countDsyIsPaid;
        private int countUserApplyCancel;
        private int countCancel;
        private int countFinish;

        public int getCountMeituan() {
            return countMeituan;
        }

        public void setCountMeituan(int countMeituan) {
            this.countMeituan = countMeituan;
        }

        public int getCountElm() {
            return countElm;
        }

        public void setCountElm(int countElm) {
            this.countElm = countElm;
        }

        public int getCountMicroShop() {
            return countMicroShop;
        }

        public void setCountMicroShop(int countMicroShop) {
            this.countMicroShop = countMicroShop;
        }

        public int getCountWaitReceive() {
            return countWaitReceive;
        }

        public void setCountWaitReceive(int countWaitReceive) {
            this.countWaitReceive = countWaitReceive;
        }

        public int getCountWaitDelivery() {
            return countWaitDelivery;
        }

        public void setCountWaitDelivery(int countWaitDelivery) {
            this.countWaitDelivery = countWaitDelivery;
        }

        public int getCountDsyIsPaid() {
            return countDsyIsPaid;
        }

        public void setCountDsyIsPaid(int countDsyIsPaid) {
            this.countDsyIsPaid = countDsyIsPaid;
        }

        public int getCountUserApplyCancel() {
            return countUserApplyCancel;
        }

        public void setCountUserApplyCancel(int countUserApplyCancel) {
            this.countUserApplyCancel = countUserApplyCancel;
        }

        public int getCountCancel() {
            return countCancel;
        }

        public void setCountCancel(int countCancel) {
            this.countCancel = countCancel;
        }

        public int getCountFinish() {
            return countFinish;
        }

        public void setCountFinish(int countFinish) {
            this.countFinish = countFinish;
        }
    }
}
