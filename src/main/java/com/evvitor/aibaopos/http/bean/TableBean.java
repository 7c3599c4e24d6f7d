/*
 * Pairs a table name with its rows as fastjson JSONObjects. Both are fixed in the constructor with
 * no setters, and the list is kept by reference, not copied.
 */
package com.evvitor.aibaopos.http.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 一次上传：一张表里未上传的行
 */
public class TableBean {

    private String tableName;
    private List<JSONObject> dataList;

    public TableBean(String tableName, List<JSONObject> dataList) {
        this.tableName = tableName;
        this.dataList = dataList;
    }

    public String getTableName() {
        return tableName;
    }

    public List<JSONObject> getDataList() {
        return dataList;
    }
}
