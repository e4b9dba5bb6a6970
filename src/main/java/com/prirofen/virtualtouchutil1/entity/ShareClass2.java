package com.prirofen.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of vtouch_getcategorylist and vtouch_getcloudconfigclassification: the config categories
 * of a game.
 */
public class ShareClass2 implements Serializable {
    private int status;
    private String msg;
    private List<ClassificationBean> classification;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ClassificationBean> getClassification() {
        return classification;
    }

    public static class ClassificationBean implements Serializable {
        private String title;
        private String category;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
