/*
 * Read-only element of an order's discount list. type, reduceFree and remark all arrive as
 * strings, so callers compare type codes as text and parse reduceFree themselves.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 外卖单的一项优惠（userExtraInfo 里的元素）；type 100 优惠券，101 会员，102 活动，103 改价
 */
public class DiscountBean {

    private String type;
    private String reduceFree;
    private String remark;

    public String getType() {
        return type;
    }

    public String getReduceFree() {
        return reduceFree;
    }

    public String getRemark() {
        return remark;
    }
}
