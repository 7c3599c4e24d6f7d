/*
 * Holds the header of one sale as stored in POS_SalesH: number, type, status, creation time, the
 * member who bought, and the totals of quantity, amounts and discounts. The SalesType constructor
 * prepares a new sale by giving it a fresh id and a creation time string; the no-argument
 * constructor leaves both unset. setPOS_Customer keeps the member object and mirrors its identity
 * and grade into the Cust fields. Those fields and the object therefore stay in step only while
 * the member is changed through that method.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 销售单头 (table POS_SalesH).
 */
public class POS_SalesH extends PosBean {

    /** 0 = saved here, not yet uploaded (UploadDataUtils sends and marks it). */
    private int IsUpload;
    private String SalesNo;
    private SalesType SalesType;
    private String SaleStatus;
    /**
     * Text in the pattern yyyy-MM-dd HH:mm:ss, written by the SalesType constructor. The year
     * comes first and every part is zero-padded, so times of that form sort correctly as plain
     * strings.
     */
    private String CreatedTime;
    private String CustId;
    private String CustCode;
    private String CustName;
    private String CustPhone;
    private String CustGradeId;
    /**
     * These totals are stored values; nothing in this class sums them from POS_SalesDetail rows,
     * so the code that builds a sale must keep them in step with its lines.
     */
    private double SalesQty;
    private double RetailAmt;
    private double SalesAmt;
    private double IsEnjoyVIPAmt;
    private double VIPDiscAmt;
    private double DiscountAmt;
    private double SingleTTLDiscAmt;
    private double TTLDiscAmt;
    private double FullMarkdownAmt;
    private double FullOrderTTLDiscAmt;
    private double RoundAmt;
    private String FullMarkdownNo;
    private String FullMarkdownName;
    private String Remark;
    private String Define2;
    /**
     * The member object set by setPOS_Customer; null for a sale without a member and after the
     * member is cleared.
     */
    private POS_Customer pos_Customer;

    /**
     * Leaves Id, SalesType and CreatedTime null, so every value must come from the setters.
     */
    public POS_SalesH() {
    }

    /**
     * A new sale of this type, stamped with a new id and the time it was made.
     */
    public POS_SalesH(SalesType salesType) {
        SalesType = salesType;
        // SqlUtils.getUUID() supplies the primary key, set through PosBean.
        setId(SqlUtils.getUUID());
        // A new formatter is made on each call and uses the device's default time zone, so the
        // stored text is local wall-clock time.
        CreatedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public String getSalesNo() {
        return SalesNo;
    }

    public void setSalesNo(String SalesNo) {
        this.SalesNo = SalesNo;
    }

    public SalesType getSalesType() {
        return SalesType;
    }

    public void setSalesType(SalesType SalesType) {
        this.SalesType = SalesType;
    }

    public String getSaleStatus() {
        return SaleStatus;
    }

    public void setSaleStatus(String SaleStatus) {
        this.SaleStatus = SaleStatus;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCustId() {
        return CustId;
    }

    public void setCustId(String CustId) {
        this.CustId = CustId;
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String CustCode) {
        this.CustCode = CustCode;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String CustName) {
        this.CustName = CustName;
    }

    public String getCustPhone() {
        return CustPhone;
    }

    public void setCustPhone(String CustPhone) {
        this.CustPhone = CustPhone;
    }

    public String getCustGradeId() {
        return CustGradeId;
    }

    public void setCustGradeId(String CustGradeId) {
        this.CustGradeId = CustGradeId;
    }

    public double getSalesQty() {
        return SalesQty;
    }

    public void setSalesQty(double SalesQty) {
        this.SalesQty = SalesQty;
    }

    public double getRetailAmt() {
        return RetailAmt;
    }

    public void setRetailAmt(double RetailAmt) {
        this.RetailAmt = RetailAmt;
    }

    public double getSalesAmt() {
        return SalesAmt;
    }

    public void setSalesAmt(double SalesAmt) {
        this.SalesAmt = SalesAmt;
    }

    public double getIsEnjoyVIPAmt() {
        return IsEnjoyVIPAmt;
    }

    public void setIsEnjoyVIPAmt(double IsEnjoyVIPAmt) {
        this.IsEnjoyVIPAmt = IsEnjoyVIPAmt;
    }

    public double getVIPDiscAmt() {
        return VIPDiscAmt;
    }

    public void setVIPDiscAmt(double VIPDiscAmt) {
        this.VIPDiscAmt = VIPDiscAmt;
    }

    public double getDiscountAmt() {
        return DiscountAmt;
    }

    public void setDiscountAmt(double DiscountAmt) {
        this.DiscountAmt = DiscountAmt;
    }

    public double getSingleTTLDiscAmt() {
        return SingleTTLDiscAmt;
    }

    public void setSingleTTLDiscAmt(double SingleTTLDiscAmt) {
        this.SingleTTLDiscAmt = SingleTTLDiscAmt;
    }

    public double getTTLDiscAmt() {
        return TTLDiscAmt;
    }

    public void setTTLDiscAmt(double TTLDiscAmt) {
        this.TTLDiscAmt = TTLDiscAmt;
    }

    public double getFullMarkdownAmt() {
        return FullMarkdownAmt;
    }

    public void setFullMarkdownAmt(double FullMarkdownAmt) {
        this.FullMarkdownAmt = FullMarkdownAmt;
    }

    public double getFullOrderTTLDiscAmt() {
        return FullOrderTTLDiscAmt;
    }

    public void setFullOrderTTLDiscAmt(double FullOrderTTLDiscAmt) {
        this.FullOrderTTLDiscAmt = FullOrderTTLDiscAmt;
    }

    public double getRoundAmt() {
        return RoundAmt;
    }

    public void setRoundAmt(double RoundAmt) {
        this.RoundAmt = RoundAmt;
    }

    public void setFullMarkdownNo(String FullMarkdownNo) {
        this.FullMarkdownNo = FullMarkdownNo;
    }

    public void setFullMarkdownName(String FullMarkdownName) {
        this.FullMarkdownName = FullMarkdownName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public POS_Customer getPos_Customer() {
        return pos_Customer;
    }

    /**
     * Sets the member of the sale and copies its id, code, name, mobile and grade; null clears
     * them.
     */
    public void setPOS_Customer(POS_Customer customer) {
        // The object is stored even when null, so getPos_Customer matches the last call.
        pos_Customer = customer;
        if (customer == null) {
            // The chained assignment clears all five mirrored fields at once, so a header whose
            // member was removed keeps no stale member data.
            CustId = CustCode = CustName = CustPhone = CustGradeId = null;
            return;
        }
        CustId = customer.getId();
        CustCode = customer.getCustCode();
        CustName = customer.getCustName();
        // CustPhone is filled from the member's mobile number.
        CustPhone = customer.getCustMobile();
        // The id of a loaded grade object wins over the member's stored grade id. Example: a
        // member whose POS_CustGrade has id "g2" while CustGradeId holds "g1" gets "g2".
        CustGradeId = customer.getPOS_CustGrade() != null ? customer.getPOS_CustGrade().getId()
                : customer.getCustGradeId();
    }
}
