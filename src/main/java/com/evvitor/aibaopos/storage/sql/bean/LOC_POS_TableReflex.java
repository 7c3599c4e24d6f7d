/*
 * Describes one bean field by sheet, package, field name, getter name and two texts, plus an
 * upload flag.
 */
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

    /**
     * Sets every field but IsUpload, which keeps its int default 0, so a row built here reads as
     * not yet uploaded; the id goes through the inherited setId.
     */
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
}
