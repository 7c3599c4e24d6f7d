/*
 * Maps only the data part of the getPosCustfeelist reply. The list starts empty, so it reads as
 * empty when the parse leaves it unset.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员查询结果：每个会员带着等级和积分储值
 */
public class PosCustfeeBean {

    private List<POS_Customer> POS_Customer = new ArrayList<>();

    public List<POS_Customer> getPOS_Customer() {
        return POS_Customer;
    }

    public void setPOS_Customer(List<POS_Customer> POS_Customer) {
        this.POS_Customer = POS_Customer;
    }
}
