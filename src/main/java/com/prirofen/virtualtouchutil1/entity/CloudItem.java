package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * One config of the account's cloud list (vtouch_getcloudconfiglist): name, XML text and id.
 */
public class CloudItem implements Serializable {
    private String name;
    private String content;
    private long vss_id;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getVss_id() {
        return vss_id;
    }
}
