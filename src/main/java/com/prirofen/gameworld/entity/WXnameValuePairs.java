package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * WeChat access-token answer (code exchanged for a token).
 */
public class WXnameValuePairs implements Serializable {

  private String access_token;
  private int expires_in;
  private String refresh_token;
  private String openid;
  private String scope;
  private String unionid;

  public String getAccess_token() {
    return access_token;
  }

  public String getOpenid() {
    return openid;
  }
}
