/*
 * Login response carrying a status, a numeric user id, a ticket string and a message; getters
 * only, so values come from deserialization and otherwise stay 0 or null.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class XJLoginBody implements Serializable {
	private int status;
	private int uid;
	private String vtouch_ticket;
	private String message;
	
	public int getStatus() {
		return status;
	}
	public int getUid() {
		return uid;
	}
	public String getVtouch_ticket() {
		return vtouch_ticket;
	}
	public String getMessage() {
		return message;
	}
}
