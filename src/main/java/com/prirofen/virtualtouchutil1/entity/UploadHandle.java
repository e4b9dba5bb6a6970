/*
 * Carries only a request's integer status; without setters it stays 0 unless deserialized.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class UploadHandle implements Serializable{
	private int status;// 请求成功标记
	
	public int getStatus() {
		return status;
	}
}
