package com.prirofen.gameworld.db.entity;

/**
 * One downloaded or installed game, kept in the GAME_ENTITY table. downloadStatus takes the
 * DownloadManager.DOWNLOAD_STATUS_* values; code is the last download error code and msg its text.
 */
public class GameEntity implements IGame {
    private Long id;
    private long gameId;
    private long currentBytes;
    private long totalBytes;
    private long downloadId;
    private String url;
    private String gameName;
    private String fileName;
    private String savePath;
    private int type;
    private double fileSize;
    private int downloadStatus;
    private String language;
    private String packageName;
    private int code;
    private String msg;
    private String shortdes;
    private String icon;
    private long versioncode;

    public GameEntity(Long id, long gameId, long currentBytes, long totalBytes, long downloadId, String url,
                      String gameName, String fileName, String savePath, int type, double fileSize, int downloadStatus,
                      String language, String packageName, int code, String msg, String shortdes, String icon,
                      long versioncode) {
        this.id = id;
        this.gameId = gameId;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.downloadId = downloadId;
        this.url = url;
        this.gameName = gameName;
        this.fileName = fileName;
        this.savePath = savePath;
        this.type = type;
        this.fileSize = fileSize;
        this.downloadStatus = downloadStatus;
        this.language = language;
        this.packageName = packageName;
        this.code = code;
        this.msg = msg;
        this.shortdes = shortdes;
        this.icon = icon;
        this.versioncode = versioncode;
    }

    public GameEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The download address is the url column.
     */
    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getShortdes() {
        return shortdes;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }
}
