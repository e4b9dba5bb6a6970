/*
 * Serializable description of one game entry. It holds ids, icon, size, package, name, emulator
 * type, description, file name and path, playtime, download id, and int flags with a max value.
 * Every string starts as "", while is_pk, is_ol, is_handle and max start at -1, and isplay and vr
 * at 0. getMax folds a stored 0 into -1, and equals(MyGame) compares entries by file path and file
 * name.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class MyGame  implements Serializable{
    private String gameid = "";//游戏ID
    private String icon = "";//游戏图标
    private String size = "";//游戏帖子大小
    private String package_name = "";//游戏包名
    private String gamename = "";//游戏名称
    private String emulatorType = "";//模拟器类型
    private String description = "";//游戏描述
    private String fileName = "";//游戏文件名
    private String filePath ="";//游戏帖子路径
    private long playtime = 0;//游戏时长
    private long downloadId = 0;
    private int isplay = 0;
    /**
     * These three flags default to -1, unlike isplay, which defaults to 0.
     */
    private int is_pk = -1;
    private int is_ol = -1;
    private int is_handle = -1;
    private int vr;

    private  int  max  = -1;
    public int getMax() {
        // A stored 0 reads back as -1, the same as the unset default: setMax(0) makes getMax()
        // return -1, while setMax(4) returns 4.
        return  max==0?-1:max;
    }

    public void setMax( int max) {
        this.max = max;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk( int is_pk) {
        this.is_pk = is_pk;
    }

    public int getIs_ol() {
        return is_ol;
    }

    public int getVr() {
        return vr;
    }

    public void setVr(int vr) {
        this.vr = vr;
    }

    public void setIs_ol( int is_ol) {
        this.is_ol = is_ol;
    }

    public int getIsplay() {
        return isplay;
    }

    public void setIsplay( int isplay) {
        this.isplay = isplay;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getEmulatorType() {
        return emulatorType;
    }

    public void setEmulatorType(String emulatorType) {
        this.emulatorType = emulatorType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPlaytime() {
        return playtime;
    }

    public void setPlaytime(long playtime) {
        this.playtime = playtime;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
    /**
     * This overloads rather than overrides Object.equals, so List.contains and hash collections
     * still compare by identity. Only direct calls with a MyGame-typed argument reach it, and it
     * needs a non-null argument and a non-null filePath.
     */
    public boolean equals(MyGame mygame) {

        return filePath.equals(mygame.getFilePath()) && fileName.equals(mygame.getFileName());
    }

    public int getIs_handle() {
        return is_handle;
    }

    public void setIs_handle(int is_handle) {
        this.is_handle = is_handle;
    }
}
