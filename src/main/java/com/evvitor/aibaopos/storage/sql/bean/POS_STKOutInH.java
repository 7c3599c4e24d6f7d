/*
 * Holds one stock in/out document header: its code, a SalesType for the movement, a date, a total
 * amount, a status, a remark, the creator, approver and last updater with names and times, and an
 * upload flag. Detail lines point back through their OutInHId; this class holds no list of them.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.SalesType;

/**
 * 出入库单头 (table POS_STKOutInH). IsUpload 0 = not yet uploaded.
 */
public class POS_STKOutInH extends PosBean {

    private String OutInCode;
    /**
     * Typed SalesType, so it takes whatever values that enum offers.
     */
    private SalesType OutInType;
    private String OutInDate;
    /**
     * OutInTTLAmt is stored as given; nothing here sums it from the detail lines.
     */
    private double OutInTTLAmt;
    /**
     * Status is a bare int; this class gives its values no meaning.
     */
    private int Status;
    private String Remark;
    /**
     * Each actor is kept as an id and a separate name string; changing one does not update the
     * other.
     */
    private String CreatedBy;
    private String CreatedByName;
    /**
     * All times and the date are plain strings, neither parsed nor checked here.
     */
    private String CreatedTime;
    private String AprrovedBy;
    private String AprrovedByName;
    private String AprrovedTime;
    private String LastUpdateBy;
    private String LastUpdateTime;
    private int IsUpload;

    public String getOutInCode() {
        return OutInCode;
    }

    public void setOutInCode(String OutInCode) {
        this.OutInCode = OutInCode;
    }

    public SalesType getOutInType() {
        return OutInType;
    }

    public void setOutInType(SalesType OutInType) {
        this.OutInType = OutInType;
    }

    public void setOutInDate(String OutInDate) {
        this.OutInDate = OutInDate;
    }

    public void setOutInTTLAmt(double OutInTTLAmt) {
        this.OutInTTLAmt = OutInTTLAmt;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String CreatedByName) {
        this.CreatedByName = CreatedByName;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public void setAprrovedBy(String AprrovedBy) {
        this.AprrovedBy = AprrovedBy;
    }

    public void setAprrovedByName(String AprrovedByName) {
        this.AprrovedByName = AprrovedByName;
    }

    public void setAprrovedTime(String AprrovedTime) {
        this.AprrovedTime = AprrovedTime;
    }

    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String LastUpdateBy) {
        this.LastUpdateBy = LastUpdateBy;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int IsUpload) {
        this.IsUpload = IsUpload;
    }
}
