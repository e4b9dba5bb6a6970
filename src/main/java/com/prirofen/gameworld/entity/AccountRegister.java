package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * Register response (model=user, action=register): status "1" on success, then the new account's session and token.
 */
public class AccountRegister implements Serializable {

  private String status;
  private String msg;
  private String uid;
  private String username;
  private String ticket;
  private String token;
  private String session;
  private Long overtime;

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
}
