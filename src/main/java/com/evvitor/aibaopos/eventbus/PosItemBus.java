/*
 * Event payload that carries a POS_Item together with a list position and an offset. Each setter
 * returns this so calls can be chained. reset puts the values back to 0, 0.0 and null, so one
 * instance can be reused for the next event.
 */
package com.evvitor.aibaopos.eventbus;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

public class PosItemBus {
    private int position=0;
    private double offset=0D;
    private POS_Item pos_item;


    public POS_Item getPos_item() {
        return pos_item;
    }

    public PosItemBus setPos_item(POS_Item pos_item) {
        this.pos_item = pos_item;
        return this;
    }
    public int getPosition() {
        return position;
    }

    public PosItemBus setPosition(int position) {
        this.position = position;
        return this;
    }

    public double getOffset() {
        return offset;
    }

    public PosItemBus setOffset(double offset) {
        this.offset = offset;
        return this;
    }
    public PosItemBus reset(){
        position=0;
        offset=0D;
        pos_item=null;
        return this;
    }

}
