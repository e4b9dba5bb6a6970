/*
 * Holds a verification code plus the stored path and byte size of a configuration file, exposed
 * through getters only.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class Verify implements Serializable {
	private String verify;//校对码
	private String path;//配置文件存储路径
	private long size;//配置文件大小
	
	public String getPath() {
		return path;
	}
	public long getSize() {
		return size;
	}
	public String getVerify() {
		return verify;
	}
}
