/*
 * Holds login account values in public mutable fields. The strings start empty, prohibited and
 * overtime start null, and platforms is typed as Object.
 */
package com.prirofen.gameworld.entity;

public class AccountLogin {

    public String status = "";
    public String username = "";
    public String uid = "";
    /**是否封号*/
    public Boolean prohibited;
    public String ticket = "";
    public String sex = "";
    public String birthday = "";
    public String mobile = "";
    public String msg = "";
    public Object platforms = "";
    public String avatar = "";
    public String token = "";
    public String session = "";
    public Long overtime;
}
