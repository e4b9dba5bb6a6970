package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownFilePath implements Serializable {
    private String status="";
    private String fileurl ="";
    private String fileurl2 ="";
    private String msg = "";
    private String filemd5 = "";
    private String filesize  = "";
    private String filename = "";
    private ArrayList<String> filelist = new ArrayList<>();
    private ArrayList<String> filelist2 = new ArrayList<>();
    /**
     * Starts as an empty Pan so getCloudurl returns non-null until a null is set.
     */
    private Pan cloudurl = new Pan();

    private int copyright = 0;
    private String  searchname = "";
    private String  searchurl = "";

    public String getSearchname() {
        return searchname;
    }

    public void setSearchname(String searchname) {
        this.searchname = searchname;
    }

    public String getSearchurl() {
        return searchurl;
    }

    public void setSearchurl(String searchurl) {
        this.searchurl = searchurl;
    }

    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilelist() {
        // ArrayList.toString gives "[a, b]", and dropping the brackets leaves "a, b". With fileurl
        // "u" the result is "u,a, b": a bare comma after the URL, but ", " between list items. An
        // empty list gives "u,". filelist must be non-null.
        String ips = filelist.toString();//直接转换会出现"[]"这样的字符
        return fileurl+","+ips.substring(1, ips.length()-1);
    }

    public void setFilelist(ArrayList<String> filelist) {
        this.filelist = filelist;
    }

    public String getFileurl2() {
        return fileurl2;
    }

    public void setFileurl2(String fileurl2) {
        this.fileurl2 = fileurl2;
    }

    public String getFilelist2() {
        // Same flattening as getFilelist, applied to fileurl2 and filelist2.
        String ips = filelist2.toString();//直接转换会出现"[]"这样的字符
        return fileurl2+","+ips.substring(1, ips.length()-1);
    }

    public void setFilelist2(ArrayList<String> filelist2) {
        this.filelist2 = filelist2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Pan getCloudurl() {
        return cloudurl;
    }

    public void setCloudurl(Pan cloudurl) {
        this.cloudurl = cloudurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public List<Verify> getVerify() {
        return verify;
    }

    public void setVerify(List<Verify> verify) {
        this.verify = verify;
    }

    /**
     * The only field left null until setVerify is called.
     */
    private List <Verify> verify;
}
