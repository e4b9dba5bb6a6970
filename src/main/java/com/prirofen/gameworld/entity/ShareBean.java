/*
 * Holds url, title and description as public strings that start empty.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class ShareBean implements Serializable {

  public String url ="";

  public String title = "";

  public String description = "";

}
