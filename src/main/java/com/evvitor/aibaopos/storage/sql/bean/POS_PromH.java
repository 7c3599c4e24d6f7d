/*
 * Holds a promotion header: its code, name, type, the member group it targets, which items a
 * reduction covers, threshold and reduction amounts, a multiple, and its date range. The fields
 * only store values; nothing here tests PromGradeId or the dates.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;

/**
 * 促销单头 (table POS_PromH). PromGradeId: "" or "NONE" everyone, "VIP" members, "NOVIP" non-members,
 * else a grade id. It runs from BeginDate to EndDate, both days included ("yyyy-MM-dd").
 */
public class POS_PromH extends PosBean {

    private String PromCode;
    private String PromName;
    private PromType PromType;
    /**
     * As a String it must be compared with equals, not ==, and null is a separate case from "".
     */
    private String PromGradeId;
    private ReductItemType ReductItemType;
    /**
     * FullAmount and ReduceAmount are doubles kept side by side; this class computes no reduction
     * from them.
     */
    private double FullAmount;
    private double ReduceAmount;
    private int ReduceMultiple;
    /**
     * Fixed-width yyyy-MM-dd strings sort in day order when compared as text, so plain string
     * comparison can test the range.
     */
    private String BeginDate;
    private String EndDate;

    public String getPromCode() {
        return PromCode;
    }

    public void setPromCode(String PromCode) {
        this.PromCode = PromCode;
    }

    public String getPromName() {
        return PromName;
    }

    public PromType getPromType() {
        return PromType;
    }

    public void setPromType(PromType PromType) {
        this.PromType = PromType;
    }

    public String getPromGradeId() {
        return PromGradeId;
    }

    public ReductItemType getReductItemType() {
        return ReductItemType;
    }

    public void setReductItemType(ReductItemType ReductItemType) {
        this.ReductItemType = ReductItemType;
    }

    public double getFullAmount() {
        return FullAmount;
    }

    public double getReduceAmount() {
        return ReduceAmount;
    }

    public int getReduceMultiple() {
        return ReduceMultiple;
    }

    public void setBeginDate(String BeginDate) {
        this.BeginDate = BeginDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }
}
