package com.tencent.connect.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Part of the QQ sign-in stand-in (no QQ app or QQ server here): the local test account that
 * answers sign-in and profile requests, as the QQ app on the device would. The account is made on
 * the first sign-in and lives as long as the process; each sign-in issues a new access token.
 */
public class LocalQQAccount {

    /** Life of an issued access token, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private static String openid;
    private static String accessToken;
    private static long expiresAt;

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /**
     * Signs the local account in: {ret, msg, openid, access_token, expires_in}.
     */
    public static synchronized JSONObject signIn() throws JSONException {
        if (openid == null) {
            openid = newId();
        }
        accessToken = newId();
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("msg", "");
        answer.put("openid", openid);
        answer.put("access_token", accessToken);
        answer.put("expires_in", EXPIRES_IN);
        return answer;
    }

    /**
     * True when the token is valid and is the one last issued to the local account.
     */
    public static synchronized boolean checkToken(QQToken token) {
        return token != null && token.isSessionValid()
                && token.getOpenId().equals(openid)
                && token.getAccessToken().equals(accessToken)
                && System.currentTimeMillis() < expiresAt;
    }

    /**
     * The account's profile: {ret, msg, nickname}. The nickname ends with the openid's last four
     * characters.
     */
    public static synchronized JSONObject profile() throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("msg", "");
        answer.put("nickname", "QQ" + openid.substring(openid.length() - 4));
        return answer;
    }
}
