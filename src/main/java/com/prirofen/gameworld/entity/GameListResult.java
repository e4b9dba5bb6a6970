package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of games. status -9 means the account must log in again.
 */
public class GameListResult implements Serializable {
    private int status;
    private String msg = "";
    private List<GameItem> gamelist;
    private List<String> packagelist;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GameItem> getGamelist() {
        return gamelist;
    }

    public List<String> getPackagelist() {
        return packagelist;
    }
}
