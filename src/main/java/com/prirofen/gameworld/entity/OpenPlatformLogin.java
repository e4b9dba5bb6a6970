package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * Open-platform login response (action=bindlogin) for QQ, WeChat and Facebook sign-in; sex is "0", "1" or "2".
 */
public class OpenPlatformLogin implements Serializable {

  private String status;
  private String msg;
  private String uid;
  private String username;
  private String ticket;
  private String token;
  private String session;
  private Long overtime;
  private String avatar;
  private String birthday;
  private String email;
  private String mobile;
  private String sex;
  private boolean defaultpw;
  private boolean prohibited;

  public String getStatus() {
    return status;
  }

  public String getMsg() {
    return msg;
  }

  public String getUid() {
    return uid;
  }

  public String getUsername() {
    return username;
  }

  public String getTicket() {
    return ticket;
  }

  public String getToken() {
    return token;
  }

  public String getSession() {
    return session;
  }

  public Long getOvertime() {
    return overtime;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getBirthday() {
    return birthday;
  }

  public String getEmail() {
    return email;
  }

  public String getMobile() {
    return mobile;
  }

  public String getSex() {
    return sex;
  }

  public boolean isDefaultpw() {
    return defaultpw;
  }

  public boolean isProhibited() {
    return prohibited;
  }
}
