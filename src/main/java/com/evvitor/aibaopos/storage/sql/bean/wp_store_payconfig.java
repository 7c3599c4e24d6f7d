/*
 * Row bean for one store payment channel, looked up by its pay code.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 门店支付通道配置 (table wp_store_payconfig); a row per pay code whose channel is open.
 */
public class wp_store_payconfig extends PosBean {

    private String PayCode;
}
