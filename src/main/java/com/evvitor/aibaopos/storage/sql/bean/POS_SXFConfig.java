package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 随行付 channel config (table POS_SXFConfig); a row means the channel is open for the store.
 */
public class POS_SXFConfig extends PosBean {
}
