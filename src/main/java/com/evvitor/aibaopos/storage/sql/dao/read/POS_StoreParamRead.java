/*
 * Reads store parameters by ParamCode and turns a missing row or an empty value into a default:
 * "0" for on/off flags, fixed divisors for scale barcodes, and allowed for negative-stock sales.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;

/**
 * 门店参数: one value per ParamCode. Flags are "1" for on.
 */
public class POS_StoreParamRead {

    public POS_StoreParam getBaseICReadType() {
        return param("BaseICReadType");
    }

    public POS_StoreParam NeedHandover() {
        return param("NeedHandover");
    }

    /** 负库存销售; "1" (allowed) when the store has not set it. */
    public POS_StoreParam NeStockAllowSales() {
        // Only this getter invents a row; the other POS_StoreParam getters return null when the
        // parameter is absent.
        POS_StoreParam p = param("NeStockAllowSales");
        if (p == null) {
            p = new POS_StoreParam();
            p.setParamCode("NeStockAllowSales");
            p.setParamValue("1");
        }
        return p;
    }

    /** 13-digit scale barcode rule, e.g. FFWWWWWNNNNNC (weight); null = amount. */
    public String getLinkElecBarRule() {
        return value("LinkElecBarRule", null);
    }

    /** Divisor of the amount digits. */
    public String getLinkElecJEPlace() {
        // Example: with the default 100, the amount digits 01250 read as 12.50.
        return value("LinkElecJEPlace", "100");
    }

    /** Divisor of the weight digits. */
    public String getLinkElecZLPlace() {
        // With the default 1000, the weight digits 01250 read as 1.250.
        return value("LinkElecZLPlace", "1000");
    }

    public boolean isTakeoutAutoResolve() {
        return on("TakeoutAutoResolve");
    }

    public boolean isTakeoutCustomer() {
        return on("TakeoutCustomer");
    }

    public boolean isTakeoutPrivate() {
        return on("TakeoutPrivate");
    }

    public boolean isTakeoutLabel() {
        return on("TakeoutLabel");
    }

    public boolean isTakeoutKitchen() {
        return on("TakeoutKitchen");
    }

    public boolean isReTakeoutCustomer() {
        return on("ReTakeoutCustomer");
    }

    public boolean isReTakeoutPrivate() {
        return on("ReTakeoutPrivate");
    }

    public boolean isReTakeoutLabel() {
        return on("ReTakeoutLabel");
    }

    public boolean isReTakeoutKitchen() {
        return on("ReTakeoutKitchen");
    }

    /**
     * Package-private, so other readers in this package can fetch the raw row.
     */
    static POS_StoreParam param(String code) {
        return SqlUtils.one(POS_StoreParam.class, "ParamCode = ?", code);
    }

    private static String value(String code, String def) {
        POS_StoreParam p = param(code);
        // An empty string counts as unset, so a blank value still yields the default.
        return p == null || p.getParamValue() == null || p.getParamValue().isEmpty() ? def : p.getParamValue();
    }

    private static boolean on(String code) {
        // Any value other than "1", including "true" or "2", reads as off.
        return "1".equals(value(code, "0"));
    }
}
