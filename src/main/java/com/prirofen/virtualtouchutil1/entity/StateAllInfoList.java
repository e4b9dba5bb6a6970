package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved-config list of one game, stored as one string by ObjectUtils.
 */
public class StateAllInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<StateAllInfo> list = new ArrayList<StateAllInfo>();

    public List<StateAllInfo> getList() {
        return list;
    }

    public void setList(List<StateAllInfo> list) {
        this.list = list;
    }
}
