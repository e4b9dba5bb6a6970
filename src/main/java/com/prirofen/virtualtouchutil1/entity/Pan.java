/*
 * Two lists of share links, baidu and weiyun, each starting empty. The getters return the stored
 * lists themselves, so changes made by callers alter this object.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Pan  implements Serializable {
    ArrayList<String> baidu = new ArrayList<>();
    ArrayList<String> weiyun =  new ArrayList<>();

    public ArrayList<String> getBaidu() {
        return baidu;
    }

    public ArrayList<String> getWeiyun() {
        return weiyun;
    }
}
