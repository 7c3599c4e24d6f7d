/*
 * Pairs each purchase price type with a fixed code string, and maps back to the type from either a
 * list index or that code. The declaration order is the id, so reordering or inserting a constant
 * changes what every stored or displayed id means.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 进货单的价格类型. The id is the index in the purchase screen's price list; the info is the code
 * sent to the server.
 */
public enum PriceTypeInfo {
    自定义价格("Custom"),
    商品进货价("PurchasePrice"),
    商品零售价("RetailPrice"),
    会员价1("VipPrice1"),
    会员价2("VipPrice2"),
    会员价3("VipPrice3"),
    会员价4("VipPrice4"),
    会员价5("VipPrice5"),
    批发价1("WholePrice1"),
    批发价2("WholePrice2"),
    批发价3("WholePrice3"),
    批发价4("WholePrice4"),
    批发价5("WholePrice5");

    private final String info;

    PriceTypeInfo(String info) {
        this.info = info;
    }

    /**
     * Based on the ordinal: 商品零售价 is 2 and 批发价1 is 8.
     */
    public int getId() {
        return ordinal();
    }

    public String getInfo() {
        return info;
    }

    /**
     * @return the type with this id, null if there is none
     */
    public static PriceTypeInfo findPriceTypeInfoById(int id) {
        // The bounds check turns -1 or 13 into null instead of an ArrayIndexOutOfBoundsException.
        return id >= 0 && id < values().length ? values()[id] : null;
    }

    /**
     * @return the type with this info code, null if there is none
     */
    public static PriceTypeInfo findPriceTypeInfoByInfo(String info) {
        // A case-sensitive linear scan; a null info gives null because type.info.equals(null) is
        // false.
        for (PriceTypeInfo type : values()) {
            if (type.info.equals(info)) {
                return type;
            }
        }
        return null;
    }
}
