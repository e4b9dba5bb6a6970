/*
 * Hosts an editing overlay where on-screen touch buttons and joysticks are placed, moved, resized
 * and deleted. Their positions are recorded through ConfigUtil and pushed out through
 * EventInjectUtil. Buttons are created by long-pressing a palette entry and dropping it on the
 * main layer, or rebuilt from stored parameters by loadUi once the first global layout has settled
 * whether the view is full screen. Each placed view is a DragImageView tagged with its Btn and
 * held in one slot of an ordinal-indexed array; its drag, scale and double-tap callbacks write
 * back coordinates or radius, or open a settings dialog. A menu switches between button editing, a
 * pointer test layer and a gesture script layer, and saves, loads, shares or copies the scheme.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.cloudconfig.NetWhichStateFragment;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.io.File;

/**
 * Acts as its own listener for drops on the main layer, palette long presses, menu clicks and
 * every DragImageView callback, so each handler tells views apart by identity or by their Btn tag.
 */
@SuppressLint("NewApi")
public class KeyboardView extends FrameLayout implements View.OnDragListener, View.OnLongClickListener, DragImageView.DragListener, DragImageView.ScaleListener, View.OnClickListener, DragImageView.ClickListener {

    /**
     * Declared here but not read anywhere in this class.
     */
    private static final String SP_FILE_NAME = "keyboard";
    /**
     * Size of mIvBtns; each Btn ordinal used as an index must stay below it.
     */
    private static final int BTN_COUNT = 25;
    /**
     * Static, so every instance shares the sizes measured by the last initScreenParams call.
     */
    private static int mScreenWidth = -1;// 长边
    private static int mScreenHeight = -1;// 短边
    /**
     * Computed once through reflection and reused; it stays 0 if the lookup fails, and then the
     * next instance tries again.
     */
    private static int mStatusHeight = 0;// 状态条高度
    private static String TAG = "KeyboardView";
    /**
     * Holds the share panel opened by sharePref until dismissShareDialog releases it.
     */
    public RelativeLayout configdialog;
    /**
     * The palette entry whose drag is in progress; set by onLongClick and cleared once the drop
     * has placed a button.
     */
    View mCopyingBtn;
    /**
     * One slot per Btn ordinal, null when that button is not placed; the Btn.Q slot holds a
     * freshly dropped button that setBtn has not yet given a type.
     */
    private ImageView[] mIvBtns = new ImageView[BTN_COUNT];
    /**
     * Updated on each global layout; when false, the status bar height is added to or taken from
     * stored raw Y coordinates.
     */
    protected boolean mIsFullScreen = false;
    private FrameLayout mFlMain;
    private TextView mTvTip;
    FrameLayout mFlMenu;

    TextView mIvBack;
    MoveImageView mIvMenu;
    TextView mIvTest;
    TextView mIvSave;
    TextView mIvPref;
    TextView mIvShare;
    TextView mIvClear;
    TextView mIvRecord;
    View mRlMenuBar;
    ImageView mIvMenuBtnBtn;
    ImageView mIvMenuBtnL;
    ImageView mIvMenuBtnR;
    ImageView mIvMenuBtnF;
    ImageView mIvMenuBtnAb;
    ImageView mIvMenuBtnDel;

    ImageView mIvJoystick;
    View mPointerLocationView;
    GestureView mGestureView;

    private OnBackBtnClickListener mOnBackBtnClickListener;
    private OnModeChangeListener mOnModeChangeListener;
    /**
     * Tap count for the hidden record-button gesture in checkRecordBtn; it is reset at 8, so only
     * clickTime[0..7] are ever written.
     */
    private int click = 0;
    private long[] clickTime = new long[20];
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                mIvBtns[Btn.Q.ordinal()].setImageDrawable((Drawable) msg.obj);
            } else if (msg.arg1 == 1) {
                fristShow();

            }
        }
    };
    /**
     * Makes the first global layout call loadUi exactly once, after full-screen mode is known.
     */
    private boolean isfristopen = true;
    private Context mContext;
    /**
     * The content of the current per-button dialog; a non-null value tells a main-layer click that
     * btndialog should be dismissed.
     */
    View btndialogview = null;
    Dialog btndialog = null;

    public KeyboardView(Context context) {
        // Order matters: views must be found before initViews wires them, and the layout listener
        // in initScreenParams is registered before loadBtnParamsFromPrefs, so the parameters are
        // in place when the first layout runs loadUi.
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
        findViews();
        initViews();
        isfristopen = true;
        initScreenParams();
        // Only this constructor hides the navigation bar; the attribute-set constructor skips that
        // step and loads prefs before sending the orientation.
        ZenveRexUtils.hideNavigationBar(getRootView());

        ConfigUtil.initScreenOrientation(getContext(), false);// init and send screen orientation
        EventInjectUtil.sendScreenOrientation();

        ConfigUtil.loadBtnParamsFromPrefs(getContext());

        // Injection starts off in both constructors, so editing gestures on the overlay are not
        // forwarded.
        EventInjectUtil.disableInjection();// default
        setWillNotDraw(false);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
        findViews();
        initViews();
        isfristopen = true;
        initScreenParams();

        ConfigUtil.loadBtnParamsFromPrefs(getContext());
        ConfigUtil.initScreenOrientation(getContext(), false);
        EventInjectUtil.sendScreenOrientation();

        EventInjectUtil.disableInjection();// default
        setWillNotDraw(false);
    }

    /**
     * Every view used by the rest of the class is looked up here. showMenu at the end needs
     * mIvTest, mIvSave, the pointer view and the gesture view already resolved.
     */
    private void findViews() {
        mFlMain = (FrameLayout) findViewById(R.id.fl_main);
        mFlMenu = (FrameLayout) findViewById(R.id.fl_menu);
        mIvBack = (TextView) findViewById(R.id.iv_back);
        mIvMenu = (MoveImageView) findViewById(R.id.iv_menu);
        mIvTest = (TextView) findViewById(R.id.iv_test);
        mIvSave = (TextView) findViewById(R.id.iv_save);
        mIvPref = (TextView) findViewById(R.id.iv_pref);
        mIvShare = (TextView) findViewById(R.id.iv_share);
        mIvClear = (TextView) findViewById(R.id.iv_clear);
        mIvRecord = (TextView) findViewById(R.id.iv_record);
        mRlMenuBar = findViewById(R.id.rl_menu_bar);
        mIvMenuBtnBtn = (ImageView) findViewById(R.id.iv_menu_btn_btn);
        mIvMenuBtnL = (ImageView) findViewById(R.id.iv_menu_btn_l);
        mIvMenuBtnR = (ImageView) findViewById(R.id.iv_menu_btn_r);
        mIvMenuBtnF = (ImageView) findViewById(R.id.iv_menu_btn_f);
        mIvMenuBtnAb = (ImageView) findViewById(R.id.iv_menu_btn_ab);
        mIvMenuBtnDel = (ImageView) findViewById(R.id.iv_menu_btn_del);
        mIvJoystick = (ImageView) findViewById(R.id.iv_joystick);
        mPointerLocationView = findViewById(R.id.view_pointer_location);
        mGestureView = (GestureView) findViewById(R.id.view_gesture_test);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        showMenu();
    }

    private void initViews() {
        // Mutates the background drawable in place, so the dim layer lets the content underneath
        // show through while buttons are arranged.
        mFlMain.getBackground().setAlpha(100);// 100 (0~255)
        // Drops from palette drags land on mFlMain, and plain taps on it feed the hidden
        // record-button gesture.
        mFlMain.setOnDragListener(this);
        mFlMain.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
        mIvTest.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
        mIvPref.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        // Palette entries react to long press, which starts the drag that onDrag completes; the
        // delete entry only takes taps and serves as a drop target during button drags.
        mIvMenuBtnBtn.setOnLongClickListener(this);
        mIvMenuBtnL.setOnLongClickListener(this);
        mIvMenuBtnR.setOnLongClickListener(this);
        mIvMenuBtnF.setOnLongClickListener(this);
        mIvMenuBtnAb.setOnLongClickListener(this);
        mIvMenuBtnDel.setOnClickListener(this);

        // Returning false leaves the event unconsumed by this listener, so the view's own
        // onTouchEvent still handles each touch.
        mPointerLocationView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Reached through mHandler with arg1 set to 1. The neutral choice loads the preset scheme for
     * the current app through loadPref, and the positive choice just closes the dialog so the user
     * can build a layout by hand.
     */
    private void fristShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setNeutralButton(R.string.frist_use, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                loadPref(getContext());
            }
        });
        builder.setPositiveButton(R.string.frist_diy, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });
        builder.setMessage(mContext.getString(R.string.frist_show));
        AlertDialog alertDialog = builder.create();
        // The window type must be set before show(). API 18 and below use TYPE_SYSTEM_ALERT, newer
        // versions TYPE_TOAST (TYPE_APPLICATION_OVERLAY from API 26).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST);
        }
        alertDialog.show();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every action, including ACTION_DRAG_STARTED, which Android requires
        // before it will deliver the later ACTION_DROP to this listener.
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // A null mCopyingBtn means the drop did not come from a palette long press, so
                // nothing is created.
                if (mCopyingBtn != null) {
                    int btnRadius = mCopyingBtn.getWidth() / 2;
                    // Defaults to the Q tag, which marks an untyped button until setBtn assigns a
                    // real Btn.
                    DragImageView iv = new DragImageView(getContext());
                    iv.setTag(Btn.Q);
                    if (mCopyingBtn == mIvMenuBtnBtn) {
                        mIvBtns[Btn.Q.ordinal()] = iv;
                    } else if (mCopyingBtn == mIvMenuBtnL) {
                        iv.setTag(Btn.L);
                        mIvBtns[Btn.L.ordinal()] = iv;
                        // Joysticks use the size of the reference joystick image for centring
                        // instead of the palette icon.
                        btnRadius = mIvJoystick.getWidth() / 2;
                        // Position X/Y use a rotated frame (X = short side minus view Y, Y = view
                        // X), while Row X/Y keep screen pixels with the status bar added when not
                        // full screen. A drop at (500, 300) with short side 1080, status bar 60
                        // and no full screen stores position (780, 500) and row (500, 360).
                        ConfigUtil.setBtnPositionX(Btn.L, mScreenHeight - ((int) event.getY()));
                        ConfigUtil.setBtnPositionY(Btn.L, (int) event.getX());
                        ConfigUtil.setBtnRowX(Btn.L, (int) event.getX());
                        ConfigUtil.setBtnRowY(Btn.L, (int) event.getY() + (mIsFullScreen ? 0 : mStatusHeight));
                        ConfigUtil.setBtnRadius(Btn.L, mIvJoystick.getWidth() / 2);

                    } else if (mCopyingBtn == mIvMenuBtnR) {
                        iv.setTag(Btn.R_2);
                        mIvBtns[Btn.R_2.ordinal()] = iv;
                        btnRadius = mIvJoystick.getWidth() / 2;
                        ConfigUtil.setBtnPositionX(Btn.R_2, mScreenHeight - ((int) event.getY()));
                        ConfigUtil.setBtnPositionY(Btn.R_2, (int) event.getX());
                        ConfigUtil.setBtnRowX(Btn.R_2, (int) event.getX());
                        ConfigUtil.setBtnRowY(Btn.R_2, (int) event.getY() + (mIsFullScreen ? 0 : mStatusHeight));
                        ConfigUtil.setBtnRadius(Btn.R_2, mIvJoystick.getWidth() / 2);
                    } else if (mCopyingBtn == mIvMenuBtnF) {
                        // no button type for this entry yet
                    } else if (mCopyingBtn == mIvMenuBtnAb) {
                        // no button type for this entry yet
                    }

                    // Tags come from the three branches above; the F and Ab entries never start a
                    // drag in onLongClick, so their empty branches keep the Q tag.
                    Drawable drawable = ((Btn) iv.getTag()).getBtnDrawable(mContext);
                    if (drawable != null) {
                        iv.setImageDrawable(drawable);
                    }

                    iv.setDragListener(this);
                    iv.setScaleListener(this);
                    iv.setClickListener(this);


                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // Subtracting the radius puts the drop point at roughly the centre of the new
                    // view. For example, a 120-pixel-wide joystick dropped at x 500 gets a left
                    // margin of 440.
                    layoutParams.leftMargin = ((int) event.getX()) - btnRadius;
                    layoutParams.topMargin = ((int) event.getY()) - btnRadius;

                    mFlMain.addView(iv, layoutParams);

                    // Cleared so a later drop without a new long press does not create another
                    // button.
                    mCopyingBtn = null;
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Back first leaves the pointer test or the gesture layer and restores the menu. Only in
        // plain button mode is it handed to the external listener.
        if (v == mIvBack) {
            if (isPointerLocationViewVisible()) {
                dismissPointerLocationView();
                showMenu();
            } else if (isGestureViewVisible()) {
                // The gesture test is stopped before the layer is hidden, so nothing is left
                // running once editing resumes.
                mGestureView.sendStopGestureTest();
                dismissGestureView();
                showMenu();
            } else if (mOnBackBtnClickListener != null) {
                mOnBackBtnClickListener.onBackBtnClick();
            }

        } else if (v == mIvMenu) {
            // Toggles by the back button's visibility, which isMenuVisible uses as the menu's
            // state.
            if (isMenuVisible()) {
                dismissMenu();
            } else {
                showMenu();
            }
        } else if (v == mIvTest) {
            // The same entry means different things per mode: a placeholder toast in pointer mode,
            // a gesture test run in gesture mode, otherwise entering pointer test mode with the
            // menu hidden but back still available.
            if (isPointerLocationViewVisible()) {
                Toast.makeText(getContext(), "参数微调（敬请期待）", Toast.LENGTH_SHORT).show();
            } else if (isGestureViewVisible()) {
                mGestureView.sendGestureTest();
            } else {
                showPointerLocationView();
                dismissMenu();
                mIvBack.setVisibility(View.VISIBLE);
            }
        } else if (v == mIvSave) {
            if (isGestureViewVisible()) {
                mGestureView.saveGestureScript();
            } else {
                // Only an edited layout writes -4 under the package-prefixed "useingvssid" key;
                // the value is written before the parameters themselves are saved.
                if (ConfigUtil.hasBtnParamsChanged()) {
                    SharedPreferences.Editor edit = SPConfig.getUsedPreferences(mContext).edit();
                    edit.putInt(ConfigUtil.getAPKpackageName() + "useingvssid", -4);
                    edit.commit();
                }
                // The saved key data and screen orientation are sent right after saving, so the
                // injection side matches what is stored.
                ConfigUtil.saveBtnParams(getContext());
                ConfigUtil.savePhoneParams(getContext());
                EventInjectUtil.sendKeyData(mContext);
                ConfigUtil.initScreenOrientation(mContext, false);// init and send screen orientation
                EventInjectUtil.sendScreenOrientation();

                new MyLocalConfigView(mContext).show();
            }
            // The success toast appears in both the gesture and button branches.
            HLToast.makeText(getContext(), R.string.save_success, 3000L).show();
        } else if (v == mIvPref) {
            loadPref(getContext());
        } else if (v == mIvShare) {
            sharePref(getContext());
        } else if (v == mIvClear) {
            if (isGestureViewVisible()) {
                mGestureView.clearActionData();
            } else {
                clearPref(getContext());
            }
        } else if (v == mIvRecord) {
            RecordPref(getContext());
        } else if (v == mFlMain) {
            // A tap on the main layer outside an open button dialog closes it and drops the view
            // reference.
            if (btndialogview != null) {
                btndialog.dismiss();
                btndialogview = null;
            }
            // Every main-layer tap also counts toward the hidden record-button gesture.
            checkRecordBtn();
        } else if (v == mIvMenuBtnDel) {
            HLToast.makeText(mContext, R.string.del_btn_tips, 3000L).show();
        }
    }

    private void loadPref(Context context) {
        // Asks InfoSource to download a template for the current package. Only on success are
        // existing buttons cleared and rebuilt from that template, so a failed download leaves the
        // layout unchanged.
        String gamePacketageName = ConfigUtil.getAPKpackageName();
        String gameConfigFileName = ConfigUtil.getConfigFileName();

        String fromPath = "shared_prefs/" + gameConfigFileName + "_template.xml";
        String s = getContext().getFilesDir().getAbsolutePath() + "/../" + fromPath;
        if (InfoSource.getInstance(context).downloadKeyConfigTemplateFile(context, gamePacketageName)) {
            removeAllBtns(getContext());
            ConfigUtil.loadBtnParamsFromPrefsTemplate(getContext());
            loadUi();
            HLToast.makeText(getContext(), "加载预设按键配置方案成功", 3000L).show();
        } else {
            HLToast.makeText(getContext(), "此游戏暂无默认方案", 3000L).show();
        }

    }

    /**
     * Applies a previously downloaded cloud template when its file exists: it rebuilds the
     * buttons, clears the changed flag, saves and sends everything just as a save does.
     * mHasUseCloudData is reset whether or not a file was found.
     */
    public void useCloudData() {
        final String file = InfoSource.getKeyConfigTemplateFileName(ConfigUtil.getAPKpackageName());
        String path = InfoSource.getKeyConfigTemplateFilePath(getContext(), ConfigUtil.getAPKpackageName());
        if (new File(path).exists()) {
            removeAllBtns(getContext());
            ConfigUtil.loadBtnParamsFromPrefsTemplate(getContext(), file);
            loadUi();
            ConfigUtil.setBtnParamsChanged(false);
            ConfigUtil.saveBtnParams(getContext());
            ConfigUtil.savePhoneParams(getContext());
            EventInjectUtil.sendKeyData(mContext);
            ConfigUtil.initScreenOrientation(mContext, false);// init and send screen orientation
            EventInjectUtil.sendScreenOrientation();
        }
        ConfigUtil.mHasUseCloudData = false;
    }

    private void sharePref(Context context) {
        // The flag is set before the panel is built, and the panel is told through its arguments
        // to hide its recommendation part.
        ConfigUtil.isopenCloud = true;
        configdialog = new NetWhichStateFragment(context);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isHideRecomend", true);
        ((NetWhichStateFragment) configdialog).setArguments(bundle2);
        ((NetWhichStateFragment) configdialog).show();

    }

    /**
     * Safe to call repeatedly: the reference is cleared after the first dismissal, so later calls
     * do nothing.
     */
    public void dismissShareDialog() {
        if (configdialog != null) {
            if (configdialog instanceof NetWhichStateFragment) {
                ((NetWhichStateFragment) configdialog).dismiss();
            }
            configdialog = null;
        }
    }

    /**
     * Copies the saved key config from the app's shared_prefs into shared_prefs on external
     * storage, renamed with a _template suffix. It requires a prior save, because the source file
     * exists only after one.
     */
    private void RecordPref(Context context) {
        String gamePacketageName = ConfigUtil.getConfigFileName();
        String keyConfigFileName = gamePacketageName + ".xml";
        String keyConfigFileNameTemplate = gamePacketageName + "_template.xml";
        String packetPath = getContext().getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String sdcardPath = Environment.getExternalStorageDirectory() + "/shared_prefs";
        String fromPath = packetPath + "/" + keyConfigFileName;

        File file = new File(fromPath);
        if (file.exists()) {
            File desfile = new File(sdcardPath);
            // Creates the target folder first, so the copy has somewhere to write.
            desfile.mkdirs();

            String toPath = sdcardPath + "/" + keyConfigFileNameTemplate;
            boolean copyResult = CommonUtils.copyFile(fromPath, toPath);
            if (copyResult) {
                HLToast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs成功", 3000L).show();
            } else {
                HLToast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs失败", 3000L).show();
            }
        } else {
            HLToast.makeText(getContext(), "请先 保存 按键配置", 3000L).show();
        }

    }

    /**
     * Removing each button also resets its stored parameters, so the cleared layout is what a
     * later save records.
     */
    private void clearPref(Context context) {
        removeAllBtns(getContext());
    }

    private void checkRecordBtn() {
        // Eight main-layer taps in which the eighth comes less than 1300 ms after the first reveal
        // the record button. Taps at 0, 150, 300 … 1050 ms qualify; a slower run just restarts
        // counting from zero.
        clickTime[click] = System.currentTimeMillis();
        click++;
        if (click >= 8) {

            if (clickTime[7] - clickTime[0] < 1300) {
                mIvRecord.setVisibility(View.VISIBLE);
                HLToast.makeText(getContext(), R.string.show_record_btn, 10000).show();
            }
            click = 0;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Each typed palette entry allows one placed button. When its slot is filled a toast
        // explains why, and no drag starts; F and Ab only show a placeholder toast.
        if (v == mIvMenuBtnBtn && mIvBtns[Btn.Q.ordinal()] != null) {
            HLToast.makeText(getContext(), R.string.had_one_undefined_button, 3000).show();
        } else if (v == mIvMenuBtnL && mIvBtns[Btn.L.ordinal()] != null) {
            HLToast.makeText(getContext(), R.string.had_one_left_joystick, 3000).show();
        } else if (v == mIvMenuBtnR && mIvBtns[Btn.R_2.ordinal()] != null) {
            HLToast.makeText(getContext(), R.string.had_one_right_joystick, 3000).show();
        } else if (v == mIvMenuBtnF) {
            HLToast.makeText(getContext(), "敬请期待", 3000L).show();
        } else if (v == mIvMenuBtnAb) {
            HLToast.makeText(getContext(), "敬请期待", 3000L).show();
        } else {
            // The drag carries no data; the drop handler recognises the source through mCopyingBtn
            // instead.
            DragShadowBuilder mysBuilder = new DragShadowBuilder(v);
            v.startDrag(null, mysBuilder, null, 0);
            mCopyingBtn = v;

        }
        return true;
    }



    /**
     * Gives the untyped Q button a real type. It only acts when a Q button exists, btn is not Q
     * and btn's slot is free; the view then moves from the Q slot to btn's slot, freeing Q for the
     * next drop.
     */
    public void setBtn(Btn btn) {
        if ((null != mIvBtns[Btn.Q.ordinal()]) && (null != btn)) {
            if ((btn != Btn.Q) && (mIvBtns[btn.ordinal()] == null)) {
                Drawable mDrawable = btn.getBtnDrawable(mContext);
                if (mDrawable != null) {
                    // With a Bluetooth link up, the image change is queued on mHandler and the
                    // calling thread then sleeps 200 ms; otherwise the drawable is set directly.
                    if (EventInjectUtil.mIsSppConnecte || EventInjectUtil.mIsBleConnecte) {// 开软件没有配置按键要先蓝牙连接
                        Message msg = mHandler.obtainMessage();
                        msg.obj = mDrawable;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mIvBtns[Btn.Q.ordinal()].setImageDrawable(mDrawable);
                    }
                }

                mIvBtns[Btn.Q.ordinal()].setTag(btn);// 更改button的tag类型

                //改变Btn坐标
                ConfigUtil.setBtnPositionX(btn, mScreenHeight - (int) mIvBtns[Btn.Q.ordinal()].getY()
                        - mIvBtns[Btn.Q.ordinal()].getHeight() / 2);
                ConfigUtil.setBtnPositionY(btn, (int) mIvBtns[Btn.Q.ordinal()].getX()
                        + mIvBtns[Btn.Q.ordinal()].getWidth() / 2);
                ConfigUtil.setBtnRadius(btn, mIvBtns[Btn.Q.ordinal()].getWidth() / 2);
                int[] row_xy = new int[2];
                // Row coordinates use the on-screen location, so they already include any status
                // bar offset, unlike the drop handler, which adds it explicitly.
                mIvBtns[Btn.Q.ordinal()].getLocationOnScreen(row_xy);
                ConfigUtil.setBtnRowX(btn, row_xy[0] + mIvBtns[Btn.Q.ordinal()].getWidth() / 2);
                ConfigUtil.setBtnRowY(btn, row_xy[1] + mIvBtns[Btn.Q.ordinal()].getHeight() / 2);


                mIvBtns[btn.ordinal()] = mIvBtns[Btn.Q.ordinal()];
                mIvBtns[Btn.Q.ordinal()] = null;

            }
        }
    }

    @Override
    public void onDragStart(View v) {

    }

    @Override
    public void onDragFinish(View v, MotionEvent event) {
        if (v.getTag() != null) {
            boolean b = isIntersectRemoveBtn(v, mIvMenuBtnDel);
            if (b) {
                removeBtn((Btn) v.getTag());
            } else {
                int x = mScreenHeight - (int) v.getY() - v.getHeight() / 2;
                int y = (int) v.getX() + v.getWidth() / 2;
                ConfigUtil.setBtnPositionX((Btn) v.getTag(), x);
                ConfigUtil.setBtnPositionY((Btn) v.getTag(), y);

                int[] row_xy = new int[2];
                v.getLocationOnScreen(row_xy);
                ConfigUtil.setBtnRowX((Btn) v.getTag(), row_xy[0] + v.getWidth() / 2);
                ConfigUtil.setBtnRowY((Btn) v.getTag(), row_xy[1] + v.getHeight() / 2);
            }
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension through reflection and returns it
     * in pixels. Any failure is logged and yields 0.
     */
    public int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // read the system status bar height resource through reflection
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenObject = dimenClass.newInstance();
            int height = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    public void onScaleStart(View v) {
        // Any scale gesture resets the menu icon to its default drawable.
        mIvMenu.setImageDrawable(getResources().getDrawable(R.drawable.btn_menu));// 改变主页面菜单样式
    }

    @Override
    public void onScaleFinish(View v) {
        // Only the radius is updated after a scale; position values keep the centre from the last
        // drag or drop.
        if (v.getTag() != null) {
            ConfigUtil.setBtnRadius((Btn) v.getTag(), v.getWidth() / 2);
        }

    }


    /**
     * OnGlobalLayoutListener回调时可以获得全屏的高度
     */
    private void initScreenParams() {
        // Runs only while the cached height is not positive, so a successful lookup is reused by
        // later instances.
        if (mStatusHeight <= 0) {
            mStatusHeight = getStatusHeight(mContext);
        }

        WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int w = 0;
        int h = 0;
        // Old releases read the display size directly. API 17 and later use getRealSize, which
        // counts system bars; the sizes are then sorted into long and short side whatever the
        // rotation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            w = manager.getDefaultDisplay().getWidth();
            h = manager.getDefaultDisplay().getHeight();
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                manager.getDefaultDisplay().getRealSize(point);
            } else {
                manager.getDefaultDisplay().getSize(point);
            }
            w = point.x;
            h = point.y;

        }
        mScreenWidth = Math.max(w, h);
        mScreenHeight = Math.min(w, h);
        // The listener stays registered, so full-screen mode is re-evaluated on every layout pass,
        // while the isfristopen flag limits loadUi to the first one.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int viewHeight = getHeight();// 获得不包含bar的高
                        // The view counts as full screen when its height equals either display
                        // side, meaning no status bar takes space above it.
                        if (viewHeight == mScreenWidth || viewHeight == mScreenHeight) {
                            mIsFullScreen = true;
                        } else {
                            mIsFullScreen = false;
                        }

                        if (isfristopen) {
                            loadUi();
                            isfristopen = false;
                        }
                    }
                });

    }

    /**
     * Rebuilds a view for each Btn with non-negative stored row coordinates and an empty slot;
     * index −1 entries are skipped. Stored row Y goes back to a layout top: row (500, 360), short
     * side 1080, status 60, not full screen gives x = 1080 − 360 + 60 = 780 and top margin 1080 −
     * 780 = 300.
     */
    private void loadUi() {
        boolean hasConfig = false;
        for (Btn btn : Btn.values()) {
            if (btn.getIndex() != -1) {
                int x = mScreenHeight - ConfigUtil.getBtnRowY(btn)
                        + (mIsFullScreen ? 0 : mStatusHeight);
                int y = ConfigUtil.getBtnRowX(btn);
                LogUtil.d("loadUi", "dvc~~~" + x + ":" + y + " " + btn.ordinal() + " " + btn.getName());
                DragImageView iv = (DragImageView) mIvBtns[btn.ordinal()];
                if ((ConfigUtil.getBtnRowX(btn) >= 0) && (ConfigUtil.getBtnRowY(btn) >= 0) && (iv == null)) {
                    iv = new DragImageView(getContext());

                    Drawable mDrawable = btn.getBtnDrawable(mContext);
                    if (mDrawable != null) {
                        iv.setImageDrawable(mDrawable);
                    }

                    iv.setTag(btn);
                    iv.setDragListener(this);
                    iv.setScaleListener(this);
                    iv.setClickListener(this);

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = y;
                    layoutParams.topMargin = mScreenHeight - x;

                    // A stored radius of r fixes the size to 2r square and shifts both margins by
                    // r, so the stored point becomes the centre. With r 50 and margins (500, 300),
                    // the view spans 450–550 by 250–350.
                    int r = ConfigUtil.getBtnRadius(btn);// 半径不为0的话，就使用大小，不然就用默认大小
                    if (r > 0) {
                        layoutParams.width = 2 * r;
                        layoutParams.height = layoutParams.width;

                        layoutParams.leftMargin = layoutParams.leftMargin - r;
                        layoutParams.topMargin = layoutParams.topMargin - r;
                    }

                    // Index −2 moves the floating menu icon to the stored spot instead of adding a
                    // button, and does not count as a loaded config.
                    if (btn.getIndex() == -2) {
                        mIvMenu.setLayout(y, mScreenHeight - x);
                    } else {
                        mFlMain.addView(iv, layoutParams);
                        mIvBtns[btn.ordinal()] = iv;
                        hasConfig = true;
                    }
                }
            }
        }
        // When nothing was placed, the bundled default.xml asset is copied into shared_prefs,
        // loaded as the "default" template, and loadUi runs again on it.
        if (!hasConfig) {
            String toPath = getContext().getFilesDir().getAbsolutePath() + "/../shared_prefs/" + "default.xml";
            boolean copyResult = CommonUtils.copyAssetFile(getContext(), "default.xml", toPath);
            if (copyResult) {
                ConfigUtil.loadBtnParamsFromPrefsTemplate(getContext(), "default");
                loadUi();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Dashed rings are skipped while the gesture layer hides the buttons. Calling invalidate
        // here asks for the next frame straight away, so the rings keep following buttons as they
        // are dragged or scaled.
        if (!isGestureViewVisible()) {
            invalidate();
            Btn btn;
            for (ImageView mView : mIvBtns) {
                if (mView != null) {
                    btn = (Btn) mView.getTag();
                    // Joysticks never get a ring; other buttons get one only in mode 1 or 2.
                    if (btn != Btn.L && btn != Btn.R_2) {
                        if (ConfigUtil.getBtnMode(btn) == 1 || ConfigUtil.getBtnMode(btn) == 2) {
                            int radius = mView.getWidth() / 2;
                            int x, y;
                            x = mView.getLeft() + radius;
                            y = mView.getTop() + radius;
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);// 设置画笔的锯齿效果 true 是去除锯齿
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(Color.BLUE);
                            paint.setStrokeWidth(5);
                            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                            paint.setPathEffect(effects);
                            // The ring radius is the ratio times the button radius over ten. A
                            // ratio of 15 on a 100-pixel-wide button gives 15 × 50 / 10 = 75.
                            canvas.drawCircle(x, y, (ConfigUtil.getBtnRadiusRatio(btn) * radius) / 10, paint);
                        }
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Both rectangles use on-screen coordinates, so a button on mFlMain and the delete icon in the
     * menu bar compare in one frame despite having different parents.
     */
    private boolean isIntersectRemoveBtn(View view, View bgView) {
        boolean b = false;
        if ((view != null) && (bgView != null)) {
            RectF rectF1 = getRectF(view);// 该视图区域
            RectF rectF2 = getRectF(bgView);// 另一视图区域
            b = RectF.intersects(rectF1, rectF2);// 获取重叠区域
        }
        return b;
    }

    /**
     * Returns null for a null view; the caller checks for null first, so this never reaches
     * RectF.intersects.
     */
    private RectF getRectF(View view) {
        RectF rectF = null;
        if (view != null) {
            int[] vRowXY = new int[2];
            view.getLocationOnScreen(vRowXY);

            int left = vRowXY[0];
            int right = left + view.getWidth();
            int top = vRowXY[1];
            int bottom = top + view.getHeight();
            rectF = new RectF(left, top, right, bottom);
        }
        return rectF;
    }

    /**
     * Removes the view, resets its stored parameters and frees the slot; a null btn is ignored.
     */
    private void removeBtn(Btn btn) {
        if (btn != null) {
            mFlMain.removeView(mIvBtns[btn.ordinal()]);
            ConfigUtil.resetBtnParams(btn);
            mIvBtns[btn.ordinal()] = null;
        }
    }

    /**
     * Visits every Btn value, so the Q slot is cleared as well as typed slots.
     */
    public void removeAllBtns(Context context) {
        for (Btn btn : Btn.values()) {
            removeBtn(btn);
        }
    }

    /**
     * The pointer layer is brought forward first and the menu after it, which keeps the menu above
     * the test layer. The listener is told test mode has started.
     */
    public void showPointerLocationView() {
        mPointerLocationView.bringToFront();// 使view的顺序位于同一层view的顶部，就是让view在最上面
        mFlMenu.bringToFront();// 使view的顺序位于同一层view的顶部，就是让view在最上面，使menu位于中间
        mTvTip.setVisibility(View.VISIBLE);// 设置视图可视
        mTvTip.setText(R.string.tip_pointer_location);// 设置文字
        mPointerLocationView.setVisibility(View.VISIBLE);
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.enterTestMode();
        }
    }

    /**
     * Mirrors showPointerLocationView. The test-mode exit is reported before the layer is hidden.
     */
    public void dismissPointerLocationView() {
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.exitTestMode();
        }
        mTvTip.setVisibility(View.INVISIBLE);
        mPointerLocationView.setVisibility(View.INVISIBLE);
    }

    public boolean isPointerLocationViewVisible() {
        return mPointerLocationView.getVisibility() == View.VISIBLE;
    }

    /**
     * Same stacking as the pointer layer, and the chosen button is handed to the gesture view
     * before it shows. All placed buttons are hidden while the gesture is edited.
     */
    public void showGestureView(Btn btn) {
        com.prirofen.gwlibrary.log.LogUtil.d(TAG, "showGestureView() called with: " + "btn = [" + btn + "]");
        mGestureView.bringToFront();
        mFlMenu.bringToFront();
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(R.string.tip_gesture_location);
        mGestureView.setBtn(btn);
        mGestureView.setVisibility(View.VISIBLE);

        visiblemyBtn(false);
    }

    /**
     * Restores every placed button hidden by showGestureView.
     */
    public void dismissGestureView() {
        mTvTip.setVisibility(View.INVISIBLE);
        mGestureView.setVisibility(View.INVISIBLE);
        visiblemyBtn(true);
    }

    public boolean isGestureViewVisible() {
        return mGestureView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only affects placed buttons; empty slots are skipped.
     */
    public void visiblemyBtn(boolean state) {

        for (ImageView mView : mIvBtns) {
            if (mView != null) {
                mView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public boolean isBtnDialogShow() {
        if (btndialog == null) {
            return false;
        }
        return btndialog.isShowing();
    }

    /**
     * Joysticks, matched by name against L and R_2, get BtnDialogView; all other buttons get
     * BtnDialogViewNew. Either view gets this KeyboardView, the button tag and its stored mode
     * before being centred in a fresh Dialog.
     */
    private void showBtnDialog(DragImageView btnView) {
        Btn btn = (Btn) btnView.getTag();
        if (btn != null) {

            if (btndialogview != null) {
                btndialogview = null;
            }
            FrameLayout.LayoutParams params = null;
            if (btn.getName().equals(Btn.L.getName()) || btn.getName().equals(Btn.R_2.getName())) {
                btndialogview = new BtnDialogView(mContext);// 摇杆
            } else {
                btndialogview = new BtnDialogViewNew(mContext);// 普通按键
            }
            if (btndialogview instanceof BtnDialogView) {
                ((BtnDialogView) btndialogview).setKeyboardView(this);
                ((BtnDialogView) btndialogview).setBtnTag(btn);
                ((BtnDialogView) btndialogview).loadModeFromPreferences(btn);
                params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else if (btndialogview instanceof BtnDialogViewNew) {
                ((BtnDialogViewNew) btndialogview).setKeyboardView(this);
                ((BtnDialogViewNew) btndialogview).setBtnTag(btn);
                ((BtnDialogViewNew) btndialogview).loadModeFromPreferences(btn);
                params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;
            btndialog = new Dialog(mContext, R.style.dialog);
            btndialog.addContentView(btndialogview, params);
            // The window type is chosen before show(), the same way as in fristShow, because the
            // dialog's context may not be an activity.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                btndialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                btndialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            btndialog.show();
        }
    }

    /**
     * Expects showBtnDialog to have run, since btndialog is only assigned there.
     */
    public void dismissBtnDialog() {
        btndialog.dismiss();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2pxInt(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onDragImageViewDoubleClick(View v) {
        if (v.getTag() != null) {
            Btn btn = (Btn) v.getTag();
            switch (btn.getIndex()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                showBtnDialog((DragImageView) v);
                break;

            }
        }

    }

    public void setOnBackBtnClickListener(OnBackBtnClickListener onBackBtnClickListener) {
        mOnBackBtnClickListener = onBackBtnClickListener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    /**
     * Three layouts: pointer test mode hides the test entry, gesture mode keeps save, clear and
     * test but hides pref, share and the palette bar, and button mode shows everything except the
     * record entry, which only the hidden gesture reveals.
     */
    public void showMenu() {
        mFlMenu.bringToFront();
        mIvBack.setVisibility(View.VISIBLE);
        if (isPointerLocationViewVisible()) {// 触屏测试模式
            mIvTest.setText(R.string.btn_fine_tuning);
            mIvTest.setVisibility(View.GONE);
        } else if (isGestureViewVisible()) {
            mIvSave.setVisibility(View.VISIBLE);
            mIvClear.setVisibility(View.VISIBLE);
            mIvTest.setVisibility(View.VISIBLE);
            mIvPref.setVisibility(View.GONE);

            mRlMenuBar.setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
        } else {// 按键模式
            mIvTest.setText(R.string.btn_test);
            mIvTest.setVisibility(View.VISIBLE);
            mIvSave.setVisibility(View.VISIBLE);
            mIvPref.setVisibility(View.VISIBLE);
            mIvShare.setVisibility(View.VISIBLE);
            mIvClear.setVisibility(View.VISIBLE);

            mRlMenuBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides back too, so isMenuVisible reports false afterwards; the floating menu icon stays
     * visible to bring the menu back.
     */
    public void dismissMenu() {
        mIvBack.setVisibility(View.INVISIBLE);
        mIvTest.setVisibility(View.INVISIBLE);
        mIvSave.setVisibility(View.INVISIBLE);
        mIvShare.setVisibility(View.INVISIBLE);
        mIvClear.setVisibility(View.INVISIBLE);
        mIvRecord.setVisibility(View.INVISIBLE);

        mRlMenuBar.setVisibility(View.INVISIBLE);
    }

    public boolean isMenuVisible() {
        return mIvBack.getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the host react when the pointer test layer is entered or left; it is called from
     * showPointerLocationView and dismissPointerLocationView.
     */
    public interface OnModeChangeListener {
        public void enterTestMode();

        public void exitTestMode();
    }

    /**
     * Called by the back entry only when neither the pointer nor the gesture layer is showing.
     */
    public interface OnBackBtnClickListener {
        public void onBackBtnClick();
    }

}
