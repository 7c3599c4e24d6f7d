/*
 * Holds the cloud account's user name, password and disabled flag as stored in POS_User.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 云账号 (table POS_User). Disabled 1 = expired.
 */
public class POS_User extends PosBean {

    private String UserName;
    private String Password;
    /**
     * An int; the default of 0 for an unset field is not 1, so it does not mark the account
     * expired.
     */
    private int Disabled;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public int getDisabled() {
        return Disabled;
    }

    public void setDisabled(int Disabled) {
        this.Disabled = Disabled;
    }
}
