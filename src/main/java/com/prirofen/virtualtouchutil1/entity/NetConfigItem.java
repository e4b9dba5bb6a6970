package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of vtouch_share_search: status, total count and one page of shared configs.
 */
public class NetConfigItem implements Serializable {
    private String status;
    private int count;
    private List<ConfigItem> list = new ArrayList<ConfigItem>();

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<ConfigItem> getList() {
        return list;
    }

    /**
     * One shared config. An item made here (not by Gson) has vss_id -1, which the list uses as its
     * "no more configs of the same DP" separator row.
     */
    public static class ConfigItem implements Serializable {
        private long vss_id = -1;
        private String title;
        private String description;
        private String config_ver;
        private String create_time;
        private String mobile_model;
        private String nickname;
        private int digg_count;
        private int isdigg;

        public long getVss_id() {
            return vss_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getConfig_ver() {
            return config_ver;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMobile_model() {
            return mobile_model;
        }

        public String getNickname() {
            return nickname;
        }

        public int getDigg_count() {
            return digg_count;
        }

        public void setDigg_count(int digg_count) {
            this.digg_count = digg_count;
        }

        public int getIsdigg() {
            return isdigg;
        }

        public void setIsdigg(int isdigg) {
            this.isdigg = isdigg;
        }
    }
}
