/*
 * Gathers a member's code, name, mobile, grade id, password, dates, account values, point and
 * recharge totals and a delete flag, and can also hold the grade and balance objects. The grade
 * appears twice, as CustGradeId and as the POS_CustGrade object, and points and recharge appear
 * both as plain fields and inside pos_custPointBalance; every setter writes only its own field, so
 * keeping these copies in step is up to the caller.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 会员 (table POS_Customer). The server sends it with its grade and balance inside.
 */
public class POS_Customer extends PosBean {

    private String CustCode;
    private String CustName;
    private String CustMobile;
    private String CustGradeId;
    private String Password;
    /**
     * Dates are kept as plain strings; nothing here parses or checks their format.
     */
    private String JoinDate;
    private String MemberEndDate;
    /**
     * ChargeAccount is a String while TtlchargeAccount is a double; no code here links the two.
     */
    private String ChargeAccount;
    private double TtlchargeAccount;
    private int TTLPoints;
    private double TTLRecharge;
    /**
     * An int here, whereas POS_Item keeps its delete flag as a boolean.
     */
    private int IsDelete;
    /**
     * The field name equals its type name, so in expressions inside this class POS_CustGrade
     * refers to this field.
     */
    private POS_CustGrade POS_CustGrade;
    private POS_CustPointBalance pos_custPointBalance;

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

    public String getCustMobile() {
        return CustMobile;
    }

    public void setCustMobile(String CustMobile) {
        this.CustMobile = CustMobile;
    }

    public String getCustGradeId() {
        return CustGradeId;
    }

    public void setCustGradeId(String CustGradeId) {
        this.CustGradeId = CustGradeId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public void setJoinDate(String JoinDate) {
        this.JoinDate = JoinDate;
    }

    public String getMemberEndDate() {
        return MemberEndDate;
    }

    public void setMemberEndDate(String MemberEndDate) {
        this.MemberEndDate = MemberEndDate;
    }

    public String getChargeAccount() {
        return ChargeAccount;
    }

    public void setChargeAccount(String ChargeAccount) {
        this.ChargeAccount = ChargeAccount;
    }

    public double getTtlchargeAccount() {
        return TtlchargeAccount;
    }

    public void setTtlchargeAccount(double TtlchargeAccount) {
        this.TtlchargeAccount = TtlchargeAccount;
    }

    public int getTTLPoints() {
        return TTLPoints;
    }

    public void setTTLPoints(int TTLPoints) {
        this.TTLPoints = TTLPoints;
    }

    public double getTTLRecharge() {
        return TTLRecharge;
    }

    public void setTTLRecharge(double TTLRecharge) {
        this.TTLRecharge = TTLRecharge;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    public POS_CustGrade getPOS_CustGrade() {
        return POS_CustGrade;
    }

    public void setPOS_CustGrade(POS_CustGrade POS_CustGrade) {
        this.POS_CustGrade = POS_CustGrade;
    }

    /**
     * Returns null when no balance was set; the plain TTLPoints and TTLRecharge fields still hold
     * their own values.
     */
    public POS_CustPointBalance getPos_custPointBalance() {
        return pos_custPointBalance;
    }

    public void setPos_custPointBalance(POS_CustPointBalance pos_custPointBalance) {
        this.pos_custPointBalance = pos_custPointBalance;
    }
}
