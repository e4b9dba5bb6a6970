package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

/**
 * Reply of vtouch_logo: the game's icon URL.
 */
public class LogoBean implements Serializable {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
