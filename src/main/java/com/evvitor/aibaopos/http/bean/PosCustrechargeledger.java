/*
 * Holds one stored-value ledger row with only an id and a recharge number, both null until set and
 * never checked.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 会员储值流水：一次充值或储值卡消费，rechargeNo 为储值单号
 */
public class PosCustrechargeledger {

    private String id;
    private String rechargeNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargeNo() {
        return rechargeNo;
    }

    public void setRechargeNo(String rechargeNo) {
        this.rechargeNo = rechargeNo;
    }
}
