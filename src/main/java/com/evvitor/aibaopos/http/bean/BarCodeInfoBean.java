/*
 * Holds the whole reply of getBarCodeInfo, which is parsed with dataOnly false. The status fields
 * come from BaseBean, and the looked-up name, specification and unit sit in data.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 云端条码库查条码的应答；条码库里没有时 data 为空
 */
public class BarCodeInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Three text fields from the barcode lookup. Any of them is null if the server leaves it out.
     */
    public static class DataBean {
        private String itemName;
        private String specification;
        private String unitName;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
