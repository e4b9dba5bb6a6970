/*
 * Holds a single gameId string that starts empty rather than null.
 */
package com.prirofen.gameworld.entity;

public class Game {
    private String gameId ="";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
