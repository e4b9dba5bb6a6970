package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * QQ profile answer (UserInfo.getUserInfo); only parsed, the raw JSON goes to the server.
 */
public class QQLoginUserInfo implements Serializable {

  private int ret;
  private String msg;
  private String nickname;
}
