package com.prirofen.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.mob.tools.MobUIShell;
import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.zenverex.virtualtouchutil.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts and sharing from the store home, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String USER = "demo";
    private static final String PASSWORD = "demo123";
    private static final String PHONE = "13800000001";

    private MyApplication app;
    private MainActivity home;

    /**
     * The app from its launcher screen to the store home: splash, base info, skip. The main looper
     * runs without moving the clock, so the home lists' delayed auto-refresh stays off.
     */
    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        EntryActivity splash = StoreTestSupport.startSplash();
        app = (MyApplication) splash.getApplication();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getBaseInfo() != null;
            }
        });
        click(splash.findViewById(R.id.skip_frame));
        Intent next = shadowOf(splash).getNextStartedActivity();
        StoreTestSupport.startServices();
        home = start(MainActivity.class, next);
    }

    @Test
    public void passwordLoginFromTheCollectButton() throws Exception {
        GameDetailActivity.start(home, "Sky Racer", 101L);
        Activity game = start(GameDetailActivity.class, shadowOf(home).getNextStartedActivity());
        click(game.findViewById(R.id.btn_collection));
        LoginActivity login = start(LoginActivity.class, shadowOf(game).getNextStartedActivity());
        signIn(login, USER, PASSWORD);

        AccountData account = AccountData.getInstance(app);
        assertEquals(USER, account.getName());
        assertEquals(1, app.getDaoSession().getTokenDao().loadAll().size());
        assertTrue(app.getSharedPreferences("mipush_standin", 0).getStringSet("accounts", null)
                .contains(String.valueOf(account.getUID())));
        assertEquals(USER, accountText());
    }

    @Test
    public void registerRefusesAWrongSmsCodeThenRegisters() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.register));
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = start(RegisterActivity.class, request.intent);
        click(register.findViewById(R.id.region));
        MobUIShell picker = start(MobUIShell.class, shadowOf(register).getNextStartedActivity());
        ListView countries = (ListView) picker.findViewById(R.id.country_list);
        countries.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals("+852", ((TextView) register.findViewById(R.id.nationNum)).getText().toString());
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String code = sendCode(register, phone);

        type(register, R.id.verifycode, code.equals("1111") ? "2222" : "1111");
        ShadowToast.reset();
        click(register.findViewById(R.id.next_register));
        waitForToast();
        assertEquals(View.GONE, register.findViewById(R.id.register2_layout).getVisibility());

        type(register, R.id.verifycode, code);
        click(register.findViewById(R.id.next_register));
        waitForVisible(register.findViewById(R.id.register2_layout));
        String name = "u" + phone.substring(3);
        type(register, R.id.username, name);
        type(register, R.id.password, PASSWORD);
        click(register.findViewById(R.id.complete_registration));
        waitForFinish(register);
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals(1, app.getDaoSession().getTokenDao().loadAll().size());

        shadowOf(login).receiveResult(request.intent, 1, null);
        idle();
        assertTrue(login.isFinishing());
        assertEquals(name, accountText());
    }

    @Test
    public void findPasswordWithTheSentCode() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_forget));
        FindPWActivity findPW = start(FindPWActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        String code = sendCode(findPW, PHONE);
        type(findPW, R.id.verifycode, code);
        type(findPW, R.id.password, PASSWORD);
        click(findPW.findViewById(R.id.complete));
        waitForFinish(findPW);
        assertEquals(1, shadowOf(findPW).getResultCode());
    }

    @Test
    public void accountDialogChangesTheAvatarAndLogsOut() throws Exception {
        signIn(openLogin(), USER, PASSWORD);
        AccountData account = AccountData.getInstance(app);
        String oldAvatar = account.getAvatar();

        AccountSettingDialogActivity dialog = openAccountDialog();
        assertEquals(USER, ((TextView) dialog.findViewById(R.id.nickname)).getText().toString());
        changeAvatar(dialog);
        waitForFinish(dialog);
        assertNotEquals(oldAvatar, account.getAvatar());
        assertTrue(account.getAvatar().length() > 0);

        dialog = openAccountDialog();
        click(dialog.findViewById(R.id.exit_account));
        idle();
        assertFalse(account.isRegist());
        assertEquals(0, app.getDaoSession().getTokenDao().loadAll().size());
        assertEquals(home.getString(R.string.store_login), accountText());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.username, USER);
        type(login, R.id.password, "wrong99");
        ShadowToast.reset();
        click(login.findViewById(R.id.login));
        waitForToast();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertFalse(AccountData.getInstance(app).isRegist());
    }

    @Test
    public void avatarUploadWithAnEndedSessionOpensTheLogin() throws Exception {
        signIn(openLogin(), USER, PASSWORD);
        ReplacementServer.endSession(AccountData.getInstance(app).getUID());
        AccountSettingDialogActivity dialog = openAccountDialog();
        changeAvatar(dialog);
        waitForFinish(dialog);
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqLogin() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.net_qq_login_Layout));
        waitForFinish(login);
        AccountData account = AccountData.getInstance(app);
        assertTrue(account.isRegist());
        assertTrue(account.getName().startsWith("QQ"));
        assertEquals(1, app.getDaoSession().getTokenDao().loadAll().size());
        assertEquals(account.getName(), accountText());
    }

    @Test
    public void weChatLoginThroughWXEntryActivity() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.net_weixin_login_Layout));
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitForFinish(login);
        assertTrue(entry.isFinishing());
        AccountData account = AccountData.getInstance(app);
        assertTrue(account.isRegist());
        assertEquals(1, app.getDaoSession().getTokenDao().loadAll().size());
        assertEquals(account.getName(), accountText());
    }

    /**
     * The Facebook SDK's sign-in page (its web view, answered by the stand-in, which redirects with a token
     * for the local Facebook test user), then the SDK's Graph "/me" call and the open-platform login.
     */
    @Test
    public void facebookLogin() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.net_fackbook_login_Layout));
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        FacebookActivity facebook = facebookPage(login, signIn);
        shadowOf(login).receiveResult(signIn, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitForFinish(login);
        AccountData account = AccountData.getInstance(app);
        assertEquals("Facebook Tester", account.getName());
        assertEquals(1, app.getDaoSession().getTokenDao().loadAll().size());
        assertEquals(Constants.Action.ACTION_ACCOUNT_CHANGE, lastBroadcast());
        assertEquals(account.getName(), accountText());
    }

    @Test
    public void shareSheetSharesToQQWeChatAndFacebook() throws Exception {
        click(home.findViewById(R.id.store_share));
        ShareActivity share = start(ShareActivity.class, shadowOf(home).getNextStartedActivity());
        click(share.findViewById(R.id.share_to_qq));
        assertEquals(home.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        click(share.findViewById(R.id.share_to_weixin));
        Intent answer = shadowOf(share).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(home.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        click(share.findViewById(R.id.share_to_facebook));
        FacebookActivity facebook = facebookPage(share, shadowOf(share).getNextStartedActivityForResult().intent);
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
    }

    // ---- helpers ----

    /**
     * Runs the Facebook SDK's screen, started for a result by the caller, and plays its web page as a browser would:
     * the stand-in's answer is a redirect, which goes to the page's WebViewClient. Returns the finished screen.
     */
    private static FacebookActivity facebookPage(Activity caller, Intent intent) throws Exception {
        ActivityController<FacebookActivity> started = Robolectric.buildActivity(FacebookActivity.class, intent);
        shadowOf(started.get()).setCallingActivity(caller.getComponentName());
        FacebookActivity facebook = started.setup().get();
        WebView page = StoreTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        HttpURLConnection answer = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        answer.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer.getHeaderField("Location"));
        idle();
        assertTrue(facebook.isFinishing());
        return facebook;
    }

    /** The store home's account entry opens the login screen while nobody is signed in. */
    private LoginActivity openLogin() {
        click(home.findViewById(R.id.store_account));
        return start(LoginActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private AccountSettingDialogActivity openAccountDialog() {
        click(home.findViewById(R.id.store_account));
        return start(AccountSettingDialogActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private String accountText() {
        return ((TextView) home.findViewById(R.id.store_account)).getText().toString();
    }

    private void signIn(LoginActivity login, String user, String password) throws Exception {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login.findViewById(R.id.login));
        waitForFinish(login);
        assertEquals(Constants.Action.ACTION_ACCOUNT_CHANGE, lastBroadcast());
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /** Picks a gallery image and plays the crop screen, which writes avatar_cropped.jpg. */
    private static void changeAvatar(AccountSettingDialogActivity dialog) throws Exception {
        click(dialog.findViewById(R.id.change_avatar));
        click(dialog.findViewById(R.id.find_pic));
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        Intent pick = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        new File(SPConfig.ICON_SAVE_PATH).mkdirs();
        jpeg(new File(SPConfig.ICON_SAVE_PATH, "avatar_cropped.jpg"));
        shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Asks for a code on the screen and reads "the SMS" the server sent. */
    private String sendCode(Activity screen, final String phone) throws Exception {
        type(screen, R.id.phonenum, phone);
        click(screen.findViewById(R.id.sendcode));
        final TextView sendcode = (TextView) screen.findViewById(R.id.sendcode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReplacementServer.lastSmsCode(phone) != null
                        && sendcode.getText().toString().startsWith("Resend");
            }
        });
        return ReplacementServer.lastSmsCode(phone);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Butter Knife's click guard is enabled again by a post, so the looper runs even after a throw. */
    private static void click(View view) {
        try {
            view.performClick();
        } finally {
            idle();
        }
    }

    private static File jpeg(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitForVisible(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    /** Server answers arrive on OkHttp threads and are posted to the main looper. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
