/*
 * One page of purchase orders: records for this page, plus total and pages as ints that default to
 * 0. records begins empty, so a page built without data still iterates, though setRecords can
 * store null.
 */
package com.evvitor.aibaopos.http.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货单的一页（records 不为 null）
 */
public class StockflowrhWithDetailBean {

    private List<StockflowrhWithDetail> records = new ArrayList<>();
    private int total;
    private int pages;

    public List<StockflowrhWithDetail> getRecords() {
        return records;
    }

    public void setRecords(List<StockflowrhWithDetail> records) {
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
