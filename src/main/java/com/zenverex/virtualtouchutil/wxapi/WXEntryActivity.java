/*
 * Handles the results WeChat sends back to the app, for both login authorization and message
 * sharing. A successful authorization starts a chain of three asynchronous requests, each begun
 * from the previous one's onResponse: the auth code is exchanged for an access token, the token
 * and openid fetch the WeChat user profile, and both are sent to the app's own server through
 * loginOpenPlatform. When the server accepts, the session token is saved to the database, the
 * profile is copied into AccountData, an account-change broadcast is sent and both this activity
 * and LoginActivity are closed. The fields mWxAccessToken and mWxUserInfo carry data between the
 * chained callbacks. A share result shows a toast and closes the activity.
 */
package com.zenverex.virtualtouchutil.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prirofen.gameworld.activity.LoginActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.db.entity.Token;
import com.prirofen.gameworld.entity.OpenPlatformLogin;
import com.prirofen.gameworld.entity.UserInfoNameValuePairs;
import com.prirofen.gameworld.entity.WXnameValuePairs;
import com.prirofen.gameworld.entity.WxUserInfo;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.gwlibrary.utils.JsonUtil;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.Call;

/**
 * Registered as the WeChat SDK's event handler, so onReq and onResp are reached only through
 * api.handleIntent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first for
     * this instance.
     */
    private IWXAPI api;
    /**
     * Filled by the token-exchange response and read later in the server-login step for its access
     * token.
     */
    private WXnameValuePairs mWxAccessToken;
    /**
     * Built from the user-info response; its parsed pairs supply unionid and openid, and its JSON
     * string is passed to the server.
     */
    private WxUserInfo mWxUserInfo;
    /**
     * Obtained once in onCreate and written only after the server reports a successful login.
     */
    private AccountData mAccountData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The false argument turns off the SDK's signature check for the app id passed here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Parses the intent WeChat launched this activity with and dispatches the carried response
        // to onResp, or a request to onReq, on this handler.
        api.handleIntent(getIntent(), this);
        mAccountData = AccountData.getInstance(this);
        LogUtil.e("chenggong","WXEntryActivity onCreat----------------->");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one, not the
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        LogUtil.e("chenggong","WXEntryActivity onNewIntent----------------->");
        // The activity is finished right after the new intent is dispatched, whatever the response
        // was.
        finish();
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id; only the share branch assigns it before showing it.
        int result = 0;


        // The response type tells an authorization result apart from a message-share result.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // Only these three codes are handled individually. Any other auth error code
                // closes the activity.
                switch (resp.errCode) {
                    // Only a successful authorization continues, handing the response on to start
                    // the token exchange.
                    case BaseResp.ErrCode.ERR_OK:
                        getWXUserInfo(resp);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            // Maps the share result to a message, for example ERR_USER_CANCEL selects
            // errcode_cancel, which is toasted before the activity closes.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }
                MyToast.showToast(this, result);
                finish();
                break;
            // Responses of any other type are ignored and the activity is left open.
            default:
                break;

        }

    }

    /**
     * Drives the login chain; each network step starts inside the previous step's success
     * callback, so the steps always run in order: token, user info, server login.
     */
    public void getWXUserInfo(final BaseResp resp) {

        // The cast holds because this is only called from the COMMAND_SENDAUTH branch, where the
        // response is a SendAuth.Resp carrying the one-time auth code.
        String code = ((SendAuth.Resp) resp).code;
        LogUtil.e("chenggong","WXEntryActivity auth code received");
        // Sends the auth code to obtain an access token and openid for the user.
        InfoSource.getInstance(this).getWXtoken(code,
                new GenericsCallback<WXnameValuePairs>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed token request closes the activity without changing any account
                        // state.
                        finish();
                    }

                    @Override
                    public void onResponse(WXnameValuePairs data, int id) {
                        // When the parsed body is null, no further request is made and this
                        // callback does not finish the activity.
                        if (data != null) {
                            mWxAccessToken = data;

                            // The openid and access token from the previous step identify whose
                            // profile to fetch.
                            InfoSource.getInstance(WXEntryActivity.this)
                                    .getWxUserInfo(data.getAccess_token(), data.getOpenid(),new GenericsCallback<UserInfoNameValuePairs>() {

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            finish();
                                        }

                                        @Override
                                        public void onResponse(UserInfoNameValuePairs data, int id) {
                                            if (data != null) {
                                                // The profile is kept both as parsed pairs and as a
                                                // JSON string, because the server login needs the
                                                // ids from the pairs and the full JSON text.
                                                mWxUserInfo = new WxUserInfo();
                                                mWxUserInfo.setNameValuePairs(data);
                                                mWxUserInfo.setUserString(JsonUtil.objTojson(data));

                                                /* 微信登录 */
                                                if (((SendAuth.Resp) resp).state
                                                        .endsWith("wechat_state_login")) {
                                                    // This branch runs only when the state echoed back
                                                    // from the auth request ends with the login suffix;
                                                    // other states fetch the profile but stop here
                                                    // without logging in.
                                                    AccountOperator.getInstance(
                                                            WXEntryActivity.this)
                                                            .loginOpenPlatform("weixin",
                                                                    mWxUserInfo
                                                                            .getNameValuePairs()
                                                                            .getUnionid(),
                                                                    mWxUserInfo
                                                                            .getNameValuePairs()
                                                                            .getOpenid(),
                                                                    mWxAccessToken
                                                                            .getAccess_token(),
                                                                    mWxUserInfo.getUserString(),

                                                                    new GenericsCallback<OpenPlatformLogin>() {

                                                                        // A failed server-login request closes the activity,
                                                                        // leaving the stored token and AccountData as they
                                                                        // were.
                                                                        @Override
                                                                        public void onError(Call call, Exception e, int id) {
                                                                            finish();
                                                                        }

                                                                        @Override
                                                                        public void onResponse(OpenPlatformLogin data, int id) {
                                                                            // A status of "1" means the server accepted the
                                                                            // login; getStatus must not be null, or equals
                                                                            // throws.
                                                                            if (data.getStatus().equals("1")) {
                                                                                // The new token records the receive time alongside
                                                                                // the server's overtime value, and the token table
                                                                                // is cleared before the insert, so the stored
                                                                                // session is the one just received.
                                                                                Token token = new Token();
                                                                                token.setSession(data.getSession());
                                                                                token.setToken(data.getToken());
                                                                                token.setOvertime(data.getOvertime());
                                                                                token.setTime(System.currentTimeMillis());
                                                                                ((MyApplication) getApplication())
                                                                                        .getDaoSession().getTokenDao()
                                                                                        .deleteAll();
                                                                                ((MyApplication) getApplication())
                                                                                        .getDaoSession().getTokenDao()
                                                                                        .insert(token);

                                                                                // Copies the server's profile fields into the shared
                                                                                // account store, one setter per field.
                                                                                mAccountData.setAvatar(data
                                                                                        .getAvatar());
                                                                                mAccountData.setBirthday(data
                                                                                        .getBirthday());
                                                                                mAccountData.setCanProhibited(data
                                                                                        .isProhibited());
                                                                                mAccountData.setEmail(data
                                                                                        .getEmail());
                                                                                mAccountData.setIsFirstModifyPassword(data
                                                                                        .isDefaultpw());
                                                                                mAccountData.setName(data
                                                                                        .getUsername());
                                                                                // Translates the numeric sex code: "0" becomes
                                                                                // "unknown", "1" "male" and "2" "famale"; any other
                                                                                // value calls no setter, so the previous sex stays.
                                                                                if ("0".equals(data
                                                                                        .getSex())) {
                                                                                    mAccountData
                                                                                            .setSex("unknown");
                                                                                } else if ("1"
                                                                                        .equals(data
                                                                                                .getSex())) {
                                                                                    mAccountData
                                                                                            .setSex("male");
                                                                                } else if ("2"
                                                                                        .equals(data
                                                                                                .getSex())) {
                                                                                    mAccountData
                                                                                            .setSex("famale");
                                                                                }
                                                                                mAccountData.setTel(data
                                                                                        .getMobile());
                                                                                mAccountData.setTicket(data
                                                                                        .getTicket());
                                                                                // The uid string must hold a decimal long; otherwise
                                                                                // parseLong throws NumberFormatException inside this
                                                                                // callback.
                                                                                mAccountData.setUID(Long
                                                                                        .parseLong(data
                                                                                                .getUid()));
                                                                                mAccountData.setSession(data
                                                                                        .getSession());

                                                                                // Lets other components know the logged-in account
                                                                                // has changed.
                                                                                sendBroadcast(new Intent(
                                                                                        Constants.Action.ACTION_ACCOUNT_CHANGE));
                                                                                // LoginActivity exposes a static reference; when it
                                                                                // is set, that screen is closed too, so the user
                                                                                // leaves the login flow after success.
                                                                                if (LoginActivity.instance != null) {
                                                                                    LoginActivity.instance.finish();
                                                                                }
                                                                                finish();
                                                                            } else {

                                                                                // On a rejected login the server's message is shown
                                                                                // to the user before the activity closes.
                                                                                Toast.makeText(
                                                                                        WXEntryActivity.this,
                                                                                        data.getMsg(),
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();
                                                                                finish();
                                                                            }
                                                                        }
                                                                    });

                                                }

                                            }
                                        }
                                    });
                        }
                    }
                });

    }

}
