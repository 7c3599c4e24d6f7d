/*
 * Prints item labels on a CPCL printer through PrinterHelper, one label per copy of each item.
 * printTag writes the page header, each field and the print commands. field merges the saved
 * per-field layout with built-in defaults and skips hidden or empty values, while size reads the
 * label size with a fallback.
 */
package com.evvitor.aibaopos.printer.hanprinter;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.List;

import cpcl.PrinterHelper;

/**
 * 蓝牙标签打印（CPCL）：每个商品按"打印张数"打印，字段位置取自参数设置页保存的 PrinterParam-*，
 * 未保存的字段用设置页的默认值；标签尺寸取 HanPrinterTagWidth/HanPrinterTagHeight（默认 400×300）。
 */
public class HanPrintTagPrinter {

    /** 打印整个列表：返回 0 成功，-1 端口未打开 */
    public static int printDefaultTagList(List<POS_Item> items) {
        // Size is read once per run, so every label in the list shares it.
        String width = size("HanPrinterTagWidth", "400");
        String height = size("HanPrinterTagHeight", "300");
        for (POS_Item item : items) {
            // The item's number, cut to a whole count, gives the copies, at least one: 2.7 prints
            // 2, 0 prints 1.
            int copies = Math.max(1, (int) item.getNumber());
            for (int i = 0; i < copies; i++) {
                // The first failing label stops the whole run; labels before it are already sent.
                if (printTag(item, width, height) < 0) {
                    return -1;
                }
            }
        }
        return 0;
    }

    private static int printTag(POS_Item item, String width, String height) {
        // Results are ORed together, so any negative write result keeps the sign bit and makes the
        // label's result negative.
        int result = PrinterHelper.write("! 0 200 200 " + height + " 1");
        result |= PrinterHelper.write("PAGE-WIDTH " + width);
        result |= field("Name", new HanPrinterParam(PrinterHelper.TEXT, 50, 60, 8, 1), item.getItemName());
        result |= field("SelfCode", new HanPrinterParam(PrinterHelper.TEXT, 50, 130, 8, 1), item.getSelfNum());
        result |= field("ItemCode", new HanPrinterParam(PrinterHelper.BARCODE, 50, 200, 8, 1), item.getItemCode());
        result |= field("VipPrice", new HanPrinterParam(PrinterHelper.TEXT, 320, 100, 8, 2), MyDecimal.getMoney(item.getVipPrice1()));
        result |= field("RetailPrice", new HanPrinterParam(PrinterHelper.TEXT, 320, 220, 8, 1), MyDecimal.getMoney(item.getRetailPrice()));
        result |= field("PlaceOrigin", new HanPrinterParam(PrinterHelper.TEXT, 50, 170, 8, 1, false), item.getPlaceOrigin());
        result |= field("Specification", new HanPrinterParam(PrinterHelper.TEXT, 180, 100, 8, 1, false), item.getSpecification());
        // A missing unit is treated like an empty field and skipped.
        result |= field("Unit", new HanPrinterParam(PrinterHelper.TEXT, 180, 130, 8, 1, false),
                item.getPOS_Unit() == null ? null : item.getPOS_Unit().getUnitName());
        result |= PrinterHelper.write("FORM");
        result |= PrinterHelper.write("PRINT");
        return result;
    }

    private static int field(String name, HanPrinterParam defaults, String value) {
        JSONObject json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-" + name));
        // A saved entry replaces the defaults passed here as a whole, not field by field.
        HanPrinterParam p = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : defaults;
        // Hidden, null or empty fields write nothing and count as success.
        if (!p.isShow() || value == null || value.isEmpty()) {
            return 0;
        }
        if ("ItemCode".equals(name)) { // 条码字段总是打印条码，同设置页
            // The saved print type is not used here: barcode type, sizes and height are fixed, and
            // only the position comes from settings.
            return PrinterHelper.write(PrinterHelper.BARCODE + " 128 1 1 50 " + p.getPositionX() + " " + p.getPositionY() + " " + value);
        }
        // Magnification is set before every text field since each field may use its own.
        int result = PrinterHelper.write("SETMAG " + p.getMagW() + " " + p.getMagH());
        return result | PrinterHelper.write(p.getPrintType() + " " + p.getTextSize() + " 0 " + p.getPositionX() + " " + p.getPositionY() + " " + value);
    }

    private static String size(String key, String def) {
        String value = SPUtils.getStringTag(key);
        // A null or empty stored value falls back to the default.
        return value == null || value.isEmpty() ? def : value;
    }
}
