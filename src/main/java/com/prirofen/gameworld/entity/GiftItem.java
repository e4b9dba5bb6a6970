package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * One gift bag. status 0: the account holds code; 1: none left; 2: can be received.
 * getstatus is the remaining count shown.
 */
public class GiftItem implements Serializable {
    private String giftbagid = "";
    private String name = "";
    private String description = "";
    private String code = "";
    private int status;
    private String getstatus = "";

    public String getGiftbagid() {
        return giftbagid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGetstatus() {
        return getstatus;
    }
}
