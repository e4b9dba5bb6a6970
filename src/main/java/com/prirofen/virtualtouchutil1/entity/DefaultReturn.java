/*
 * Serializable generic response carrying a status, a message and two integer amounts, changecoin
 * and changepoint, each with a getter and setter. The integers default to 0 and the strings to
 * null.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class DefaultReturn implements Serializable {
    private String status;
    private String msg;
    private int changecoin;
    private int changepoint;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getChangecoin() {
        return changecoin;
    }

    public void setChangecoin(int changecoin) {
        this.changecoin = changecoin;
    }

    public int getChangepoint() {
        return changepoint;
    }

    public void setChangepoint(int changepoint) {
        this.changepoint = changepoint;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
