/*
 * Shows a mode editor for one on-screen button. It inflates a three-page ViewPager whose pages are
 * click, roulette and gesture, and stores the chosen mode and its settings through ConfigUtil.
 * Stored mode values are 0 for single click, 4 for combo hits, 1 and 2 for the left and right
 * rock, and 3 for gesture. setBtnTag must supply the Btn before any click has an effect: with a
 * null Btn the getters return defaults and the saves do nothing. Each click writes to the config
 * first and then rebuilds the widgets from the stored values via loadModeFromPreferences(Btn).
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.ArrayList;

/**
 * 新btn信息dialog
 */

public class BtnDialogViewNew extends PercentRelativeLayout implements View.OnClickListener {

    /**
     * The index values are used directly as stored mode numbers: Roulette (1) and Accurate (2)
     * match what the left and right rock radios save, and Gesture (3) is what selecting the third
     * page saves.
     */
    public enum TabMode {
        Click(0), Roulette(1), Accurate(2), Gesture(3);

        public int index;

        TabMode(int index) {
            this.index = index;
        }
    }

    private String btn = "";
    /**
     * Btn whose settings are read and written by every getter and saver below; stays null until
     * setBtnTag is called.
     */
    private Btn mBtn;
    RelativeLayout mClickModeTab;
    RelativeLayout mRouletteModeTab;
    RelativeLayout mGestureModeTab;
    ImageView oneclickRadio;
    ImageView hitsRadio;
    TextView mComboSpeedEditTitle;
    TextView mComboSpeedEditValue;
    TextView mComboSpeedEditDecrease;
    TextView mComboSpeedEditIncrease;
    /**
     * Working copy of the combo speed, reloaded from the config before each change so it never
     * drifts from the stored value.
     */
    private int mComboSpeedValue;

    ImageView leftRockRadio;
    ImageView rightRockRadio;
    TextView mRadiusRatioEditDecrease;
    TextView mRadiusRatioEditValue;
    TextView mRadiusRatioEditIncrease;
    private int mRadiusRatioValue;

    RelativeLayout gestureLayout;
    LinearLayout gesturedLayout;
    com.prirofen.gwlibrary.view.RoundButton gestureBtn;
    TextView reGestureBtn;

    ViewPager mviewPager;
    ArrayList<View> listViews;
    TextView mExit;
    /**
     * Tab currently highlighted, tracked so selectView can clear it before highlighting another.
     */
    private View mSelectedView;
    /**
     * Target of the gesture and exit actions; onClick calls it without a null check, so
     * setKeyboardView must run before those buttons are tapped.
     */
    private KeyboardView mkeyboardView;


    View mClickModeView;
    View mRouletteModeView;
    View mGestureModeView;
    private Context mContext;

    public BtnDialogViewNew(Context context) {
        super(context);
        mContext = context;
        // Attaching to this layout makes the tabs, pager and exit button children of this view,
        // which initView's findViewById calls depend on.
        LayoutInflater.from(context).inflate(R.layout.dialog_mode_edit, this, true);
        initView();
    }

    public BtnDialogViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_mode_edit, this, true);
        initView();
    }

    /**
     * Besides storing the Btn, this moves the pager to the page for its stored mode. Radio states
     * and value text are refreshed only by loadModeFromPreferences(Btn), which runs after every
     * click.
     */
    public void setBtnTag(Btn tag) {
        btn = tag.getName();
        mBtn = tag;
        loadModeFromPreferences();
    }

    public void setKeyboardView(KeyboardView keyboardView) {
        mkeyboardView = keyboardView;
    }

    /**
     * Views must be looked up before listeners are attached, because setRockListener dereferences
     * every field that initRockView fills.
     */
    private void initView() {
        initRockView();
        setRockListener();
        ZenveRexUtils.hideNavigationBar(getRootView());
    }

    private void initRockView() {
        mClickModeTab = (RelativeLayout) findViewById(R.id.mode_click_tab);
        mRouletteModeTab = (RelativeLayout) findViewById(R.id.mode_roulette_tab);
        mGestureModeTab = (RelativeLayout) findViewById(R.id.mode_gesture_tab);
        mviewPager = (ViewPager) findViewById(R.id.mode_viewpage);
        // Page layouts are inflated without a parent so the pager can host them, which is why
        // their widgets are found through each page view rather than through this layout.
        mClickModeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_click_mode_view, null);
        mRouletteModeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_roulette_mode_view, null);
        mGestureModeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_gesture_mode_view, null);
        oneclickRadio = mClickModeView.findViewById(R.id.oneclick_radio);
        hitsRadio = mClickModeView.findViewById(R.id.hits_radio);
        mComboSpeedEditTitle = mClickModeView.findViewById(R.id.combo_speed_edit_title);
        mComboSpeedEditValue = mClickModeView.findViewById(R.id.combo_speed_edit_value);
        mComboSpeedEditDecrease = mClickModeView.findViewById(R.id.combo_speed_edit_decrease);
        mComboSpeedEditIncrease = mClickModeView.findViewById(R.id.combo_speed_edit_increase);
        leftRockRadio = mRouletteModeView.findViewById(R.id.left_rock_radio);
        rightRockRadio = mRouletteModeView.findViewById(R.id.right_rock_radio);
        mRadiusRatioEditDecrease = mRouletteModeView.findViewById(R.id.radius_ratio_edit_decrease);
        mRadiusRatioEditValue = mRouletteModeView.findViewById(R.id.radius_ratio_edit_value);
        mRadiusRatioEditIncrease = mRouletteModeView.findViewById(R.id.radius_ratio_edit_increase);
        gestureLayout = mGestureModeView.findViewById(R.id.gesture_layout);
        gesturedLayout = mGestureModeView.findViewById(R.id.gesture_ed_layout);
        gestureBtn = mGestureModeView.findViewById(R.id.gesture_tvbtn);
        reGestureBtn = mGestureModeView.findViewById(R.id.re_gesture_tvbtn);

        // List order fixes page positions 0, 1 and 2. The onPageSelected switch, the
        // setCurrentItem calls and loadModeFromPreferences all assume click, roulette, gesture in
        // this order.
        listViews = new ArrayList<View>();
        listViews.add(mClickModeView);
        listViews.add(mRouletteModeView);
        listViews.add(mGestureModeView);
        mExit = findViewById(R.id.dialog_keybard_rock_edit_exit);
        // The adapter object is not kept; it receives the pager and the page list to display.
        new ViewPagerAdapter(mviewPager, listViews);
        mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the gesture page writes a mode on selection. On the click and roulette
                // pages the stored mode changes only when a radio is tapped, so swiping there
                // alone leaves the previous mode in effect.
                switch (i) {
                    case 0:
                        selectView(mClickModeTab);
                        break;
                    case 1:
                        selectView(mRouletteModeTab);
                        break;
                    case 2:
                        //判断gesture是否已经有记录
                        if (getBtnGesture(mBtn).length() > 0) {
                            // A non-empty stored gesture shows the "already recorded" panel; an
                            // empty one shows the recording prompt.
                            gestureLayout.setVisibility(GONE);
                            gesturedLayout.setVisibility(VISIBLE);
                        } else {
                            gestureLayout.setVisibility(VISIBLE);
                            gesturedLayout.setVisibility(GONE);
                        }
                        selectView(mGestureModeTab);
                        // Swiping or tapping to the gesture page makes gesture the active mode
                        // right away, e.g. a button stored as mode 4 becomes mode 3.
                        saveBtnMode(mBtn, TabMode.Gesture.index);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setRockListener() {
        mClickModeTab.setOnClickListener(this);
        mRouletteModeTab.setOnClickListener(this);
        mGestureModeTab.setOnClickListener(this);
        oneclickRadio.setOnClickListener(this);
        hitsRadio.setOnClickListener(this);
        mComboSpeedEditTitle.setOnClickListener(this);
        mComboSpeedEditValue.setOnClickListener(this);
        mComboSpeedEditDecrease.setOnClickListener(this);
        mComboSpeedEditIncrease.setOnClickListener(this);
        leftRockRadio.setOnClickListener(this);
        rightRockRadio.setOnClickListener(this);
        mRadiusRatioEditDecrease.setOnClickListener(this);
        mRadiusRatioEditValue.setOnClickListener(this);
        mRadiusRatioEditIncrease.setOnClickListener(this);
        gestureLayout.setOnClickListener(this);
        gesturedLayout.setOnClickListener(this);
        gestureBtn.setOnClickListener(this);
        reGestureBtn.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    private void loadModeFromPreferences() {

        // Maps a stored mode to its page: 0 and 4 share the click page, 1 and 2 share the roulette
        // page, and 3 uses the gesture page. Any other value leaves the pager where it is.
        int mode = getBtnMode(mBtn);
        switch (mode) {
            case 0:
            case 4:
                mviewPager.setCurrentItem(0);
                selectView(mClickModeTab);
                break;
            case 1:
            case 2:
                mviewPager.setCurrentItem(1);
                selectView(mRouletteModeTab);
                break;
            case 3:
                mviewPager.setCurrentItem(2);
                selectView(mGestureModeTab);
                break;
            default:
                break;
        }

    }

    //根据btn点中的不同 改变选中的模式
    public void loadModeFromPreferences(Btn btn) {

        // Clearing all four radios first leaves exactly one selected for modes 0, 1, 2 and 4, and
        // none for mode 3.
        int mode = getBtnMode(btn);
        oneclickRadio.setSelected(false);
        hitsRadio.setSelected(false);
        leftRockRadio.setSelected(false);
        rightRockRadio.setSelected(false);

        switch (mode) {
            case 0:
            case 4:
                // Mode 0 greys the combo speed row to show it does not apply. The value text is
                // left unchanged, so it still shows whatever was last displayed.
                if (mode == 0) {
                    oneclickRadio.setSelected(true);
                    mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditValue.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    hitsRadio.setSelected(true);
                    mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.black));
                    mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.black));
                    mComboSpeedEditValue.setTextColor(getResources().getColor(R.color.black));
                    mComboSpeedValue = getBtnComboSpeed(btn);
                    // The display is capped at 10 even when a larger value is stored, e.g. a
                    // stored 14 shows "10". The stored value itself is not rewritten here.
                    if (getBtnComboSpeed(btn) > 10) {
                        mComboSpeedValue = 10;
                    }
                    mComboSpeedEditValue.setText(mComboSpeedValue + "");
                    mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            // The missing break is needed: mode 1 selects the left radio and then shares the
            // radius text update with mode 2.
            case 1:
                leftRockRadio.setSelected(true);
            case 2:
                if (mode == 2) {
                    rightRockRadio.setSelected(true);
                }
                // The ratio is stored as an integer in tenths and shown with one decimal, e.g. a
                // stored 23 displays "2.3".
                mRadiusRatioEditValue.setText(String.format("%.1f", getBtnRadiusRatio(btn) / 10.0f));
                break;
            case 3:
                //判断gesture是否已经有了
                if (getBtnGesture(btn).length() > 0) {
                    // Same recorded/not-recorded panel switch as on page selection, so the gesture
                    // page stays correct after any click.
                    gestureLayout.setVisibility(GONE);
                    gesturedLayout.setVisibility(VISIBLE);
                } else {
                    gestureLayout.setVisibility(VISIBLE);
                    gesturedLayout.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one tab highlighted. The first call has no previous tab to clear.
     */
    private void selectView(View view) {
        if (null != mSelectedView) {
            mSelectedView.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = view;
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only move the pager and highlight. For the gesture tab, the page change
        // itself saves mode 3 through onPageSelected.
        if (view.getId() == R.id.mode_click_tab) {
            mviewPager.setCurrentItem(0);
            selectView(mClickModeTab);
        } else if (view.getId() == R.id.mode_roulette_tab) {
            mviewPager.setCurrentItem(1);
            selectView(mRouletteModeTab);
        } else if (view.getId() == R.id.mode_gesture_tab) {
            mviewPager.setCurrentItem(2);
            selectView(mGestureModeTab);
        } else if (view.getId() == R.id.oneclick_radio) {
            // The radios only store the mode; the refresh at the end of onClick updates their
            // selection and the combo row colours.
            saveBtnMode(mBtn, 0);
        } else if (view.getId() == R.id.hits_radio) {
            saveBtnMode(mBtn, 4);
        } else if (view.getId() == R.id.combo_speed_edit_decrease) {
            // Speed changes apply only in combo mode (4). In any other mode the buttons do nothing
            // except the final refresh.
            if (getBtnMode(mBtn) == 4) {
                mComboSpeedValue = getBtnComboSpeed(mBtn);
                mComboSpeedValue--;
                // A stored value above 10 drops straight to 9 rather than by one, e.g. a stored 15
                // gives 14, which becomes 9.
                if (mComboSpeedValue > 10) {
                    mComboSpeedValue = 9;
                }
                // Decrementing from 1 yields 0, which is pushed back to 1, so the minimum
                // reachable this way is 1.
                if (mComboSpeedValue == 0) {
                    mComboSpeedValue = 1;
                }
                // A result below 1, which only arises if the stored value was already 0 or less,
                // is not saved.
                if (mComboSpeedValue > 0) {
                    saveBtnComboSpeed(mBtn, mComboSpeedValue);
                }
            }
        } else if (view.getId() == R.id.combo_speed_edit_increase) {
            if (getBtnMode(mBtn) == 4) {
                mComboSpeedValue = getBtnComboSpeed(mBtn);
                mComboSpeedValue++;
                // Incrementing is capped at 10, e.g. 10 gives 11, which is saved as 10.
                if (mComboSpeedValue > 10) {
                    mComboSpeedValue = 10;
                }
                saveBtnComboSpeed(mBtn, mComboSpeedValue);
            }
        } else if (view.getId() == R.id.left_rock_radio) {
            saveBtnMode(mBtn, 1);
        } else if (view.getId() == R.id.right_rock_radio) {
            saveBtnMode(mBtn, 2);
        } else if (view.getId() == R.id.radius_ratio_edit_decrease) {
            // Radius edits are allowed only while the stored mode is one of the two rock modes, 1
            // or 2.
            if (getBtnMode(mBtn) == TabMode.Roulette.index || getBtnMode(mBtn) == TabMode.Accurate.index) {
                mRadiusRatioValue = getBtnRadiusRatio(mBtn);
                mRadiusRatioValue--;
                // Keeps the ratio at 1 or above, i.e. a displayed 0.1, e.g. a stored 1 gives 0,
                // which is saved as 1.
                if (mRadiusRatioValue == 0) {
                    mRadiusRatioValue = 1;
                }
                saveBtnRadiusRatio(mBtn, mRadiusRatioValue);
            }
        } else if (view.getId() == R.id.radius_ratio_edit_increase) {
            if (getBtnMode(mBtn) == TabMode.Roulette.index || getBtnMode(mBtn) == TabMode.Accurate.index) {
                mRadiusRatioValue = getBtnRadiusRatio(mBtn);
                // Each tap adds one tenth to the displayed ratio, e.g. a stored 20 shown as "2.0"
                // becomes 21 shown as "2.1". No cap is applied in this branch.
                mRadiusRatioValue++;
                saveBtnRadiusRatio(mBtn, mRadiusRatioValue);
            }
        } else if (view.getId() == R.id.gesture_layout ||
                view.getId() == R.id.gesture_tvbtn ||
                view.getId() == R.id.re_gesture_tvbtn) {
            // Gesture recording is handed to the keyboard view for this Btn. The menu is shown and
            // this dialog is dismissed, so the recording happens outside it.
            mkeyboardView.showGestureView(mBtn);
            mkeyboardView.showMenu();
            mkeyboardView.dismissBtnDialog();
        } else if (view.getId() == R.id.dialog_keybard_rock_edit_exit) {
            mkeyboardView.dismissBtnDialog();
        }
        // Runs after every click, including exit and gesture, so radios, colours and values always
        // reflect what was just stored.
        loadModeFromPreferences(mBtn);
    }

    /**
     * Reads an int from the shared config file named by ConfigUtil. MODE_MULTI_PROCESS asks for
     * the file to be reloaded across processes.
     */
    private int getPrefInt(String key, int defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        return sp.getInt(key, defaultValue);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; the
     * annotation silences the lint API-level check on that call.
     */
    @SuppressLint("NewApi")
    private void setPrefInt(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Every save helper ignores a null Btn, so calls made before setBtnTag leave the config
     * untouched.
     */
    private void saveBtnGesture(Btn btn, String script) {
        if (btn != null) {
            ConfigUtil.setBtnGesture(btn, script);
        }
    }

    private String getBtnGesture(Btn btn) {
        if (btn == null) {
            return "";
        }
        return ConfigUtil.getBtnGesture(btn);
    }

    private void saveBtnMode(Btn btn, int mode) {
        if (btn != null) {
            ConfigUtil.setBtnMode(btn, mode);
        }
    }

    /**
     * With no Btn the mode reads as 0, so both loadModeFromPreferences variants then treat it as
     * single click.
     */
    private int getBtnMode(Btn btn) {
        if (btn == null) {
            return 0;
        }
        return ConfigUtil.getBtnMode(btn);
    }

    private void saveBtnStep(Btn btn, int stepValue) {
        if (btn != null) {
            ConfigUtil.setBtnStep(btn, stepValue);
        }
    }

    /**
     * Each getter has its own fallback when the Btn is null: 10 here, 30 for frequency, 5 for
     * combo speed and 20 for radius ratio.
     */
    private int getBtnStep(Btn btn) {
        if (btn == null) {
            return 10;
        }
        return ConfigUtil.getBtnStep(btn);
    }

    private void saveBtnFrequency(Btn btn, int frequencyValue) {
        if (btn != null) {
            ConfigUtil.setBtnF(btn, frequencyValue);
        }
    }

    private int getBtnFrequency(Btn btn) {
        if (btn == null) {
            return 30;
        }
        return ConfigUtil.getBtnF(btn);
    }

    private void saveBtnComboSpeed(Btn btn, int combospeedValue) {
        if (btn != null) {
            ConfigUtil.setBtnComboSpeed(btn, combospeedValue);
        }
    }

    /**
     * The null fallback of 5 lies inside the 1 to 10 range the combo buttons keep.
     */
    private int getBtnComboSpeed(Btn btn) {
        if (btn == null) {
            return 5;
        }
        return ConfigUtil.getBtnComboSpeed(btn);
    }

    private void saveBtnRadiusRatio(Btn btn, int radiusratioValue) {
        if (btn != null) {
            ConfigUtil.setBtnRadiusRatio(btn, radiusratioValue);
        }
    }

    /**
     * Value is in tenths, so the null fallback of 20 would display as "2.0".
     */
    private int getBtnRadiusRatio(Btn btn) {
        if (btn == null) {
            return 20;
        }
        return ConfigUtil.getBtnRadiusRatio(btn);
    }

    /**
     * Unlike the int helpers, the boolean helpers open the file through the application context,
     * but they use the same file name and mode.
     */
    private Boolean getPrefBoolean(String key, Boolean defaultValue) {
        SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences(ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defaultValue);
    }

    @SuppressLint("NewApi")
    private void setPrefBoolean(String key, Boolean value) {
        SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences(ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(key, value).apply();
    }
}
