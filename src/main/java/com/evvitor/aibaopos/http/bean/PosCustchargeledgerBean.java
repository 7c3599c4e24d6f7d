/*
 * Whole reply of doCustChargeAccount, parsed with dataOnly false. data is a ChargeAccount, so
 * isPayable and getStatusName apply to the newly recorded sale.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 会员赊账的应答：data 为新记下的赊账单
 */
public class PosCustchargeledgerBean extends BaseBean {

    private ChargeAccount data;

    public ChargeAccount getData() {
        return data;
    }

    public void setData(ChargeAccount data) {
        this.data = data;
    }
}
