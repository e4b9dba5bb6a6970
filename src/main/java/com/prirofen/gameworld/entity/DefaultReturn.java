/*
 * Holds msg and status strings plus two int counters, changepoint and changecoin. The strings
 * start null and the ints start at 0 until a setter runs.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class DefaultReturn implements Serializable{

  private String msg;
  private String status;

  private int changepoint;

  private int changecoin;

  public int getChangecoin() {
    return changecoin;
  }

  public void setChangecoin(int changecoin) {
    this.changecoin = changecoin;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public int getChangepoint() {
    return changepoint;
  }

  public void setChangepoint(int changepoint) {
    this.changepoint = changepoint;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getMsg() {
    return msg;
  }


}
