/*
 * Builds an upload copy of a POS_Item. The constructor copies every instance field value from the
 * given item into the new object, and the extra fields add names and text prices that the item
 * does not carry. Those extra fields start null and are filled through their setters after
 * construction.
 */
package com.evvitor.aibaopos.http.bean.dao;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.PosBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 上传云端的商品：商品的全部字段，加上单位、类别、门店的名称（供应商名称用商品的 vendorName）和文字形式的价格
 */
public class ItemDto extends POS_Item {
    private String UnitName;
    private String CateName;
    private String StoreName;
    private String LastUpdateBy;
    private String PurchasePriceStr;
    private String RetailPriceStr;
    private String VipPrice1Str;

    public ItemDto(POS_Item item) {
        try {
            // Walks the class chain upward from POS_Item, reading each class's own declared
            // fields, and stops once it moves past PosBean. Fields of POS_Item and its
            // superclasses up to PosBean are copied; ItemDto's own fields are left alone.
            for (Class<?> c = POS_Item.class; c != PosBean.class.getSuperclass(); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static fields belong to the class, not the instance, so they are skipped.
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        // setAccessible above lets private fields be read and written. The copy is
                        // shallow, so object fields share references with item, and a null item
                        // makes f.get throw NullPointerException.
                        f.set(this, f.get(item));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Rewraps the checked exception so the constructor declares none.
            throw new IllegalStateException(e);
        }
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String cateName) {
        CateName = cateName;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    public String getPurchasePriceStr() {
        return PurchasePriceStr;
    }

    public void setPurchasePriceStr(String purchasePriceStr) {
        PurchasePriceStr = purchasePriceStr;
    }

    public String getRetailPriceStr() {
        return RetailPriceStr;
    }

    public void setRetailPriceStr(String retailPriceStr) {
        RetailPriceStr = retailPriceStr;
    }

    public String getVipPrice1Str() {
        return VipPrice1Str;
    }

    public void setVipPrice1Str(String vipPrice1Str) {
        VipPrice1Str = vipPrice1Str;
    }
}
