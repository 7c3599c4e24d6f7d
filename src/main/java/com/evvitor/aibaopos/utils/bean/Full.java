package com.evvitor.aibaopos.utils.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;

import java.io.Serializable;

/**
 * The full-reduction (满减) promotion chosen for a sale: the amount taken off, the price factor
 * (e.g. 0.9) and the promotion header.
 */
public class Full implements Serializable {
    public double totalFull;
    public double rate;
    public POS_PromH promH;
}
