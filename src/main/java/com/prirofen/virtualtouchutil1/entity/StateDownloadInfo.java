/*
 * Read-only record of a downloadable state package: status, MD5 checksum, archive name, game and
 * emulator identifiers, thumbnail, download URL and share time. There are no setters or
 * constructor, so values arrive only through deserialization or reflection, and an object built
 * with new keeps every field null.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class StateDownloadInfo implements Serializable {
	private String status; // 下载包状态
	private String md5;
	private String archive_name;
	private String gameid;
	private String thumbnail;
	private String downloadurl;
	private String share_time;
	private String emulatorshortname;
	private String emulatorid;
	
	public String getStatus() {
		return status;
	}
	public String getMd5() {
		return md5;
	}
	public String getArchive_name() {
		return archive_name;
	}
	public String getGameid() {
		return gameid;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public String getShare_time() {
		return share_time;
	}
	public String getEmulatorshortname() {
		return emulatorshortname;
	}
	public String getEmulatorid() {
		return emulatorid;
	}
	

}
