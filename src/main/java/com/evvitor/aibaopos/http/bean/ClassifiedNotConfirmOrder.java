/*
 * Whole reply with BaseBean status fields, plus data holding order numbers split into three string
 * lists.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

import java.util.List;

/**
 * 未接的外卖单号，按平台分：m 美团，e 饿了么，w 自营网店
 */
public class ClassifiedNotConfirmOrder extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each list stays null if its key is missing, so callers must check for null before iterating
     * or reading the size.
     */
    public static class DataBean {
        private List<String> m;
        private List<String> e;
        private List<String> w;

        public List<String> getM() {
            return m;
        }

        public void setM(List<String> m) {
            this.m = m;
        }

        public List<String> getE() {
            return e;
        }

        public void setE(List<String> e) {
            this.e = e;
        }

        public List<String> getW() {
            return w;
        }

        public void setW(List<String> w) {
            this.w = w;
        }
    }
}
