package com.prirofen.gameworld.entity;

import com.prirofen.gameworld.db.entity.IGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One game row of the store lists (gamelist). Like GameDetail it is also an IGame, so the
 * interface getters read the same fields as the plain ones under other names.
 */
public class GameItem implements Serializable, IGame {
    private long gameid;
    private String gamename;
    private String icon;
    private float size;
    private String shortdes;
    private String language;
    private String package_name;
    private long versioncode;
    private String hasgiftbag;
    private int iscopyright;
    private String storeurl;
    private List<String> tagstrlist = new ArrayList<String>();
    private int type;
    private String downloadUrl;
    private String savePath;
    private String fileName;

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getHasgiftbag() {
        return hasgiftbag;
    }

    public int getIscopyright() {
        return iscopyright;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public List<String> getTagstrlist() {
        return tagstrlist;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public long getGameId() {
        return gameid;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public double getFileSize() {
        return size;
    }

    @Override
    public long getVersioncode() {
        return versioncode;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getPackageName() {
        return package_name;
    }

    @Override
    public String getGameName() {
        return gamename;
    }

    @Override
    public String getShortdes() {
        return shortdes;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getType() {
        return type;
    }
}
