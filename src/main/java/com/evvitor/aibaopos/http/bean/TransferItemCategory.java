/*
 * Reply listing the categories offered for transfers. data starts as an empty list so it iterates
 * even when never set, but setData can store null.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调货可选的商品类别的应答：data 是列表
 */
public class TransferItemCategory extends BaseBean {

    private List<TransferItemCategoryBean> data = new ArrayList<>();

    public List<TransferItemCategoryBean> getData() {
        return data;
    }

    public void setData(List<TransferItemCategoryBean> data) {
        this.data = data;
    }
}
