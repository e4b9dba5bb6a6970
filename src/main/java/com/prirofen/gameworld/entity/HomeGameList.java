package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One classification row of the home page; params is the query the row's "more" list uses.
 */
public class HomeGameList implements Serializable {
    private String title = "";
    private String subtitle = "";
    private String params = "";
    private List<GameItem> applist = new ArrayList<GameItem>();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getParams() {
        return params;
    }

    public List<GameItem> getApplist() {
        return applist;
    }
}
