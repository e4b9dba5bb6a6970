/*
 * Builds a floating panel that shows online configurations in tabbed pages inside a ViewPager,
 * displays it as an overlay dialog, and lets the user sign in with QQ and share the current key
 * configuration. setArguments must be called after construction, because it triggers
 * initViewCreated, which finds the views, builds the NetStateFragment pages, links tab clicks and
 * page changes to each other, and restores any saved QQ session. Tab clicks move the pager, and
 * page changes highlight the matching tab and load that page, so both index mappings shift by one
 * when the recommend tab is hidden. QQ login runs through qqloginlisrener into updateUserInfo,
 * which trades the QQ identity for a server login and posts the nickname and avatar to mHandler.
 * Login state lives in a per-package preferences file and in static SPConfig fields.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.DEResponse;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.sdk.utils.JsonUtil;
import com.prirofen.sdk.utils.TencentUtil;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.TXLoginBody;
import com.prirofen.virtualtouchutil1.entity.TXUserInfo;
import com.prirofen.virtualtouchutil1.entity.XJLoginBody;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.CustomDialog;
import com.prirofen.gwlibrary.view.RoundedImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it extends RelativeLayout, this view holds the whole panel. show() passes the hierarchy
 * returned by getRootView() to the dialog as its content.
 */
@SuppressLint("ValidFragment")
public class NetWhichStateFragment extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * These are the tab buttons. selectView keeps exactly one of them marked selected, and onClick
     * maps each one to a pager index.
     */
    private RelativeLayout hotlayout, newlayout, pushlayout, stypelayout,
            dledlayout;

    private TextView net_game_name_tv, net_share_tv, net_qq_logout_btn;
    private ImageView exit_tv;// 取消
    private String gameid = "";
    /**
     * These are the pager pages. pushFragment stays null when the recommend tab is hidden, so each
     * use of it below is guarded by isHideRecomend or happens only at indices that exist only with
     * the recommend page.
     */
    private NetStateFragment hotFragment, newFragment, pushFragment,
            stypeFragment, dledFragment;
    private ArrayList<View> listFragments;
    private ViewPager netWhich_viewPgae;
    /**
     * This is the tab currently marked selected. It is null until the first selectView call at the
     * end of initViewCreated.
     */
    private View mSelectedView;
    /**
     * It is set once from the arguments. True means pager index 0 is the hot tab; false means
     * index 0 is the recommend tab.
     */
    private boolean isHideRecomend = false;

    private Bundle mArguments;

    /**
     * The first show() creates the dialog and later calls reuse it, so the panel is added as
     * dialog content only once.
     */
    private Dialog btndialog = null;
    /*自带QQlogin登录*/
    private LinearLayout qqLoginLayout;
    private RoundedImageView qqLogin_pic_iv;
    private TextView qqLogin_user_iv;
    private LinearLayout net_qq_login_btn;
    /**
     * It is created on the first createTXInstance call and reused afterwards. Its open id and
     * token are loaded from qqinfo_sp.
     */
    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * It holds openid, access_token and expires_in. qqloginlisrener writes these keys, and the
     * logout confirmation resets them to the defaults that createTXInstance reads back.
     */
    SharedPreferences qqinfo_sp;

    /**
     * This handler applies results from the QQ callbacks and the avatar thread to the views. A
     * no-argument Handler binds to the Looper of the thread that constructs this view. what 0
     * carries the nickname String, and what 1 carries the avatar Bitmap.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                try {
                    // The nickname is also stored in SPConfig.NickName. Any exception here is
                    // swallowed, so a bad payload leaves the label as it was.
                    SPConfig.NickName = (String) msg.obj;
                    qqLogin_user_iv.setText((String) msg.obj);
                    qqLogin_user_iv.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                qqLogin_pic_iv.setImageBitmap(bitmap);
                qqLogin_pic_iv.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    private AccountData mAccoountData;

    /**
     * The constructor inflates the layout into this view and configures the global image loader,
     * but it wires no views or listeners. setArguments must follow before the panel can be used.
     */
    public NetWhichStateFragment(Context context) {
        super(context);
        this.mContext = context;
        initImageLoader(mContext);
        LayoutInflater.from(context).inflate(
                R.layout.net_state_fargment_layout, this, true);
        mAccoountData = AccountData.getInstance(mContext);
    }

    /**
     * The bundle is stored first because initViewCreated reads it through getArguments(). Calling
     * this again builds new pages, a new adapter and new listeners.
     */
    public void setArguments(Bundle bundle) {
        mArguments = bundle;
        initViewCreated();
    }

    private Bundle getArguments() {
        return mArguments;
    }

    /**
     * A null bundle, or one without isHideRecomend set to true, keeps the recommend tab visible
     * and gives it its own page at index 0.
     */
    public void initViewCreated() {

        net_game_name_tv = (TextView) findViewById(R.id.net_game_name_tv);
        exit_tv = (ImageView) findViewById(R.id.net_dialog_exit_tv);
        net_share_tv = (TextView) findViewById(R.id.net_share_tv);
        qqLoginLayout = (LinearLayout) findViewById(R.id.net_qq_login_Layout);
        qqLogin_pic_iv = (RoundedImageView) findViewById(R.id.net_qq_login_iv);
        qqLogin_user_iv = (TextView) findViewById(R.id.net_qq_login_tv);

        net_qq_login_btn = (LinearLayout) findViewById(R.id.net_qq_login_btn);
        net_qq_logout_btn = (TextView) findViewById(R.id.net_qq_logout_btn);

        net_game_name_tv.setText(ConfigUtil.getStartAPKName());

        exit_tv.setOnClickListener(this);
        net_share_tv.setOnClickListener(this);

        qqLoginLayout.setOnClickListener(this);
        qqLogin_pic_iv.setOnClickListener(this);
        qqLogin_user_iv.setOnClickListener(this);

        net_qq_login_btn.setOnClickListener(this);
        net_qq_logout_btn.setOnClickListener(this);

        /** 初始化开始界面tab 控件*/
        hotlayout = (RelativeLayout) findViewById(R.id.net_state_tab_hot);
        newlayout = (RelativeLayout) findViewById(R.id.net_state_tab_new);
        pushlayout = (RelativeLayout) findViewById(R.id.net_state_tab_push);
        stypelayout = (RelativeLayout) findViewById(R.id.net_state_tab_sametype);
        dledlayout = (RelativeLayout) findViewById(R.id.net_state_tab_downloaded);
        netWhich_viewPgae = (ViewPager) findViewById(R.id.net_state_viewpage);

        newlayout.setOnClickListener(this);
        hotlayout.setOnClickListener(this);
        pushlayout.setOnClickListener(this);
        stypelayout.setOnClickListener(this);
        dledlayout.setOnClickListener(this);

        // 在线配置界面选项
        newFragment = new NetStateFragment(mContext);
        // The four pages share one view type and differ only in the key passed to setNetStateInfo.
        hotFragment = new NetStateFragment(mContext);
        stypeFragment = new NetStateFragment(mContext);
        dledFragment = new NetStateFragment(mContext);

        newFragment.setNetStateInfo("new");
        hotFragment.setNetStateInfo("hot");
        stypeFragment.setNetStateInfo("device");
        dledFragment.setNetStateInfo("mydown");

        // Only the page at index 0 gets isStartLoad=true: the hot page when recommend is hidden,
        // otherwise the recommend page. The others load through loadData when their page is
        // selected.
        Bundle tArgs = new Bundle();
        tArgs.putBoolean("isStartLoad", true);

        listFragments = new ArrayList<View>();

        // The order of adds fixes each page's index. With recommend shown: 0 recommend, 1 hot, 2
        // new, 3 same type, 4 downloaded. Without it, every other page moves down by one.
        if ((getArguments() != null)
                && getArguments().containsKey("isHideRecomend")
                && getArguments().getBoolean("isHideRecomend")) {
            pushlayout.setVisibility(View.GONE);

            isHideRecomend = true;
            hotFragment.setArguments(tArgs);

        } else {
            pushFragment = new NetStateFragment(mContext);
            pushFragment.setArguments(tArgs);
            listFragments.add(pushFragment);
        }
        listFragments.add(hotFragment);
        listFragments.add(newFragment);
        listFragments.add(stypeFragment);
        listFragments.add(dledFragment);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
                netWhich_viewPgae, listFragments);
        netWhich_viewPgae
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // The cases mirror the add order above; for example, index 2 is same type
                        // when recommend is hidden and new when it is shown. Each case highlights
                        // the matching tab, so swiping and tapping leave the same tab selected.
                        switch (arg0) {
                            case 0:
                                if (isHideRecomend) {
                                    selectView(hotlayout);
                                    hotFragment.loadData(1);
                                } else {
                                    selectView(pushlayout);
                                    pushFragment.loadData(1);
                                }
                                break;
                            case 1:
                                if (isHideRecomend) {
                                    selectView(newlayout);
                                    newFragment.loadData(1);
                                } else {
                                    selectView(hotlayout);
                                    hotFragment.loadData(1);
                                }
                                break;
                            case 2:
                                if (isHideRecomend) {
                                    selectView(stypelayout);
                                    stypeFragment.loadData(1);
                                } else {
                                    selectView(newlayout);
                                    newFragment.loadData(1);
                                }
                                break;
                            case 3:
                                if (isHideRecomend) {
                                    selectView(dledlayout);
                                    // When SPConfig.isNewDL is set, the downloaded page gets a
                                    // full upData(1) and the flag is cleared, so that refresh
                                    // happens once per raised flag; otherwise it uses loadData(1).
                                    dledFragment.OnUseConfigStateChange();
                                    if (SPConfig.isNewDL) {
                                        dledFragment.upData(1);
                                        SPConfig.isNewDL = false;
                                    } else
                                        dledFragment.loadData(1);
                                } else {
                                    selectView(stypelayout);
                                    stypeFragment.loadData(1);
                                }
                                break;
                            // Index 4 exists only when the recommend page is in the list, so this
                            // case needs no isHideRecomend check.
                            case 4:
                                selectView(dledlayout);
                                dledFragment.OnUseConfigStateChange();
                                if (SPConfig.isNewDL) {
                                    dledFragment.upData(1);
                                    SPConfig.isNewDL = false;
                                } else
                                    dledFragment.loadData(1);
                                break;
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                });

        // The starting tab is highlighted here because ViewPager does not call onPageSelected for
        // the initial page.
        if (isHideRecomend)
            selectView(hotlayout);
        else
            selectView(pushlayout);

        // The QQ strip needs the saved session restored before any login click.
        createTXInstance();
    }

    /**
     * The previous tab is cleared before the new one is set, so one tab is selected at a time.
     * view must not be null.
     */
    private void selectView(View view) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = view;
    }

    /**
     * It rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px; 10 dp at density 2 gives 20.5, which truncates to
     * 20.
     */
    public static int dip2pxInt(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Nothing happens while the dialog is already showing.
     */
    public void show() {
        if (btndialog == null || !btndialog.isShowing()) {
            // The content is as wide as the real screen width minus 100 px, centered, with wrapped
            // height. For example, a width of 1080 gives 980.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ConfigUtil.getRealScreenWidth() - 100,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The dialog, its content and its key listener are built only on the first call; later
            // calls just show it again. setCancelable(false) stops the default back cancel, so the
            // listener below handles closing.
            if (btndialog == null) {
                btndialog = new Dialog(mContext, R.style.dialog);
                btndialog.setCancelable(false);
                btndialog.addContentView(this.getRootView(), params);
                // The window is typed so it can appear over other apps: TYPE_TOAST on API 19 to
                // 22, TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT otherwise.
                if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23)
                    btndialog.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_TOAST);
                else
                    btndialog.getWindow().setType(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                btndialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface,
                                         int i, KeyEvent keyEvent) {
                        // Key code 4 is KEYCODE_BACK. The listener returns false, so the event is
                        // not consumed even after the panel is dismissed.
                        if (i == 4) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            btndialog.show();
        }
    }

    /**
     * display and hide only toggle this view's visibility; they do not show or dismiss the dialog.
     */
    public void display() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * It does nothing if the dialog was never created or is not showing.
     */
    public void dismiss() {// 关闭
        if (btndialog != null && btndialog.isShowing()) {
            btndialog.dismiss();
        }
    }

    /**
     * It configures the process-wide ImageLoader singleton with library logging turned off. The
     * constructor calls it, so it runs each time a panel is created.
     */
    public static void initImageLoader(Context context) {
        L.disableLogging();
        new File(SPConfig.ICON_SAVE_PATH);

        // The in-memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache is
        // limited to 50 * 1024 * 1024 bytes and 1000 files, named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * It closes the panel, then restores the saved QQ session into the SDK. If the SDK reports a
     * valid session, checkLogin verifies it, and only that callback reopens the panel and
     * refreshes the user strip.
     */
    public void createTXInstance() {
        dismiss();
        // The preferences file name is the package name plus _qq. The defaults read here are an
        // empty id and token and an expires_in of "000000", the same values the logout
        // confirmation writes.
        qqinfo_sp = mContext.getSharedPreferences(mContext.getPackageName()
                + "_qq", Context.MODE_MULTI_PROCESS);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(SPConfig.mAppid, mContext);
        }

        mTencent.setOpenId(qqinfo_sp.getString("openid", ""));
        mTencent.setAccessToken(qqinfo_sp.getString("access_token", ""),
                qqinfo_sp.getString("expires_in", "000000"));

        if (mTencent != null && mTencent.isSessionValid()) {
            mTencent.checkLogin(new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    show();
                    updateUserInfo();
                    Log.e("checkLogin", "doComplete:" + values.toString());
                    super.doComplete(values);
                }
            });
        }

    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo() {
        // Without a valid session, nothing happens. Otherwise it fetches the QQ profile, then
        // sends the open id, the token and the raw profile JSON to InfoSource.XJLogin to get the
        // server UID and ticket.
        if (mTencent != null && mTencent.isSessionValid()) {
            mInfo = new UserInfo(mContext, mTencent.getQQToken());
            mInfo.getUserInfo(new BaseUiListener() {
                @Override
                protected void doComplete(final JSONObject values) {

                    Log.e("getUserInfo", values.toString());
                    // The buttons switch to the logged-in state as soon as the profile arrives,
                    // before the server login result is known. A failed server login only sets
                    // SPConfig.UID to -1 and shows a toast.
                    net_qq_login_btn.setVisibility(View.GONE);
                    net_qq_logout_btn.setVisibility(View.VISIBLE);

                    InfoSource.getInstance(mContext).XJLogin(
                            mTencent.getOpenId(), mTencent.getAccessToken(),
                            values.toString(),
                            new DEResponse<XJLoginBody, Exception>() {
                                @Override
                                public void onSuccessful(XJLoginBody data) {

                                    // The server identity goes into static SPConfig fields.
                                    // onFailed below sets UID to -1, the same value the logout
                                    // confirmation writes.
                                    SPConfig.UID = data.getUid();
                                    SPConfig.Vtouch_ticket = data
                                            .getVtouch_ticket();
                                    final TXUserInfo txui = JsonUtil
                                            .jsonToObj(values.toString(),
                                                    TXUserInfo.class);
                                    // The nickname is posted as message 0, so mHandler sets the
                                    // label on its own thread.
                                    Message msg = new Message();
                                    msg.obj = txui.getNickname();
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                    // The avatar is fetched only when the raw profile has a
                                    // figureurl key, but the URL actually downloaded is the
                                    // figureurl_qq_1 field of the parsed TXUserInfo.
                                    if (values.has("figureurl")) {

                                        // The bitmap download runs on a new thread to keep network
                                        // work off the handler's thread. The result comes back as
                                        // message 1.
                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = TencentUtil
                                                        .getbitmap(txui
                                                                .getFigureurl_qq_1());
                                                Message msg = new Message();
                                                msg.obj = bitmap;
                                                msg.what = 1;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        thread.start();
                                    }
                                }

                                @Override
                                public void onFailed(Exception exception) {
                                    SPConfig.UID = -1;
                                    HLToast.makeText(mContext, "登录失败", 3000)
                                            .show();
                                }
                            });
                    super.doComplete(values);
                }
            });
        }
    }

    /**
     * button跟fragment关联
     */
    @Override
    public void onClick(View v) {
        // Each tab click highlights its tab and moves the pager to the index set by the add order.
        // For example, the new tab goes to index 1 when recommend is hidden and to index 2 when it
        // is shown, and the recommend tab is always index 0.
        if (v.getId() == R.id.net_state_tab_push) {// 推荐
            selectView(pushlayout);
            netWhich_viewPgae.setCurrentItem(0);
        } else if (v.getId() == R.id.net_state_tab_hot) {// 热门
            selectView(hotlayout);
            int i = isHideRecomend ? 0 : 1;
            netWhich_viewPgae.setCurrentItem(i);
        } else if (v.getId() == R.id.net_state_tab_new) {// 最新
            selectView(newlayout);
            int i = isHideRecomend ? 1 : 2;
            netWhich_viewPgae.setCurrentItem(i);
        } else if (v.getId() == R.id.net_state_tab_sametype) {// 相同机型
            selectView(stypelayout);
            int i = isHideRecomend ? 2 : 3;
            netWhich_viewPgae.setCurrentItem(i);
        } else if (v.getId() == R.id.net_state_tab_downloaded) {// 已下载
            selectView(dledlayout);
            int i = isHideRecomend ? 3 : 4;
            netWhich_viewPgae.setCurrentItem(i);
        } else if (v.getId() == R.id.net_dialog_exit_tv) {// 关闭
            ConfigUtil.isopenCloud = false;
            dismiss();
        }
        else if (v.getId() == R.id.net_share_tv) {// 分享
            // Sharing needs a registered account, an existing key config file for the current
            // package, and ConfigUtil.hasBtnParamsChanged() returning false. Without registration,
            // the login activity opens; otherwise a failed check shows the save-first tip at the
            // bottom of this branch.
            if (mAccoountData.isRegist()) {
                File mfile = new File(InfoSource.getKeyConfigFilePath(
                        mContext, ConfigUtil.getAPKpackageName()));
                if (mfile.exists() && !ConfigUtil.hasBtnParamsChanged()) {
                    final CustomDialog dialog = new CustomDialog(
                            mContext, R.layout.share_dialog);
                    dialog.show();
                    final EditText et = (EditText) dialog
                            .findViewById(R.id.share_titlename);
                    TextView btsc = (TextView) dialog
                            .findViewById(R.id.share_cancle);
                    final TextView bt = (TextView) dialog
                            .findViewById(R.id.share_ok);

                    TextView model = (TextView) dialog.findViewById(R.id.model);
                    TextView resolution = (TextView) dialog.findViewById(R.id.resolution);
                    // The resolution is written with the smaller side first, so a 1080 by 1920
                    // screen reads 1080*1920 in either orientation.
                    model.setText(Build.BRAND+" "+Build.MODEL);
                    int sWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    int sHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                    resolution.setText((sWidth < sHeight ? sWidth : sHeight) + "*"
                            + (sWidth > sHeight ? sWidth : sHeight));

                    btsc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final String title = et.getText().toString()
                                    .trim();
                            // The title is trimmed first, and an empty title is rejected. A title
                            // over 14 bytes in GBK is also rejected, so 7 two-byte Chinese
                            // characters or 14 ASCII characters fit. If GBK is unsupported, only
                            // the stack trace is printed and the length check is skipped.
                            if (title.length() < 1) {
                                HLToast.makeText(mContext,
                                        R.string.title_tips, 3000).show();
                            } else {
                                int sLen = 0;
                                try {
                                    sLen = title.getBytes("GBK").length;
                                    if (sLen > 14) {
                                        HLToast.makeText(mContext,R.string.title_lenght_tips,3000).show();
                                        return;
                                    }
                                } catch (UnsupportedEncodingException e2) {
                                    e2.printStackTrace();
                                }
                                final String name = ConfigUtil
                                        .getStartAPKName();
                                final String pkg = ConfigUtil
                                        .getAPKpackageName();
                                // The OK button is disabled during the upload to prevent duplicate
                                // submissions. Each read failure, the network error and a JSON
                                // parse error turn it back on.
                                v.setClickable(false);
                                InputStream inStream;
                                String content;
                                try {
                                    inStream = new FileInputStream(
                                            InfoSource.getKeyConfigFilePath(
                                                    mContext, pkg));
                                    // The whole file is read into a buffer sized by available()
                                    // and decoded as UTF-8; that text is what gets uploaded.
                                    byte[] buffer = new byte[inStream
                                            .available()];
                                    inStream.read(buffer);
                                    content = new String(buffer, "utf-8");

                                    LogUtil.d("sharecontent", content);
                                    inStream.close();
                                } catch (FileNotFoundException e1) {
                                    v.setClickable(true);
                                    HLToast.makeText(mContext,R.string.first_save_config_tips,3000).show();
                                    return;
                                } catch (IOException e1) {
                                    v.setClickable(true);
                                    HLToast.makeText(mContext, R.string.share_fail, 3000).show();
                                    return;
                                }
                                // The upload sends the account UID and session together with the
                                // title, app name, package and file text.
                                InfoSource
                                        .getInstance(mContext)
                                        .ShareConfig(
                                                mAccoountData.getUID(),
                                                mAccoountData.getSession(),
                                                title, name, pkg, content,
                                                new GenericsCallback<String>() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        HLToast.makeText(mContext, R.string.share_fail, 3000).show();
                                                        v.setClickable(true);
                                                    }

                                                    public void onResponse(
                                                            String data,
                                                            int id) {
                                                        try {
                                                            // Status "1" closes the dialog, refreshes every page
                                                            // with upData(1) (the recommend page only when it
                                                            // exists) and shows a success toast. Status "-9"
                                                            // opens the login activity and closes the dialog.
                                                            if (new JSONObject(
                                                                    data)
                                                                    .getString(
                                                                            "status")
                                                                    .equals("1")) {
                                                                dialog.dismiss();
                                                                hotFragment
                                                                        .upData(1);
                                                                newFragment
                                                                        .upData(1);
                                                                stypeFragment
                                                                        .upData(1);
                                                                dledFragment
                                                                        .upData(1);
                                                                if (!isHideRecomend) {
                                                                    pushFragment
                                                                            .upData(1);
                                                                }

                                                                HLToast.makeText(mContext,R.string.share_success,3000).show();
                                                            } else if (new JSONObject(
                                                                    data)
                                                                    .getString(
                                                                            "status")
                                                                    .equals("-9")) {// 未登录
                                                                Intent intent = new Intent();
                                                                intent.setClassName(
                                                                        mContext,
                                                                        "com.prirofen.gameworld.activity.LoginActivity");
                                                                // FLAG_ACTIVITY_NEW_TASK is required when an
                                                                // activity is started from a context that may not be
                                                                // an Activity.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                mContext.startActivity(intent);

                                                                dialog.dismiss();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            HLToast.makeText(mContext, R.string.share_fail, 3000).show();
                                                            v.setClickable(true);
                                                        }
                                                    }
                                                });
                            }
                        }
                    });
                } else {
                    HLToast.makeText(mContext,R.string.first_save_config_tips,3000).show();
                }
            } else {
                Intent intent = new Intent();
                intent.setClassName(mContext,
                        "com.prirofen.gameworld.activity.LoginActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        }

        else if(v.getId()==R.id.net_qq_login_btn)
        {
            // Closes the panel and starts the QQ login. The result comes back through
            // qqloginlisrener, which shows the panel again.
            if(!mTencent.isSessionValid())
            {
                // mContext must be an Activity here, because login receives it cast to Activity.
                // If the session is already valid, the click does nothing.
                dismiss();
                mTencent.login((Activity) mContext, "all", qqloginlisrener);
                LogUtil.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            }
        }
        /*注销登录按钮*/
        else if(v.getId()==R.id.net_qq_logout_btn)
        {
            // The user is asked to confirm first; only the OK button logs out, and cancel just
            // closes the prompt.
            final CustomDialog dialog = new CustomDialog(mContext, R.layout.qqlogin_tip_dialog);
            dialog.show();
            ((TextView)dialog.findViewById(R.id.tip_tv)).setText("是否注销登录？");
            TextView login_cancle = (TextView)dialog.findViewById(R.id.login_cancle);
            TextView login_ok = (TextView)dialog.findViewById(R.id.login_ok);
            login_ok.setText("确定");
            login_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            login_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // It logs out of the SDK, sets the server identity to unset with UID -1,
                    // writes the empty defaults that createTXInstance reads back, hides the name
                    // and avatar, and restores the logged-out buttons.
                    mTencent.logout(mContext);
                    SPConfig.UID=-1;
                    SharedPreferences.Editor edit = qqinfo_sp.edit();
                    edit.putString("access_token", "");
                    edit.putString("expires_in", "000000");
                    edit.putString("openid", "");
                    edit.commit();
                    qqLogin_user_iv.setVisibility(View.GONE);
                    qqLogin_pic_iv.setVisibility(View.GONE);
                    net_qq_login_btn.setVisibility(View.VISIBLE);
                    net_qq_logout_btn.setVisibility(View.GONE);
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * It adapts the SDK's IUiListener: onComplete casts the response to JSONObject and passes it
     * to doComplete, which subclasses override. The base class only logs errors and ignores
     * cancel.
     */
    class BaseUiListener implements IUiListener {

        /**
         * The constructor is private, so only this class and its enclosing class can create
         * listeners, as the anonymous subclasses here do.
         */
        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

            LogUtil.e("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Login can be started from outside: a throwaway view with the login button's id is passed to
     * onClick, so it goes through the same session check and dismiss as a real tap.
     */
    public void loginQQ()
    {
        View v=new View(mContext);
        v.setId(R.id.net_qq_login_btn);
        onClick(v);
    }

    /**
     * This receives the result of mTencent.login. On success it saves the token values, applies
     * them to the SDK, loads the profile and reopens the panel. On error or cancel it also reopens
     * the panel, because the login click closed it.
     */
    public BaseUiListener qqloginlisrener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            TXLoginBody txl = JsonUtil.jsonToObj(values.toString(),
                    TXLoginBody.class);

            // The values are saved to preferences so createTXInstance can restore this session the
            // next time the panel is built.
            SharedPreferences.Editor edit = qqinfo_sp.edit();
            edit.putString("access_token", txl.getAccess_token());
            edit.putString("expires_in", txl.getExpires_in());
            edit.putString("openid", txl.getOpenid());
            edit.commit();
            mTencent.setOpenId(txl.getOpenid());
            mTencent.setAccessToken(txl.getAccess_token(), txl.getExpires_in());
            updateUserInfo();
            show();
            // the login response carries the access token, so only the open id is logged
            LogUtil.e("TXLoginBody", "dvc:" + txl.getOpenid());
            super.doComplete(values);
        }

        @Override
        public void onError(UiError e) {
            // The panel reopens first, then the SDK's error message is shown as a toast.
            show();
            HLToast.makeText(mContext, e.errorMessage,3000).show();
            super.onError(e);
        }

        @Override
        public void onCancel() {
            show();
            super.onCancel();
        }
    };
}
