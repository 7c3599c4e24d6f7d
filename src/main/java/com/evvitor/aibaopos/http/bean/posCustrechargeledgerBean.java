/*
 * Response wrapper that extends BaseBean and carries a single PosCustrechargeledger record, read
 * and written through getData and setData.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 按销售单查储值扣费的应答：已扣过时 data 为那条储值流水
 */
public class posCustrechargeledgerBean extends BaseBean {

    private PosCustrechargeledger data;

    public PosCustrechargeledger getData() {
        return data;
    }

    public void setData(PosCustrechargeledger data) {
        this.data = data;
    }
}
