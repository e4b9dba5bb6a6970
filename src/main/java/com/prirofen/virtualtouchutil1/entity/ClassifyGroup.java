package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * One {id, name} group of a game-list reply (category, emulator or language).
 */
public class ClassifyGroup implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
