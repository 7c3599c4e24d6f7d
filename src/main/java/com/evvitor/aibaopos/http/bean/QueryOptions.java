/*
 * Plain serializable holder with public mutable fields; the strings start null and statusPosition
 * starts at 0.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 进货单查询条件：日期范围（yyyy-MM-dd）、单号、状态（R.array.tags_status_purchase 的下标，0 为全部）
 */
public class QueryOptions implements Serializable {
    public String timeStart;
    public String timeEnd;
    public String orderNo;
    public int statusPosition;
}
