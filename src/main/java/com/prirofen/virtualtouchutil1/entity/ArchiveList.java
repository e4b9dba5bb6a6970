package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of appstore/archive_share_search: total count and one page of shared archives.
 */
public class ArchiveList implements Serializable {
    private int count;
    private List<NetStateInfo> list;
}
