/*
 * A full-screen button-layout editor, built by a Service, that lets the user do four things: drag
 * buttons from a palette onto the screen, resize them, delete them by dropping them on the hide
 * button, and build combination buttons from two held keys. Each placed button is a DragImageView
 * tagged with its Btn. Its positions, radius and mode live in ConfigUtil, so edits write there and
 * the views are rebuilt by loadUi or adjusted by updataBtnLayout. updataBtnLayout keeps the
 * palette in step by hiding the palette entry of each placed plain button. Saving writes the
 * layout through ConfigUtil, sends it with EventInjectUtil and can store a named copy in shared
 * preferences. Two test modes place a pointer-location view or a gesture editor over the layout.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.gwlibrary.view.RoundedImageView;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.MixBtnEditAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.NetWhichStateFragment;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.model.BtnParams;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按键布局编辑view
 */
public class KeyboardViewNew extends FrameLayout implements View.OnDragListener, DragImageView.DragListener, DragImageView.ScaleListener, View.OnClickListener, DragImageView.ClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "KeyboardViewNew";

    /**
     * Slot count of mIvBtns and mIvBtnsUp, which are indexed by Btn.ordinal(). Every Btn that
     * loadUi, removeBtn or a drop stores in these arrays needs an ordinal below this value.
     */
    private static final int BTN_COUNT = 25;

    private FrameLayout mFlMain;//主布局
    ImageView mIvJoystick;//摇杆背景图片
    FrameLayout mFlMenu;//设置菜单按键
    FrameLayout mFlMenu2;//返回
    /**
     * The tab label currently selected, either mBtnMenu or mMixBtnMenu. selectView uses it to hide
     * the panel of the tab being left before showing the new one.
     */
    private View mSelectedView;

    private ImageView[] mIvBtns;//所有普通按键区域的view
    private ConcurrentHashMap<Integer, ImageView> mMixIvBtns;//所有的组合键区域的view
    private ImageView[] mIvBtnsUp;//分离模式下普通按键的第二个view
    private ConcurrentHashMap<Integer, ImageView> mMixIvBtnsUp;//分离模式下组合键的第二个view
    /**
     * Palette views found in the inflated layout. Placing a copy hides its palette entry (see
     * updataBtnLayout), and the touch and drop handlers treat an invisible palette entry as a
     * button already on screen.
     */
    private ImageView up, down, left, right;
    private ImageView a, b, c, x, y, z;
    private ImageView l1, l2, l3, r1, r2, r3;
    private ImageView rocker_left, rocker_right;
    private ImageView ten;
    private ImageView bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9, bn10, bn11;
    private RoundedImageView hide_btn, close_btn;
    private RoundButton resave_btn, config_btn;
    private RoundButton clear_btn;
    private RoundButton test_btn;

    /**
     * Adapter of the combination-button grid. It is replaced with a fresh instance whenever the
     * list of combinations changes, so a reference kept from earlier points at the old items.
     */
    public com.prirofen.virtualtouchutil1.adapter.MixBtnEditAdapter mixBtnEditAdapter;

    GestureView mGestureView;
    TextView mBtnMenu;
    TextView mMixBtnMenu;

    private View editconfig_layout, editbtn_layout, editmixbtn_layout;

    RoundButton mIvBack, mIvTest, mIvClear;
    TextView mIvSave, mIvRecord;

    private TextView mTvTip;

    View mPointerLocationView;
    private Context mContext;
    private Service mainService;

    GridView mixbtn_gridview;

    /**
     * Screen size shared by all instances and stored landscape-first: width is the larger side and
     * height the smaller. onGlobalLayout may later replace both with this view's measured size.
     */
    private static int mScreenWidth = -1;
    private static int mScreenHeight = -1;
    /**
     * Status bar height in pixels, kept in a static field and read on construction while it is
     * still 0. It is added to or subtracted from stored row Y values whenever mIsFullScreen is
     * false.
     */
    private static int mStatusHeight = 0;

    TextView add_mixbtn_btn;
    TextView edit_mixbtn_btn;

    public RelativeLayout configdialog = null;

    View mDevinfoLayout;

    TextView device_tip;
    TextView systemver_tip;
    TextView resolution_tip;
    TextView handlestate_tip;
    TextView injectservicestate_tip;

    /**
     * Stays true until the first global layout pass, so the layout listener calls loadUi only
     * once, after the view has real dimensions.
     */
    private boolean isfristopen = true;

    /**
     * True when this view covers the whole screen. In that case no status-bar offset is applied
     * when converting between stored screen coordinates and layout margins.
     */
    protected boolean mIsFullScreen = false;

    /**
     * True while the hide button has folded away the edit panel and close button. Drag start and
     * drag end leave them hidden in this state.
     */
    protected boolean mhideState = false;

    /**
     * Set through setCloudApp. While it is true the test button is hidden and not clickable.
     */
    protected boolean isCloudApp = false;

    /**
     * Builds the editor for a Service context, which the cast requires. Order matters: initValue's
     * arrays and findViews' fields must exist before initViews wires listeners, and
     * initScreenParams registers the layout listener that later calls loadUi. With no saved
     * configuration, loadPref fetches a template in the background; otherwise saved parameters
     * load at once. setWillNotDraw(false) is needed because a FrameLayout skips onDraw by default,
     * and onDraw draws the dashed rings.
     */
    public KeyboardViewNew(Context context) {
        super(context);
        this.mContext = context;
        mainService = (Service) context;
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_new, this, true);
        ZenveRexUtils.hideNavigationBar(getRootView());
        initValue();
        findViews();
        initViews();
        isfristopen = true;
        initScreenParams();
        if (ConfigUtil.isNotConfig(mContext)) {
            loadPref(context);
        } else {
            ConfigUtil.loadBtnParamsFromPrefs(getContext());
        }
        ConfigUtil.initScreenOrientation(getContext(), false);
        EventInjectUtil.sendScreenOrientation();
        EventInjectUtil.disableInjection();
        setWillNotDraw(false);
    }

    private MyLocalConfigView mMyLocalConfigView;

    public void setCloudApp(boolean isCloudApp) {
        this.isCloudApp = isCloudApp;
        // INVISIBLE keeps the test button's space in the layout, and its clickability follows the
        // same flag.
        if (this.isCloudApp) {
            test_btn.setVisibility(View.INVISIBLE);
        } else {
            test_btn.setVisibility(View.VISIBLE);
        }
        test_btn.setClickable(!this.isCloudApp);
    }

    public boolean getCloudState() {
        return this.isCloudApp;
    }

    /**
     * Switches between the two tabs. Any view other than btn_menu counts as the combination tab,
     * and the previous selection's panel is hidden by the same rule before the new panel is shown.
     * Selecting the view that is already selected hides its panel and then shows it again.
     */
    private void selectView(View view) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
            if (mSelectedView.getId() == R.id.btn_menu) {
                editbtn_layout.setVisibility(GONE);
            } else {
                editmixbtn_layout.setVisibility(GONE);
            }
        }
        view.setSelected(true);
        if (view.getId() == R.id.btn_menu) {
            editbtn_layout.setVisibility(VISIBLE);
        } else {
            editmixbtn_layout.setVisibility(VISIBLE);
        }
        mSelectedView = view;
    }

    /**
     * Allocates the stores for placed views. It must run before any loadUi or drop, which index
     * the arrays by Btn ordinal and key the maps by a combination's bit value.
     */
    private void initValue() {
        mIvBtns = new ImageView[BTN_COUNT];
        mIvBtnsUp = new ImageView[BTN_COUNT];
        mMixIvBtns = new ConcurrentHashMap<Integer, ImageView>();
        mMixIvBtnsUp = new ConcurrentHashMap<Integer, ImageView>();
    }

    /**
     * Looks up views from view_keyboard_new right after inflation. The constructor runs it before
     * initViews, which uses the fields set here.
     */
    private void findViews() {
        mFlMain = (FrameLayout) findViewById(R.id.fl_main);
        mFlMenu = (FrameLayout) findViewById(R.id.fl_menu);
        mFlMenu2 = (FrameLayout) findViewById(R.id.fl_menu2);
        findViewById(R.id.iv_menu).setVisibility(GONE);
        mIvJoystick = (ImageView) findViewById(R.id.iv_joystick);
        mPointerLocationView = findViewById(R.id.view_pointer_location);
        mGestureView = (GestureView) findViewById(R.id.view_gesture_test);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mDevinfoLayout = findViewById(R.id.devinfo_layout);
        device_tip = (TextView) findViewById(R.id.device_tip);
        systemver_tip = (TextView) findViewById(R.id.systemver_tip);
        resolution_tip = (TextView) findViewById(R.id.resolution_tip);
        handlestate_tip = (TextView) findViewById(R.id.handlestate_tip);
        injectservicestate_tip = (TextView) findViewById(R.id.injectservicestate_tip);

        hide_btn = (RoundedImageView) findViewById(R.id.hide_btn);
        close_btn = (RoundedImageView) findViewById(R.id.close_btn);
        mBtnMenu = (TextView) findViewById(R.id.btn_menu);
        mMixBtnMenu = (TextView) findViewById(R.id.mixbtn_menu);
        editconfig_layout = findViewById(R.id.editconfig_layout);
        editbtn_layout = findViewById(R.id.editbtn_layout);
        editmixbtn_layout = findViewById(R.id.editmixbtn_layout);
        config_btn = (RoundButton) findViewById(R.id.config_btn);
        resave_btn = (RoundButton) findViewById(R.id.resave_btn);
        test_btn = (RoundButton) findViewById(R.id.test_btn);
        clear_btn = (RoundButton) findViewById(R.id.clear_btn);

        l1 = (ImageView) findViewById(R.id.l1);
        l2 = (ImageView) findViewById(R.id.l2);
        l3 = (ImageView) findViewById(R.id.l3);
        r1 = (ImageView) findViewById(R.id.r1);
        r2 = (ImageView) findViewById(R.id.r2);
        r3 = (ImageView) findViewById(R.id.r3);
        rocker_left = (ImageView) findViewById(R.id.rocker_left);
        up = (ImageView) findViewById(R.id.up);

        left = (ImageView) findViewById(R.id.left);
        a = (ImageView) findViewById(R.id.a);
        b = (ImageView) findViewById(R.id.b);


        ten = (ImageView) findViewById(R.id.ten);
        rocker_right = (ImageView) findViewById(R.id.rocker_right);
        down = (ImageView) findViewById(R.id.down);
        right = (ImageView) findViewById(R.id.right);
        x = (ImageView) findViewById(R.id.x);
        y = (ImageView) findViewById(R.id.y);

        mIvBack = (RoundButton) findViewById(R.id.iv_back);
        mIvTest = (RoundButton) findViewById(R.id.iv_test);
        mIvSave = (TextView) findViewById(R.id.iv_save);
        mIvClear = (RoundButton) findViewById(R.id.iv_clear);
        mIvRecord = (TextView) findViewById(R.id.iv_record);

        mixbtn_gridview = (GridView) findViewById(R.id.mixbtn_gridview);
        add_mixbtn_btn = (TextView) findViewById(R.id.add_mixbtn_btn);
        edit_mixbtn_btn = (TextView) findViewById(R.id.edit_mixbtn_btn);
    }

    /**
     * Wires the listeners. selectView(mBtnMenu) runs first so the button tab is shown at start.
     * Palette buttons get layoutBtnTouchListener, which starts a platform drag that mFlMain
     * receives through onDrag, while placed buttons get their listeners one view at a time in
     * loadUi. Taps on the empty main area go to checkRecordBtn.
     */
    private void initViews() {
        selectView(mBtnMenu);
        mFlMain.setOnDragListener(this);
        mFlMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRecordBtn();
            }
        });

        hide_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);

        mBtnMenu.setOnClickListener(this);
        mMixBtnMenu.setOnClickListener(this);

        config_btn.setOnClickListener(this);
        resave_btn.setOnClickListener(this);
        test_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);

        // The seventeen palette views that can be dragged. updataBtnLayout uses the same list to
        // reset their visibility.
        ImageView[] btnviewlist = {up, down, left, right, a, b, x, y, l1, r1, l2, r2, l3, r3, rocker_left, rocker_right, ten};
        for (ImageView iv : btnviewlist) {
            iv.setOnTouchListener(layoutBtnTouchListener);
        }

        mIvBack.setOnClickListener(this);
        mIvTest.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        // The hide button has both this touch listener and a click listener. The touch listener
        // drags the menu, and after more than four move events it consumes ACTION_UP so the click
        // toggle does not also run.
        hide_btn.setOnTouchListener(hideBtnOnTouchListener);

        add_mixbtn_btn.setOnClickListener(this);
        edit_mixbtn_btn.setOnClickListener(this);
        // Grid items use the same touch listener as the palette, so a combination button is
        // dragged onto the screen the same way. The drop handler reads its Btn from the item's
        // tag.
        mixBtnEditAdapter = new MixBtnEditAdapter(mContext, layoutBtnTouchListener);
        mixbtn_gridview.setAdapter(mixBtnEditAdapter);
        mixbtn_gridview.setOnItemClickListener(this);

        // Each device-info line is appended to the label text already set in the layout, so this
        // must run only once per view.
        device_tip.setText(device_tip.getText() + android.os.Build.BRAND + " " + android.os.Build.MODEL);
        systemver_tip.setText(systemver_tip.getText() + "Android " + Build.VERSION.RELEASE);
        resolution_tip.setText(resolution_tip.getText().toString() + ConfigUtil.getRealScreenWidth() + "x" + ConfigUtil.getRealScreenHeight());

    }

    /**
     * Reads the display size with the API the running version offers: the plain display size up to
     * API 12, getSize for API 13 to 16, and getRealSize, which includes system bars, from API 17.
     * The result is turned landscape by taking the larger side as width and the smaller as height,
     * so a 1080x2340 panel gives 2340x1080.
     */
    private void initScreenParams() {
        if (mStatusHeight <= 0) {
            mStatusHeight = getStatusHeight(mContext);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        int mScreenWidthTemp, mScreenHeightTemp;
        if (Build.VERSION.SDK_INT <= 12) {
            mScreenWidthTemp = wm.getDefaultDisplay().getWidth();
            mScreenHeightTemp = wm.getDefaultDisplay().getHeight();
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            mScreenWidthTemp = point.x;
            mScreenHeightTemp = point.y;
        }

        mScreenWidth = Math.max(mScreenWidthTemp, mScreenHeightTemp);
        mScreenHeight = Math.min(mScreenWidthTemp, mScreenHeightTemp);

        // Recomputes the fullscreen flag on each layout pass. The view counts as fullscreen, and
        // its own size becomes the screen size, in two cases: its height equals either display
        // side, or it is at least as large as the normalised screen. Otherwise the status-bar
        // offset stays in use. Example: a 2340x1080 view on a 2340x1080 display is fullscreen, but
        // a 2340x1020 view is not, since 1020 matches neither side.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getHeight() == mScreenWidth || getHeight() == mScreenHeight) {
                    mIsFullScreen = true;
                    mScreenWidth = getWidth();
                    mScreenHeight = getHeight();
                } else if (getWidth() >= mScreenWidth && getHeight() >= mScreenHeight) {
                    mIsFullScreen = true;
                    mScreenWidth = getWidth();
                    mScreenHeight = getHeight();
                } else {
                    mIsFullScreen = false;
                }
                // loadUi needs the final size and fullscreen flag, so the first load waits for
                // this callback. Later passes only update the flag and the size.
                if (isfristopen) {
                    loadUi();
                    isfristopen = false;
                }
            }
        });
    }

    /**
     * 获取系统状态栏高度
     */
    public int getStatusHeight(Context context) {
        // Reads the framework's internal status_bar_height dimension through reflection. The field
        // value in com.android.internal.R$dimen is a resource id, which is then resolved to
        // pixels. Any failure is caught and 0 is returned, so callers then apply no status-bar
        // offset.
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Rebuilds every placed button view from ConfigUtil. Index -1 is skipped, -2 positions the
     * menu frame, and 100 loads the combination buttons through loadmixbtn. Every other Btn has
     * its old views removed and gets a new DragImageView if its stored row position is
     * non-negative. The final updataBtnLayout hides the palette entries that are now on screen.
     * Callers change ConfigUtil first and then call this to see the change.
     */
    private void loadUi() {
        LogUtil.d(TAG, "loadUi() called");

        for (Btn btn : Btn.values()) {
            if (btn.getIndex() == -1)
                continue;
            if (btn.getIndex() == -2) {
                // A synthetic ACTION_DOWN at (0,0) makes the hide listener run its one-time setup,
                // which captures the menu's top and left before the stored margins below move it.
                // Later drags measure from that origin and clamp against it, and the listener runs
                // the setup only on its first call.
                hideBtnOnTouchListener.onTouch(hide_btn, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                // The stored row X and Y of this entry become the menu's left and top margins,
                // which restores where the user last dragged it.
                ViewGroup.LayoutParams lp = mFlMenu.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).leftMargin = ConfigUtil.getBtnRowX(btn);
                    ((FrameLayout.LayoutParams) lp).topMargin = ConfigUtil.getBtnRowY(btn);
                }
                mFlMenu.setLayoutParams(lp);
                continue;
            }
            // For a cloud app, the combination buttons load only when the cloud version code is 39
            // or higher. Otherwise they load unconditionally.
            if (btn.getIndex() == 100) {
                if (ConfigUtil.getisCloudApp()) {
                    if (ConfigUtil.getCloudVerCode() >= 39) {
                        loadmixbtn();
                    }
                } else {
                    loadmixbtn();
                }
                continue;
            }

            // Existing views for this button are removed first, so repeated loadUi calls do not
            // stack duplicate views.
            DragImageView iv = (DragImageView) mIvBtns[btn.ordinal()];
            if (iv != null) {
                mFlMain.removeView(mIvBtns[btn.ordinal()]);
                mIvBtns[btn.ordinal()] = null;
            }
            if (mIvBtnsUp[btn.ordinal()] != null) {
                mFlMain.removeView(mIvBtnsUp[btn.ordinal()]);
                mIvBtnsUp[btn.ordinal()] = null;
            }
            // A negative row coordinate marks a button with no placement. Such a button keeps no
            // view, and its palette entry stays visible.
            if (ConfigUtil.getBtnRowX(btn) < 0 || ConfigUtil.getBtnRowY(btn) < 0) {
                if (iv == null)
                    continue;
                mFlMain.removeView(mIvBtns[btn.ordinal()]);
                mIvBtns[btn.ordinal()] = null;
                continue;
            }
            // Stored row values are the screen coordinates of the button's centre. dvc_x turns row
            // Y into a distance from the bottom, and the margin line below turns it back. As a
            // result, topMargin is row Y minus the status bar height when not fullscreen. Example:
            // screen height 1080, row Y 500 and status bar 60 give dvc_x = 1080 - 500 + 60 = 640,
            // then topMargin = 1080 - 640 = 440.
            int dvc_x = mScreenHeight - ConfigUtil.getBtnRowY(btn) + (mIsFullScreen ? 0 : mStatusHeight);
            int dvc_y = ConfigUtil.getBtnRowX(btn);
            com.prirofen.gwlibrary.log.LogUtil.d("loadUi", "dvc~~~" + dvc_x + ":" + dvc_y + " " + btn.ordinal() + " " + btn.getName());
            iv = new DragImageView(getContext());
            iv.setmScreenWH(mScreenWidth, mScreenHeight);
            Drawable drawble = btn.getBtnDrawable(mContext);
            // Mode 7 uses the separate drawable pair. The main view gets image 0 and tag_mode 80.
            // When a second position is stored, a second view with image 1 and tag_mode 48 is
            // placed at the up row coordinates. onDragFinish reads tag_mode to know which of the
            // two positions to save.
            if (ConfigUtil.getBtnMode(btn) == 7) {
                drawble = btn.getBtnDrawable_Separate(mContext, 0);
                iv.setTag(R.id.tag_mode, 80);
                if (ConfigUtil.getBtnUpRowX(btn) >= 0 && ConfigUtil.getBtnUpRowY(btn) >= 0) {
                    DragImageView iv_up = new DragImageView(getContext());
                    Drawable drawble_up = btn.getBtnDrawable_Separate(mContext, 1);
                    if (drawble_up != null) {
                        iv_up.setImageDrawable(drawble_up);
                        iv_up.setTag(btn);
                        iv_up.setTag(R.id.tag_mode, 48);
                        iv_up.setDragListener(this);
                        iv_up.setScaleListener(this);
                        iv_up.setClickListener(this);
                        int dvc_x_up = mScreenHeight - ConfigUtil.getBtnUpRowY(btn) + (mIsFullScreen ? 0 : mStatusHeight);
                        int dvc_y_up = ConfigUtil.getBtnUpRowX(btn);
                        // The second view takes the button's single stored radius, so both views
                        // of a mode-7 button share the same size.
                        int radius = ConfigUtil.getBtnRadius(btn);
                        FrameLayout.LayoutParams flp_up = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        flp_up.leftMargin = dvc_y_up;
                        flp_up.topMargin = mScreenHeight - dvc_x_up;
                        if (radius > 0) {
                            flp_up.width = radius * 2;
                            flp_up.height = flp_up.width;
                            flp_up.leftMargin -= radius;
                            flp_up.topMargin -= radius;
                        }
                        mFlMain.addView(iv_up, flp_up);
                        mIvBtnsUp[btn.ordinal()] = iv_up;
                    }
                }
            }
            // The view is tagged with its Btn and registers this class as its drag, scale and
            // click listener. Moves, resizes and double clicks therefore come back to
            // onDragFinish, onScaleFinish and onDragImageViewDoubleClick.
            if (drawble != null) iv.setImageDrawable(drawble);
            iv.setTag(btn);
            iv.setDragListener(this);
            iv.setScaleListener(this);
            iv.setClickListener(this);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.leftMargin = dvc_y;
            flp.topMargin = mScreenHeight - dvc_x;
            // With a positive radius, the view becomes a square of twice the radius and both
            // margins shift back by the radius, so the stored point is the view's centre. Example:
            // radius 50 with margins (300, 440) gives a 100x100 view at (250, 390). With radius 0
            // the view keeps its content size and its top-left sits on the stored point.
            int radius = ConfigUtil.getBtnRadius(btn);
            if (radius > 0) {
                flp.width = radius * 2;
                flp.height = flp.width;
                flp.leftMargin -= radius;
                flp.topMargin -= radius;
            }
            mFlMain.addView(iv, flp);
            mIvBtns[btn.ordinal()] = iv;
        }
        updataBtnLayout();
    }

    /**
     * Rebuilds the combination-button views the way loadUi builds plain ones, but keyed by bit
     * value in mMixIvBtns and mMixIvBtnsUp instead of by ordinal. Each key of
     * ConfigUtil.getMixBtnParams() becomes its Btn through Btn.getMixBtn, and positions, radius
     * and mode are read through that Btn. Unlike loadUi, every main view built here carries
     * tag_mode 80, whatever its mode.
     */
    private void loadmixbtn() {
        int dvc_x, dvc_y;
        for (Map.Entry<Integer, BtnParams> map : ConfigUtil.getMixBtnParams().entrySet()) {
            DragImageView iv = (DragImageView) mMixIvBtns.get(map.getKey());
            Btn btn = Btn.getMixBtn(map.getKey());

            // Old views for this combination are dropped before rebuilding. The lookup uses the
            // map key and the removal uses the Btn's bit value, so the two must agree.
            if (iv != null) {
                mFlMain.removeView(iv);
                mMixIvBtns.remove(btn.getBitvalue());
            }
            iv = (DragImageView) mMixIvBtnsUp.get(btn.getBitvalue());
            if (iv != null) {
                mFlMain.removeView(iv);
                mMixIvBtnsUp.remove(btn.getBitvalue());
            }
            // Only combinations with a non-negative stored row position get a view; the rest are
            // left without one.
            if (ConfigUtil.getBtnRowX(btn) >= 0 && ConfigUtil.getBtnRowY(btn) >= 0) {
                dvc_x = mScreenHeight - ConfigUtil.getBtnRowY(btn) + (mIsFullScreen ? 0 : mStatusHeight);
                dvc_y = ConfigUtil.getBtnRowX(btn);
                com.prirofen.gwlibrary.log.LogUtil.d("loadmixbtn", "dvc~~~" + dvc_x + ":" + dvc_y + " " + btn.ordinal() + " " + btn.getName());
                iv = new DragImageView(getContext());
                iv.setmScreenWH(mScreenWidth, mScreenHeight);
                Drawable drawble = btn.getBtnDrawable(mContext);
                if (ConfigUtil.getBtnMode(btn) == 7) {
                    drawble = btn.getBtnDrawable_Separate(mContext, 0);
                    if (ConfigUtil.getBtnUpRowX(btn) >= 0 && ConfigUtil.getBtnUpRowY(btn) >= 0) {
                        DragImageView iv_up = new DragImageView(getContext());
                        Drawable drawble_up = btn.getBtnDrawable_Separate(mContext, 1);
                        if (drawble_up != null) {
                            iv_up.setImageDrawable(drawble_up);
                            iv_up.setTag(btn);
                            iv_up.setTag(R.id.tag_mode, 48);
                            iv_up.setDragListener(this);
                            iv_up.setScaleListener(this);
                            iv_up.setClickListener(this);
                            int dvc_x_up = mScreenHeight - ConfigUtil.getBtnUpRowY(btn) + (mIsFullScreen ? 0 : mStatusHeight);
                            int dvc_y_up = ConfigUtil.getBtnUpRowX(btn);
                            int radius = ConfigUtil.getBtnRadius(btn);
                            FrameLayout.LayoutParams flp_up = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            flp_up.leftMargin = dvc_y_up;
                            flp_up.topMargin = mScreenHeight - dvc_x_up;
                            if (radius > 0) {
                                flp_up.width = radius * 2;
                                flp_up.height = flp_up.width;
                                flp_up.leftMargin -= radius;
                                flp_up.topMargin -= radius;
                            }
                            mFlMain.addView(iv_up, flp_up);
                            mMixIvBtnsUp.put(btn.getBitvalue(), iv_up);
                            com.prirofen.gwlibrary.log.LogUtil.i(TAG, "loadmixbtn: put");
                        }
                    }
                }
                if (drawble != null) iv.setImageDrawable(drawble);
                iv.setTag(btn);
                iv.setTag(R.id.tag_mode, 80);
                iv.setDragListener(this);
                iv.setScaleListener(this);
                iv.setClickListener(this);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.leftMargin = dvc_y;
                flp.topMargin = mScreenHeight - dvc_x;
                int radius = ConfigUtil.getBtnRadius(btn);
                if (radius > 0) {
                    flp.width = radius * 2;
                    flp.height = flp.width;
                    flp.leftMargin -= radius;
                    flp.topMargin -= radius;
                }
                mFlMain.addView(iv, flp);
                mMixIvBtns.put(btn.getBitvalue(), iv);
            }
        }
    }

    /**
     * Opens the configuration dialog. ConfigUtil.isopenCloud is set first, and a dialog left from
     * an earlier call is dismissed before the new one is built. The dialog receives this view so
     * it can call back into it.
     */
    private void sharePref(Context context) {
        ConfigUtil.isopenCloud = true;
        if (configdialog != null) {
            ((GameConfigDialogView) configdialog).dismiss();
        }
        configdialog = new GameConfigDialogView(context);
        ((GameConfigDialogView) configdialog).setKeyboardView(this);
        ((GameConfigDialogView) configdialog).show();

    }

    /**
     * Calls InfoSource.downloadKeyConfigTemplateFile for the current package on a worker thread,
     * then posts all view work to the main looper. On success the current layout is cleared, the
     * template parameters are loaded and the views are rebuilt. In both outcomes the combination
     * grid gets a new adapter, because the parameter set it reads has just been replaced.
     */
    private void loadPref(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gamePacketname = ConfigUtil.getAPKpackageName();
                String Filename = ConfigUtil.getConfigFileName();
                String fromPath = "shared_prefs/" + Filename + "_template.xml";
                String packetPath = getContext().getFilesDir().getAbsolutePath() + "/../" + fromPath;
                boolean down = InfoSource.getInstance(context).downloadKeyConfigTemplateFile(context, gamePacketname);
                // The Handler is bound to the main looper because removeAllBtns, loadUi and the
                // adapter change views, which must happen on the UI thread.
                Handler mhandler = new Handler(Looper.getMainLooper());
                if (down) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeAllBtns(getContext());
                            ConfigUtil.loadBtnParamsFromPrefsTemplate(getContext());
                            loadUi();
                            mixBtnEditAdapter = new MixBtnEditAdapter(mContext, layoutBtnTouchListener);
                            mixbtn_gridview.setAdapter(mixBtnEditAdapter);
                            HLToast.makeText(getContext(), R.string.loadconfig_succress, 3000).show();
                            mhandler.removeCallbacks(this);
                        }
                    });
                } else {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // No template either: start from the empty layout so keys can be placed.
                            ConfigUtil.loadBtnParamsFromPrefs(getContext());
                            mixBtnEditAdapter = new MixBtnEditAdapter(mContext, layoutBtnTouchListener);
                            mixbtn_gridview.setAdapter(mixBtnEditAdapter);
                            HLToast.makeText(getContext(), R.string.havenot_config, 3000).show();
                            mhandler.removeCallbacks(this);
                        }
                    });
                }
            }
        }).start();

    }


    /**
     * Applies the current package's template file, if one exists. The layout is rebuilt from it,
     * then saved, sent and the orientation reapplied, as the resave button does but without the
     * name dialog. setBtnParamsChanged(false) marks the result as matching what is stored.
     * mHasUseCloudData is cleared whether or not the file was found.
     */
    public void useCloudData() {
        String fileName = InfoSource.getKeyConfigTemplateFileName(ConfigUtil.getAPKpackageName());
        File file = new File(InfoSource.getKeyConfigTemplateFilePath(getContext(), ConfigUtil.getAPKpackageName()));
        if (file.exists()) {
            removeAllBtns(getContext());
            ConfigUtil.loadBtnParamsFromPrefsTemplate(getContext(), fileName);
            loadUi();
            ConfigUtil.setBtnParamsChanged(false);
            ConfigUtil.saveBtnParams(getContext());
            ConfigUtil.savePhoneParams(getContext());
            EventInjectUtil.sendKeyData(mContext);
            ConfigUtil.initScreenOrientation(mContext, false);
            EventInjectUtil.sendScreenOrientation();
        }
        ConfigUtil.mHasUseCloudData = false;
    }

    /**
     * Discards unsaved edits. Views are cleared, parameters are reread from preferences and the
     * views rebuilt, and the changed, cloud-data and recovery flags are all reset.
     */
    public void reFresh() {
        removeAllBtns(getContext());
        ConfigUtil.loadBtnParamsFromPrefs(getContext());
        loadUi();
        ConfigUtil.setBtnParamsChanged(false);
        ConfigUtil.mHasUseCloudData = false;
        ConfigUtil.mRecoveryConfig = false;
    }

    /**
     * 按键点击监听
     */
    View.OnTouchListener layoutBtnTouchListener = new View.OnTouchListener() {
        // Starts a platform drag of a palette or grid button on ACTION_DOWN; the drop lands in
        // onDrag on mFlMain. The direction keys and ten exclude each other. A direction key
        // refuses to drag while ten's palette entry is invisible, meaning ten is placed, and ten
        // refuses while any direction key is placed. Combination items do not drag in edit mode,
        // where taps delete them. The method returns false in every case, so it never consumes the
        // touch.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                DragShadowBuilder mysBuilder = new DragShadowBuilder(view);
                if (view.getId() == R.id.up || view.getId() == R.id.down || view.getId() == R.id.left || view.getId() == R.id.right) {
                    if (ten.getVisibility() == INVISIBLE) {
                        HLToast.makeText(mContext, R.string.frist_cleartenbtn, 3000).show();
                        return false;
                    }
                } else if (view.getId() == R.id.ten) {
                    if (up.getVisibility() == INVISIBLE || down.getVisibility() == INVISIBLE || left.getVisibility() == INVISIBLE || right.getVisibility() == INVISIBLE) {
                        HLToast.makeText(mContext, R.string.frist_cleardirectionkey, 3000).show();
                        return false;
                    }
                } else if (view.getTag() != null && ((Btn) view.getTag()).getIndex() == Btn.MIX.getIndex()) {
                    if (mixBtnEditAdapter.isEditMode())
                        return false;
                }
                // mCopyingBtn tells onDrag which view is being copied. The source is hidden during
                // the drag, along with the edit panel and close button. A successful drop leaves
                // the source hidden, while the refused drops in onDrag show it again.
                mCopyingBtn = view;
                view.setVisibility(INVISIBLE);
                editconfig_layout.setVisibility(INVISIBLE);
                close_btn.setVisibility(INVISIBLE);
                view.startDrag(null, mysBuilder, null, 0);
            }
            return false;
        }
    };

    /*拖动的按键是否落在删除按钮上*/
    private boolean isIntersectRemoveBtn(View btnView1, View btnView2) {
        // Tests whether a dropped button overlaps a 60x60 square near the hide button. The square
        // is centred at the hide button's screen position, shifted by half the dragged view's
        // width and height, and the dragged view's full screen bounds are tested against it.
        // Example: hide button at (100, 40) and a dragged view of 80x80 give a square spanning x
        // 110..170 and y 50..110. A null view on either side counts as no hit.
        if (btnView1 == null || btnView2 == null) {
            return false;
        }
        RectF rectF1 = getRectF(btnView1);
        int[] location = new int[2];
        btnView2.getLocationOnScreen(location);
        RectF rectF2 = new RectF(location[0] + btnView1.getWidth() / 2 - 30, location[1] + btnView1.getHeight() / 2 - 30, location[0] + btnView1.getWidth() / 2 + 30, location[1] + btnView1.getHeight() / 2 + 30);
        return RectF.intersects(rectF1, rectF2);
    }

    /**
     * Builds screen-space bounds from getLocationOnScreen, so the result can be compared with
     * another view's screen position whatever parent each view sits in. Null in gives null out.
     */
    private RectF getRectF(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }


    /**
     * 隐藏按钮监听
     */
    private View.OnTouchListener hideBtnOnTouchListener = new View.OnTouchListener() {
        // Drags the menu frame by its hide button and saves the new margins as the XIAOJIPIC row
        // position. Its fields keep state between events. The first call captures the menu's
        // initial top and left and the raw display size, which is not landscape-normalised.
        // ACTION_DOWN records the pointer, and each ACTION_MOVE computes margins relative to the
        // initial position.
        boolean isfrist = true;
        int init_top;
        int init_left;
        int mScreenHeight;
        int mScreenWidth;
        int move = 0;
        private int mStartX;
        private int mStartY;
        private int mCurrentX;
        private int mCurrentY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (isfrist) {
                isfrist = false;
                init_top = mFlMenu.getTop();
                init_left = mFlMenu.getLeft();
                WindowManager manager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                if (Build.VERSION.SDK_INT <= 12) {
                    mScreenWidth = manager.getDefaultDisplay().getWidth();
                    mScreenHeight = manager.getDefaultDisplay().getHeight();
                } else {
                    Point point = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        manager.getDefaultDisplay().getRealSize(point);
                    } else {
                        manager.getDefaultDisplay().getSize(point);
                    }
                    mScreenWidth = point.x;
                    mScreenHeight = point.y;
                }
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mCurrentX = (int) event.getRawX();
                    mCurrentY = (int) event.getRawY();
                    mStartX = (int) event.getX();
                    // mStartX holds the pointer's offset inside the hide button, and mStartY holds
                    // the raw pointer Y minus the menu's top edge.
                    mStartY = mCurrentY - mFlMenu.getTop();
                    move = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only single-finger moves drag the menu. move counts them for the click test
                    // on ACTION_UP.
                    if (event.getPointerCount() == 1) {
                        move++;

                        // Margins are measured from the position captured on the first touch, and
                        // the four bounds checks keep the whole frame on screen. Example: with
                        // init_left 0, screen width 2340 and frame width 200, a move whose right
                        // edge reaches 2340 or more pins the left margin at 2340 - 200 - 0 = 2140.
                        int new_left = mCurrentX - mStartX - init_left;
                        int new_right = mCurrentX + mFlMenu.getWidth() - mStartX;
                        int new_top = mCurrentY - mStartY - init_top;
                        int new_bottom = mCurrentY - mStartY + mFlMenu.getHeight();
                        if (new_left <= -init_left) {
                            new_left = -init_left;
                            new_right = mFlMenu.getWidth() - init_left;
                        }
                        if (new_right >= mScreenWidth) {
                            new_right = mScreenWidth;
                            new_left = mScreenWidth - mFlMenu.getWidth() - init_left;
                        }
                        if (new_top <= -init_top) {
                            new_top = -init_top;
                            new_bottom = mFlMenu.getHeight() - init_top;
                        }
                        if (new_bottom >= mScreenHeight) {
                            new_bottom = mScreenHeight;
                            new_top = mScreenHeight - mFlMenu.getHeight() - init_top;
                        }
                        ViewGroup.LayoutParams layoutParams = mFlMenu.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).leftMargin = new_left;
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = new_top;
                            ConfigUtil.setBtnRowX(Btn.XIAOJIPIC, new_left);
                            ConfigUtil.setBtnRowY(Btn.XIAOJIPIC, new_top);
                        }
                        mFlMenu.setLayoutParams(layoutParams);
                        // The raw pointer position is stored after the margins are set, so each
                        // move is computed from the pointer position of the previous event.
                        mCurrentX = (int) event.getRawX();
                        mCurrentY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // More than four moves counts as a drag. Returning true consumes ACTION_UP, so
                    // the view's own click handling, and with it the panel toggle in onClick, does
                    // not run. A shorter touch falls through to a normal click.
                    if (move > 4)
                        return true;
                    break;
            }
            return false;
        }
    };

    /**
     * 设置按键
     */
    View btndialogview = null;
    /**
     * btndialog holds btndialogview. Both are kept between calls so showBtnDialog can reuse the
     * view when the same button is double-clicked again.
     */
    Dialog btndialog = null;
    /**
     * cmbtndialog collects a combination. btn1 and btn2 are its two slots, each tagged with the
     * Btn pressed into it, or null when empty.
     */
    Dialog cmbtndialog = null;
    ImageView btn1, btn2;
    /**
     * The last visibility passed to visiblemyBtn. updataBtnLayout reapplies it, so placed buttons
     * stay hidden while the gesture editor is open.
     */
    private boolean shouldShowBtns = true;

    /**
     * Clears configdialog. The dialog is dismissed here only when it is a NetWhichStateFragment;
     * any other kind is just dropped from the field.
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
     * Returns false before any button dialog has been created.
     */
    public boolean isBtnDialogShow() {
        return btndialog == null ? false : btndialog.isShowing();
    }

    /**
     * Opens the settings dialog for a double-clicked button. If the last dialog view was built for
     * a button with the same resource name, it is pointed at the new DragImageView and its dialog
     * shown again. Otherwise a new view is built, JoystickSettingDialogView for Btn.L and Btn.R_2
     * and BtnSettingDialogView for the rest, and a fresh Dialog is made around it. A null Btn tag
     * does nothing.
     */
    private void showBtnDialog(DragImageView btnView) {
        Btn btn = (Btn) btnView.getTag();
        if (btn != null) {
            if (btndialogview != null) {
                // A showing dialog is closed first through dismissBtnDialog, which also reruns
                // loadUi.
                if (isBtnDialogShow()) {
                    dismissBtnDialog();
                }
                if (btndialogview instanceof JoystickSettingDialogView) {
                    if (((btn.getResName(mContext).equals(((JoystickSettingDialogView) btndialogview).getBtn())))) {
                        ((JoystickSettingDialogView) btndialogview).setBtnView(btnView);
                        btndialog.show();
                        return;
                    }
                } else if (btndialogview instanceof BtnSettingDialogView) {
                    if (((btn.getResName(mContext).equals(((BtnSettingDialogView) btndialogview).getBtn())))) {
                        ((BtnSettingDialogView) btndialogview).setBtnView(btnView);
                        btndialog.show();
                        return;
                    }
                }
            }
            FrameLayout.LayoutParams params = null;
            if ((btn.getName().equals(Btn.L.getName()) || btn.getName().equals(Btn.R_2.getName()))) {
                btndialogview = new JoystickSettingDialogView(mContext, btnView);
            } else {
                btndialogview = new BtnSettingDialogView(mContext, btnView);
            }
            // params is set on both branches, since btndialogview is one of the two types just
            // built. The joystick view wraps its content, while the button view fills the dialog.
            if (btndialogview instanceof JoystickSettingDialogView) {
                ((JoystickSettingDialogView) btndialogview).setKeyboardView(this);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else if (btndialogview instanceof BtnSettingDialogView) {
                ((BtnSettingDialogView) btndialogview).setKeyboardView(this);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            params.gravity = Gravity.CENTER; //层显示居中
            btndialog = new Dialog(mContext, R.style.dialog_full);
            btndialog.addContentView(btndialogview, params);
            // The context is a Service, so the dialog needs an overlay window type: TYPE_TOAST on
            // API 19 to 22, TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT otherwise.
            if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23) {
                btndialog.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));
            } else {
                btndialog.getWindow().setType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
            btndialog.show();
        }

    }

    /**
     * Needs btndialog to exist. The loadUi afterwards rebuilds all placed views, so any ConfigUtil
     * changes made while the dialog was open appear on screen.
     */
    public void dismissBtnDialog() {
        btndialog.dismiss();
        loadUi();
    }

    /**
     * Shows the dialog that collects two held keys for a new combination. An existing dialog that
     * is not showing is reused. Otherwise a new dialog is inflated from create_mixbtn_view and
     * given an overlay window type by API level, as the button dialog is. A touch on its
     * background closes it.
     */
    public void showCreateMixBtnDialog() {
        if (cmbtndialog != null && (!cmbtndialog.isShowing()))
            cmbtndialog.show();
        else {
            FrameLayout.LayoutParams params = null;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER; //层显示居中
            cmbtndialog = new Dialog(mContext, R.style.dialog_full);
            cmbtndialog.addContentView(View.inflate(mContext, R.layout.create_mixbtn_view, null), params);

            btn1 = (ImageView) cmbtndialog.findViewById(R.id.btn1);
            btn2 = (ImageView) cmbtndialog.findViewById(R.id.btn2);

            cmbtndialog.findViewById(R.id.bg).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissCreateMixBtnDialog();
                    return false;
                }
            });

            if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23) {
                cmbtndialog.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));
            } else {
                cmbtndialog.getWindow().setType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }
            // Back empties both slots and returns false, leaving the dialog's default back
            // handling to close it. Every other key is passed, with its action and code, to the
            // service's mOnGamepadEvent and consumed here.
            cmbtndialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        btn1.setTag(null);
                        btn1.setImageResource(R.drawable.sp_btnbg);
                        btn2.setTag(null);
                        btn2.setImageResource(R.drawable.sp_btnbg);
                    } else {
                        ((KeyboardEditService) mainService).mOnGamepadEvent.onKey(event.getAction(), event.getKeyCode());
                        consumed = true;
                    }
                    return consumed;
                }
            });
            cmbtndialog.show();
        }
    }

    /**
     * Acts only while the dialog is showing: it closes the dialog and then empties both slots, so
     * the next opening starts clean.
     */
    public void dismissCreateMixBtnDialog() {
        if (cmbtndialog != null && cmbtndialog.isShowing()) {
            cmbtndialog.dismiss();
            btn1.setTag(null);
            btn1.setImageResource(R.drawable.sp_btnbg);
            btn2.setTag(null);
            btn2.setImageResource(R.drawable.sp_btnbg);
        }
    }

    /**
     * Fills the two slots from key events while the combination dialog is showing; calls made
     * while it is closed are ignored. ACTION_DOWN fills btn1 first, and fills btn2 only with a
     * different Btn. ACTION_UP empties whichever slot holds that Btn. Once both slots are filled,
     * a check runs 500 ms later, so both keys must stay held. Releasing either key in that time
     * empties its slot, and the delayed check then returns.
     */
    public void createMixbtn(int action, Btn btn) {
        if (cmbtndialog == null || (!cmbtndialog.isShowing()))
            return;
        if (action == KeyEvent.ACTION_DOWN) {
            if (btn1.getTag() == null) {
                btn1.setTag(btn);
                btn1.setImageDrawable(btn.getBtnDrawable(mContext));
            } else if (!((Btn) btn1.getTag()).equals(btn)) {
                if (btn2.getTag() == null) {
                    btn2.setTag(btn);
                    btn2.setImageDrawable(btn.getBtnDrawable(mContext));
                }
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (btn1.getTag() != null && ((Btn) btn1.getTag()).equals(btn)) {
                btn1.setTag(null);
                btn1.setImageResource(R.drawable.sp_btnbg);
            } else if (btn2.getTag() != null && ((Btn) btn2.getTag()).equals(btn)) {
                btn2.setTag(null);
                btn2.setImageResource(R.drawable.sp_btnbg);
            }
        }
        if (btn1.getTag() == null || btn2.getTag() == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btn1.getTag() == null || btn2.getTag() == null)
                    return;
                // 组合键的值为两个按键位值的或
                int mixbtn = ((Btn) btn2.getTag()).getBitvalue() | ((Btn) btn1.getTag()).getBitvalue();
                // Example: bit values 1 and 4 give 5. If addMixBtn returns false, the combination
                // already exists and the mixten_ishad_tips message is shown. Otherwise the grid
                // gets a new adapter with the value appended, and the layout is marked changed.
                if (ConfigUtil.addMixBtn(mixbtn)) {
                    List<Integer> templist = mixBtnEditAdapter.getItems();
                    templist.add(mixbtn);
                    mixBtnEditAdapter = new MixBtnEditAdapter(mContext, templist, layoutBtnTouchListener);
                    mixbtn_gridview.setAdapter(mixBtnEditAdapter);
                    ConfigUtil.setBtnParamsChanged(true);
                } else {
                    HLToast.makeText(mContext, R.string.mixten_ishad_tips, 3000).show();
                }
                // The dialog closes and both slots clear whether or not the combination was added.
                cmbtndialog.dismiss();
                btn1.setTag(null);
                btn1.setImageResource(R.drawable.sp_btnbg);
                btn2.setTag(null);
                btn2.setImageResource(R.drawable.sp_btnbg);
            }
        }, 500);
    }

    public boolean isPointerLocationViewVisible() {
        return mPointerLocationView.getVisibility() == VISIBLE;
    }

    /**
     * Enters the pointer test mode. The pointer view and the small back menu move to the front,
     * the main menu hides, the device-info panel shows, and the listener is told through
     * enterTestMode. While this view is visible, onDraw fills in the connection lines.
     */
    public void showPointerLocationView() {
        mPointerLocationView.bringToFront();
        mFlMenu2.bringToFront();
        mFlMenu.setVisibility(INVISIBLE);
        mIvBack.setVisibility(VISIBLE);
        mTvTip.setVisibility(VISIBLE);
        mDevinfoLayout.setVisibility(VISIBLE);
        mDevinfoLayout.bringToFront();
        mTvTip.setText(R.string.tip_pointer_location);
        mPointerLocationView.setVisibility(VISIBLE);
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.enterTestMode();
        }
    }

    /**
     * Reverses showPointerLocationView, telling the listener first.
     */
    public void dismissPointerLocationView() {
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.exitTestMode();
        }
        mFlMenu.setVisibility(VISIBLE);
        mFlMenu.bringToFront();
        mTvTip.setVisibility(INVISIBLE);
        mIvBack.setVisibility(INVISIBLE);
        mDevinfoLayout.setVisibility(INVISIBLE);
        mPointerLocationView.setVisibility(INVISIBLE);
    }

    public boolean isGestureViewVisible() {
        return mGestureView.getVisibility() == VISIBLE;
    }

    /**
     * Opens the gesture editor for one button. The gesture view and its back, test and clear
     * controls come forward, and the main menu is set GONE. visiblemyBtn(false) hides every placed
     * button and is remembered by later updataBtnLayout calls.
     */
    public void showGestureView(Btn btn) {
        LogUtil.d(TAG, "showGestureView() called with: btn = [" + btn + "]");
        mGestureView.bringToFront();
        mFlMenu2.bringToFront();
        mFlMenu.setVisibility(GONE);
        mIvBack.setVisibility(VISIBLE);
        mIvTest.setVisibility(VISIBLE);
        mIvClear.setVisibility(VISIBLE);
        mTvTip.setVisibility(VISIBLE);
        mTvTip.setText(R.string.tip_gesture_location);
        mGestureView.setBtn(btn);
        mGestureView.setVisibility(VISIBLE);
        visiblemyBtn(false);
    }

    /**
     * Leaves the gesture editor; visiblemyBtn(true) brings the placed buttons back.
     */
    public void dismissGestureView() {
        mFlMenu.setVisibility(VISIBLE);
        mFlMenu.bringToFront();
        mIvBack.setVisibility(INVISIBLE);
        mIvTest.setVisibility(INVISIBLE);
        mIvClear.setVisibility(INVISIBLE);
        mTvTip.setVisibility(INVISIBLE);
        mGestureView.setVisibility(INVISIBLE);
        visiblemyBtn(true);
    }


    /**
     * Shows or hides every placed plain and combination main view, and records the choice in
     * shouldShowBtns so updataBtnLayout can reapply it.
     */
    public void visiblemyBtn(boolean visiblestate) {
        shouldShowBtns = visiblestate;
        LogUtil.d(TAG, "visiblemyBtn() called with: state = [" + visiblestate + "]");
        for (ImageView mView : mIvBtns) {
            if (mView != null) {
                mView.clearAnimation();
                mView.setVisibility(visiblestate ? VISIBLE : INVISIBLE);
            }
        }
        for (Map.Entry<Integer, ImageView> map : mMixIvBtns.entrySet()) {
            ImageView mView = map.getValue();
            if (mView != null) {
                mView.setVisibility(visiblestate ? VISIBLE : INVISIBLE);
            }
        }
    }

    private KeyboardView.OnBackBtnClickListener mOnBackBtnClickListener;

    public void setOnBackBtnClickListener(KeyboardView.OnBackBtnClickListener onBackBtnClickListener) {
        mOnBackBtnClickListener = onBackBtnClickListener;
    }

    private KeyboardView.OnModeChangeListener mOnModeChangeListener;

    public void setOnModeChangeListener(KeyboardView.OnModeChangeListener onModeChangeListener) {
        mOnModeChangeListener = onModeChangeListener;
    }

    /**
     * Counts taps on the empty main area. Eight taps with less than 1300 ms between the first and
     * the eighth reveal the record button. The counter restarts after every eighth tap, fast or
     * not, so taps 1-8, 9-16 and so on are timed together. Only slots 0 to 7 of clickTime are
     * used.
     */
    private void checkRecordBtn() {
        clickTime[click] = System.currentTimeMillis();
        click++;
        if (click >= 8) {
            if (clickTime[7] - clickTime[0] < 1300) {
                mIvRecord.setVisibility(VISIBLE);
                HLToast.makeText(getContext(), R.string.show_record_btn, 10000).show();
            }
            click = 0;
        }
    }

    /**
     * Greys out whichever side of the direction-key/ten exclusion is blocked, giving it saturation
     * 0 and the other side full saturation. Ten placed, with its palette entry invisible, greys
     * the four direction keys. Any direction key placed greys ten. With neither placed, all five
     * show in colour. The test reads palette visibility, so it must run after updataBtnLayout or a
     * drop has set it.
     */
    private void updataTenBtnStyle() {
        ColorMatrix cm = new ColorMatrix();
        if (ten.getVisibility() == INVISIBLE) {
            cm.setSaturation(0.0f);
            ColorMatrixColorFilter f2 = new ColorMatrixColorFilter(cm);
            up.setColorFilter(f2);
            down.setColorFilter(f2);
            left.setColorFilter(f2);
            right.setColorFilter(f2);
            cm.setSaturation(1.0f);//value表示饱和度
            ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm);
            ten.setColorFilter(f1);
        } else if (up.getVisibility() == INVISIBLE || down.getVisibility() == INVISIBLE || left.getVisibility() == INVISIBLE || right.getVisibility() == INVISIBLE) {
            cm.setSaturation(1.0f);//value表示饱和度
            ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm);
            up.setColorFilter(f1);
            down.setColorFilter(f1);
            left.setColorFilter(f1);
            right.setColorFilter(f1);

            cm.setSaturation(0.0f);
            ColorMatrixColorFilter f2 = new ColorMatrixColorFilter(cm);
            ten.setColorFilter(f2);
        } else {
            cm.setSaturation(1.0f);//value表示饱和度
            ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm);
            up.setColorFilter(f1);
            down.setColorFilter(f1);
            left.setColorFilter(f1);
            right.setColorFilter(f1);
            ten.setColorFilter(f1);
        }
    }

    /*=========================拖动按钮事件监听===========================*/

    @Override
    public void onScaleStart(View v) {

    }

    /**
     * A resize ends by storing half the view's width as the button's radius. onDraw and loadUi
     * then size the view as a square of twice that radius.
     */
    @Override
    public void onScaleFinish(View v) {
        if (v.getTag() != null) {
            ConfigUtil.setBtnRadius((Btn) v.getTag(), v.getWidth() / 2);
        }
    }

    /*拖动的按键*/
    @Override
    public void onDragStart(View v) {
        // While a placed button is dragged, the hide button shows the delete icon, and the panel
        // is hidden unless it is already folded away.
        hide_btn.setBackgroundResource(R.drawable.list_icon_delet);
        if (!mhideState) {
            editconfig_layout.setVisibility(INVISIBLE);
            close_btn.setVisibility(INVISIBLE);
        }
    }

    /*释放拖动的按钮*/
    @Override
    public void onDragFinish(View v, MotionEvent event) {
        // Ends a drag of a placed button. Dropped over the hide button, the button is removed and
        // the layout rebuilt. A mode-7 second view (tag_mode 48) stores only its up row position.
        // Any other view stores both its position values and its row values.
        if (!mhideState) {
            editconfig_layout.setVisibility(VISIBLE);
            close_btn.setVisibility(VISIBLE);
        }
        if (v.getTag() != null) {
            hide_btn.setBackgroundResource(R.drawable.list_icon_full_screen);
            if (isIntersectRemoveBtn(v, hide_btn)) {
                Btn btn = (Btn) v.getTag();
                removeBtn(btn);
                loadUi();
            } else if (ConfigUtil.getBtnMode((Btn) v.getTag()) == 7 && (Integer) v.getTag(R.id.tag_mode) == 48) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                ConfigUtil.setBtnUpRowX((Btn) v.getTag(), location[0] + v.getWidth() / 2);
                ConfigUtil.setBtnUpRowY((Btn) v.getTag(), location[1] + v.getHeight() / 2);
            } else {
                // Position values are taken from this view's layout, with X counted up from the
                // bottom edge and Y as the centre's x. Example: screen height 1080 and a 100x100
                // view at (200, 390) give position X = 1080 - 390 - 50 = 640 and position Y = 200
                // + 50 = 250.
                int dvc_x = mScreenHeight - (int) v.getY() - v.getHeight() / 2;
                int dvc_y = (int) v.getX() + v.getWidth() / 2;
                ConfigUtil.setBtnPositionX((Btn) v.getTag(), dvc_x);
                ConfigUtil.setBtnPositionY((Btn) v.getTag(), dvc_y);
                int[] location = new int[2];
                // Row values come from getLocationOnScreen, so when not fullscreen they include
                // the status bar. loadUi subtracts it again when placing the view.
                v.getLocationOnScreen(location);
                ConfigUtil.setBtnRowX((Btn) v.getTag(), location[0] + v.getWidth() / 2);
                ConfigUtil.setBtnRowY((Btn) v.getTag(), location[1] + v.getHeight() / 2);
            }
        }

    }

    /*双击按键*/
    @Override
    public void onDragImageViewDoubleClick(View v) {
        // Opens the settings dialog for buttons whose index is in the listed set, which includes
        // 100 for combination buttons. Index 16 only shows the tenbtn_notconfig message, and any
        // other index is ignored.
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
                case 100:
                    showBtnDialog((DragImageView) v);
                    break;
                case 16:
                    HLToast.makeText(mContext, R.string.tenbtn_notconfig, 3000).show();
                    break;
            }
        }
    }

    /**
     * 按键点击监听
     */
    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. resave_btn and close_btn both save parameters and send key
        // data and orientation through EventInjectUtil. resave then opens the name dialog, while
        // close asks the service to close the window. hide_btn folds or unfolds the edit panel,
        // and the iv_* controls serve the two test modes. The tab and combination controls switch
        // panels and toggle the grid's edit mode.
        if (view.getId() == R.id.config_btn) {
            sharePref(mContext);
        } else if (view.getId() == R.id.resave_btn) {
            ConfigUtil.saveBtnParams(getContext());
            ConfigUtil.savePhoneParams(getContext());
            EventInjectUtil.sendKeyData(mContext);
            ConfigUtil.initScreenOrientation(mContext, false);
            EventInjectUtil.sendScreenOrientation();
            if (mMyLocalConfigView != null) {
                mMyLocalConfigView.dismiss();
            }
            showSaveDialog();
        } else if (view.getId() == R.id.test_btn) {
            showPointerLocationView();
        } else if (view.getId() == R.id.clear_btn) {
            removeAllBtns(mContext);
        } else if (view.getId() == R.id.hide_btn) {
            // The current panel visibility decides which way the toggle goes, and mhideState
            // records the result for onDragStart and onDragFinish.
            if (editconfig_layout.getVisibility() == VISIBLE) {
                mhideState = true;
                editconfig_layout.setVisibility(GONE);
                close_btn.setVisibility(GONE);
                view.setBackgroundResource(R.drawable.list_icon_full_screen);
            } else {
                mhideState = false;
                editconfig_layout.setVisibility(VISIBLE);
                close_btn.setVisibility(VISIBLE);
                view.setBackgroundResource(R.drawable.list_icon_swallow);
            }
        } else if (view.getId() == R.id.close_btn) {
            ConfigUtil.saveBtnParams(getContext());
            ConfigUtil.savePhoneParams(getContext());
            EventInjectUtil.sendKeyData(mContext);
            ConfigUtil.initScreenOrientation(mContext, false);
            EventInjectUtil.sendScreenOrientation();
            ((KeyboardEditService) mainService).closeWindow();
        } else if (view.getId() == R.id.iv_back) {
            // Back leaves whichever test mode is active. For the gesture editor, the running test
            // is stopped before the view closes, and the script is saved on the way out.
            if (isPointerLocationViewVisible()) {
                dismissPointerLocationView();
            } else if (isGestureViewVisible()) {
                mGestureView.sendStopGestureTest();
                dismissGestureView();
                mGestureView.saveGestureScript();
                HLToast.makeText(getContext(), R.string.save_success, 3000).show();
            }
        } else if (view.getId() == R.id.iv_test) {
            if (isGestureViewVisible()) {
                mGestureView.sendGestureTest();
            }
        } else if (view.getId() == R.id.iv_save) {
            if (isGestureViewVisible()) {
                mGestureView.saveGestureScript();
                HLToast.makeText(getContext(), R.string.save_success, 3000).show();
            }
        } else if (view.getId() == R.id.iv_clear) {
            if (isGestureViewVisible()) {
                mGestureView.clearActionData();
            }
        } else if (view.getId() == R.id.iv_record) {
            RecordPref(getContext());
        } else if (view.getId() == R.id.btn_menu) {
            selectView(mBtnMenu);
            // Switching to the button tab also leaves combination edit mode, restoring the edit
            // label and the add button.
            if (mixBtnEditAdapter.isEditMode()) {
                edit_mixbtn_btn.setText(R.string.edit_combination);
                mixBtnEditAdapter.setEditMode(false);
                add_mixbtn_btn.setVisibility(VISIBLE);
            }
        } else if (view.getId() == R.id.mixbtn_menu) {
            if (ConfigUtil.getisCloudApp()) {
                if (ConfigUtil.getCloudVerCode() >= 39) {
                    selectView(mMixBtnMenu);
                } else {
                    HLToast.makeText(mContext, R.string.cloudver_isold_nosupport, 3000).show();
                }
            } else {
                selectView(mMixBtnMenu);
            }
        } else if (view.getId() == R.id.add_mixbtn_btn) {
            // At most 18 combinations can exist. The limit is checked against ConfigUtil's stored
            // set.
            if (ConfigUtil.getMixBtnParams().size() >= 18) {
                HLToast.makeText(mContext, String.format(mContext.getString(R.string.max_mixbtn_tips), 18), 3000).show();
            } else
                showCreateMixBtnDialog();
        } else if (view.getId() == R.id.edit_mixbtn_btn) {
            // Toggles edit mode. While it is on, the add button is gone and a tap on a grid item
            // deletes it through onItemClick; turning it off restores both.
            if (mixBtnEditAdapter.isEditMode()) {
                edit_mixbtn_btn.setText(R.string.edit_combination);
                mixBtnEditAdapter.setEditMode(false);
                add_mixbtn_btn.setVisibility(VISIBLE);
            } else {
                edit_mixbtn_btn.setText(R.string.exitedit_combination);
                mixBtnEditAdapter.setEditMode(true);
                add_mixbtn_btn.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示保存配置命名的对话框界面
     */
    private void showSaveDialog() {
        // Asks for a name and stores a copy of the saved key configuration file under it. The
        // named copies form one serialized StateAllInfoList in the used-preferences file, keyed by
        // the package name plus _MyConfigList. The OK handler reads that list, appends the new
        // entry and writes it back with commit.
        final CustomDialog dialog = new CustomDialog(mContext, R.layout.dialog_edit_configname);
        ZenveRexUtils.hideNavigationBar(dialog.getWindow().getDecorView());
        final SharedPreferences used_sp = SPConfig.getUsedPreferences(getContext());
        dialog.show();
        final EditText title_et = (EditText) dialog.findViewById(R.id.title_edittext);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        title_et.setHint(R.string.give_name);
        //取消
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        //确定
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp.getString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ""));
                // When nothing usable is stored, a new StateAllInfoList and a new ArrayList are
                // used, so the append below always has a list.
                List<StateAllInfo> myconfiglist = null;
                if (stateAllInfoList != null) {
                    myconfiglist = stateAllInfoList.getList();
                } else {
                    stateAllInfoList = new StateAllInfoList();
                }

                if (myconfiglist == null)
                    myconfiglist = new ArrayList<>();

                String title = title_et.getText().toString().trim();
                if (title.length() >= 1) {
                    try {
                        // Names are limited to 14 bytes in GBK, where a Chinese character takes
                        // two bytes and an ASCII character one. Seven Chinese characters or
                        // fourteen Latin letters pass, but eight Chinese characters (16 bytes) do
                        // not. If GBK is unavailable, the length check is skipped.
                        if (title.getBytes("GBK").length > 14) {
                            HLToast.makeText(mContext, R.string.name_length_limit, 3000).show();
                            return;
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // A name must differ from every stored copy's description for this package.
                    for (StateAllInfo info : myconfiglist) {
                        if (info.getDescription() != null && info.getDescription().equals(title)) {
                            HLToast.makeText(mContext, R.string.title_is_had, 3000).show();
                            return;
                        }
                    }
                    String pkg = ConfigUtil.getAPKpackageName();
                    // OK is disabled during the read and re-enabled on both failure paths; after
                    // success the dialog closes instead.
                    arg0.setClickable(false);

                    String content;
                    try {
                        // The whole file is read in one go into a buffer sized by available(). A
                        // missing file means no configuration has been saved yet, which the
                        // please_save_yourconfig message reports.
                        InputStream inStream = new FileInputStream(InfoSource.getKeyConfigFilePath(mContext, pkg));
                        byte[] buffer = new byte[inStream.available()];
                        inStream.read(buffer);
                        content = new String(buffer, "utf-8");
                        inStream.close();
                    } catch (FileNotFoundException e) {
                        arg0.setClickable(true);
                        HLToast.makeText(mContext, R.string.please_save_yourconfig, 3000).show();
                        return;
                    } catch (IOException e) {
                        arg0.setClickable(true);
                        HLToast.makeText(mContext, R.string.save_fail, 3000).show();
                        return;
                    }

                    StateAllInfo stateAllInfo = new StateAllInfo();
                    stateAllInfo.setGamePkg(pkg);
                    stateAllInfo.setContent(content);
                    stateAllInfo.setDescription(title);
                    myconfiglist.add(stateAllInfo);
                    stateAllInfoList.setList(myconfiglist);

                    SharedPreferences.Editor editor = used_sp.edit();
                    editor.putString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ObjectUtils.Object2String(stateAllInfoList));
                    editor.commit();
                    HLToast.makeText(mContext, R.string.save_success, 3000).show();
                    dialog.dismiss();
                } else {
                    HLToast.makeText(mContext, R.string.please_write_title, 3000).show();
                }
            }
        });
    }

    /*正在拖动复制的按键*/
    View mCopyingBtn;

    /**
     * mFlMain's drag listener. Returning true for every event, ACTION_DRAG_STARTED included, keeps
     * the platform delivering later events such as ACTION_DROP to this view. Only ACTION_DROP does
     * work: it turns the view in mCopyingBtn into a placed DragImageView at the drop point.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                if (mCopyingBtn != null) {
                    DragImageView iv = null;
                    // The default radius is 0.6 of the source view's width, so a 100 px palette
                    // button drops as a 120x120 view. rocker_left, rocker_right and ten use half
                    // the joystick image width instead.
                    int radius = (int) (mCopyingBtn.getWidth() * 0.6f);
                    Btn clickBtn = Btn.A;
                    iv = new DragImageView(getContext());
                    iv.setmScreenWH(getWidth(), getHeight());
                    if (mCopyingBtn.getId() == R.id.a) {
                        clickBtn = Btn.A;
                    } else if (mCopyingBtn.getId() == R.id.b) {
                        clickBtn = Btn.B;
                    } else if (mCopyingBtn.getId() == R.id.x) {
                        clickBtn = Btn.X;
                    } else if (mCopyingBtn.getId() == R.id.y) {
                        clickBtn = Btn.Y;
                    } else if (mCopyingBtn.getId() == R.id.l1) {
                        clickBtn = Btn.L1;
                    } else if (mCopyingBtn.getId() == R.id.l2) {
                        clickBtn = Btn.L2;
                    } else if (mCopyingBtn.getId() == R.id.l3) {
                        clickBtn = Btn.L3;
                    } else if (mCopyingBtn.getId() == R.id.r1) {
                        clickBtn = Btn.R1;
                    } else if (mCopyingBtn.getId() == R.id.r2) {
                        clickBtn = Btn.R2;
                    } else if (mCopyingBtn.getId() == R.id.r3) {
                        clickBtn = Btn.R3;
                    } else if (mCopyingBtn.getId() == R.id.bn1) {
                        clickBtn = Btn.BTN1;
                    } else if (mCopyingBtn.getId() == R.id.bn2) {
                        clickBtn = Btn.BTN2;
                    } else if (mCopyingBtn.getId() == R.id.bn3) {
                        clickBtn = Btn.BTN3;
                    } else if (mCopyingBtn.getId() == R.id.bn4) {
                        clickBtn = Btn.BTN4;
                    } else if (mCopyingBtn.getId() == R.id.bn5) {
                        clickBtn = Btn.BTN5;
                    } else if (mCopyingBtn.getId() == R.id.bn6) {
                        clickBtn = Btn.BTN6;
                    } else if (mCopyingBtn.getId() == R.id.bn7) {
                        clickBtn = Btn.BTN7;
                    } else if (mCopyingBtn.getId() == R.id.bn8) {
                        clickBtn = Btn.BTN8;
                    } else if (mCopyingBtn.getId() == R.id.bn9) {
                        clickBtn = Btn.BTN9;
                    } else if (mCopyingBtn.getId() == R.id.bn10) {
                        clickBtn = Btn.BTN10;
                    } else if (mCopyingBtn.getId() == R.id.bn11) {
                        clickBtn = Btn.BTN11;
                    } else if (mCopyingBtn.getId() == R.id.c) {
                        clickBtn = Btn.C;
                    } else if (mCopyingBtn.getId() == R.id.z) {
                        clickBtn = Btn.Z;
                    } else if (mCopyingBtn.getId() == R.id.up) {
                        // The drop repeats the direction-key/ten exclusion checked at drag start.
                        // A refused drop shows the source and panel again and places nothing.
                        if (ten.getVisibility() == INVISIBLE) {
                            HLToast.makeText(mContext, R.string.frist_cleartenbtn, 3000).show();
                            mCopyingBtn.setVisibility(VISIBLE);
                            editconfig_layout.setVisibility(VISIBLE);
                            close_btn.setVisibility(VISIBLE);
                            break;
                        }
                        clickBtn = Btn.UP;
                    } else if (mCopyingBtn.getId() == R.id.down) {
                        if (ten.getVisibility() == INVISIBLE) {
                            HLToast.makeText(mContext, R.string.frist_cleartenbtn, 3000).show();
                            mCopyingBtn.setVisibility(VISIBLE);
                            editconfig_layout.setVisibility(VISIBLE);
                            close_btn.setVisibility(VISIBLE);
                            break;
                        }
                        clickBtn = Btn.DOWN;
                    } else if (mCopyingBtn.getId() == R.id.left) {
                        if (ten.getVisibility() == INVISIBLE) {
                            HLToast.makeText(mContext, R.string.frist_cleartenbtn, 3000).show();
                            mCopyingBtn.setVisibility(VISIBLE);
                            editconfig_layout.setVisibility(VISIBLE);
                            close_btn.setVisibility(VISIBLE);
                            break;
                        }
                        clickBtn = Btn.LEFT;
                    } else if (mCopyingBtn.getId() == R.id.right) {
                        if (ten.getVisibility() == INVISIBLE) {
                            HLToast.makeText(mContext, R.string.frist_cleartenbtn, 3000).show();
                            mCopyingBtn.setVisibility(VISIBLE);
                            editconfig_layout.setVisibility(VISIBLE);
                            close_btn.setVisibility(VISIBLE);
                            break;
                        }
                        clickBtn = Btn.RIGHT;
                    } else if (mCopyingBtn.getId() == R.id.rocker_left) {
                        clickBtn = Btn.L;
                        radius = mIvJoystick.getWidth() / 2;
                    } else if (mCopyingBtn.getId() == R.id.rocker_right) {
                        clickBtn = Btn.R_2;
                        radius = mIvJoystick.getWidth() / 2;
                    } else if (mCopyingBtn.getId() == R.id.ten) {
                        if (up.getVisibility() == INVISIBLE || down.getVisibility() == INVISIBLE || left.getVisibility() == INVISIBLE || right.getVisibility() == INVISIBLE) {
                            HLToast.makeText(mContext, R.string.frist_cleardirectionkey, 3000).show();
                            mCopyingBtn.setVisibility(VISIBLE);
                            editconfig_layout.setVisibility(VISIBLE);
                            close_btn.setVisibility(VISIBLE);
                            break;
                        }
                        clickBtn = Btn.TEN;
                        radius = mIvJoystick.getWidth() / 2;

                    } else if (mCopyingBtn.getTag() != null) {
                        clickBtn = (Btn) mCopyingBtn.getTag();
                    } else {
                        break;
                    }
                    // A fresh drop resets the mode to 4 for ten and to 0 for every other button.
                    if (clickBtn == Btn.TEN) {
                        ConfigUtil.setBtnMode(clickBtn, 4);
                    } else {
                        ConfigUtil.setBtnMode(clickBtn, 0);
                    }
                    float dvc_x = dragEvent.getX();
                    float dvc_y = dragEvent.getY();
                    // The drop point is clamped so the whole circle stays on the real screen.
                    // Example: with real width 2340 and radius 60, a drop at x 2320 becomes 2280.
                    if (dvc_x < radius) {
                        dvc_x = radius;
                    } else if (dvc_x > ConfigUtil.getRealScreenWidth() - radius) {
                        dvc_x = ConfigUtil.getRealScreenWidth() - radius;
                    }

                    if (dvc_y < radius) {
                        dvc_y = radius;
                    } else if (dvc_y > ConfigUtil.getRealScreenHeight() - radius) {
                        dvc_y = ConfigUtil.getRealScreenHeight() - radius;
                    }

                    iv.setTag(clickBtn);
                    // Combination buttons are stored by bit value and all others by ordinal,
                    // matching how loadUi, loadmixbtn and removeBtn look them up.
                    if (clickBtn.getIndex() == 100) {
                        mMixIvBtns.put(clickBtn.getBitvalue(), iv);
                    } else {
                        mIvBtns[clickBtn.ordinal()] = iv;
                    }
                    // These follow onDragFinish's conventions: position X from the bottom,
                    // position Y as x, row X as x, and row Y with the status bar added when not
                    // fullscreen. Example: a drop at y 440 with status bar 60 stores row Y 500,
                    // and loadUi later gives topMargin 500 - 60 = 440 before the radius shift,
                    // putting the centre back in place.
                    ConfigUtil.setBtnPositionX(clickBtn, mScreenHeight - (int) dvc_y);
                    ConfigUtil.setBtnPositionY(clickBtn, (int) dvc_x);
                    ConfigUtil.setBtnRowX(clickBtn, (int) dvc_x);
                    ConfigUtil.setBtnRowY(clickBtn, (int) dvc_y + (mIsFullScreen ? 0 : mStatusHeight));
                    ConfigUtil.setBtnRadius(clickBtn, radius);

                    Drawable drawble = ((Btn) iv.getTag()).getBtnDrawable(mContext);
                    if (drawble != null) iv.setImageDrawable(drawble);
                    iv.setDragListener(this);
                    iv.setScaleListener(this);
                    iv.setClickListener(this);

                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The margins put the view's centre on the clamped drop point.
                    flp.leftMargin = (int) dvc_x - radius;
                    flp.topMargin = (int) dvc_y - radius;
                    flp.height = flp.width = radius * 2;
                    mFlMain.addView(iv, flp);
                    mCopyingBtn = null;
                    editconfig_layout.setVisibility(VISIBLE);
                    close_btn.setVisibility(VISIBLE);
                    updataTenBtnStyle();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        return true;
    }

    /**
     * Tap times for checkRecordBtn, and the number of taps counted since the last reset.
     */
    private long[] clickTime = new long[20];
    private int click = 0;

    /**
     * Bound to the looper of the thread that builds the view, and used by createMixbtn for its
     * delayed check. A message whose arg1 is 0 sets its obj drawable on the placed view of Btn.Q.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
            switch (msg.arg1) {
                case 0:
                    mIvBtns[Btn.Q.ordinal()].setImageDrawable((Drawable) msg.obj);
                    break;
            }
        }
    };

    /**
     * Acts only in edit mode. The tapped combination is removed from ConfigUtil, and if that
     * succeeds the grid gets a new adapter without it, edit mode is set on the new adapter, and
     * the layout is marked changed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mixBtnEditAdapter.isEditMode()) {
            if (ConfigUtil.removeMixBtn(mixBtnEditAdapter.getItem(position))) {
                List<Integer> templist = mixBtnEditAdapter.getItems();
                templist.remove(mixBtnEditAdapter.getItem(position));
                mixBtnEditAdapter = new MixBtnEditAdapter(mContext, templist, layoutBtnTouchListener);
                mixbtn_gridview.setAdapter(mixBtnEditAdapter);
                mixBtnEditAdapter.setEditMode(true);
                ConfigUtil.setBtnParamsChanged(true);
            }
        }
    }

    /**
     * Removes a button's views and resets its stored parameters. Combination buttons are looked up
     * by bit value, others by ordinal, and mode-7 buttons also lose their second view. The mode
     * test must come before resetBtnParams, which runs last, and updataBtnLayout then shows the
     * palette entry again. A null Btn does nothing.
     */
    private void removeBtn(Btn btn) {
        if (btn != null) {
            if (btn.getIndex() == 100) {
                mFlMain.removeView(mMixIvBtns.get(btn.getBitvalue()));
                mMixIvBtns.remove(btn.getBitvalue());
                if (ConfigUtil.getBtnMode(btn) == 7) {
                    mFlMain.removeView(mMixIvBtnsUp.get(btn.getBitvalue()));
                    com.prirofen.gwlibrary.log.LogUtil.i(TAG, "removeBtn: remove" + btn.getBitvalue());
                    mMixIvBtnsUp.remove(btn.getBitvalue());
                }
            } else {
                mFlMain.removeView(mIvBtns[btn.ordinal()]);
                mIvBtns[btn.ordinal()] = null;
                if (ConfigUtil.getBtnMode(btn) == 7) {
                    mFlMain.removeView(mIvBtnsUp[btn.ordinal()]);
                    mIvBtnsUp[btn.ordinal()] = null;
                }
            }
            ConfigUtil.resetBtnParams(btn);
            updataBtnLayout();
        }
    }

    /**
     * Clears every placed button: first each Btn value, then each combination still in mMixIvBtns,
     * then the map itself. mMixIvBtns is a ConcurrentHashMap, so removeBtn can remove entries
     * while this loop walks it without a ConcurrentModificationException.
     */
    public void removeAllBtns(Context context) {
        for (Btn btn : Btn.values()) {
            removeBtn(btn);
        }
        for (Map.Entry<Integer, ImageView> map : mMixIvBtns.entrySet()) {
            removeBtn(Btn.getMixBtn(map.getKey()));
        }
        mMixIvBtns.clear();

    }

    /**
     * Keeps the palette in step with the placed buttons. The combination grid refreshes, all
     * seventeen palette views are made visible, and then the entry of each placed plain button is
     * hidden according to its Btn index. Finally the remembered visibility is reapplied to the
     * placed views and the direction-key/ten colouring is updated.
     */
    private void updataBtnLayout() {
        LogUtil.d(TAG, "updataBtnLayout() called");
        mixBtnEditAdapter.refresh();
        ImageView[] btnviewlist = {up, down, left, right, a, b, x, y, l1, r1, l2, r2, l3, r3, rocker_left, rocker_right, ten};
        for (ImageView iv : btnviewlist) {
            iv.setVisibility(VISIBLE);
        }
        for (ImageView iv : mIvBtns) {
            if (iv != null) {
                switch (((Btn) iv.getTag()).getIndex()) {
                    case 0:
                        up.setVisibility(INVISIBLE);
                        break;
                    case 1:
                        down.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        left.setVisibility(INVISIBLE);
                        break;
                    case 3:
                        right.setVisibility(INVISIBLE);
                        break;
                    case 4:
                        x.setVisibility(INVISIBLE);
                        break;
                    case 5:
                        a.setVisibility(INVISIBLE);
                        break;
                    case 6:
                        y.setVisibility(INVISIBLE);
                        break;
                    case 7:
                        b.setVisibility(INVISIBLE);
                        break;
                    case 8:
                        l1.setVisibility(INVISIBLE);
                        break;
                    case 9:
                        r1.setVisibility(INVISIBLE);
                        break;
                    case 12:
                        l2.setVisibility(INVISIBLE);
                        break;
                    case 13:
                        r2.setVisibility(INVISIBLE);
                        break;
                    case 14:
                        l3.setVisibility(INVISIBLE);
                        break;
                    case 15:
                        r3.setVisibility(INVISIBLE);
                        break;
                    case 16:
                        ten.setVisibility(INVISIBLE);
                        break;
                    case 17:
                        rocker_left.setVisibility(INVISIBLE);
                        break;
                    case 18:
                        rocker_right.setVisibility(INVISIBLE);
                        break;
                    case 23:
                        bn1.setVisibility(INVISIBLE);
                        break;
                    case 24:
                        bn2.setVisibility(INVISIBLE);
                        break;
                    case 25:
                        bn3.setVisibility(INVISIBLE);
                        break;
                    case 26:
                        bn4.setVisibility(INVISIBLE);
                        break;
                    case 27:
                        bn5.setVisibility(INVISIBLE);
                        break;
                    case 28:
                        bn6.setVisibility(INVISIBLE);
                        break;
                    case 29:
                        bn7.setVisibility(INVISIBLE);
                        break;
                    case 30:
                        bn8.setVisibility(INVISIBLE);
                        break;
                    case 31:
                        bn9.setVisibility(INVISIBLE);
                        break;
                    case 32:
                        bn10.setVisibility(INVISIBLE);
                        break;
                    case 33:
                        bn11.setVisibility(INVISIBLE);
                        break;
                    case 39:
                        c.setVisibility(INVISIBLE);
                        break;
                    case 40:
                        z.setVisibility(INVISIBLE);
                        break;
                }
            }
        }
        visiblemyBtn(shouldShowBtns);
        updataTenBtnStyle();
    }

    /*========================绘制==========================*/

    @Override
    public void onDraw(Canvas canvas) {
        // In pointer test mode, fills the handle and inject-service lines from EventInjectUtil
        // state, using the first connected link in the order BLE, SPP, HID. Outside the gesture
        // editor, every placed view is sized from its stored radius. Buttons in modes 1, 2 and 5,
        // other than Btn.L and Btn.R_2, also get a dashed ring.
        if (isPointerLocationViewVisible()) {
            if (EventInjectUtil.mIsBleConnecte) {
                handlestate_tip.setText(EventInjectUtil.mBleDevName + mContext.getString(R.string.connected) + "(GCM)");
            } else if (EventInjectUtil.mIsSppConnecte) {
                handlestate_tip.setText(EventInjectUtil.mSppDevName + mContext.getString(R.string.connected) + "(SPP)");
            } else if (EventInjectUtil.mIsHIDConnecte) {
                handlestate_tip.setText(EventInjectUtil.mHIDDevName + mContext.getString(R.string.connected) + "(HID)");
            } else {
                handlestate_tip.setText(mContext.getString(R.string.search_zenverex_handle_dialog));
            }
            if (EventInjectUtil.mIsInjectServerStart) {
                injectservicestate_tip.setTextColor(Color.rgb(109, 123, 108));
                injectservicestate_tip.setText(R.string.xxxxed);
            } else {
                injectservicestate_tip.setTextColor(Color.rgb(255, 0, 0));
                injectservicestate_tip.setText(R.string.start_service_title);
            }
        }
        if (isGestureViewVisible()) {
        } else {
            // Calling invalidate() inside onDraw schedules the next draw, so while the gesture
            // editor is closed this view redraws every frame and picks up radius changes without
            // further calls.
            invalidate();
            // Plain and combination views are gathered into one list, and the null slots of
            // unplaced buttons are skipped below.
            List<ImageView> temp = new ArrayList<>();
            for (ImageView mView : mIvBtns) {
                temp.add(mView);
            }
            for (Map.Entry<Integer, ImageView> map : mMixIvBtns.entrySet()) {
                ImageView mView = map.getValue();
                temp.add(mView);
            }

            for (ImageView mView : temp) {
                if (mView != null) {
                    Btn btn = (Btn) mView.getTag();
                    if (mView instanceof DragImageView) {
                        ((DragImageView) mView).setViewSize(ConfigUtil.getBtnRadius(btn) * 2, ConfigUtil.getBtnRadius(btn) * 2);
                    }
                    // Btn.L and Btn.R_2 never get the ring, whatever their mode.
                    if (btn == Btn.L || btn == Btn.R_2) {
                    } else if (ConfigUtil.getBtnMode(btn) == 1 || ConfigUtil.getBtnMode(btn) == 2 || ConfigUtil.getBtnMode(btn) == 5) {
                        int radius = mView.getWidth() / 2;
                        int x = mView.getLeft() + radius;
                        int y = mView.getTop() + radius;
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(getResources().getColor(R.color.color_filter_btn_radio));
                        paint.setStrokeWidth(5);
                        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                        paint.setPathEffect(effects);
                        // The ring radius is the view's half-width scaled by getBtnRadiusRatio in
                        // tenths, using integer math. Example: half-width 60 and ratio 15 give 60
                        // * 15 / 10 = 90 px.
                        canvas.drawCircle(x, y, radius * ConfigUtil.getBtnRadiusRatio(btn) / 10, paint);
                    }

                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Copies this configuration's saved preferences XML from the app's shared_prefs directory to
     * shared_prefs on external storage, renamed with a _template suffix. If no saved file exists,
     * it only asks the user to save first.
     */
    private void RecordPref(Context context) {
        String gamePacketname = ConfigUtil.getConfigFileName();
        String Filename = gamePacketname + ".xml";
        String FilenameTemplate = gamePacketname + "_template.xml";

        String packetPath = getContext().getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String sdcardPath = Environment.getExternalStorageDirectory() + "/shared_prefs";

        String fromPath = packetPath + "/" + Filename;
        File file = new File(fromPath);
        if (file.exists()) {
            File file2 = new File(sdcardPath);
            file2.mkdirs();
            String toPath = sdcardPath + "/" + FilenameTemplate;
            boolean copyresult = CommonUtils.copyFile(fromPath, toPath);
            if (copyresult)
                HLToast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs成功", 3000).show();
            else
                HLToast.makeText(getContext(), "拷贝按键配置方案到sdcard/shared_prefs失败", 3000).show();
        } else {
            HLToast.makeText(getContext(), "请先 保存 按键配置", 3000).show();
        }
    }
}
