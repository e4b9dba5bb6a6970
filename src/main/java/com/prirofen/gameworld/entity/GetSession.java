package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * Session renewal response (action=getsession): a new session for the uid.
 */
public class GetSession implements Serializable {

  private String status;
  private String msg;
  private String session;
  private Long overtime;
}
