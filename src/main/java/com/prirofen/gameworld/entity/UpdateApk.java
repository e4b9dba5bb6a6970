/*
 * Holds upgrade values: a version string, force and upgrade_type ints, a path, a message, a time
 * string, a file list, a status and an md5file string, each with a getter and a setter.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class UpdateApk implements Serializable{

    private	String	new_version ;
    /**
     * force and upgrade_type are plain ints that default to 0. The class itself gives no meaning
     * to any value.
     */
    private	int	force ;
    private	int	upgrade_type ;
    private	String	path ;
    private	String	upgrade_msg ;
    private	String	upgrade_time ;
    /**
     * Kept as a single String; nothing here splits it into separate entries.
     */
    private String filelist ;
    private String  status ;

    /**
     * md5file starts empty while the other strings start null. An unset md5file therefore passes a
     * null check but fails an empty check, and the other strings do the reverse.
     */
    private String md5file = "" ;
    public String getMd5file() {
        return md5file;
    }

    public void setMd5file(String md5file) {
        this.md5file = md5file;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(int upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpgrade_msg() {
        return upgrade_msg;
    }

    public void setUpgrade_msg(String upgrade_msg) {
        this.upgrade_msg = upgrade_msg;
    }

    public String getUpgrade_time() {
        return upgrade_time;
    }

    public void setUpgrade_time(String upgrade_time) {
        this.upgrade_time = upgrade_time;
    }

    public String getFilelist() {
        return filelist;
    }

    public void setFilelist(String filelist) {
        this.filelist = filelist;
    }


}
