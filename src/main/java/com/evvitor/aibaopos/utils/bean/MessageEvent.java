package com.evvitor.aibaopos.utils.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

/**
 * EventBus message between the takeaway and cash screens: "Refresh", "search", "autoReceive",
 * "conn", and "delete" of a cart row (currentItem is then the row's position).
 */
public class MessageEvent {
    private final String message;
    private int currentItem;
    private POS_SalesDetail salesDetail;
    private int deleteNum;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int currentItem) {
        this.message = message;
        this.currentItem = currentItem;
    }

    public MessageEvent(String message, int position, POS_SalesDetail salesDetail, int deleteNum) {
        this(message, position);
        this.salesDetail = salesDetail;
        this.deleteNum = deleteNum;
    }

    public String getMessage() {
        return message;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public POS_SalesDetail getSalesDetail() {
        return salesDetail;
    }

    public int getDeleteNum() {
        return deleteNum;
    }
}
