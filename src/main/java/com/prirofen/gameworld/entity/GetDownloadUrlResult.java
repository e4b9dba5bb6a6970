package com.prirofen.gameworld.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Download address of a game: the main file url, its mirrors and the file name.
 */
public class GetDownloadUrlResult implements Serializable {
    private String status = "";
    private String msg = "";
    private String fileurl;
    private String filename;
    private List<String> filelist;

    public String getStatus() {
        return status;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFilename() {
        return filename;
    }

    public List<String> getFilelist() {
        return filelist;
    }
}
