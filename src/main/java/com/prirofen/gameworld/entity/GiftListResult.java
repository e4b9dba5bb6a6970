package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the gift-list call.
 */
public class GiftListResult implements Serializable {
    private String status = "";
    private String msg = "";
    private List<GiftItem> giftlist;

    public String getStatus() {
        return status;
    }

    public List<GiftItem> getGiftlist() {
        return giftlist;
    }
}
