/*
 * Holds msg, status and avatar with no setters, all starting null. getAvatarurl returns the avatar
 * field.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class AvatarUploadReturn implements Serializable{

  private String msg;
  private String status;
  private String avatar;

  public String getMsg() {
    return msg;
  }

  public String getStatus() {
    return status;
  }


  public String getAvatarurl() {
    return avatar;
  }
}
