/*
 * Login reply: BaseBean's common part plus a nested DataBean with the session token, the store's
 * id, name, system code and area code, and account settings. Every field is a String, including
 * on/off flags and the expiry time, so callers parse them themselves.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 云端账号登录的应答
 */
public class TokenBean extends BaseBean {

    /**
     * Null until set, so getData() returns null for a reply that carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String storeId;
        private String storeName;
        private String storeSysCode;
        private String areaCode;
        /**
         * Kept as a String, so the on/off value is whatever text arrives and has to be compared as
         * text.
         */
        private String isCustCzFreeMgr;//是否开启赠金
        private String apos_env;//服务器环境
        /**
         * A plain String, so an unlisted or misspelt value is accepted as is; comparisons must
         * match the exact lowercase text.
         */
        private String storeVersionType;//版本：standard/professional/enterprise/business/businesschain
        /**
         * Expiry time kept as unparsed text with no fixed format here, so any date comparison
         * needs parsing first.
         */
        private String expireTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreSysCode() {
            return storeSysCode;
        }

        public void setStoreSysCode(String storeSysCode) {
            this.storeSysCode = storeSysCode;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getIsCustCzFreeMgr() {
            return isCustCzFreeMgr;
        }

        public void setIsCustCzFreeMgr(String isCustCzFreeMgr) {
            this.isCustCzFreeMgr = isCustCzFreeMgr;
        }

        public String getApos_env() {
            return apos_env;
        }

        public void setApos_env(String apos_env) {
            this.apos_env = apos_env;
        }

        public String getStoreVersionType() {
            return storeVersionType;
        }

        public void setStoreVersionType(String storeVersionType) {
            this.storeVersionType = storeVersionType;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }
}
