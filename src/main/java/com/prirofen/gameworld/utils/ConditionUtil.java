/*
 * Validates login, registration and profile form fields. Each check reads one EditText and returns
 * true when it passes; otherwise it shows a toast with the reason, and in most branches it also
 * starts AnimationUtil.shakeAnimation on the field. Rules run in a fixed order, so only the first
 * failing rule is reported. Some length rules count GBK bytes, where a CJK ideograph weighs two
 * and an ASCII character one. A separate helper fetches a one-character flag over HTTP.
 */
package com.prirofen.gameworld.utils;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ConditionUtil {

    private static final int COMMON_LIMIT_LENGTH = 6;

    /**
     * 登陆昵称验证
     */
    public static boolean isLoginAccountNum(Context context, EditText accountNum) {
        // Allows letters, digits, underscore and CJK ideographs (U+4E00 to U+9FA5), with at least
        // 3 characters counted as chars, not bytes. "abc" passes, "ab" fails on length, and "a-b"
        // fails the pattern with a toast but no animation.
        boolean bl = false;
        if (TextUtils.isEmpty(accountNum.getText().toString())) {
            accountNum.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context, context.getString(R.string.login_limit_tip_null),
                    Toast.LENGTH_SHORT).show();
        } else if (!accountNum.getText().toString().matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]+")){
            Toast.makeText(context,context.getString(R.string.account_name_not_right),
                    Toast.LENGTH_SHORT).show();
        }else if (accountNum.getText().length() < 3
                && accountNum.getText().length() > 0) {
            accountNum.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.login_limit_tip_count1),
                    Toast.LENGTH_SHORT).show();
        } else {
            bl = true;
        }
        return bl;
    }

    /**
     * 登陆密码验证
     */
    public static boolean isLoginAccountPassword(Context context, EditText accountPas) {
        // Follows the same order as the account check, but allows only ASCII letters, digits and
        // underscore, with a minimum of 6 characters and no upper limit here. "abc12" fails on
        // length.
        boolean bl = false;
        // 密码
        if (TextUtils.isEmpty(accountPas.getText().toString())) {
            accountPas.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();
        } else if(!accountPas.getText().toString().matches("^[A-Za-z0-9_]+") ) {
            Toast.makeText(context,
                    context.getString(R.string.register_password_illstate),
                    Toast.LENGTH_SHORT).show();
        } else if ( accountPas.getText().length() < 6
                && accountPas.getText().length() > 0) {
            accountPas.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_repassword_limit_count),
                    Toast.LENGTH_SHORT).show();
        } else {
            bl = true;
        }
        return bl;
    }

    /**
     * 手机号码验证
     */
    public static boolean isPhoneNum(Context context,
                                     EditText name) {
        // The length test runs before the pattern, so a 10-digit entry gets the hint without
        // reaching it. The pattern wants a 1, then one of 3, 4, 5, 7 or 8, then nine digits.
        // "13812345678" passes and "12812345678" fails.
        boolean bl = false;

       if (TextUtils.isEmpty(name.getText().toString() )) {
            name.startAnimation(AnimationUtil.shakeAnimation());
           MyToast.showToast(context, context.getString(R.string.register_phone_null));
        } else if(name.getText().toString().length()!=11){
           name.startAnimation(AnimationUtil.shakeAnimation());
           MyToast.showToast(context, context.getString(R.string.input_phone_hint));
       }else if (!name.getText().toString().matches("1[34578]\\d{9}")) {
            name.startAnimation(AnimationUtil.shakeAnimation());
           MyToast.showToast(context,  R.string.input_phone_hint);
       } else {
            bl = true;
        }
        return bl;
    }

    /**
     * 手机号码验证-带国家类型
     */
    public static boolean isPhoneNum(Context context,
                                     EditText name,String countryCode) {
        // The result starts at true, so any code other than "+86", null included, passes without
        // reading the field. Only "+86" applies the three checks of the single-argument overload.
        boolean bl = true;
        if("+86".equals(countryCode)){
            if (TextUtils.isEmpty(name.getText().toString() )) {
                name.startAnimation(AnimationUtil.shakeAnimation());
                MyToast.showToast(context, context.getString(R.string.register_phone_null));
                bl = false;
            } else if(name.getText().toString().length()!=11){
                name.startAnimation(AnimationUtil.shakeAnimation());
                MyToast.showToast(context, context.getString(R.string.input_phone_hint));
                bl = false;
            }else if (!name.getText().toString().matches("1[34578]\\d{9}")) {
                name.startAnimation(AnimationUtil.shakeAnimation());
                MyToast.showToast(context,  R.string.input_phone_hint);
                bl = false;
            }
        }

        return bl;
    }

    // 邮箱验证
    public static boolean isEmail(Context context,
                                  EditText name) {
        boolean bl = false;

        if (TextUtils.isEmpty(name.getText().toString())) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            MyToast.showToast(context,
                    context.getString(R.string.register_email_null));

        } else if (!name
                .getText()
                .toString()
                .matches(
                        "^(?:[-_]?[a-zA-Z0-9]+(?:[-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+(?:[-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$")) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            MyToast.showToast(context,
                    R.string.input_email_hint);

        } else {
            bl = true;
        }

        return bl;
    }

    public static boolean isSmsCodeValid(Context context,
                                         EditText name) {
        // Only the length is checked, so any four characters pass, digits or not.
        boolean bl = false;

        if (TextUtils.isEmpty(name.getText().toString())) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            MyToast.showToast(context,
                    context.getString(R.string.check_smscode_null));

        } else if (name.getText().toString().length() != 4) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            MyToast.showToast(context,
                    context.getString(R.string.input_smscode_hint));

        } else {
            bl = true;
        }

        return bl;
    }

    // 昵称验证
    public static boolean isNameValid(Context context,
                                      EditText name) {

        // A name may hold only letters, digits or CJK ideographs (no underscore, unlike the login
        // account). It must then be 3 to 16 GBK bytes. "ab" (2 bytes) fails, two ideographs (4
        // bytes) pass, and at most 8 ideographs fit.
        boolean bl = false;
        if (TextUtils.isEmpty(name.getText().toString())) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_name_null),
                    Toast.LENGTH_SHORT).show();

        }else if (!name.getText().toString().matches("[A-Za-z0-9\u4e00-\u9fa5]+$") ) {
            name.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_name_illstate),
                    Toast.LENGTH_SHORT).show();

        } else {
            try {
                if (name.getText().toString().getBytes("gbk").length < 3
                        || name.getText().toString().getBytes("gbk").length > 16) {
                    name.startAnimation(AnimationUtil.shakeAnimation());
                    Toast.makeText(context,
                            context.getString(R.string.input_name_hint1),
                            Toast.LENGTH_SHORT).show();
                    return bl;
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the byte-length rule is skipped and the name goes on to
                // the prefix check.
                e.printStackTrace();
            }
            // Reject names of the default "<user prefix><digits>" form
            if(name.getText().toString().split(context.getString(R.string.user)).length == 2 && name.getText().toString().split(context.getString(R.string.user))[0].length() == 0 && name.getText().toString().split(context.getString(R.string.user))[1].matches("[0-9]+")){
                name.startAnimation(AnimationUtil.shakeAnimation());
                Toast.makeText(context, context.getText(R.string.account_name_used),Toast.LENGTH_SHORT).show();
                return bl;
            } else {
                bl = true;
            }
        }
        return bl;
    }


    /**
     * Counts each char in the range U+0391 to U+FFE5 as 2 and every other char as 1. For example,
     * "a" plus one ideograph gives 3.
     */
    private static int length(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    // 密码
    public static boolean isPasswordValid(Context context,
                                          EditText password) {
        // The pattern limits the password to ASCII, so its GBK byte count equals its length and
        // the 6 to 16 rule is a plain character count. "abc_12" passes; a 17-character password
        // fails.
        boolean bl = false;
        if (TextUtils.isEmpty(password.getText().toString())) {
            password.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();

        }else if (!password.getText().toString().matches("^[A-Za-z0-9_]+")) {
            Toast.makeText(context,
                    context.getString(R.string.register_password_illstate),
                    Toast.LENGTH_SHORT).show();

        } else {
            try {
                if (password.getText().toString().getBytes("gbk").length < 6
                        || password.getText().toString().getBytes("gbk").length > 16) {
                    password.startAnimation(AnimationUtil.shakeAnimation());
                    Toast.makeText(context,
                            context.getString(R.string.register_password_count),
                            Toast.LENGTH_SHORT).show();
                    return bl;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bl = true;
        }
        return bl;
    }

    // 验证重复密码
    public static boolean isRePasswordValid(Context context,
                                            EditText password, EditText repassword) {
        // The confirmation field is checked for emptiness and for 6 to 16 GBK bytes, then compared
        // exactly with the first field. Its characters are not pattern-checked here.
        boolean bl = false;
        if (TextUtils.isEmpty(repassword.getText().toString())) {
            repassword.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context,
                    context.getString(R.string.register_password_null),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (repassword.getText().toString().getBytes("gbk").length < 6
                        || repassword.getText().toString().getBytes("gbk").length > 16) {
                    repassword.startAnimation(AnimationUtil.shakeAnimation());
                    Toast.makeText(context,
                            context.getString(R.string.register_password_count),
                            Toast.LENGTH_SHORT).show();
                    return bl;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!repassword.getText().toString()
                    .equals(password.getText().toString())) {
                repassword.startAnimation(AnimationUtil.shakeAnimation());
                Toast.makeText(context,
                        context.getString(R.string.register_repassword_not_same),
                        Toast.LENGTH_SHORT).show();
            } else {
                bl = true;
            }
        }
        return bl;
    }

    /**
     * 比较新旧密码
     */
    public static boolean isComparePasswordValid(Context context, EditText oldPassword,
                                                 EditText newPassword) {
        // The comparison is exact, case-sensitive and untrimmed. Only an identical new password is
        // rejected, and neither field is otherwise validated here.
        boolean bl = false;
        if (oldPassword.getText().toString().equals(newPassword.getText().toString())) {
            newPassword.startAnimation(AnimationUtil.shakeAnimation());
            Toast.makeText(context, context.getString(R.string.the_same_to_password), Toast.LENGTH_SHORT).show();
        } else {
            bl = true;
        }
        return bl;
    }
    /**
     * This is the result returned whenever the flag cannot be read.
     */
    private static String IS_SHOW = "0";

    /**
     * Performs a blocking HTTP GET, so it must run off the Android main thread. It returns the
     * body only when the status is 200 and the body is exactly one character. Any other status or
     * body length, or an IOException, yields IS_SHOW. Other exceptions are not caught and
     * propagate after the client is closed.
     */
    public static String getAdShowFlag(String url) {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
        HttpGet request = new HttpGet(url);
        String result = "0";
        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String str = EntityUtils.toString(entity);
                if (str != null && str.length() == 1) {
                    result = str;
                } else {
                    result = IS_SHOW;
                }
            } else {
                result = IS_SHOW;
            }
        } catch (IOException e) {
            result = IS_SHOW;
        } finally {
            // The finally block releases the client on every path, thrown exceptions included.
            httpClient.close();
        }
        return result;
    }

}
