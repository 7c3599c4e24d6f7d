/*
 * Reply listing chain stores: BaseBean's common part plus data.storeInfo. Both data and its list
 * start non-null, so getData().getStoreInfo() can be iterated without a null check unless a setter
 * stores null.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 连锁门店列表的应答：data.storeInfo
 */
public class StoreInfoDataBean extends BaseBean {

    private Data data = new Data();

    /**
     * Returns the same value as the inherited isSuccess(), under a get-prefixed name.
     */
    public boolean getSuccess() {
        return isSuccess();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<StoreInfoBean> storeInfo = new ArrayList<>();

        public List<StoreInfoBean> getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(List<StoreInfoBean> storeInfo) {
            this.storeInfo = storeInfo;
        }
    }
}
