/*
 * Maps only the data part of the replies from getCustChargeList and repayChargeAccount, both
 * called with dataOnly true, so it does not extend BaseBean. records is one page, while total and
 * pages describe the whole result and stay 0 when absent.
 */
package com.evvitor.aibaopos.http.bean;

import java.util.List;

/**
 * 一页会员赊账单
 */
public class ChargeAccountBean {

    private List<ChargeAccount> records;
    private int total;
    private int pages;

    public List<ChargeAccount> getRecords() {
        return records;
    }

    public void setRecords(List<ChargeAccount> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
