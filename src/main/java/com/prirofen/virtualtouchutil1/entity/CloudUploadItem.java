package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * One entry of the configlist sent by vtouch_uploadconfig, written by Gson as {name, content}.
 */
public class CloudUploadItem implements Serializable {
    private String name;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
