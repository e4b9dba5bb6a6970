package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of vtouch_share_search for the cloud-config panel: total count and one page of shares.
 */
public class VtouchShareList implements Serializable {
    private int count;
    private List<ShareStateInfo> list;

    public int getCount() {
        return count;
    }

    public List<ShareStateInfo> getList() {
        return list;
    }
}
