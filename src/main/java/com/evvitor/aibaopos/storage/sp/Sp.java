/*
 * Reads and writes the app's own settings in the private SharedPreferences file config. Each
 * getter returns the stored value or its default, and each setter writes one key with apply. apply
 * saves in the background, while a read in the same process right after already sees the new
 * value.
 */
package com.evvitor.aibaopos.storage.sp;

import com.evvitor.baselibrary.base.BaseApplication;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.C;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's own settings, kept in the SharedPreferences file "config".
 */
public class Sp {

    /**
     * Looked up on every call through the application context, so callers need no Context of their
     * own.
     */
    private static SharedPreferences sp() {
        return BaseApplication.mC.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Labels print the member price when 1. */
    public static int get_print_vipprice() {
        // Unset means 0, so member prices are not printed until enabled.
        return sp().getInt("print_vipprice", 0);
    }

    public static void set_print_vipprice(int value) {
        sp().edit().putInt("print_vipprice", value).apply();
    }

    /**
     * 挂单: each element maps one key (millis_SalesType_SaleStatus_customer id) to its lines.
     */
    public static List getEntryOrders() {
        // Nothing stored reads as an empty JSON array.
        List orders = new Gson().fromJson(sp().getString("entryOrders", "[]"),
                new TypeToken<List<Map<String, List<POS_SalesDetail>>>>() {
                }.getType());
        // A stored JSON null makes Gson return null; an empty list is returned instead so callers
        // can iterate.
        return orders == null ? new ArrayList() : orders;
    }

    public static void setEntryOrders(List orders) {
        // Replaces the whole stored list; callers change the list they read and write all of it
        // back.
        sp().edit().putString("entryOrders", new Gson().toJson(orders)).apply();
    }

    /** A new cart line joins an equal line already in the cart. */
    public static boolean getMergeItem() {
        // True when never set.
        return sp().getBoolean("mergeItem", true);
    }

    public static void setMergeItem(boolean merge) {
        sp().edit().putBoolean("mergeItem", merge).apply();
    }

    /** 0 camera, 1 scanner. */
    public static int getScanType() {
        // Unset means camera.
        return sp().getInt("scanType", 0);
    }

    public static void setScanType(int type) {
        sp().edit().putInt("scanType", type).apply();
    }

    /** 移动支付服务号, empty until registered. */
    public static String getServiceNo() {
        return sp().getString("serviceNo", "");
    }

    public static boolean getShowItemImage() {
        return sp().getBoolean("showItemImage", true);
    }

    public static void setShowItemImage(boolean show) {
        sp().edit().putBoolean("showItemImage", show).apply();
    }

    /** Unit last chosen for a new item. */
    public static String getUnit() {
        // Empty string when never set.
        return sp().getString("unit", "");
    }

    public static void setUnit(String unit) {
        sp().edit().putString("unit", unit).apply();
    }

    /** Upload sales right after each sale (cloud mode). */
    public static boolean getUploadNow() {
        // On by default.
        return sp().getBoolean("uploadNow", true);
    }

    public static void setUploadNow(boolean uploadNow) {
        sp().edit().putBoolean("uploadNow", uploadNow).apply();
    }

    public static boolean getYunCode() {
        // Off by default.
        return sp().getBoolean("yunCode", false);
    }

    public static void setYunCode(boolean yunCode) {
        sp().edit().putBoolean("yunCode", yunCode).apply();
    }

    /** Print a receipt for a charge-account payment. */
    public static boolean isPrintCharge() {
        // Off by default.
        return sp().getBoolean("printCharge", false);
    }

    public static void setPrintCharge(boolean print) {
        sp().edit().putBoolean("printCharge", print).apply();
    }

    /** Show each changed line's amount on the customer display. */
    public static boolean isUnitWayGuestShow() {
        // Off by default.
        return sp().getBoolean("unitWayGuestShow", false);
    }

    public static void setUnitWayGuestShow(boolean show) {
        sp().edit().putBoolean("unitWayGuestShow", show).apply();
    }

    /** Takeaway token; SPUtils.getAccessToken() reads it. */
    public static void setAccessToken(String token) {
        sp().edit().putString("accessToken", token).apply();
    }

    public static void setSignKey(String signKey) {
        sp().edit().putString("signKey", signKey).apply();
    }

    public static void setIsLoadDataShow(boolean show) {
        sp().edit().putBoolean("isLoadDataShow", show).apply();
    }
}
