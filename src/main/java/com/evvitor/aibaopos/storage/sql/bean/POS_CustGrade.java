/*
 * Holds a member grade's name, discount mode and rate, wholesale price mode and a minimum value,
 * each with a plain getter and setter.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

/**
 * 会员等级 (table POS_CustGrade). DiscountRate is a percent: 95 = 95%.
 */
public class POS_CustGrade extends PosBean {

    private String GradeName;
    /**
     * Named like its enum type, so inside this class the simple name DiscountType in an expression
     * means this field, not the enum.
     */
    private DiscountType DiscountType;
    /**
     * As a percent it must be divided by 100 to get a factor: 95 gives 0.95, and 0.95 of 20.00 is
     * 19.00.
     */
    private double DiscountRate;
    private WholePriceType WholePriceType;
    private double MinCustValue;

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public DiscountType getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(DiscountType DiscountType) {
        this.DiscountType = DiscountType;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double DiscountRate) {
        this.DiscountRate = DiscountRate;
    }

    public WholePriceType getWholePriceType() {
        return WholePriceType;
    }

    public void setWholePriceType(WholePriceType WholePriceType) {
        this.WholePriceType = WholePriceType;
    }

    public double getMinCustValue() {
        return MinCustValue;
    }

    public void setMinCustValue(double MinCustValue) {
        this.MinCustValue = MinCustValue;
    }
}
