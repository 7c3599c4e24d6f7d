/*
 * Carries everything about one item: links to brand, category, unit, vendor and store by id, codes
 * and names, type and measure flags, a deduction setting, purchase, retail, five member and five
 * wholesale prices, stock limits, points, shelf life, status and flags, shoppe id, number, name
 * and status, two free-text slots, nested unit and vendor objects, and values the screens fill in.
 * Every member is a plain field with a getter and setter and no logic, so any value, including
 * null strings and negative prices, is stored as given. Six text and price fields carry Describe
 * annotations that pair a field name with its getter's name and a label.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.annotation.Describe;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

/**
 * 商品资料 (table POS_Item). Also the server's item rows; number, selected, elecPrice, giveQty, remark
 * and vendorName are screen-only values.
 */
public class POS_Item extends PosBean {

    /**
     * Brand, category, unit, vendor and store are linked only by id strings here; this class does
     * not load the matching rows.
     */
    private String BrandId;
    private String CategoryId;
    private String UnitId;
    private String VendorId;
    private String StoreId;
    private String CreatedBy;
    /**
     * The Describe attributes name this field and its getter as strings, so renaming ItemCode or
     * getItemCode without editing fieldName and getMethod leaves the annotation naming a member
     * that no longer exists; the three values line up with FieldName, GetMethod and FieldDesc in
     * LOC_POS_TableReflex.
     */
    @Describe(fieldName = "ItemCode", getMethod = "getItemCode", describe = "商品条码")
    private String ItemCode;
    @Describe(fieldName = "ItemName", getMethod = "getItemName", describe = "商品名称")
    private String ItemName;
    /**
     * SelfNum is a separate string from ItemCode; an item can carry both, and nothing here keeps
     * either one unique.
     */
    @Describe(fieldName = "SelfNum", getMethod = "getSelfNum", describe = "货号")
    private String SelfNum;
    private String PYCode;
    @Describe(fieldName = "Specification", getMethod = "getSpecification", describe = "规格")
    private String Specification;
    @Describe(fieldName = "PlaceOrigin", getMethod = "getPlaceOrigin", describe = "产地")
    private String PlaceOrigin;
    private String Color;
    private String Size;
    /**
     * The fully qualified enum name is needed because inside this class the simple name ItemType
     * in an expression refers to this field, and a field cannot read itself in its own
     * initializer; the same holds for the next two lines.
     */
    private ItemType ItemType = com.evvitor.aibaopos.storage.sql.enums.ItemType.N;
    /**
     * Like ItemType and DeductType, this starts non-null, so a freshly constructed item gives P
     * here rather than null.
     */
    private MeasureFlag MeasureFlag = com.evvitor.aibaopos.storage.sql.enums.MeasureFlag.P;
    private DeductType DeductType = com.evvitor.aibaopos.storage.sql.enums.DeductType.N;
    /**
     * DeductValue is a bare double; how it applies depends on DeductType, which this class does
     * not interpret.
     */
    private double DeductValue;
    private double PurchasePrice;
    /**
     * RetailPrice and VipPrice1 are the only annotated prices, so they are the only prices here
     * that carry a label.
     */
    @Describe(fieldName = "RetailPrice", getMethod = "getRetailPrice", describe = "零售价")
    private double RetailPrice;
    @Describe(fieldName = "VipPrice1", getMethod = "getVipPrice1", describe = "会员价")
    private double VipPrice1;
    /**
     * VipPrice2 to VipPrice5 and WholePrice1 to WholePrice5 are separate fields with no array
     * behind them, so adding a tier means a new field, getter and setter.
     */
    private double VipPrice2;
    private double VipPrice3;
    private double VipPrice4;
    private double VipPrice5;
    private double WholePrice1;
    private double WholePrice2;
    private double WholePrice3;
    private double WholePrice4;
    private double WholePrice5;
    /**
     * Initial stock is a double so fractional amounts such as 2.5 fit, while MinStock and MaxStock
     * are ints; no check here keeps MinStock at or below MaxStock.
     */
    private double InitStock;
    private int MinStock;
    private int MaxStock;
    private int PointValue;
    private int ValidityDays;
    /**
     * ProductionDate is kept as text and ValidityDays as an int; nothing in this class derives an
     * expiry from them.
     */
    private String ProductionDate;
    private String Status;
    /**
     * IsDiscount is a String, unlike the boolean flags that follow, so it can also be null or any
     * text.
     */
    private String IsDiscount;
    /**
     * These booleans are false on a new item until a setter changes them.
     */
    private boolean IsEnjoyVIPPrice;
    private boolean IsFree;
    private boolean IsPoint;
    private boolean IsStock;
    private boolean IsLabelPrint;
    /**
     * Deletion here is a boolean flag, whereas POS_Customer keeps IsDelete as an int.
     */
    private boolean IsDelete;
    private String ImageName;
    private String ImagePath;
    /**
     * ShoppeId, ShoppeNo and ShoppeName are strings and ShoppeStatus an int, all independent of
     * StoreId.
     */
    private String ShoppeId;
    private String ShoppeNo;
    private String ShoppeName;
    private int ShoppeStatus;
    /**
     * A boxed Double, so it stays null until set, and unboxing a null into a double throws
     * NullPointerException; POS_ItemExt holds a LyRate of the same type keyed by item id.
     */
    private Double LyRate;
    private String Define1;
    private String Define2;
    /**
     * A nested unit object kept apart from UnitId; setPOS_Unit leaves UnitId unchanged, so the two
     * can disagree.
     */
    private POS_Unit POS_Unit;
    /**
     * A nested vendor object, likewise independent of VendorId and of the screen-side vendorName.
     */
    private POS_Vendor pos_vendor;
    /**
     * A double, so quantities such as 1.5 can be held.
     */
    private double number;
    private boolean selected;
    /**
     * Boxed like LyRate and null until set, so a null check tells it apart from a price of 0.0.
     */
    private Double elecPrice;
    /**
     * A double like number, and 0 on a new item.
     */
    private double giveQty;
    private String remark;
    private String vendorName;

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

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String UnitId) {
        this.UnitId = UnitId;
    }

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorId(String VendorId) {
        this.VendorId = VendorId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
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

    public String getSelfNum() {
        return SelfNum;
    }

    public void setSelfNum(String SelfNum) {
        this.SelfNum = SelfNum;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String Specification) {
        this.Specification = Specification;
    }

    public String getPlaceOrigin() {
        return PlaceOrigin;
    }

    public void setPlaceOrigin(String PlaceOrigin) {
        this.PlaceOrigin = PlaceOrigin;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String Color) {
        this.Color = Color;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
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

    public DeductType getDeductType() {
        return DeductType;
    }

    public void setDeductType(DeductType DeductType) {
        this.DeductType = DeductType;
    }

    public double getDeductValue() {
        return DeductValue;
    }

    public void setDeductValue(double DeductValue) {
        this.DeductValue = DeductValue;
    }

    public double getPurchasePrice() {
        return PurchasePrice;
    }

    public void setPurchasePrice(double PurchasePrice) {
        this.PurchasePrice = PurchasePrice;
    }

    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setRetailPrice(double RetailPrice) {
        this.RetailPrice = RetailPrice;
    }

    public double getVipPrice1() {
        return VipPrice1;
    }

    public void setVipPrice1(double VipPrice1) {
        this.VipPrice1 = VipPrice1;
    }

    public double getVipPrice2() {
        return VipPrice2;
    }

    public void setVipPrice2(double VipPrice2) {
        this.VipPrice2 = VipPrice2;
    }

    public double getVipPrice3() {
        return VipPrice3;
    }

    public void setVipPrice3(double VipPrice3) {
        this.VipPrice3 = VipPrice3;
    }

    public double getVipPrice4() {
        return VipPrice4;
    }

    public void setVipPrice4(double VipPrice4) {
        this.VipPrice4 = VipPrice4;
    }

    public double getVipPrice5() {
        return VipPrice5;
    }

    public void setVipPrice5(double VipPrice5) {
        this.VipPrice5 = VipPrice5;
    }

    public double getWholePrice1() {
        return WholePrice1;
    }

    public void setWholePrice1(double WholePrice1) {
        this.WholePrice1 = WholePrice1;
    }

    public double getWholePrice2() {
        return WholePrice2;
    }

    public void setWholePrice2(double WholePrice2) {
        this.WholePrice2 = WholePrice2;
    }

    public double getWholePrice3() {
        return WholePrice3;
    }

    public void setWholePrice3(double WholePrice3) {
        this.WholePrice3 = WholePrice3;
    }

    public double getWholePrice4() {
        return WholePrice4;
    }

    public void setWholePrice4(double WholePrice4) {
        this.WholePrice4 = WholePrice4;
    }

    public double getWholePrice5() {
        return WholePrice5;
    }

    public void setWholePrice5(double WholePrice5) {
        this.WholePrice5 = WholePrice5;
    }

    public double getInitStock() {
        return InitStock;
    }

    public void setInitStock(double InitStock) {
        this.InitStock = InitStock;
    }

    public int getMinStock() {
        return MinStock;
    }

    public void setMinStock(int MinStock) {
        this.MinStock = MinStock;
    }

    public int getMaxStock() {
        return MaxStock;
    }

    public void setMaxStock(int MaxStock) {
        this.MaxStock = MaxStock;
    }

    public int getPointValue() {
        return PointValue;
    }

    public void setPointValue(int PointValue) {
        this.PointValue = PointValue;
    }

    public int getValidityDays() {
        return ValidityDays;
    }

    public void setValidityDays(int ValidityDays) {
        this.ValidityDays = ValidityDays;
    }

    public String getProductionDate() {
        return ProductionDate;
    }

    public void setProductionDate(String ProductionDate) {
        this.ProductionDate = ProductionDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(String IsDiscount) {
        this.IsDiscount = IsDiscount;
    }

    /**
     * The getIs prefix is used only for IsEnjoyVIPPrice, IsFree and IsPoint; IsStock, IsLabelPrint
     * and IsDelete are read through isStock, isLabelPrint and isDelete.
     */
    public boolean getIsEnjoyVIPPrice() {
        return IsEnjoyVIPPrice;
    }

    public void setIsEnjoyVIPPrice(boolean IsEnjoyVIPPrice) {
        this.IsEnjoyVIPPrice = IsEnjoyVIPPrice;
    }

    public boolean getIsFree() {
        return IsFree;
    }

    public void setIsFree(boolean IsFree) {
        this.IsFree = IsFree;
    }

    public boolean getIsPoint() {
        return IsPoint;
    }

    public void setIsPoint(boolean IsPoint) {
        this.IsPoint = IsPoint;
    }

    public boolean isStock() {
        return IsStock;
    }

    public void setIsStock(boolean IsStock) {
        this.IsStock = IsStock;
    }

    public boolean isLabelPrint() {
        return IsLabelPrint;
    }

    public void setIsLabelPrint(boolean IsLabelPrint) {
        this.IsLabelPrint = IsLabelPrint;
    }

    public boolean isDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean IsDelete) {
        this.IsDelete = IsDelete;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String ImageName) {
        this.ImageName = ImageName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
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

    public int getShoppeStatus() {
        return ShoppeStatus;
    }

    public void setShoppeStatus(int ShoppeStatus) {
        this.ShoppeStatus = ShoppeStatus;
    }

    /**
     * Returns the boxed value as is, so the result can be null.
     */
    public Double getLyRate() {
        return LyRate;
    }

    public void setLyRate(Double LyRate) {
        this.LyRate = LyRate;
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

    /**
     * Returns the held unit object, or null when none was set.
     */
    public POS_Unit getPOS_Unit() {
        return POS_Unit;
    }

    public void setPOS_Unit(POS_Unit POS_Unit) {
        this.POS_Unit = POS_Unit;
    }

    public POS_Vendor getPos_vendor() {
        return pos_vendor;
    }

    public void setPos_vendor(POS_Vendor pos_vendor) {
        this.pos_vendor = pos_vendor;
    }

    public double getNumber() {
        return number;
    }

    /**
     * Stores any double, including 0 or negative values; no check is made.
     */
    public void setNumber(double number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Can return null, unlike the primitive getters around it.
     */
    public Double getElecPrice() {
        return elecPrice;
    }

    public void setElecPrice(Double elecPrice) {
        this.elecPrice = elecPrice;
    }

    public double getGiveQty() {
        return giveQty;
    }

    public void setGiveQty(double giveQty) {
        this.giveQty = giveQty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
