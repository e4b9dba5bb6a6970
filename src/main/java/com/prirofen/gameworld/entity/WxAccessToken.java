/*
 * Serializable wrapper holding a single WXnameValuePairs object, exposed only through a plain
 * getter and setter.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class WxAccessToken implements Serializable {

    private WXnameValuePairs nameValuePairs;

    public WXnameValuePairs getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(WXnameValuePairs nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }
}
