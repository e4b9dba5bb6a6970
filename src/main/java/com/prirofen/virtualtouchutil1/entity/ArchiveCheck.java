/*
 * Serializable holder for one archive check: user id, archive name, game id, md5, game name and a
 * diff flag, reached through plain getters and setters. md5 and gamename start as empty strings,
 * the other strings start as null, and diff starts false.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class ArchiveCheck implements Serializable {
    private String uid;
    private String archive_name;
    private String gameid;
    private String md5 ="";
    private boolean diff;
    private String gamename ="";
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getArchive_name() {
        return archive_name;
    }

    public void setArchive_name(String archive_name) {
        this.archive_name = archive_name;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isDiff() {
        return diff;
    }

    public void setDiff(boolean diff) {
        this.diff = diff;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

}
