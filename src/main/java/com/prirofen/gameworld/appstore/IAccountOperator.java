/*
 * Declares the account-service calls: registration, login, SMS codes, password reset, update
 * check, third-party login, avatar upload, session and user info. None returns a value; each reply
 * reaches the caller through the GenericsCallback typed to that call's result.
 */
package com.prirofen.gameworld.appstore;

import com.prirofen.gameworld.entity.AccountLogin;
import com.prirofen.gameworld.entity.AccountRegister;
import com.prirofen.gameworld.entity.AvatarUploadReturn;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.entity.GetSession;
import com.prirofen.gameworld.entity.OpenPlatformLogin;
import com.prirofen.gameworld.entity.UpdateApk;
import com.prirofen.gameworld.entity.UserInfo;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;

public interface IAccountOperator {

    void accountLoginRegister(String username, String password, String mobile, String smscode, int sms, String zone, GenericsCallback<AccountRegister> callback);

    void accountLogin(String username, String password, GenericsCallback<AccountLogin> callback);

    void getSmscode(String mobile, int type, GenericsCallback<DefaultReturn> callback);

    /**
     * In AccountOperator, type is sent as sms while checktype is fixed, and an empty zone is left
     * out.
     */
    void checkSmscode(String mobile, String smscode, int type, String zone, GenericsCallback<DefaultReturn> callback);

    void findPassword(String mobile, String smscode, int type, String password, GenericsCallback<DefaultReturn> callback);

    void getApkUpdate(String ver, String channel, String agreement, String language, GenericsCallback<UpdateApk> callback);

    void loginOpenPlatform(String platform, String unionid, String openid, String openkey, String extinfo, GenericsCallback<OpenPlatformLogin> callback);

    /**
     * In AccountOperator, the last three calls sign uid and their other fields with the session
     * or, for getSession, with the token.
     */
    void uploadAvatar(long uid, String session, String filePath, GenericsCallback<AvatarUploadReturn> callback);

    void getSession(long uid, String token, GenericsCallback<GetSession> callback);

    void getUserInfo(long uid, String session, GenericsCallback<UserInfo> callback);
}
