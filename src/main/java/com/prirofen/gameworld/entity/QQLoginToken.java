package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * QQ sign-in answer: openid, access token and its life in seconds.
 */
public class QQLoginToken implements Serializable {

  private String openid;
  private String access_token;
  private String expires_in;

  public String getOpenid() {
    return openid;
  }

  public String getAccess_token() {
    return access_token;
  }

  public String getExpires_in() {
    return expires_in;
  }
}
