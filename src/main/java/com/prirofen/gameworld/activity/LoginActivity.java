/*
 * Signs a user in with an account name and MD5-hashed password, or through QQ, WeChat or Facebook,
 * and then stores the session the server returns. A password login goes through
 * AccountOperator.accountLogin and fillProfileData. QQ and Facebook logins end in
 * loginOpenPlatform, once the QQ listener or a Facebook Graph request has fetched the user's
 * profile JSON. A successful login of either kind replaces the single stored Token row, copies the
 * profile into the shared AccountData, broadcasts ACTION_ACCOUNT_CHANGE and finishes.
 * onActivityResult has to forward results to the Tencent and Facebook SDKs, or their callbacks
 * never fire.
 */
package com.prirofen.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.db.entity.Token;
import com.prirofen.gameworld.entity.AccountLogin;
import com.prirofen.gameworld.entity.OpenPlatformLogin;
import com.prirofen.gameworld.entity.QQLoginToken;
import com.prirofen.gameworld.entity.QQLoginUserInfo;
import com.prirofen.gameworld.utils.ConditionUtil;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.sdk.account.Utils;
import com.prirofen.sdk.utils.JsonUtil;
import com.prirofen.virtualtouchutil.R;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Login account screen
 */
public class LoginActivity extends BaseActivity {
    /**
     * ButterKnife fills these views in onCreate through ButterKnife.bind, so they are null until
     * that call has run.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.usercode_layout)
    FrameLayout usercodeLayout;
    @BindView(R.id.bt_username_clear)
    Button btUsernameClear;
    @BindView(R.id.bt_username_warn)
    Button btUsernameWarn;
    @BindView(R.id.username_line)
    View usernameLine;
    @BindView(R.id.username_layout)
    FrameLayout usernameLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.bt_pwd_eye)
    Button btPwdEye;
    @BindView(R.id.bt_pwd_clear)
    Button btPwdClear;
    @BindView(R.id.password_line)
    View passwordLine;
    @BindView(R.id.login)
    RoundButton login;
    @BindView(R.id.login_forget)
    Button loginForget;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.net_qq_login_Layout)
    LinearLayout netQqLoginLayout;
    @BindView(R.id.net_weixin_login_Layout)
    LinearLayout netWeixinLoginLayout;
    @BindView(R.id.net_fackbook_login_Layout)
    LinearLayout netFackbookLoginLayout;
    @BindView(R.id.qq_iv)
    ImageView qqIv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.weixin_iv)
    ImageView weixinIv;
    @BindView(R.id.weixin_tv)
    TextView weixinTv;
    @BindView(R.id.facebook_iv)
    ImageView facebookIv;
    @BindView(R.id.facebook_tv)
    TextView facebookTv;
    @BindView(R.id.skip)
    TextView skip;

    /**
     * Set to this activity in onCreate and used as the context for toasts, SDK objects and
     * broadcasts in the async callbacks.
     */
    private Context mContext;
    /**
     * Parsed from the QQ login response in BaseUiListener.onComplete; updateUserInfo's listener
     * needs it to be non-null before it passes the openid and access token on to the server.
     */
    private QQLoginToken mQQLoginToken;
    private QQLoginUserInfo mQQLoginUserInfo;
    /**
     * Request code for RegisterActivity; onActivityResult treats a result code of 1 for this
     * request as a completed registration.
     */
    final int REGISTER_STATE = 1001;
    /**
     * Request code for FindPWActivity; onActivityResult does nothing with results for this code.
     */
    final int FINDPASSWORD_STATE = 1010;
    AccountOperator accountOperator;
    private AccountData mAccountData;
    /**
     * Holds the most recently created instance so other code can reach it; onDestroy clears it
     * only when it still points to the activity being destroyed.
     */
    public static LoginActivity instance = null;
    /**
     * Static, so a single Tencent client is created in initVariables and then reused by every
     * later instance of this activity in the same process.
     */
    private static Tencent mTencent;
    private UserInfo mInfo;
    private IWXAPI api;
    CallbackManager callbackManager;

    @BindView(R.id.login_button)
    LoginButton fbLoginButton;

    @Override
    protected void initVariables() {
        accountOperator = AccountOperator.getInstance(this);
        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(this);
        }
        // Creates the Tencent client only on first use, because the field is static and outlives
        // this activity.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
        }
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides only the clear button; a red underline or warning set by a
                // failed validation stays until the user types again.
                if (s.length() == 0) {
                    btUsernameClear.setVisibility(View.INVISIBLE);
                } else {
                    // Typing resets the underline from the red error colour set in onClick back to
                    // the normal grey and hides the warning.
                    usernameLine.setBackgroundColor(0xffe5e5e5);
                    btUsernameWarn.setVisibility(View.INVISIBLE);
                    btUsernameClear.setVisibility(View.VISIBLE);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the username field, except that non-empty text also shows the
                // show/hide-password button.
                if (s.length() == 0) {
                    btPwdClear.setVisibility(View.INVISIBLE);
                } else {
                    passwordLine.setBackgroundColor(0xffe5e5e5);
                    btPwdEye.setVisibility(View.VISIBLE);
                    btPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Facebook login results come back through onActivityResult; that method passes them to
        // this manager, which then calls the callback registered below.
        callbackManager = CallbackManager.Factory.create();

        fbLoginButton.setReadPermissions("public_profile", "email", "user_birthday", "user_status");
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LogUtil.i("fbLogin","facebook登录成功");
                if (loginResult != null) {
                    // A successful Facebook login only supplies a token; this "me" request fetches
                    // the profile fields listed below, and its JSON is sent to the server as
                    // extinfo.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (response == null) {
                                        LogUtil.i("fbLogin","无法获取用户基本信息");
                                    } else {
                                        JSONObject responseJsonObject = response.getJSONObject();
                                        if (responseJsonObject == null) {
                                            LogUtil.i("fbLogin","无法获取用户基本信息2"+response.getError().getErrorType()+"   "+response.getError().getErrorMessage());
                                        } else {
                                            // The Facebook user id and access token take the
                                            // openid and openkey places used for QQ.
                                            loginOpenPlatform("facebook",loginResult.getAccessToken().getUserId(),loginResult.getAccessToken().getToken(), responseJsonObject.toString());
                                        }
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,link,email,first_name,last_name,gender,locale,timezone,updated_time,verified,picture");
                    request.setParameters(parameters);
                    request.executeAsync();

                }
            }

            @Override
            public void onCancel() {
                MyToast.showToast(mContext, R.string.login_cancle);
            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        // In wizard mode a skip link is shown so the user can leave without logging in.
        if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE",false)){
            skip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentViewResID() {
        // The SDK is initialized here as a side effect of supplying the layout id, since the
        // layout holds the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        return R.layout.activity_login_loyout;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        instance =  this;
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Checking identity stops an older instance being destroyed from clearing the reference to
        // a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // In wizard mode, closing this screen opens MainActivity only if AccountData reports a
        // registered account; skip handles the unregistered case.
        if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE",false)){
            if (mAccountData.isRegist()){
                startActivity(new Intent(this,com.zenverex.virtualtouchutil.MainActivity.class));
            }
        }
    }

    @OnClick({R.id.back, R.id.login, R.id.login_forget, R.id.register,
            R.id.bt_username_clear, R.id.bt_pwd_clear, R.id.bt_pwd_eye, R.id.net_qq_login_Layout,
            R.id.net_weixin_login_Layout, R.id.net_fackbook_login_Layout, R.id.skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip:
                finish();
                // Together with finish(), in wizard mode exactly one MainActivity start happens:
                // finish() starts it when isRegist() is true, and this line starts it when it is
                // false.
                if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE", false) && !mAccountData.isRegist()) {
                    startActivity(new Intent(this, com.zenverex.virtualtouchutil.MainActivity.class));
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // The username is checked before the password, so a bad username marks only the
                // username field and the password is not checked.
                if (ConditionUtil.isLoginAccountNum(this, username)) {
                    if (ConditionUtil.isLoginAccountPassword(this, password)) {
                        // The button stays disabled while the request is pending, which stops
                        // duplicate submissions; both onError and onResponse enable it again.
                        login.setEnabled(false);
                        String pass = "";
                        try {
                            // Only the MD5 hash of the password is sent; if hashing throws, pass
                            // stays an empty string and the request still goes out.
                            pass = Utils.md5Encode(password.getText().toString());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        accountOperator.accountLogin(username.getText().toString(), pass, new GenericsCallback<AccountLogin>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyToast.showToast(LoginActivity.this, "失败");
                                login.setEnabled(true);
                            }

                            @Override
                            public void onResponse(AccountLogin data, int id) {
                                login.setEnabled(true);
                                // A status of "1" means success; any other status shows the
                                // server's msg and leaves the user on this screen.
                                if (data.status.equals("1")) {
                                    fillProfileData(data);
                                    sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
                                    finish();
                                } else {
                                    MyToast.showToast(mContext, data.msg);
                                }
                            }
                        });
                    } else {
                        passwordLine.setBackgroundColor(0xfff74747);
                    }
                } else {
                    usernameLine.setBackgroundColor(0xfff74747);
                    btUsernameWarn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.login_forget:
                startActivityForResult(new Intent(this, FindPWActivity.class), FINDPASSWORD_STATE);
                break;
            case R.id.register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_STATE);
                break;
            case R.id.bt_username_clear:
                username.setText("");
                break;
            case R.id.bt_pwd_clear:
                password.setText("");
                break;
            case R.id.bt_pwd_eye:
                // 129 is the same TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD value the else
                // branch sets, so this tests whether the password is masked; masked text becomes
                // plain text and the icon changes to the hide image.
                if (password.getInputType() == 129) {
                    btPwdEye.setBackgroundResource(R.mipmap.login_icon_password_hide);
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    btPwdEye.setBackgroundResource(R.mipmap.login_icon_password_display);
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor to the end of the text after the input type changes.
                password.setSelection(password.getText().toString().length());
                break;
            case R.id.net_qq_login_Layout:
            case R.id.qq_iv:
            case R.id.qq_tv:
                // An existing valid session is logged out first, so each click starts a fresh QQ
                // login and the listener receives a new token.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "all", qqloginlisrener);// 登陆
                } else {
                    mTencent.logout(this);
                    mTencent.login(this, "all", qqloginlisrener);// 登陆
                }
                break;
            case R.id.net_weixin_login_Layout:
            case R.id.weixin_iv:
            case R.id.weixin_tv:
                LoginByWechat();
                break;
            case R.id.net_fackbook_login_Layout:
            case R.id.facebook_iv:
            case R.id.facebook_tv:
                // The custom Facebook row triggers the bound LoginButton, which starts the SDK
                // login with the read permissions set in initViews.
                fbLoginButton.callOnClick();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both SDKs before the request codes are checked, so each SDK can pick out
        // its own result.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqloginlisrener);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Tencent SDK login request/result codes
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqloginlisrener);
            }
        } else if (requestCode == REGISTER_STATE) {
            if (resultCode == 1) {
                sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
                finish();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void updateUserInfo() {
        // With no valid session it does nothing, because UserInfo needs the token that
        // qqloginlisrener set on mTencent.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    // The raw response string, not the parsed object, is sent as extinfo; the
                    // parse only has to succeed for the login to go ahead.
                    mQQLoginUserInfo = JsonUtil.jsonToObj(response.toString(), QQLoginUserInfo.class);
                    if (mQQLoginToken != null && mQQLoginUserInfo != null && response.toString() != null) {
                        loginOpenPlatform("qq", mQQLoginToken.getOpenid(), mQQLoginToken.getAccess_token(), response.toString());
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(mContext, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * 发起登陆
     */
    public void loginOpenPlatform(String platform, String openid, String openkey, String extinfo) {
        // Used by both QQ and Facebook; platform names the provider, and the second argument is
        // always passed as an empty string.
        AccountOperator.getInstance(mContext).loginOpenPlatform(platform, "", openid, openkey, extinfo, new GenericsCallback<OpenPlatformLogin>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.showToast(mContext, R.string.status_network_error);
            }

            @Override
            public void onResponse(OpenPlatformLogin data, int id) {
                // On success the server session becomes the only Token row (the table is emptied
                // first), and the profile is copied into AccountData.
                if (data.getStatus().equals("1")) {
                    Token token = new Token();
                    token.setSession(data.getSession());
                    token.setToken(data.getToken());
                    token.setOvertime(data.getOvertime());
                    token.setTime(System.currentTimeMillis());

                    ((MyApplication) getApplication()).getDaoSession().getTokenDao().deleteAll();
                    ((MyApplication) getApplication()).getDaoSession().getTokenDao().insert(token);

                    mAccountData.setAvatar(data.getAvatar());
                    mAccountData.setBirthday(data.getBirthday());
                    mAccountData.setCanProhibited(data.isProhibited());
                    mAccountData.setEmail(data.getEmail());
                    mAccountData.setIsFirstModifyPassword(data.isDefaultpw());
                    mAccountData.setName(data.getUsername());
                    // Sex codes map as "0" to unknown, "1" to male and "2" to famale; any other
                    // code leaves the stored sex unchanged.
                    if ("0".equals(data.getSex())) {
                        mAccountData.setSex("unknown");
                    } else if ("1".equals(data.getSex())) {
                        mAccountData.setSex("male");
                    } else if ("2".equals(data.getSex())) {
                        mAccountData.setSex("famale");
                    }
                    mAccountData.setTel(data.getMobile());
                    mAccountData.setTicket(data.getTicket());
                    // Long.parseLong requires uid to be a decimal string, for example "10023"
                    // becomes 10023L.
                    mAccountData.setUID(Long.parseLong(data.getUid()));
                    mAccountData.setSession(data.getSession());
                    mContext.sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
                    finish();
                } else {
                    Toast.makeText(mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the session from a password login in the same way loginOpenPlatform does, then
     * registers the uid as the push account.
     */
    private void fillProfileData(AccountLogin data) {

        Token token = new Token();
        token.setSession(data.session);
        token.setToken(data.token);
        token.setOvertime(data.overtime);
        token.setTime(System.currentTimeMillis());

        ((MyApplication) getApplication()).getDaoSession().getTokenDao().deleteAll();
        ((MyApplication) getApplication()).getDaoSession().getTokenDao().insert(token);

        mAccountData.setUID(Long.valueOf(data.uid));
        mAccountData.setSession(data.session);
        mAccountData.setName(data.username);

        mAccountData.setTicket(data.ticket);

        // A password login always clears the first-password-change flag, unlike the open-platform
        // path, which takes it from the server's isDefaultpw.
        mAccountData.setIsFirstModifyPassword(false);


        mAccountData.setBirthday(data.birthday);
        mAccountData.setTel(data.mobile);
        mAccountData.setCanProhibited(data.prohibited);

        // The ticket, not the typed password, is stored as the account password.
        mAccountData.setPassword(data.ticket);
        if ("0".equals(data.sex)) {
            mAccountData.setSex("unknown");
        } else if ("1".equals(data.sex)) {
            mAccountData.setSex("male");
        } else if ("2".equals(data.sex)) {
            mAccountData.setSex("famale");
        }
        mAccountData.setAvatar(data.avatar);

        // Ties push messages on this device to the logged-in uid.
        MiPushClient.setUserAccount(this, data.uid, null);

    }

    /**
     * Shared base for QQ listeners; subclasses handle the token in doComplete, and onComplete then
     * also keeps the parsed token in mQQLoginToken.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response shows a failure toast; an empty JSON object is ignored silently and
            // leaves mQQLoginToken unchanged.
            if (null == response) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
            LogUtil.e("chenggong", "***");
            // This runs after doComplete, so updateUserInfo's listener finds mQQLoginToken set
            // only if it is called after this line.
            mQQLoginToken = JsonUtil.jsonToObj(response.toString(), QQLoginToken.class);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * Passed to mTencent.login and to both Tencent result handlers in onActivityResult, so it
     * receives the QQ login result.
     */
    public IUiListener qqloginlisrener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            //返回的数据为qqlogintoken
            QQLoginToken txl = JsonUtil.jsonToObj(values.toString(),
                    QQLoginToken.class);
            // The openid and access token are set on the Tencent client so that updateUserInfo
            // sees a valid session and can build its UserInfo request.
            mTencent.setOpenId(txl.getOpenid());
            mTencent.setAccessToken(txl.getAccess_token(),
                    txl.getExpires_in() + "");

            updateUserInfo();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(mContext, e.errorMessage,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };

    public void LoginByWechat() {

        // The WeChat client is created and registered on each call, and the auth request is sent
        // only when WeChat is installed.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.install_wechat), Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_state_login";
            api.sendReq(req);
        }
    }

}
