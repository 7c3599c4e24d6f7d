package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 字段映射 (table LOC_POS_TableReflex): a bean field that labels and uploads can name, e.g.
 * POS_Item.ItemName.
 */
public class LOC_POS_TableReflex extends PosBean {

    private String SheetName;
    private String PackageName;
    private String FieldName;
    private String GetMethod;
    private String SheetDesc;
    private String FieldDesc;
    /** 0 = not yet uploaded. */
    private int IsUpload;

    public LOC_POS_TableReflex() {
    }

    public LOC_POS_TableReflex(String id, String sheetName, String packageName, String fieldName,
                               String getMethod, String sheetDesc, String fieldDesc) {
        setId(id);
        SheetName = sheetName;
        PackageName = packageName;
        FieldName = fieldName;
        GetMethod = getMethod;
        SheetDesc = sheetDesc;
        FieldDesc = fieldDesc;
    }

    public String getSheetName() {
        return SheetName;
    }

    public void setSheetName(String SheetName) {
        this.SheetName = SheetName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String FieldName) {
        this.FieldName = FieldName;
    }

    public String getGetMethod() {
        return GetMethod;
    }

    public void setGetMethod(String GetMethod) {
        this.GetMethod = GetMethod;
    }

    public String getSheetDesc() {
        return SheetDesc;
    }

    public void setSheetDesc(String SheetDesc) {
        this.SheetDesc = SheetDesc;
    }

    public String getFieldDesc() {
        return FieldDesc;
    }

    public void setFieldDesc(String FieldDesc) {
        this.FieldDesc = FieldDesc;
    }
}
