/*
 * Mutable filter holder whose fields start null or false until set; being Serializable, it can
 * travel in an Intent or Bundle extra. The dates are plain strings, so their format is kept by
 * whoever fills them in and is not checked here.
 */
package com.evvitor.aibaopos.bean;

import java.io.Serializable;

/**
 * Takeaway order filter: date range (yyyy-MM-dd), search text and whether it is a pickup code.
 */
public class TimeBean implements Serializable {
    private String startTime;
    private String endTime;
    private String searchContent;
    private boolean cargoCode;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public boolean isCargoCode() {
        return cargoCode;
    }

    public void setCargoCode(boolean cargoCode) {
        this.cargoCode = cargoCode;
    }
}
