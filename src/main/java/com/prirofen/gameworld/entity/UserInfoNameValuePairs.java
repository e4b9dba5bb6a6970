package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * WeChat user profile answer; serialized again as the extinfo of the open-platform login.
 */
public class UserInfoNameValuePairs implements Serializable {

  private String openid;
  private String nickname;
  private int sex;
  private String province;
  private String city;
  private String country;
  private String headimgurl;
  private String unionid;

  public String getOpenid() {
    return openid;
  }

  public String getUnionid() {
    return unionid;
  }
}
