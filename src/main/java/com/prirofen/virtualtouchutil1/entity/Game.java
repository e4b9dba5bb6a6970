package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * A game of the recommendation list (server gamelist item).
 */
public class Game implements Serializable {
	private String gameid = "";
	private String gamename = "";
	private String icon = "";
	private String package_name = "";

	public String getGameid() {
		return gameid;
	}

	public String getGamename() {
		return gamename;
	}

	public String getIcon() {
		return icon;
	}

	public String getPackage_name() {
		return package_name;
	}
}
