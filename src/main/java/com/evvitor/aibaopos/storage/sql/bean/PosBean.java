/*
 * Gives every table bean a string id and makes all of them Serializable, so any bean can be
 * written through Java serialization.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import java.io.Serializable;

/**
 * Base of the table beans: every row has a string id, its primary key.
 */
public class PosBean implements Serializable {

    /**
     * Null until set.
     */
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
}
