/*
 * Wraps the reply to a member recharge or stored-value-card payment: the inherited BaseBean part
 * plus a nested Data with the recharge number and one ledger entry. data has no initializer, so
 * getData() returns null until it is set.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 会员充值 / 储值卡消费的应答：储值单号和这次的储值流水
 */
public class PosCustfeeRechargeBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String rechargeNo;
        /**
         * Null until set; the entry carries its own rechargeNo, and this class never compares it
         * with the field above.
         */
        private PosCustrechargeledger posCustrechargeledger;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public void setRechargeNo(String rechargeNo) {
            this.rechargeNo = rechargeNo;
        }

        public PosCustrechargeledger getPosCustrechargeledger() {
            return posCustrechargeledger;
        }

        public void setPosCustrechargeledger(PosCustrechargeledger posCustrechargeledger) {
            this.posCustrechargeledger = posCustrechargeledger;
        }
    }
}
