/*
 * Serializable holder that pairs a UserInfoNameValuePairs object with a separate user string, each
 * set and read through plain accessors.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class WxUserInfo implements Serializable {
    private UserInfoNameValuePairs nameValuePairs;
    /**
     * Stored independently of nameValuePairs; this class never derives one from the other.
     */
    private String userString;

    public UserInfoNameValuePairs getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(UserInfoNameValuePairs nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }
}
