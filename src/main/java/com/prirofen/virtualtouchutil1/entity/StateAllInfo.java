package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * One key config kept on this device: a saved or downloaded config with its whole XML text in
 * content. Kept in the serialized "<package>_MyConfigList" list and read from the
 * mydownloadconfig table.
 */
public class StateAllInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String vssid;//配置文件ID
    private String gamePkg;//游戏包名
    private String content;//配置文件内容
    private String description = "";//配置名称 (the "add" placeholder of MyLocalConfigView has none)
    private String date;//创建时间
    private String md5;
    private boolean download;//是否已下载
    private String pngPath;
    private String resolution;//分辨率
    private int stateFileSize;
    private String brand;//手机品牌
    private String mobile_model;//手机型号

    public String getVssid() {
        return vssid;
    }

    public void setVssid(String vssid) {
        this.vssid = vssid;
    }

    public String getGamePkg() {
        return gamePkg;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getPngPath() {
        return pngPath;
    }

    public void setPngPath(String pngPath) {
        this.pngPath = pngPath;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setStateFileSize(int stateFileSize) {
        this.stateFileSize = stateFileSize;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }
}
