/*
 * Plain serializable holder that carries one sale from the till to FrontProxy.sales, which saves
 * the header, lines, pay lines and customer balance from it.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Everything one sale hands to the database: header, lines, payments keyed by payment id plus
 * change flag, the staff, and whether to print the receipt.
 */
public class SalesParam implements Serializable {

    public POS_SalesH pos_salesH;
    public List<POS_SalesDetail> salesDetails;
    public Map<String, POS_SalesPay> salesPayMap;
    public POS_Staff staff;
    /**
     * When true, FrontProxy.sales prints the receipt after the sale has been committed.
     */
    public boolean isReceiptPrinter;
    public String PayName;
}
