/*
 * Response holding a status flag, an upload address and an error message; getters only, so fields
 * keep defaults unless deserialized.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class Url implements Serializable {
	
	private int status;// 请求成功标记
	private String url;// 上传地址

	private String msg;// 错误信息
	
	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public String getMsg() {
		return msg;
	}
}
