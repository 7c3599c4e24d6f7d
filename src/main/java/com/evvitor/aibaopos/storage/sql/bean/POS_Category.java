/*
 * Carries one category's parent link, code and name, plus an isSelecd flag for selection on
 * screen.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 商品类别 (table POS_Category). PId is the parent id, "0" at the top level.
 */
public class POS_Category extends PosBean {

    /**
     * Compare with equals as a string: the top-level marker is the text "0", not a number.
     */
    private String PId;
    private String CateCode;
    private String CateName;
    /**
     * Public as well as having accessors, so code may change it directly without going through
     * setSelecd.
     */
    public boolean isSelecd;

    public String getPId() {
        return PId;
    }

    public void setPId(String PId) {
        this.PId = PId;
    }

    public String getCateCode() {
        return CateCode;
    }

    public void setCateCode(String CateCode) {
        this.CateCode = CateCode;
    }

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String CateName) {
        this.CateName = CateName;
    }

    /**
     * Reads the same public field, so direct writes to isSelecd show here at once.
     */
    public boolean isSelecd() {
        return isSelecd;
    }

    public void setSelecd(boolean isSelecd) {
        this.isSelecd = isSelecd;
    }
}
