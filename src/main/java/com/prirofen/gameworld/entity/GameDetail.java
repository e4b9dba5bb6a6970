/*
 * Game record that also implements IGame, so the same object serves both its own accessors and the
 * IGame getters. Several IGame methods return fields that have their own getters too: getGameId
 * returns gameid, getGameName returns gamename, getPackageName returns package_name, and
 * getFileSize returns size widened to double. getType returns a constant. Only taglist is
 * initialised, so every other reference field starts null.
 */
package com.prirofen.gameworld.entity;

import com.prirofen.gameworld.db.entity.IGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameDetail implements Serializable ,IGame {

    /**
     * Read by both getGameid and the IGame method getGameId, so the two always agree.
     */
    private long     gameid;
    private String gamename;
    private String icon ;
    /**
     * Stored as a float. getFileSize widens it to double, so 1.1f comes back as 1.100000023841858,
     * not 1.1.
     */
    private float size ;
    private String downloadUrl;
    private String savePath;
    private String fileName;
    private String  shortdes ;
    private String language ;
    private String package_name ;
    private List<String> screens;
    private String version ;
    private long  versioncode;
    private String description;
    private String category;
    private String online;
    private String cloudadapter;
    /**
     * Starts as an empty list, unlike screens, which starts null. setTaglist can still replace it
     * with null.
     */
    private ArrayList<TagItem> taglist = new ArrayList<TagItem>();
    private String hascollection;
    private String hasgiftbag;
    private String storeurl;
    /**
     * iscopyright and islandscape are plain ints that default to 0. The class gives their values
     * no meaning.
     */
    private int iscopyright;
    private int islandscape ;
    private  String prirofen ;
    private String hasnative ;
    /**
     * Kept apart from size; getFileSize never reads cloud_size.
     */
    private float cloud_size ;
    private String nc_note ;

    /**
     * Kept apart from versioncode, which is the value the IGame getter getVersioncode returns.
     */
    private  long cloudversioncode ;
    /**
     * 游戏最近更新日期
     */
    private String updatedtime ;

    /**
     * Returned exactly as stored; nothing here parses it as a date.
     */
    public String getUpdatedtime() {
        return updatedtime;
    }

    public void setUpdatedtime(String updatedtime) {
        this.updatedtime = updatedtime;
    }

    public long getCloudversioncode() {
        return cloudversioncode;
    }

    public void setCloudversioncode(long cloudversioncode) {
        this.cloudversioncode = cloudversioncode;
    }

    public String getHasnative() {
        return hasnative;
    }

    public void setHasnative(String hasnative) {
        this.hasnative = hasnative;
    }

    public float getCloud_size() {
        return cloud_size;
    }

    public void setCloud_size(float cloud_size) {
        this.cloud_size = cloud_size;
    }

    public String getNc_note() {
        return nc_note;
    }

    public void setNc_note(String nc_note) {
        this.nc_note = nc_note;
    }


    public ArrayList<TagItem> getTaglist() {
        return taglist;
    }

    public void setTaglist(ArrayList<TagItem> taglist) {
        this.taglist = taglist;
    }

    public String getHascollection() {
        return hascollection;
    }

    public void setHascollection(String hascollection) {
        this.hascollection = hascollection;
    }

    public String getHasgiftbag() {
        return hasgiftbag;
    }

    public void setHasgiftbag(String hasgiftbag) {
        this.hasgiftbag = hasgiftbag;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public int getIscopyright() {
        return iscopyright;
    }

    public void setIscopyright(int iscopyright) {
        this.iscopyright = iscopyright;
    }

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    @Override public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    @Override public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the raw int, which is 0 if no setter has run, not a boolean.
     */
    public int islandscape() {
        return islandscape;
    }

    public void setIslandscape(int islandscape) {
        this.islandscape = islandscape;
    }

    public String getPrirofen() {
        return prirofen;
    }

    public void setPrirofen(String prirofen) {
        this.prirofen = prirofen;
    }

    @Override public long getGameId() {
        return gameid;
    }

    @Override public String getGameName() {
        return gamename;
    }

    /**
     * Returns size widened from float to double, so any float rounding in size carries over.
     */
    @Override public double getFileSize() {
        return size;
    }

    /**
     * Returns 0 for every instance, whatever the field values are.
     */
    @Override public int getType() {
        return 0;
    }

    @Override public String getPackageName() {
        return package_name;
    }

    @Override public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    /**
     * Starts null, because screens has no initialiser, so callers must check before iterating.
     */
    public List<String> getScreens() {
        return screens;
    }

    public void setScreens(List<String> screens) {
        this.screens = screens;
    }

    @Override public String getShortdes() {
        return shortdes;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getCloudadapter() {
        return cloudadapter;
    }

    public void setCloudadapter(String cloudadapter) {
        this.cloudadapter = cloudadapter;
    }

}
