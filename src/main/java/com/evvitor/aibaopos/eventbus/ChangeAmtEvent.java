/*
 * Immutable pair of amounts, both fixed at construction and read straight from the public final
 * fields.
 */
package com.evvitor.aibaopos.eventbus;

/**
 * Posted when the total discount or the receivable amount of a sale changes.
 */
public class ChangeAmtEvent {
    public final double ttlDisAmt;
    public final double salesAmt;

    public ChangeAmtEvent(double ttlDisAmt, double salesAmt) {
        this.ttlDisAmt = ttlDisAmt;
        this.salesAmt = salesAmt;
    }
}
