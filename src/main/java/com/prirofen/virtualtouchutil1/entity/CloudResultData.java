/*
 * Read-only result of a cloud config request: status, message and a list of CloudItem entries.
 * There are no setters, and configlist starts as an empty list rather than null.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudResultData  implements Serializable {
    private String status;
    private List<CloudItem> configlist = new ArrayList<CloudItem>();
    private String msg;

    public String getStatus() {
        return status;
    }

    public List<CloudItem> getConfiglist() {
        return configlist;
    }

    public String getMsg() {
        return msg;
    }

}
