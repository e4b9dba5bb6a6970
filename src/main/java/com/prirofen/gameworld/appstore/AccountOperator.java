/*
 * Builds form requests for the account service and sends them with OkHttpUtils, handing each
 * parsed reply to the caller's GenericsCallback. Most calls post model=user, an action name and
 * the clientparams string to the same client endpoint. uploadAvatar, getSession and getUserInfo
 * also add a sign computed from the other fields and a session or token. getApkUpdate differs: it
 * sends a GET with version, channel, agreement and language to a separate update host. One shared
 * instance holds the application context taken when it was first created.
 */
package com.prirofen.gameworld.appstore;

import android.content.Context;

import com.prirofen.gameworld.entity.AccountLogin;
import com.prirofen.gameworld.entity.AccountRegister;
import com.prirofen.gameworld.entity.AvatarUploadReturn;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.entity.GetSession;
import com.prirofen.gameworld.entity.OpenPlatformLogin;
import com.prirofen.gameworld.entity.UpdateApk;
import com.prirofen.gameworld.entity.UserInfo;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.virtualtouchutil1.cloudconfig.ClientParamsUtils;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountOperator implements IAccountOperator {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AccountOperator instance;

    /**
     * Static application context, set only when the instance is created; context arguments passed
     * later are ignored.
     */
    private static Context mContext = null;

    /**
     * The context must be non-null on the first call, where getApplicationContext is called on it;
     * once the instance exists it is not read at all.
     */
    public static AccountOperator getInstance(Context context) {
        if (instance == null) {
            // Creation is serialized by locking on InfoSource.class.
            synchronized (InfoSource.class) {
                if (instance == null) {
                    mContext = context.getApplicationContext();
                    instance = new AccountOperator();
                }
            }
        }

        return instance;
    }

    public void accountLoginRegister(String username, String password, String mobile, String smscode, int sms, String zone, GenericsCallback<AccountRegister> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "register");

        params.put("username", username);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("smscode", smscode);
        // Integers are sent as decimal strings, e.g. sms 1 becomes "1".
        params.put("sms", sms + "");
        params.put("zone", zone);

        // clientparams is rebuilt from the stored context on every request.
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }

    public void accountLogin(String username, String password, GenericsCallback<AccountLogin> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "login");

        params.put("username", username);
        params.put("password", password);

        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }

    public void getSmscode(String mobile, int type, GenericsCallback<DefaultReturn> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "getsmscode");

        params.put("mobile", mobile);
        params.put("type", type + "");

        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);
    }


    public void checkSmscode(String mobile, String smscode, int smstype, String zone, GenericsCallback<DefaultReturn> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "checksmscode");

        params.put("mobile", mobile);
        params.put("smscode", smscode);
        // checktype is fixed at 1; the caller's smstype is sent as sms.
        params.put("checktype", "1");

        params.put("sms", smstype + "");

        // zone must not be null; an empty zone leaves the field out, unlike accountLoginRegister,
        // which always sends it.
        if (!zone.isEmpty())
            params.put("zone", zone);
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }


    public void findPassword(String mobile, String smscode, int smstype, String newpassword, GenericsCallback<DefaultReturn> callback) {


        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "findpassword");

        params.put("mobile", mobile);
        params.put("smscode", smscode);
        params.put("sms", smstype + "");
        params.put("password", newpassword);

        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }

    public void getApkUpdate(String ver, String channel, String agreement, String language, GenericsCallback<UpdateApk> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("ver", ver);
        params.put("channel", channel);
        params.put("agreement", agreement);
        params.put("language", language);
        // No model, action or clientparams here; the four values go as query parameters of a GET.
        OkHttpUtils.get().url("http://updateapi.example/index.php").params(params).build().execute(callback);

    }


    public void loginOpenPlatform(String platform, String unionid, String openid, String openkey, String extinfo, GenericsCallback<OpenPlatformLogin> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("model", "user");
        params.put("action", "bindlogin");

        params.put("platform", platform);
        params.put("unionid", unionid);
        params.put("openid", openid);
        params.put("openkey", openkey);
        params.put("extinfo", extinfo);
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }

    public void uploadAvatar(long uid, String session, String filePath, GenericsCallback<AvatarUploadReturn> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("action", "modifyavatar");
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
        params.put("model", "user");
        params.put("uid", uid + "");

        // The sign is computed over uid, action, model and clientparams before sign itself is
        // added, so every signed field must be put first; the avatar file is added to the request
        // builder and is not part of the map passed to getSign.
        String sign = ZenveRexUtils.getSign(params, session);
        params.put("sign", sign);

        OkHttpUtils.post().url("http://client.example/clientapi/").addFile("avatarfile", filePath, new File(filePath)).params(params).build().execute(callback);

    }

    public void getSession(long uid, String token, GenericsCallback<GetSession> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("action", "getsession");
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
        params.put("model", "user");

        params.put("uid", uid + "");

        // Here the token, not a session, is passed to getSign.
        String sign = ZenveRexUtils.getSign(params, token);
        params.put("sign", sign);

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);

    }


    public void getUserInfo(long uid, String session, GenericsCallback<UserInfo> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("action", "userinfo");
        params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
        params.put("model", "user");

        params.put("uid", uid + "");

        // Same signing order as uploadAvatar, keyed with the session.
        String sign = ZenveRexUtils.getSign(params, session);
        params.put("sign", sign);

        OkHttpUtils.post().url("http://client.example/clientapi/").params(params).build().execute(callback);
    }


}
