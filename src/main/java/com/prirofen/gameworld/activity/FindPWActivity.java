/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, types the code and a new password, and submits them to the account server. A code request
 * goes one of two ways, chosen by the application's sms setting: through SMSSDK, whose outcome is
 * handled in onSmsCallback, or through AccountOperator.getSmscode, whose outcome comes back in its
 * own callback. Both success paths set time to 120 and start authCodeUtil. Its background thread
 * counts down and posts each remaining second to handler, which relabels the send button on the
 * main thread and restores it on the final -2 message. Submitting hashes the password with MD5 and
 * calls findPassword, and a status of "1" returns result 1 to the caller and closes the screen.
 */
package com.prirofen.gameworld.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.utils.ConditionUtil;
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

public class FindPWActivity extends SmsHandleActivity {

    /**
     * Shared AccountOperator fetched in initVariables; it carries both the server-side code
     * request and the final reset call.
     */
    AccountOperator accountOperator;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.phonenum)
    EditText phonenum;
    @BindView(R.id.phonenum_layout)
    FrameLayout phonenumLayout;
    @BindView(R.id.sendcode)
    TextView sendcode;
    @BindView(R.id.bt_phonenumber_clear)
    Button btPhonenumberClear;
    @BindView(R.id.verifycode)
    EditText verifycode;
    @BindView(R.id.verifycode_layout)
    FrameLayout verifycodeLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.bt_pwd_clear)
    Button btPwdClear;
    @BindView(R.id.usercode_layout)
    FrameLayout usercodeLayout;
    @BindView(R.id.complete)
    RoundButton complete;
    @BindView(R.id.nationNum)
    TextView nationNum;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.region)
    EditText region;
    @BindView(R.id.region_line)
    View regionLine;
    @BindView(R.id.region_layout)
    FrameLayout regionLayout;
    @BindView(R.id.phonenum_line)
    View phonenumLine;
    @BindView(R.id.verifycode_line)
    View verifycodeLine;
    @BindView(R.id.password_line)
    View passwordLine;

    /**
     * Copy of the application base info's sms flag, refreshed on each send and each submit; 1
     * routes code requests to SMSSDK, and the value is also passed to findPassword.
     */
    private int sms;
    /**
     * Country dialling code without a leading plus, used by SMSSDK.getVerificationCode; starts at
     * 86 and changes only when a region is picked.
     */
    private String currentCode = "86";
    /**
     * SMSSDK country id of the picked region; null until the region picker returns one, and handed
     * back to the picker each time it opens.
     */
    private String currentId;
    private String phoneCode;
    private String smsCode;
    /**
     * Passed as the result receiver to ContryActivity.showForResult; created once in
     * initVariables.
     */
    private FakeActivity resultReceiver;

    @Override
    protected void initVariables() {
        resultReceiver = new FakeActivity();
        accountOperator = AccountOperator.getInstance(this);
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Keeps the send button disabled while a countdown thread is running (isTime false), and
        // also whenever its label is anything other than the default request text, such as a
        // seconds count.
        sendcode.setEnabled(isTime);
        if (!isTime) {
            sendcode.setTextColor(Color.GRAY);
        }
        if (!getString(R.string.get_verification_code).equals(sendcode.getText().toString().trim())) {
            sendcode.setEnabled(false);
            sendcode.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_findpassword_layout;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler; those view fields stay null until
        // this runs.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.back, R.id.region_layout, R.id.region, R.id.bt_phonenumber_clear, R.id.sendcode, R.id.bt_pwd_clear, R.id.complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.region_layout:
            case R.id.region:
                // Opens the region picker. The callback is registered after showForResult, and a
                // country counts as chosen only when the returned map's page entry equals 1.
                ContryActivity contryActivity = new ContryActivity();
                contryActivity.setCountryId(currentId);
                contryActivity.showForResult(FindPWActivity.this, null, resultReceiver);
                contryActivity.setNationCallBack(new ContryActivity.NationCallBack() {
                    @Override
                    public void nationBack(HashMap<String, Object> countryData) {
                        if (countryData != null) {
                            int action = (Integer) countryData.get("page");
                            int RESULT_CODE = 1;
                            if (action == RESULT_CODE) {
                                currentId = (String) countryData.get("id");
                                // SMSSDK.getCountry gives the country name at index 0 and its
                                // dialling code at index 1; a null result leaves the current
                                // region and code unchanged.
                                String[] country = SMSSDK.getCountry(currentId);
                                if (country != null) {
                                    // 填写国家编号时，不要加前面的+号
                                    currentCode = country[1];
                                    nationNum.setText("+" + currentCode);
                                    region.setText(country[0]);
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
                // Disables the button before validation so repeated taps cannot start a second
                // request. It is turned back on just below only when the number fails the check;
                // otherwise the send callbacks or the end of the countdown turn it back on.
                sendcode.setEnabled(false);
                sendcode.setTextColor(Color.GRAY);
                phoneCode = phonenum.getText().toString().trim();
                if (ConditionUtil.isPhoneNum(this, phonenum, nationNum.getText().toString())) {
                    sendcode.setText(R.string.sending);
                    sms = ((MyApplication) getApplicationContext()).getBaseInfo().getSms();
                    // Example: base info sms = 1 sends through SMSSDK with currentCode; any other
                    // value, such as 0, asks the account server directly.
                    boolean toSms = sms == 1 ? true : false;
                    if (toSms) {
                        sendGetSmsCodeOther();
                    } else {
                        sendGetSmsCode();
                    }
                } else {
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                }
                break;
            case R.id.bt_pwd_clear:
                password.setText("");
                break;
            case R.id.complete:

                // Nothing is sent unless both the number and the code pass the ConditionUtil
                // checks; the new password itself is not checked here.
                if (ConditionUtil.isPhoneNum(this, phonenum, nationNum.getText().toString()) && ConditionUtil.isSmsCodeValid(this, verifycode)) {
                    phoneCode = phonenum.getText().toString().trim();
                    smsCode = verifycode.getText().toString().trim();
                    sms = ((MyApplication) getApplicationContext()).getBaseInfo().getSms();

                    // If MD5 hashing throws, the exception is only printed and pass keeps its
                    // initial value, which is then sent as is.
                    String pass = "";
                    try {
                        pass = Utils.md5Encode(password.getText().toString());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    accountOperator.findPassword(phoneCode, smsCode, sms, pass, new GenericsCallback<DefaultReturn>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.showToast(FindPWActivity.this, R.string.status_network_error);
                        }

                        @Override
                        public void onResponse(DefaultReturn response, int id) {
                            // Only status "1" closes the screen with result 1; the server message
                            // is toasted in every case, including after finish on success.
                            if (response.getStatus().equals("1")) {
                                setResult(1);
                                finish();
                            }
                            MyToast.showToast(FindPWActivity.this, response.getMsg());
                        }
                    });

                }
                break;

        }
    }

    /**
     * Acts only on the verification-code event. Completion starts the same 120-second countdown as
     * the server path, and any other result restores the send button and shows a network error.
     */
    @Override
    public void onSmsCallback(int event, int result, Object data) {

        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            boolean isSend = false;
            if (result == SMSSDK.RESULT_COMPLETE) {
                time = 120;
                authCodeUtil();
                MyToast.showToast(FindPWActivity.this, R.string.verification_code_send_success);
                verifycode.requestFocus();
            } else {
                isSend = false;
                if (!isSend) {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                }
                MyToast.showToast(FindPWActivity.this, R.string.status_network_error);
            }

        }

    }

    /**
     * Seconds left in the countdown; set on the main thread before authCodeUtil starts and
     * decremented by its background thread.
     */
    private int time;
    /**
     * True when no countdown is running; the thread clears it on every tick and sets it again just
     * before posting -2.
     */
    private boolean isTime = true;
    /**
     * Turns countdown messages into button state: what = -2 restores the enabled request label,
     * and any other value is shown as that many seconds with the button greyed and disabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -2:
                    // The null checks cover messages that arrive after the view fields have been
                    // cleared.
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
                        sendcode.setText(getString(R.string.how_many_seconds, msg.what));
                    }
                    break;
            }
        }
    };

    /**
     * authCode的时间控制线程
     */
    private void authCodeUtil() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace for time = 120: posts 120, sleeps one second, drops to 119, and so on down
                // to posting 1, then the loop ends and -2 is posted, about two minutes in all.
                while (time > 0) {
                    isTime = false;
                    handler.sendEmptyMessage(time);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                    time--;
                }
                isTime = true;
                handler.sendEmptyMessage(-2);
            }
        }).start();
    }

    private void sendGetSmsCode() {
        phoneCode = phonenum.getText().toString().trim();

        // Server path for the code. A response with status "1" starts the countdown, while a null
        // response or any other status restores the button and shows a send failure. A transport
        // error restores the button unless isSend already recorded a success in this callback.
        accountOperator.getSmscode(phoneCode, 3, new GenericsCallback<DefaultReturn>() {

            private boolean isSend = false;

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isSend) {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                }
                MyToast.showToast(FindPWActivity.this, R.string.status_network_error);
            }

            @Override
            public void onResponse(DefaultReturn data, int id) {
                if (data != null && "1".equals(data.getStatus())) {
                    isSend = true;
                    time = 120;
                    authCodeUtil();
                    MyToast.showToast(FindPWActivity.this, R.string.verification_code_send_success);
                    verifycode.requestFocus();
                } else {
                    sendcode.setText(R.string.get_verification_code);
                    sendcode.setEnabled(true);
                    sendcode.setTextColor(getResources().getColor(R.color.zenverex_titlebar_bg_new));
                    MyToast.showToast(FindPWActivity.this, R.string.verification_code_send_fail);
                }
            }
        });

    }

    private void sendGetSmsCodeOther() {
        // SMSSDK path: the outcome is handled in onSmsCallback, so nothing here touches the
        // button.
        SMSSDK.getVerificationCode(currentCode, phonenum.getText().toString().trim());
    }

}
