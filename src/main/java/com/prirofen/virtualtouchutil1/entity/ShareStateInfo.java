/*
 * Serializable record of one shared state file. It holds the sharer's nickname and avatar, title,
 * description, like and download counts, game name and package, resolution, create time, phone
 * brand and model, vss_id, and an isdigg flag. ShareStateInfoDao builds its row key from
 * create_time, vss_id, pkg, resolution and nickname, so changing any of those changes which stored
 * row matches. Counts are kept as strings, and digg_count also accepts an int.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class ShareStateInfo implements Serializable{
    private String nickname;//用户昵称
    private String avatar;//用户头像
    private String title;//标题
    private String description;//描述
    private String digg_count;//点赞数量
    private String download_count;//下载数量
    private String gamename;//游戏名字
    private String resolution;//分辨率
    private String create_time;//创建时间
    private String brand;//手机品牌
    /**
     * An int, so it defaults to 0 and is concatenated as decimal text in the DAO's row key.
     */
    private int vss_id;//文件ID
    private String mobile_model;//手机型号
    private int isdigg;//该状态文件是否已点赞 0 否，1 是

    public void setVss_id(int vss_id) {
        this.vss_id = vss_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Game package name, used both in the DAO's row key and in the stored png path.
     */
    private String pkg;//游戏包名

    public int getVss_id() {
        return vss_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Stores String.valueOf, so setDigg_count(-1) and setDigg_count("-1") leave the same "-1" for
     * getDigg_count.
     */
    public void setDigg_count(int digg_count) {
        this.digg_count = String.valueOf(digg_count);
    }

    public String getDigg_count() {
        return digg_count;
    }

    public String getDownload_count() {
        return download_count;
    }

    public String getGamename() {
        return gamename;
    }

    public String getResolution() {
        return resolution;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getBrand() {
        return brand;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public int getIsdigg() {
        return isdigg;
    }

    public void setIsdigg(int isdigg) {
        this.isdigg = isdigg;
    }
}
