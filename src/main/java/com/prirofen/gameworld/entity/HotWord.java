/*
 * Holds hot_id, word and heat as strings that start empty. It has getters only, so values arrive
 * only through means other than setters.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class HotWord implements Serializable{
    private String hot_id = "";
    private String word = "";
    private String heat = "";

    public String getHot_id() {
        return hot_id;
    }

    public String getWord() {
        return word;
    }

    public String getHeat() {
        return heat;
    }
}
