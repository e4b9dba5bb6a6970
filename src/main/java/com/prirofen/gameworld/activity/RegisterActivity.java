/*
 * Runs a two-step phone registration screen: step one checks a phone number and an SMS
 * verification code, and step two takes a user name and password and creates the account. The
 * single click handler drives both steps. The send-code button asks for a code either through
 * SMSSDK, whose outcome comes back in onSmsCallback, or through AccountOperator.getSmscode. A
 * successful send starts a background countdown thread that posts the seconds left to a Handler,
 * which keeps the button locked and relabelled until the count ends. The phone number, code and
 * dialing code kept from step one are sent again in step two, and a successful registration
 * replaces the stored token, fills AccountData and finishes with result 1.
 */
package com.prirofen.gameworld.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.db.entity.Token;
import com.prirofen.gameworld.entity.AccountRegister;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.utils.ConditionUtil;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.sdk.account.Utils;
import com.prirofen.virtualtouchutil.R;
import com.mob.tools.FakeActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

public class RegisterActivity extends SmsHandleActivity {
    AccountOperator accountOperator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.region)
    EditText region;
    @BindView(R.id.region_layout)
    FrameLayout regionLayout;
    @BindView(R.id.phonenum)
    EditText phonenum;
    @BindView(R.id.bt_phonenumber_clear)
    Button btPhonenumberClear;
    @BindView(R.id.phonenum_layout)
    FrameLayout phonenumLayout;
    @BindView(R.id.verifycode)
    EditText verifycode;
    @BindView(R.id.sendcode)
    TextView sendcode;
    @BindView(R.id.verifycode_layout)
    FrameLayout verifycodeLayout;
    @BindView(R.id.next_register)
    RoundButton nextRegister;
    @BindView(R.id.register1_layout)
    RelativeLayout register1Layout;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.bt_username_clear)
    Button btUsernameClear;
    @BindView(R.id.username_layout)
    FrameLayout usernameLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.bt_pwd_clear)
    Button btPwdClear;
    @BindView(R.id.usercode_layout)
    FrameLayout usercodeLayout;
    @BindView(R.id.complete_registration)
    RoundButton completeRegistration;
    @BindView(R.id.register2_layout)
    RelativeLayout register2Layout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.nationNum)
    TextView nationNum;
    @BindView(R.id.goto_login)
    View btnGoLogin;
    @BindView(R.id.titleTv)
    TextView titleTv;
    /**
     * Country id last picked in the region chooser, handed back to it through setCountryId when
     * the chooser is opened again; it is null until a country is picked.
     */
    private String currentId;
    /**
     * Dialing code sent with SMSSDK code requests, the code check and the registration; it starts
     * as "86" and is replaced by the second entry that SMSSDK.getCountry returns for a picked
     * country.
     */
    private String currentCode = "86";
    private FakeActivity resultReceiver;
    private AccountData mAccountData;
    /**
     * Phone number taken from the field; it is overwritten on each code request and on each
     * step-one check, and step two sends it again with the registration.
     */
    private String phoneCode;
    /**
     * Code that passed the step-one check, kept so the registration request in step two can send
     * it again.
     */
    private String smsCode;
    /**
     * Delivery mode read from the application's base info each time a code is sent or checked.
     */
    private int sms;

    @Override
    protected void initVariables() {
        accountOperator = AccountOperator.getInstance(this);
        resultReceiver = new FakeActivity();
        // Keeps an AccountData that is already set instead of fetching the instance again.
        if (null == mAccountData)
            mAccountData = AccountData.getInstance(this);
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleTv.setText(getString(R.string.register_title) + "(1/2)");
        // Only the first step is visible at start; the second panel is shown once the server
        // accepts the phone number and code.
        register2Layout.setVisibility(View.GONE);
        // isTime is false while a countdown thread is running, so the send button starts disabled
        // and grey if a countdown is still going.
        sendcode.setEnabled(isTime);
        if (!isTime){
            sendcode.setTextColor(Color.GRAY);
        }
        // The label differs from the normal one only while it shows the sending text or the
        // seconds left, so in that case the button is kept locked as well.
        if (!getString(R.string.get_verification_code).equals(sendcode.getText().toString().trim())){
            sendcode.setEnabled(false);
            sendcode.setTextColor(Color.GRAY);
        }
        // Each of the three watchers shows its clear button while its field holds text and hides
        // it as INVISIBLE, which keeps the button's space in the layout.
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    btUsernameClear.setVisibility(View.INVISIBLE);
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
                if (s.length() > 0) {
                    btPwdClear.setVisibility(View.VISIBLE);
                } else {
                    btPwdClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btPhonenumberClear.setVisibility(View.VISIBLE);
                } else {
                    btPhonenumberClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_register_layout;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and attaches the click listeners for the ids listed on
        // onClick.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.goto_login, R.id.bt_phonenumber_clear, R.id.sendcode, R.id.next_register, R.id.bt_username_clear, R.id.bt_pwd_clear, R.id.complete_registration, R.id.back,R.id.region_layout,R.id.region})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.region_layout:
            case R.id.region:
                ContryActivity contryTempAct = new ContryActivity();
                contryTempAct.setCountryId(currentId);
                contryTempAct.showForResult(RegisterActivity.this, null, resultReceiver);
                contryTempAct.setNationCallBack(new ContryActivity.NationCallBack() {
                    @Override
                    public void nationBack(HashMap<String, Object> hashMap) {
                        // Only a non-null map whose "page" is 1 changes the country: c[0] becomes
                        // the region text and c[1] the dialing code, so a code of 86 is shown as
                        // +86.
                        if (null != hashMap) {
                            int page = (Integer) hashMap.get("page");
                            if (page == 1) {
                                currentId = (String) hashMap.get("id");
                                String[] c = SMSSDK.getCountry(currentId);
                                if (c != null) {
                                    currentCode = c[1];
                                    nationNum.setText("+" + currentCode);
                                    region.setText(c[0]);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.bt_phonenumber_clear:
                phonenum.setText("");
                break;
            case R.id.sendcode:
                // The button is locked before validation so a second tap can't send again; if the
                // phone check fails it is unlocked and its label is left unchanged.
                sendcode.setEnabled(false);
                sendcode.setTextColor(Color.GRAY);
                phoneCode = phonenum.getText().toString().trim();
                if (!ConditionUtil.isPhoneNum(RegisterActivity.this, phonenum, nationNum.getText().toString())) {
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                    break;
                }
                // From here the button stays disabled until the send fails or the countdown ends.
                sendcode.setText(R.string.sending);
                sms = ((MyApplication) getApplicationContext()).getBaseInfo().getSms();
                // sms == 1 sends the code through SMSSDK, otherwise through the account server
                boolean isSendShareSDk = (sms == 1);
                if (isSendShareSDk) {
                    sendGetSmsCodeOther();
                } else {
                    sendGetSmsCode();
                }
                break;
            case R.id.bt_pwd_clear:
                password.setText("");
                break;
            case R.id.bt_username_clear:
                username.setText("");
                break;
            case R.id.next_register:
                // Step one moves on only when both the phone number and the code pass the local
                // checks; the entered values are then kept for step two.
                if (ConditionUtil.isPhoneNum(RegisterActivity.this, phonenum, nationNum.getText().toString()) && ConditionUtil.isSmsCodeValid(RegisterActivity.this, verifycode)) {
                    phoneCode = phonenum.getText().toString().trim();
                    smsCode = verifycode.getText().toString();
                    try {
                        sms = ((MyApplication) getApplicationContext()).getBaseInfo().getSms();

                    } catch (Exception e) {
                        // If the base info can't be read, the tap ends here with no request and no
                        // message.
                        break;
                    }
                    accountOperator.checkSmscode(phoneCode, smsCode, sms, currentCode, new GenericsCallback<DefaultReturn>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.showToast(RegisterActivity.this, R.string.status_network_error);
                        }

                        @Override
                        public void onResponse(DefaultReturn response, int id) {
                            // Status "1" swaps the panels and sets the title to (2/2), "-1" shows
                            // the server's message, and any other status or a null response leaves
                            // the screen as it is.
                            if (null != response) {
                                if (response.getStatus().equals("1")) {
                                    register1Layout.setVisibility(View.GONE);
                                    register2Layout.setVisibility(View.VISIBLE);
                                    titleTv.setText(getString(R.string.register_title) + "(2/2)");
                                } else if (response.getStatus().equals("-1")) {
                                    MyToast.showToast(RegisterActivity.this, response.getMsg());
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.goto_login:
                finish();
                break;
            case R.id.complete_registration:
                // Registration sends the phoneCode and smsCode kept from step one together with
                // the current dialing code.
                if (ConditionUtil.isLoginAccountNum(RegisterActivity.this, username) && ConditionUtil.isPasswordValid(RegisterActivity.this, password)) {
                    String pass = "";
                    try {
                        pass = Utils.md5Encode(password.getText().toString());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    accountOperator.accountLoginRegister(username.getText().toString(), pass, phoneCode, smsCode, ((MyApplication) getApplicationContext()).getBaseInfo().getSms(), currentCode, new GenericsCallback<AccountRegister>() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.showToast(RegisterActivity.this, R.string.status_network_error);
                        }

                        @Override
                        public void onResponse(AccountRegister response, int id) {
                            if (null != response) {
                                // On status "1" all stored tokens are deleted before the new one
                                // is inserted, so the table keeps just this token; its time is
                                // when it was saved, in milliseconds.
                                if (response.getStatus().equals("1")) {
                                    Token token = new Token();
                                    token.setSession(response.getSession());
                                    token.setToken(response.getToken());
                                    token.setOvertime(response.getOvertime());
                                    token.setTime(System.currentTimeMillis());
                                    ((MyApplication) getApplication()).getDaoSession().getTokenDao().deleteAll();
                                    ((MyApplication) getApplication()).getDaoSession().getTokenDao().insert(token);
                                    mAccountData.setName(response.getUsername());
                                    mAccountData.setTicket(response.getTicket());
                                    // The uid string must be a decimal number, or Long.parseLong
                                    // throws NumberFormatException.
                                    mAccountData.setUID(Long.parseLong(response.getUid()));
                                    mAccountData.setSession(response.getSession());
                                    // Result code 1 tells the calling screen that registration
                                    // succeeded and a session is stored.
                                    setResult(1);
                                    finish();
                                } else {
                                    MyToast.showToast(RegisterActivity.this, response.getMsg());
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shared with the countdown thread, which sets it false while counting and true when it stops.
     */
    private boolean isTime = true;
    /**
     * Seconds left in the countdown; it is set to 120 on a successful send and decremented by the
     * countdown thread.
     */
    private int time;

    @Override
    public void onSmsCallback(int event, int result, Object data) {
        switch (event) {
            case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                boolean isSend = false;
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 验证码发送成功
                    time = 120;
                    authCodeUtil();
                    MyToast.showToast(RegisterActivity.this, R.string.verification_code_send_success);
                    verifycode.requestFocus();
                    isSend = true;
                }
                if (!isSend) {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                }
                if (!isSend) {
                    MyToast.showToast(RegisterActivity.this, R.string.status_network_error);
                }
                break;
        }
    }

    /**
     * Counts down on a new thread, posting once a second, so with time = 120 the handler receives
     * 120, 119, down to 1, then -2; views are changed only in the handler because this thread
     * can't touch them.
     */
    private void authCodeUtil() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time > 0) {
                    isTime = false;
                    handler.sendEmptyMessage(time);
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {

                    }
                    time--;
                }
                isTime = true;
                handler.sendEmptyMessage(-2);
            }
        }).start();
    }

    // -2 ends the countdown, any other value is the number of seconds left
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The checks on sendcode matter because clearing the binding sets it to null, and a
            // late message from the countdown thread must not use it.
            super.handleMessage(msg);
            switch (msg.what) {
                case -2:
                    if (sendcode != null) {
                        sendcode.setText(R.string.get_verification_code);
                        sendcode.setEnabled(true);
                        sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                    }
                    break;
                default:
                    if (sendcode != null) {
                        sendcode.setEnabled(false);
                        sendcode.setTextColor(Color.GRAY);
                        // The seconds-left string is formatted with the posted value, for example
                        // "57" seconds.
                        sendcode.setText(getString(R.string.how_many_seconds, msg.what));
                    }
                    break;
            }
        }
    };

    /**
     * Server path for requesting a code: it sends the phone number with a fixed 3 and no dialing
     * code; status "1" starts the same 120-second countdown as the SMSSDK path, and anything else
     * restores the button and shows a send failure.
     */
    private void sendGetSmsCode() {
        phoneCode = phonenum.getText().toString().trim();
        accountOperator.getSmscode(phoneCode, 3, new GenericsCallback<DefaultReturn>() {
            // Set only after a successful response, so a network error that comes first restores
            // the button.
            private boolean isSend;

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isSend) {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                }
                MyToast.showToast(RegisterActivity.this, R.string.status_network_error);
            }

            @Override
            public void onResponse(DefaultReturn data, int id) {
                if (data != null && ("1").equals(data.getStatus())) {
                    isSend = true;
                    time = 120;
                    authCodeUtil();
                    MyToast.showToast(RegisterActivity.this, R.string.verification_code_send_success);
                    verifycode.requestFocus();
                } else {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                    MyToast.showToast(RegisterActivity.this, R.string.verification_code_send_fail);
                }
            }
        });
    }
    /**
     * Nothing is returned here; the outcome is handled in onSmsCallback under
     * EVENT_GET_VERIFICATION_CODE.
     */
    private void sendGetSmsCodeOther() {
        SMSSDK.getVerificationCode(currentCode, phonenum.getText().toString().trim());
    }
}
