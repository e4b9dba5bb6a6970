/*
 * Holds a status, a message, two Generalize lists, an sms int, a list of package names and a list
 * of HomeGameList entries, each with a getter and a setter.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本资料
 */
public class BaseInfo implements Serializable{

    private String status = "";
    private String msg = "";

    /**
     * Every list field starts empty, so callers can iterate before any setter runs. A setter given
     * null removes that guarantee for its field.
     */
    private List<Generalize> recommendtop = new ArrayList<Generalize>();
    private List<Generalize> indextop     = new ArrayList<Generalize>();

    /**
     * sms defaults to 1, not 0, when no setter has run.
     */
    private int                sms = 1;
    /**
     * The getters return the stored lists themselves, so a caller's changes to a returned list
     * show up in this object.
     */
    private List<String>       packagelist = new ArrayList<String>();
    private List<HomeGameList> classification = new ArrayList<HomeGameList>();

    public List<HomeGameList> getClassification() {
        return classification;
    }

    public void setClassification(List<HomeGameList> classification) {
        this.classification = classification;
    }

    public List<String> getPackagelist() {
        return packagelist;
    }

    public void setPackagelist(List<String> packagelist) {
        this.packagelist = packagelist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Generalize> getRecommendtop() {
        return recommendtop;
    }

    public void setRecommendtop(List<Generalize> recommendtop) {
        this.recommendtop = recommendtop;
    }

    public List<Generalize> getIndextop() {
        return indextop;
    }

    public void setIndextop(List<Generalize> indextop) {
        this.indextop = indextop;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }
}
