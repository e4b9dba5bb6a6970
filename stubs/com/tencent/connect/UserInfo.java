package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.LocalQQAccount;
import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's profile request (com.tencent.connect.UserInfo). The profile is
 * the one of the local test account (LocalQQAccount) and is given only for the token it issued.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!LocalQQAccount.checkToken(token)) {
                    listener.onError(new UiError(100030, "access token is invalid", null));
                    return;
                }
                JSONObject profile;
                try {
                    profile = LocalQQAccount.profile();
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                listener.onComplete(profile);
            }
        });
    }
}
