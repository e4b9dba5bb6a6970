/*
 * Holds a status string, a message string and a list of HotWord entries, each with a getter and a
 * setter.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Appstore_HotKeyword implements Serializable{

	private String status = "";
	/**
	 * The list starts empty rather than null, but setHotkeyword can replace it with null. The
	 * getter returns the stored list itself, not a copy.
	 */
	private List<HotWord> hotkeyword = new ArrayList<HotWord>();
	private String msg = "";



	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<HotWord> getHotkeyword() {
		return hotkeyword;
	}

	public void setHotkeyword(List<HotWord> hotkeyword) {
		this.hotkeyword = hotkeyword;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
