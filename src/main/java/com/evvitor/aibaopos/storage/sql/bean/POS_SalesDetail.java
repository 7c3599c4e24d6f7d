/*
 * Holds one line of a sale as stored in POS_SalesDetail, together with the item it was rung up
 * from. setPOS_Item attaches an item and copies its identity fields onto the row. The two price
 * lookups, getVIPPrice(DiscountType) and getRetailPrice(WholePriceType), read the attached item at
 * call time. When no item is attached, they fall back to the row's own stored price. Both lookups
 * share one rule in level(): a price of exactly 0 at levels 2 to 5 counts as unset and yields the
 * level 1 price.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;

/**
 * 销售明细 (table POS_SalesDetail). Quantities and amounts are negative on returns.
 */
public class POS_SalesDetail extends PosBean {

    /** 0 = saved here, not yet uploaded (UploadDataUtils sends and marks it). */
    private int IsUpload;
    /** The sale (POS_SalesH.Id) this row belongs to, set when the sale is saved. */
    private String SalesHId;
    /**
     * ItemId through Specification are overwritten by setPOS_Item whenever it gets a non-null
     * item, so a value set directly before that call is lost.
     */
    private String ItemId;
    private String ItemCode;
    private String ItemName;
    private ItemType ItemType;
    private MeasureFlag MeasureFlag;
    private String BrandId;
    private String CategoryId;
    private String Specification;
    private double SalesQty;
    private double RetailPrice;
    private double SalesPrice;
    private double SalesAmt;
    private double ShopPrice;
    private double ShopAmt;
    private double VIPPrice;
    private double VIPDiscAmt;
    private double DiscountAmt;
    private double SingleDiscAmt;
    private double SingleTTLDiscAmt;
    private double TTLDiscAmt;
    private double FullMarkdownAmt;
    private double FullOrderTTLDiscAmt;
    private double RoundAmt;
    /**
     * LyRate is a boxed Double, unlike the primitive amounts, so it can be null when no value was
     * set; callers that unbox it must check for null first.
     */
    private Double LyRate;
    /**
     * These six flags are primitive booleans, so a row where one was never set reads it as false.
     */
    private boolean Changeprice;
    private boolean Free;
    private boolean FreeGoods;
    private boolean IsfreeGoods;
    private boolean SpecialOffer;
    private boolean Specialofferfirstproduct;
    private String ShoppeId;
    private String ShoppeNo;
    private String ShoppeName;
    private String SalespersonId;
    private String SalespersonCode;
    private String SalespersonName;
    private String Remark;
    private String Define1;
    private String Define2;
    private String Define3;
    private String Define4;
    private String Define5;
    /**
     * The attached item, null until setPOS_Item is called. The lookups read its prices when
     * called, so they reflect the item as it is then, not as it was when attached.
     */
    private POS_Item POS_Item;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public ItemType getItemType() {
        return ItemType;
    }

    public void setItemType(ItemType ItemType) {
        this.ItemType = ItemType;
    }

    public MeasureFlag getMeasureFlag() {
        return MeasureFlag;
    }

    public void setMeasureFlag(MeasureFlag MeasureFlag) {
        this.MeasureFlag = MeasureFlag;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String BrandId) {
        this.BrandId = BrandId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String Specification) {
        this.Specification = Specification;
    }

    public double getSalesQty() {
        return SalesQty;
    }

    public void setSalesQty(double SalesQty) {
        this.SalesQty = SalesQty;
    }

    /**
     * Returns the stored RetailPrice only; the overload taking a WholePriceType is the one that
     * consults the attached item.
     */
    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setRetailPrice(double RetailPrice) {
        this.RetailPrice = RetailPrice;
    }

    public double getSalesPrice() {
        return SalesPrice;
    }

    public void setSalesPrice(double SalesPrice) {
        this.SalesPrice = SalesPrice;
    }

    public double getSalesAmt() {
        return SalesAmt;
    }

    public void setSalesAmt(double SalesAmt) {
        this.SalesAmt = SalesAmt;
    }

    public void setShopPrice(double ShopPrice) {
        this.ShopPrice = ShopPrice;
    }

    public double getShopAmt() {
        return ShopAmt;
    }

    public void setShopAmt(double ShopAmt) {
        this.ShopAmt = ShopAmt;
    }

    /**
     * Returns the stored VIPPrice only; the overload taking a DiscountType is the one that looks
     * up the item's member price.
     */
    public double getVIPPrice() {
        return VIPPrice;
    }

    public void setVIPPrice(double VIPPrice) {
        this.VIPPrice = VIPPrice;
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

    public double getSingleDiscAmt() {
        return SingleDiscAmt;
    }

    public void setSingleDiscAmt(double SingleDiscAmt) {
        this.SingleDiscAmt = SingleDiscAmt;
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

    public Double getLyRate() {
        return LyRate;
    }

    public void setLyRate(Double LyRate) {
        this.LyRate = LyRate;
    }

    public boolean isChangeprice() {
        return Changeprice;
    }

    public void setChangeprice(boolean Changeprice) {
        this.Changeprice = Changeprice;
    }

    public boolean isFree() {
        return Free;
    }

    public void setFree(boolean Free) {
        this.Free = Free;
    }

    public boolean isFreeGoods() {
        return FreeGoods;
    }

    public void setFreeGoods(boolean FreeGoods) {
        this.FreeGoods = FreeGoods;
    }

    public boolean isIsfreeGoods() {
        return IsfreeGoods;
    }

    public void setIsfreeGoods(boolean IsfreeGoods) {
        this.IsfreeGoods = IsfreeGoods;
    }

    public boolean isSpecialOffer() {
        return SpecialOffer;
    }

    public void setSpecialOffer(boolean SpecialOffer) {
        this.SpecialOffer = SpecialOffer;
    }

    public boolean isSpecialofferfirstproduct() {
        return Specialofferfirstproduct;
    }

    public void setSpecialofferfirstproduct(boolean Specialofferfirstproduct) {
        this.Specialofferfirstproduct = Specialofferfirstproduct;
    }

    public String getShoppeId() {
        return ShoppeId;
    }

    public void setShoppeId(String ShoppeId) {
        this.ShoppeId = ShoppeId;
    }

    public String getShoppeNo() {
        return ShoppeNo;
    }

    public void setShoppeNo(String ShoppeNo) {
        this.ShoppeNo = ShoppeNo;
    }

    public String getShoppeName() {
        return ShoppeName;
    }

    public void setShoppeName(String ShoppeName) {
        this.ShoppeName = ShoppeName;
    }

    public String getSalespersonId() {
        return SalespersonId;
    }

    public void setSalespersonId(String SalespersonId) {
        this.SalespersonId = SalespersonId;
    }

    public void setSalespersonCode(String SalespersonCode) {
        this.SalespersonCode = SalespersonCode;
    }

    public String getSalespersonName() {
        return SalespersonName;
    }

    public void setSalespersonName(String SalespersonName) {
        this.SalespersonName = SalespersonName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine1(String Define1) {
        this.Define1 = Define1;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    public String getDefine3() {
        return Define3;
    }

    public void setDefine3(String Define3) {
        this.Define3 = Define3;
    }

    public String getDefine4() {
        return Define4;
    }

    public void setDefine4(String Define4) {
        this.Define4 = Define4;
    }

    public String getDefine5() {
        return Define5;
    }

    public POS_Item getPOS_Item() {
        return POS_Item;
    }

    /**
     * Keeps the item of this row and copies what the row reads from it: id, code, name, type,
     * measure flag, brand, category and specification.
     */
    public void setPOS_Item(POS_Item item) {
        // Stored first, so getPOS_Item returns exactly what was passed, including null.
        POS_Item = item;
        // A null item detaches the item but leaves the previously copied id, code, name and other
        // fields as they were; nothing is cleared.
        if (item != null) {
            // ItemId takes the item's PosBean primary key, not its item code.
            ItemId = item.getId();
            ItemCode = item.getItemCode();
            ItemName = item.getItemName();
            ItemType = item.getItemType();
            MeasureFlag = item.getMeasureFlag();
            BrandId = item.getBrandId();
            CategoryId = item.getCategoryId();
            Specification = item.getSpecification();
        }
    }

    /**
     * The item's member price for a grade's rule; levels 2-5 fall back to level 1 when they are 0.
     * Without an item the row's own VIPPrice.
     */
    public double getVIPPrice(DiscountType type) {
        POS_Item item = POS_Item;
        // A null type returns the stored VIPPrice even when an item is attached. In
        // getRetailPrice(WholePriceType), by contrast, a null type gives the item's level 1 price.
        if (item == null || type == null) {
            return VIPPrice;
        }
        // Example: with vipPrice1 8.5 and vipPrice2 0, 会员价2 returns 8.5 through level(); with
        // vipPrice2 7.9 it returns 7.9.
        switch (type) {
            case 会员价2:
                return level(item.getVipPrice2(), item.getVipPrice1());
            case 会员价3:
                return level(item.getVipPrice3(), item.getVipPrice1());
            case 会员价4:
                return level(item.getVipPrice4(), item.getVipPrice1());
            case 会员价5:
                return level(item.getVipPrice5(), item.getVipPrice1());
            // Any other constant reads vipPrice1 directly with no further fallback, so a vipPrice1
            // of 0 is returned as 0.
            default:
                return item.getVipPrice1();
        }
    }

    /**
     * The item's wholesale price for a grade's level; levels 2-5 fall back to level 1 when they
     * are 0, and no level means level 1. Without an item the row's own RetailPrice.
     */
    public double getRetailPrice(WholePriceType type) {
        POS_Item item = POS_Item;
        // Without an item the type is ignored entirely.
        if (item == null) {
            return RetailPrice;
        }
        // No level given is treated as level 1, read straight from the item.
        if (type == null) {
            return item.getWholePrice1();
        }
        // Example: with wholePrice1 20 and wholePrice4 0, 批发价4 returns 20; with wholePrice4 18 it
        // returns 18.
        switch (type) {
            case 批发价2:
                return level(item.getWholePrice2(), item.getWholePrice1());
            case 批发价3:
                return level(item.getWholePrice3(), item.getWholePrice1());
            case 批发价4:
                return level(item.getWholePrice4(), item.getWholePrice1());
            case 批发价5:
                return level(item.getWholePrice5(), item.getWholePrice1());
            default:
                return item.getWholePrice1();
        }
    }

    /**
     * Uses an exact comparison with 0, so only a zero price falls back. A negative or tiny nonzero
     * value such as 0.001 is returned unchanged. Example: level(0, 12) gives 12 and level(10, 12)
     * gives 10.
     */
    private static double level(double price, double level1) {
        return price == 0 ? level1 : price;
    }

    public void setSalesHId(String SalesHId) {
        this.SalesHId = SalesHId;
    }
}
