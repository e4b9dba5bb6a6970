package com.prirofen.virtualtouchutil1.entity;

/**
 * The QQ user info answer: nickname and the small QQ avatar address.
 */
public class TXUserInfo {
	private String nickname;
	private String figureurl_qq_1;

	public String getNickname() {
		return nickname;
	}

	public String getFigureurl_qq_1() {
		return figureurl_qq_1;
	}
}
