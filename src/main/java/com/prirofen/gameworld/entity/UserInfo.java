/*
 * Public mutable fields status, username, uid, mobile, msg and avatar, all starting empty rather
 * than null.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * User info
 */
public class UserInfo implements Serializable {

  public String status = "";
  public String username = "";
  public String uid = "";
  public String mobile = "";
  public String msg = "";
  public String avatar = "";

}
