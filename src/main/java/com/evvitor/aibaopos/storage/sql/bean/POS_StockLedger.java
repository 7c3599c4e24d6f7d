package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 库存流水 (table POS_StockLedger).
 */
public class POS_StockLedger extends PosBean {

}
