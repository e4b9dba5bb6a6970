/*
 * Groups four strings (openid, openkey, secretkey and extinfo) under each of six inner classes,
 * one field per class. The six fields and all inner strings start non-null: the groups are created
 * eagerly and the strings start empty. Only facebook can be replaced through a Platform setter,
 * and only the QQ class has setters for its own strings.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

/**
 * 第三方交互相关字段
 */
public class Platform implements Serializable{

    /**
     * Each group is created with the Platform instance. The getters never return null unless
     * setFaceBook is given null, and facebook is the only field that can be replaced.
     */
    private Sina sina = new Sina();
    private Tencent tencent = new Tencent() ;
    private Qzone qzone = new Qzone();
    private QQ qq       =new QQ();
    private Weixin weixin =new Weixin();
    private FaceBook facebook = new FaceBook();

    /**
     * The method names use FaceBook while the field is named facebook. Both refer to the same
     * object.
     */
    public FaceBook getFaceBook(){
        return facebook;
    }
    public void setFaceBook(FaceBook facebook){
        this.facebook = facebook;
    }
    public Sina getSina() {
        return sina;
    }
    public Tencent getTencent() {
        return tencent;
    }
    public Qzone getQzone() {
        return qzone;
    }
    public QQ getQq(){
        return qq;
    }
    public Weixin getWeixin(){
        return weixin;
    }
    /**
     * A non-static inner class, so each instance keeps a reference to its Platform, and creating
     * one needs an existing Platform, as in platform.new Sina(). Serializing an instance on its
     * own also serializes that enclosing Platform, which is why Platform is Serializable as well.
     */
    public class Sina implements Serializable{

        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }
        public String getExtinfo() {
            return extinfo;
        }
    }

    /**
     * Same four getter-only string fields as Sina, starting empty, and tied to the enclosing
     * Platform in the same way.
     */
    public class Tencent implements Serializable{

        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }
    }

    /**
     * Same shape as Tencent: four getter-only strings that start empty.
     */
    public class Qzone implements Serializable{

        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }
        public String getExtinfo() {
            return extinfo;
        }
    }
    /**
     * The only group whose four strings have setters, so they are the only platform values that
     * can change after construction through this class.
     */
    public class QQ implements Serializable{
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public void setOpenkey(String openkey) {
            this.openkey = openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }

        public void setExtinfo(String extinfo) {
            this.extinfo = extinfo;
        }
    }
    /**
     * Getter-only like Sina, so its strings stay empty unless filled by means other than setters.
     */
    public class Weixin implements Serializable{
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo = "";

        public String getOpenid() {
            return openid;
        }


        public String getOpenkey() {
            return openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }
    }
    /**
     * The field holding this group is the only one Platform lets callers replace, through
     * setFaceBook.
     */
    public class FaceBook implements Serializable{
        private String openid = "";
        private String openkey = "";
        private String secretkey = "";
        private String extinfo= "";

        public String getOpenid() {
            return openid;
        }

        public String getOpenkey() {
            return openkey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public String getExtinfo() {
            return extinfo;
        }

    }
}
