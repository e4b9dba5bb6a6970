package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the home-page call: the splash promotion(s) and the package list.
 */
public class HomePage implements Serializable {
    private String status = "";
    private String msg = "";
    private List<String> packagelist = new ArrayList<String>();
    private List<Generalize> recommendtop = new ArrayList<Generalize>();

    public String getMsg() {
        return msg;
    }

    public List<String> getPackagelist() {
        return packagelist;
    }

    public List<Generalize> getRecommendtop() {
        return recommendtop;
    }
}
