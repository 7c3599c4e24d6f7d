/*
 * Holds the print settings of one label field and is read back from stored JSON by
 * HanPrintTagPrinter. The field initializers give the values a bare instance starts with: text
 * type, position 0,0, size 8, magnification 1, and shown.
 */
package com.evvitor.aibaopos.printer.hanprinter;

import cpcl.PrinterHelper;

/**
 * 蓝牙标签上一个字段的打印参数：打印类型（PrinterHelper.TEXT/TEXT90/.../BARCODE）、坐标、字号、放大倍数、是否打印。
 * 以 JSON 存在 SP 的 "PrinterParam-字段" 下。
 */
public class HanPrinterParam {
    private String printType = PrinterHelper.TEXT;
    private int positionX;
    private int positionY;
    private int textSize = 8;
    private String magH = "1";
    private String magW = "1";
    private boolean show = true;

    /**
     * Leaves every field at its initializer value.
     */
    public HanPrinterParam() {
    }

    /**
     * Fields built this way are shown.
     */
    public HanPrinterParam(String printType, int positionX, int positionY, int textSize, int mag) {
        this(printType, positionX, positionY, textSize, mag, true);
    }

    public HanPrinterParam(String printType, int positionX, int positionY, int textSize, int mag, boolean show) {
        this.printType = printType;
        this.positionX = positionX;
        this.positionY = positionY;
        this.textSize = textSize;
        // One magnification fills both height and width, kept as text because it goes straight
        // into the SETMAG command.
        this.magH = "" + mag;
        this.magW = "" + mag;
        this.show = show;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getMagH() {
        return magH;
    }

    public void setMagH(String magH) {
        this.magH = magH;
    }

    public String getMagW() {
        return magW;
    }

    public void setMagW(String magW) {
        this.magW = magW;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
