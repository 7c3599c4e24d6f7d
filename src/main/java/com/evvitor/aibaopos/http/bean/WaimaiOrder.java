/*
 * Holds one page of delivery-platform orders. The outer class carries the page list and page
 * count, each RecordsBean is one order with its codes, courier, recipient, money and dishes, and
 * each WaimaiDetailListBean is one dish line. Most codes are Strings, but logisticsStatus is an
 * int, so the two kinds are compared differently. Fields with no initializer start null or zero;
 * only records is pre-filled with an empty list.
 */
package com.evvitor.aibaopos.http.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖单分页：records 当前页的单，pages 总页数
 */
public class WaimaiOrder {

    private List<RecordsBean> records = new ArrayList<>();
    /**
     * Total page count, 0 if never set. After loading page 2 when pages is 3, one more page
     * remains.
     */
    private int pages;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }


    /**
     * One order. status and refundStatus are String codes compared as text, while logisticsStatus
     * is an int. A missing logistics status therefore reads 0, which is one of the listed codes,
     * whereas a missing status reads null.
     */
    public static class RecordsBean {
        /** 平台订单号 */
        private String orderId;
        /** m 美团 / e 饿了么 / w 自营网店 */
        private String waimaiType;
        /** 0、1 待接单，2 待配送，6 配送中/待收银，8 完成，3、10 申请退款，9 已作废 */
        private String status;
        /** applied / arbitrating 待处理退款，agreed，rejected */
        private String refundStatus;
        /** 0、20 发往配送，10 骑手接单，30 配送失败，40 已送达，100 已取消 */
        private int logisticsStatus;
        /** 0 商家自送 */
        private String logisticsType;
        /** 4 货到付款 */
        private String payType;
        /** 0 外送，1 到店自取 */
        private String orderBusinessType;
        /**
         * Courier fields are plain Strings that stay null unless set; no format is checked.
         */
        private String deliveryType;
        private String deliveryName;
        private String deliveryPhone;
        /**
         * Kept as a String, so leading zeros survive, e.g. "007" stays "007" rather than becoming
         * 7.
         */
        private String pickUpNumber;
        private String recipientName;
        private String recipientAddress;
        /** 美团为 JSON 数组 */
        private String recipientPhone;
        /**
         * Kept apart from recipientPhone; this class never copies one into the other.
         */
        private String orgrecipientPhone;
        private String description;
        /** yyyy-MM-dd HH:mm:ss */
        private String ctime;
        private String cancelReason;
        /**
         * Money fields are doubles that default to 0.0. totalPrice is not recomputed from
         * deliverFee, boxPrice or the dish lines here, so it is whatever value was set.
         */
        private double totalPrice;
        private double deliverFee;
        private double boxPrice;
        private String payName;
        /** DiscountBean 的 JSON 数组 */
        private String userExtraInfo;
        /**
         * Unlike records, this list has no initial value and stays null until set, so check it for
         * null before iterating.
         */
        private List<WaimaiDetailListBean> waimaiDetailList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getWaimaiType() {
            return waimaiType;
        }

        public void setWaimaiType(String waimaiType) {
            this.waimaiType = waimaiType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getLogisticsStatus() {
            return logisticsStatus;
        }

        public void setLogisticsStatus(int logisticsStatus) {
            this.logisticsStatus = logisticsStatus;
        }

        public String getLogisticsType() {
            return logisticsType;
        }

        public void setLogisticsType(String logisticsType) {
            this.logisticsType = logisticsType;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getOrderBusinessType() {
            return orderBusinessType;
        }

        public void setOrderBusinessType(String orderBusinessType) {
            this.orderBusinessType = orderBusinessType;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        public void setDeliveryName(String deliveryName) {
            this.deliveryName = deliveryName;
        }

        public String getDeliveryPhone() {
            return deliveryPhone;
        }

        public void setDeliveryPhone(String deliveryPhone) {
            this.deliveryPhone = deliveryPhone;
        }

        public String getPickUpNumber() {
            return pickUpNumber;
        }

        public void setPickUpNumber(String pickUpNumber) {
            this.pickUpNumber = pickUpNumber;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }

        public String getRecipientAddress() {
            return recipientAddress;
        }

        public void setRecipientAddress(String recipientAddress) {
            this.recipientAddress = recipientAddress;
        }

        /**
         * Returns the raw text, so a JSON array value has to be parsed before a single number can
         * be used.
         */
        public String getRecipientPhone() {
            return recipientPhone;
        }

        public void setRecipientPhone(String recipientPhone) {
            this.recipientPhone = recipientPhone;
        }

        public String getOrgrecipientPhone() {
            return orgrecipientPhone;
        }

        public void setOrgrecipientPhone(String orgrecipientPhone) {
            this.orgrecipientPhone = orgrecipientPhone;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Raw text in the format noted on the field. Parse it, e.g. with
         * SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), before comparing times, since string order
         * matches time order only when every value has exactly that format.
         */
        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getDeliverFee() {
            return deliverFee;
        }

        public void setDeliverFee(double deliverFee) {
            this.deliverFee = deliverFee;
        }

        public double getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(double boxPrice) {
            this.boxPrice = boxPrice;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        /**
         * Returns unparsed JSON text; callers parse it into DiscountBean entries themselves.
         */
        public String getUserExtraInfo() {
            return userExtraInfo;
        }

        public void setUserExtraInfo(String userExtraInfo) {
            this.userExtraInfo = userExtraInfo;
        }

        public List<WaimaiDetailListBean> getWaimaiDetailList() {
            return waimaiDetailList;
        }

        public void setWaimaiDetailList(List<WaimaiDetailListBean> waimaiDetailList) {
            this.waimaiDetailList = waimaiDetailList;
        }

        /** 一道菜 */
        public static class WaimaiDetailListBean {
            /**
             * quantity is an int and price a double, and no line total is stored, so a total comes
             * from them, e.g. 2 × 12.5 = 25.0.
             */
            private String goodsName;
            private int quantity;
            private double price;

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }
        }
    }
}
