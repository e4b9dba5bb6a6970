package com.prirofen.gameworld.db.entity;

/**
 * The account's login token row: session, token, its overtime and when it was stored.
 */
public class Token {
    private Long id;
    private String session;
    private String token;
    private Long overtime;
    private long time;

    public Token(Long id, String session, String token, Long overtime, long time) {
        this.id = id;
        this.session = session;
        this.token = token;
        this.overtime = overtime;
        this.time = time;
    }

    public Token() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getOvertime() {
        return overtime;
    }

    public void setOvertime(Long overtime) {
        this.overtime = overtime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
