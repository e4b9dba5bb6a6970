package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * Reply of the game-detail call.
 */
public class GameDetailResult implements Serializable {
    private String status = "";
    private String msg = "";
    private GameDetail gameinfo;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public GameDetail getGameinfo() {
        return gameinfo;
    }
}
