package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * One promotion (splash image or banner page). action is "url", "game", "new_url" or "static";
 * target is the url or the game id; show_time is the splash time in seconds.
 */
public class Generalize implements Serializable {
    private String title = "";
    private String icon = "";
    private String action = "";
    private String target = "";
    private int show_time;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public int getShow_time() {
        return show_time;
    }
}
