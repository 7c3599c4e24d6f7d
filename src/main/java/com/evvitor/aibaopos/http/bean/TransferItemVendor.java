/*
 * Reply listing vendors for transfers; data begins as an empty list, which setData may replace
 * with null.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调货可选的供应商的应答：data 是列表
 */
public class TransferItemVendor extends BaseBean {

    private List<TransferItemVendorBean> data = new ArrayList<>();

    public List<TransferItemVendorBean> getData() {
        return data;
    }

    public void setData(List<TransferItemVendorBean> data) {
        this.data = data;
    }
}
