/*
 * Serializable, read-only view of a shared save archive. It holds game id, names, icon and
 * language, archive name, size and thumbnail, description, share time and md5. It also holds
 * emulator short name and id, a "hot" string, and the sharer's uid, username, avatar and share id.
 * Only getters exist, and every field starts null.
 */
package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;

public class NetStateInfo  implements Serializable {
    private String gameid;              //游戏的唯一识别码
    private String gamename;            //游戏名称
    private String icon;
    private String orgname;             //游戏原始名称
    private String language;            //游戏的支持语言
    private String archive_name;        //储存后的存档名[由用户手动编辑]或默认名称
    /**
     * A boxed Long, so getArchive_size can return null and unboxing it into a long would throw.
     */
    private Long archive_size;          //存档文件大小
    private String thumbnail;           //用户选择的游戏存档用来标识的图片
    private String description;
    private String share_time;
    private String md5;
    private String emulatorshortname;
    private String emulatorid;
    private String hot;
    private String uid;
    private String username;
    private String avatar;
    private String share_id;

    public String getGameid() {
        return gameid;
    }
    public String getGamename() {
        return gamename;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getIcon() {
        return icon;
    }
    public String getLanguage() {
        return language;
    }
    public String getArchive_name() {
        return archive_name;
    }
    public Long getArchive_size() {
        return archive_size;
    }

    public String getThumbnail() {
        return thumbnail;
    }
    public String getDescription() {
        return description;
    }
    public String getShare_time() {
        return share_time;
    }

    public String getMd5() {
        return md5;
    }

    public String getEmulatorshortname() {
        return emulatorshortname;
    }

    public String getEmulatorid() {
        return emulatorid;
    }

    public String getHot() {
        return hot;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getShare_id() {
        return share_id;
    }


}
