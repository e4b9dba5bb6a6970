/*
 * Holds an int status, which defaults to 0, plus msg and code strings that start empty. It has
 * getters only.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class GetGiftResultData implements Serializable{

  private int status;
  private String msg = "";
  private String code = "";

  public int getStatus() {
    return status;
  }

  public String getMsg() {
    return msg;
  }

  public String getCode() {
    return code;
  }
}
