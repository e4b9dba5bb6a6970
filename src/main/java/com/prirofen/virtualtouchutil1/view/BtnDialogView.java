/*
 * Edits the stored settings of one on-screen button in a dialog panel: a mode chosen from the
 * values 0 to 4, plus step, frequency, combo speed and radius ratio numbers. The constructors
 * inflate the layout, look up every child view and register this object as the one click listener.
 * onClick handles each view id by writing a new mode or an adjusted number through ConfigUtil,
 * then calls loadModeFromPreferences, which rereads storage and repaints radio icons, text colours
 * and numbers. Storage, not the int fields, therefore decides what the panel shows. setBtnTag
 * picks the button whose settings are read and written, and setKeyboardView supplies the
 * KeyboardView that closes the dialog or opens the gesture editor.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

/**
 * Acts as its own OnClickListener, so every registered child goes through the single onClick,
 * which tells the views apart by their id.
 */
public class BtnDialogView extends PercentRelativeLayout implements View.OnClickListener {
    private static final String ROCK = "rock";
    private static final String SLIDE_AREA = "area";
    private static final String SLIDE_FULLSCREEN = "fullscreen";
    private static final String TEN_EIGHT = "eight";
    private static final String TEN_FOUR = "four";
    private static final String DIALOG_ROCK = "rock";
    private static final String DIALOG_BTN = "btn";
    private String dialogmode = "";
    private TextView mExit;
    private boolean state = true;
    private boolean isStepChage = false;
    /**
     * Working value for the frequency buttons; onClick reloads it from storage at each click, and
     * the panel never draws it directly.
     */
    private int mFrequencyValue;
    /**
     * Combo speed shown in mode 4, capped there at 10, and also the working value of the combo
     * speed buttons.
     */
    private int mComboSpeedValue;
    private Context mContext;
    /**
     * Name from Btn.getName() of the current button; empty until setBtnTag runs.
     */
    private String btn = "";
    /**
     * Current button, null until setBtnTag; while it is null every get helper returns its default
     * and every save helper does nothing, so clicks persist nothing.
     */
    private Btn mBtn;
    private ImageView mState;
    private TextView mArea;
    private TextView mHit;
    private TextView mFullScreen;
    private TextView mFourDirect;
    private TextView mEightDirect;
    private ImageView mStateOne;
    private ImageView mStateTwo;
    private ImageView mStateThree;
    private ImageView mStateFour;
    private ImageView mStateGesture;
    private RelativeLayout mRockLayout;
    private RelativeLayout mSlideLayout;
    private RelativeLayout mTenLayout;
    private RelativeLayout mNativeLayout;
    private RelativeLayout mComboSpeedLayout;
    private RelativeLayout mRadiusRatioLayout;
    private RelativeLayout mGestureLayout;
    private RelativeLayout mStepLayout;
    private RelativeLayout mfrequencyLayout;
    private ImageView mRadioRock;
    private ImageView mRadioSlide;
    private ImageView mRadioTen;
    private ImageView mRadioGesture;
    private ImageView mImgNative;
    private TextView mRockTitle;
    private TextView mSlideTitle;
    private TextView mStepEditTitle;
    private TextView mStepEditDecrease;
    private TextView mStepEditValue;
    private TextView mStepEditIncrease;
    private TextView mfrequencyEditTitle;
    private TextView mfrequencyEditDecrease;
    private TextView mfrequencyEditValue;
    private TextView mfrequencyEditIncrease;
    private TextView mComboSpeedEditTitle;
    private TextView mComboSpeedEditDecrease;
    private TextView mComboSpeedEditValue;
    private TextView mComboSpeedEditIncrease;
    private TextView mRadiusRatioEditTitle;
    private TextView mRadiusRatioEditDecrease;
    private TextView mRadiusRatioEditValue;
    private TextView mRadiusRatioEditIncrease;
    /**
     * Receives the exit and gesture edit actions; onClick dereferences it with no null check, so
     * setKeyboardView must run before those views are clicked.
     */
    private KeyboardView mkeyboardView;

    /**
     * Working value for the step buttons; like the other working values it is reread from storage
     * before each change.
     */
    private int mStepValue;
    /**
     * Radius ratio in tenths, so a stored 20 stands for 2.0.
     */
    private int mRadiusRatioValue;

    private TextView mGestureTitle;
    private TextView mGestureEdit;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view; initView
     * has to come after it because its findViewById lookups need those children.
     */
    public BtnDialogView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.dialog_keyboard_rock_attribute_edit, this, true);
        initView();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    public BtnDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.dialog_keyboard_rock_attribute_edit, this, true);
        initView();
    }

    /**
     * Stores the button and shows or hides rows for it, but does not repaint values; the panel
     * built by the constructor holds defaults because mBtn was null then, so the stored settings
     * appear once loadModeFromPreferences runs again, either from a caller or at the next click.
     */
    public void setBtnTag(Btn tag) {
        btn = tag.getName();
        mBtn = tag;
        // For Btn.L and Btn.R_2 the step and frequency rows stay and the hits, combo speed and
        // radius ratio rows are hidden; any other button keeps those three rows, loses step and
        // frequency, and is relabelled as click mode, roulette mode, left rock and right rock.
        // Both branches hide the gesture row.
        if (btn.equals(Btn.L.getName()) || btn.equals(Btn.R_2.getName())) {
            // The hits row is looked up directly because no field holds it.
            findViewById(R.id.hits).setVisibility(View.GONE);
            mComboSpeedLayout.setVisibility(View.GONE);
            mRadiusRatioLayout.setVisibility(View.GONE);
            mGestureLayout.setVisibility(View.GONE);
        } else {
            mRockTitle.setText(R.string.dialog_item_click_mode_txt);
            mSlideTitle.setText(R.string.dialog_item_roulette_mode_txt);
            mArea.setText(R.string.dialog_item_left_rock_txt);
            mFullScreen.setText(R.string.dialog_item_right_rock_txt);
            mStepLayout.setVisibility(View.GONE);
            mfrequencyLayout.setVisibility(View.GONE);
            mGestureLayout.setVisibility(View.GONE);
        }
    }


    public void setKeyboardView(KeyboardView keyboardView) {
        mkeyboardView = keyboardView;
    }

    /**
     * Lookups must run before listeners, since setRockListener uses the fields that initRockView
     * fills.
     */
    private void initView() {
        initRockView();
        setRockListener();
    }

    /**
     * Fills every view field from the inflated layout, then paints the initial state.
     */
    private void initRockView() {
        mRockLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_nomal);
        mRadioRock = (ImageView) findViewById(R.id.rock_nomal_radio);
        mRadioRock.setBackgroundResource(R.drawable.radio_active);
        mRockTitle = (TextView) findViewById(R.id.rock_nomal_mode);
        mHit = (TextView) findViewById(R.id.hit_txt);
        mState = (ImageView) findViewById(R.id.hits_state);
        mSlideLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_slide_rock);
        mRadioSlide = (ImageView) findViewById(R.id.slide_rock_radio);
        mArea = (TextView) findViewById(R.id.slide_area_txt);
        mStateOne = (ImageView) findViewById(R.id.slide_area_state);
        mFullScreen = (TextView) findViewById(R.id.full_screen_txt);
        mStateTwo = (ImageView) findViewById(R.id.full_screen_state);
        mSlideTitle = (TextView) findViewById(R.id.slide_rock_mode);
        mGestureLayout = (RelativeLayout) findViewById(R.id.dialog_item_gesture_edit);
        mRadioGesture = (ImageView) findViewById(R.id.gesture_edit_radio);
        mGestureTitle = (TextView) findViewById(R.id.gesture_edit_mode);
        mGestureEdit = (TextView) findViewById(R.id.edit_txt);
        mStateGesture = (ImageView) findViewById(R.id.edit_state);

        mTenLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_ten);
        mRadioTen = (ImageView) findViewById(R.id.radio_ten);
        mFourDirect = (TextView) findViewById(R.id.ten_direct_four_txt);
        mStateThree = (ImageView) findViewById(R.id.ten_direct_four_state);
        mEightDirect = (TextView) findViewById(R.id.ten_direct_eight_txt);
        mStateFour = (ImageView) findViewById(R.id.ten_direct_eight_state);

        mNativeLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_shielding_native_events);
        mImgNative = (ImageView) findViewById(R.id.radio_native);

        mExit = (TextView) findViewById(R.id.dialog_keybard_rock_edit_exit);

        mStepLayout = (RelativeLayout) findViewById(R.id.dialog_item_slide_step_edit);
        mStepEditTitle = (TextView) findViewById(R.id.step_edit_title);
        mStepEditDecrease = (TextView) findViewById(R.id.step_edit_decrease);
        mStepEditValue = (TextView) findViewById(R.id.step_edit_value);
        mStepEditIncrease = (TextView) findViewById(R.id.step_edit_increase);

        mfrequencyLayout = (RelativeLayout) findViewById(R.id.dialog_item_slide_frequency_edit);
        mfrequencyEditTitle = (TextView) findViewById(R.id.frequency_edit_title);
        mfrequencyEditDecrease = (TextView) findViewById(R.id.frequency_edit_decrease);
        mfrequencyEditValue = (TextView) findViewById(R.id.frequency_edit_value);
        mfrequencyEditIncrease = (TextView) findViewById(R.id.frequency_edit_increase);

        mComboSpeedLayout = (RelativeLayout) findViewById(R.id.dialog_item_combo_speed_edit);
        mComboSpeedEditTitle = (TextView) findViewById(R.id.combo_speed_edit_title);
        mComboSpeedEditDecrease = (TextView) findViewById(R.id.combo_speed_edit_decrease);
        mComboSpeedEditValue = (TextView) findViewById(R.id.combo_speed_edit_value);
        mComboSpeedEditIncrease = (TextView) findViewById(R.id.combo_speed_edit_increase);

        mRadiusRatioLayout = (RelativeLayout) findViewById(R.id.dialog_item_radius_ratio_edit);

        mRadiusRatioEditTitle = (TextView) findViewById(R.id.radius_ratio_edit_title);
        mRadiusRatioEditDecrease = (TextView) findViewById(R.id.radius_ratio_edit_decrease);
        mRadiusRatioEditValue = (TextView) findViewById(R.id.radius_ratio_edit_value);
        mRadiusRatioEditIncrease = (TextView) findViewById(R.id.radius_ratio_edit_increase);

        // Runs while mBtn is still null, so getBtnMode returns 0 and the panel starts in mode 0
        // with step 10, frequency 30 and radius ratio 2.0.
        loadModeFromPreferences(mBtn);
    }

    /**
     * Registers this view on the mode rows, their texts and state icons, the exit view and the
     * minus and plus buttons; the combo speed and radius ratio rows are not registered, only their
     * buttons.
     */
    private void setRockListener() {
        mRockLayout.setOnClickListener(this);
        mHit.setOnClickListener(this);
        mState.setOnClickListener(this);

        mSlideLayout.setOnClickListener(this);
        mArea.setOnClickListener(this);
        mStateOne.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mStateTwo.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mGestureLayout.setOnClickListener(this);
        mGestureEdit.setOnClickListener(this);
        mStateGesture.setOnClickListener(this);

        mStepLayout.setOnClickListener(this);
        mStepEditDecrease.setOnClickListener(this);
        mStepEditIncrease.setOnClickListener(this);

        mfrequencyLayout.setOnClickListener(this);
        mfrequencyEditDecrease.setOnClickListener(this);
        mfrequencyEditIncrease.setOnClickListener(this);

        mComboSpeedEditDecrease.setOnClickListener(this);
        mComboSpeedEditIncrease.setOnClickListener(this);

        mRadiusRatioEditDecrease.setOnClickListener(this);
        mRadiusRatioEditIncrease.setOnClickListener(this);
    }

    /**
     * Reads an int from the config file named by ConfigUtil and returns defaultValue when the key
     * is absent.
     */
    private int getPrefInt(String key, int defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(
                ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        return (sp.getInt(key, defaultValue));
    }

    @SuppressLint("NewApi")
    private void setPrefInt(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(
                ConfigUtil.getConfigFileName(), Context.MODE_MULTI_PROCESS);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no write failure reaches the caller.
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Stores a gesture script for the button through ConfigUtil; a null button is ignored.
     */
    private void saveBtnGesture(Btn btn, String script) {
        if (btn != null) {
            ConfigUtil.setBtnGesture(btn, script);
        }
    }

    @SuppressWarnings("unused")
    private String getBtnGesture(Btn btn) {
        // Gives an empty string for a null button instead of asking ConfigUtil.
        return btn == null ? "" : ConfigUtil.getBtnGesture(btn);
    }

    /**
     * Like the other save helpers, writes through ConfigUtil and skips a null button.
     */
    private void saveBtnMode(Btn btn, int mode) {
        if (btn != null) {
            ConfigUtil.setBtnMode(btn, mode);
        }
    }

    private int getBtnMode(Btn btn) {
        // Mode 0 is the fallback for a null button, and loadModeFromPreferences paints 0 as the
        // plain rock row.
        return btn == null ? 0 : ConfigUtil.getBtnMode(btn);
    }

    private void saveBtnStep(Btn btn, int stepValue) {
        if (btn != null) {
            ConfigUtil.setBtnStep(btn, stepValue);
        }
    }

    private int getBtnStep(Btn btn) {
        // Falls back to 10 for a null button.
        return btn == null ? 10 : ConfigUtil.getBtnStep(btn);
    }

    /**
     * Stores the flag under sp_ plus the name plus _stepChange in the shared config file, keyed by
     * the name string rather than the Btn.
     */
    private void saveBtnStepChange(String btn, boolean isStepChange) {
        if (btn != null) {
            setPrefBoolean("sp_" + btn + "_stepChange", isStepChange);
        }
    }

    private void saveBtnFrequency(Btn btn, int frequencyValue) {
        if (btn != null) {
            ConfigUtil.setBtnF(btn, frequencyValue);
        }
    }

    private int getBtnFrequency(Btn btn) {
        // Falls back to 30 for a null button.
        return btn == null ? 30 : ConfigUtil.getBtnF(btn);
    }

    private void saveBtnComboSpeed(Btn btn, int combospeedValue) {
        if (btn != null) {
            ConfigUtil.setBtnComboSpeed(btn, combospeedValue);
        }
    }

    private int getBtnComboSpeed(Btn btn) {
        // Falls back to 5 for a null button; stored values above 10 are shown as 10.
        return btn == null ? 5 : ConfigUtil.getBtnComboSpeed(btn);
    }

    private void saveBtnRadiusRatio(Btn btn, int radiusratioValue) {
        if (btn != null) {
            ConfigUtil.setBtnRadiusRatio(btn, radiusratioValue);
        }
    }

    private int getBtnRadiusRatio(Btn btn) {
        // Falls back to 20 tenths, shown as 2.0.
        return btn == null ? 20 : ConfigUtil.getBtnRadiusRatio(btn);
    }

    /**
     * Goes through the application context, unlike the int helpers, but opens the same ConfigUtil
     * file name, so both see the same keys.
     */
    private Boolean getPrefBoolean(String key, Boolean defaultValue) {
        SharedPreferences sp = mContext
                .getApplicationContext()
                .getSharedPreferences(ConfigUtil.getConfigFileName(),
                        Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defaultValue);
    }

    @SuppressLint("NewApi")
    private void setPrefBoolean(String key, Boolean value) {
        SharedPreferences sp = mContext
                .getApplicationContext()
                .getSharedPreferences(ConfigUtil.getConfigFileName(),
                        Context.MODE_MULTI_PROCESS);
        // Written with apply(), so the change is visible to reads in this process at once and
        // reaches disk later.
        sp.edit().putBoolean(key, value).apply();
    }

    private void saveBtnState(String btn, Boolean state) {
        if (btn != null) {
            // Key is sp_ plus the name plus _s; getBtnState reads the same key.
            setPrefBoolean("sp_" + btn + "_s", state);
        }
    }

    private Boolean getBtnState(String btn) {

        // Returns false for a null name and for a name that was never saved.
        return btn == null ? false : getPrefBoolean("sp_" + btn + "_s", false);
    }

    /**
     * Repaints the whole panel from the values stored for btn: the chosen mode gets the active
     * radio icon and a black title, its chosen sub-option a pressed icon and blue text, rows that
     * apply to the mode black text and all others grey. Mode 0 marks the rock row, 1 the slide row
     * with area, 2 the slide row with full screen, 3 the gesture row and 4 the rock row with hits.
     * A stored mode outside 0 to 4 matches no case and leaves every view as it was.
     */
    public void loadModeFromPreferences(Btn btn) {
        int mode = getBtnMode(btn);
        state = false;
        switch (mode) {
            // Mode 4 paints the hits and combo speed views, then falls through into case 0 for the
            // rest of the rock layout; case 0 must not undo that work, which is why its greying of
            // those views is guarded by mode != 4.
            case 4:
                mState.setBackgroundResource(R.drawable.select_press);
                mHit.setTextColor(getResources().getColor(R.color.blue));
                mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.black));
                mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mComboSpeedEditValue
                        .setTextColor(getResources().getColor(R.color.black));
                // Shows at most 10: a stored 14 displays as 10, while storage keeps 14 until a
                // combo speed button rewrites it.
                mComboSpeedValue = getBtnComboSpeed(btn);
                if (getBtnComboSpeed(btn) > 10) {
                    mComboSpeedValue = 10;
                }
                mComboSpeedEditValue.setText("" + mComboSpeedValue);

                mComboSpeedEditTitle.setText(R.string.dialog_item_hits);
                mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.black));
                // combo mode also shows the normal rock settings
            case 0:
                mRadioRock.setBackgroundResource(R.drawable.radio_active);
                mRockTitle.setTextColor(getResources().getColor(R.color.black));
                mRadioSlide.setBackgroundResource(R.drawable.radio);
                mSlideTitle.setTextColor(getResources().getColor(R.color.grey));
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mFullScreen
                        .setTextColor(getResources().getColor(R.color.grey));

                mRadioGesture.setBackgroundResource(R.drawable.radio);
                mGestureTitle.setTextColor(getResources().getColor(R.color.grey));
                mStateGesture.setBackgroundResource(R.drawable.edit_disable);
                mGestureEdit.setTextColor(getResources().getColor(R.color.grey));

                mStepEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mStepEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mStepEditValue.setTextColor(getResources().getColor(R.color.grey));
                // Step and frequency numbers are filled in every mode, even where their rows are
                // grey.
                mStepEditValue.setText("" + getBtnStep(btn));
                mStepEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                mfrequencyEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditValue.setText("" + getBtnFrequency(btn));
                mfrequencyEditIncrease
                        .setTextColor(getResources().getColor(R.color.grey));

                // Only plain mode 0 greys the hits and combo speed views here; in mode 4 they keep
                // the black and blue set above.
                if (mode != 4) {
                    mState.setBackgroundResource(R.drawable.select_unpress);
                    mHit.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditValue
                            .setTextColor(getResources().getColor(R.color.grey));
                    mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                }

                mRadiusRatioEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                // The radius ratio number below is formatted to one decimal, so a stored 20 shows
                // as 2.0 and 15 as 1.5; String.format without a Locale uses the device default, so
                // some locales show a comma.
                mRadiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                // radius ratio is stored in tenths
                mRadiusRatioEditValue
                        .setText(String.format("%.1f", getBtnRadiusRatio(btn) / 10f));

                break;
            // Slide with area: the slide row is active, the area option pressed, and the step,
            // frequency and radius ratio rows black, while hits and combo speed are grey.
            case 1:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRockTitle.setTextColor(getResources().getColor(R.color.grey));

                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mRadioSlide.setBackgroundResource(R.drawable.radio_active);
                mSlideTitle.setTextColor(getResources().getColor(R.color.black));
                mStateOne.setBackgroundResource(R.drawable.select_press);
                mArea.setTextColor(getResources().getColor(R.color.blue));
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mFullScreen
                        .setTextColor(getResources().getColor(R.color.grey));

                mRadioGesture.setBackgroundResource(R.drawable.radio);
                mGestureTitle.setTextColor(getResources().getColor(R.color.grey));
                mStateGesture.setBackgroundResource(R.drawable.edit_disable);
                mGestureEdit.setTextColor(getResources().getColor(R.color.grey));

                mStepEditTitle.setTextColor(getResources().getColor(R.color.black));
                mStepEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mStepEditValue.setTextColor(getResources().getColor(R.color.black));
                mStepEditValue.setText("" + getBtnStep(btn));
                mStepEditIncrease.setTextColor(getResources().getColor(R.color.black));

                mfrequencyEditTitle.setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditValue
                        .setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditValue.setText("" + getBtnFrequency(btn));
                mfrequencyEditIncrease
                        .setTextColor(getResources().getColor(R.color.black));

                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                mRadiusRatioEditTitle.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditValue
                        .setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                mRadiusRatioEditValue
                        .setText(String.format("%.1f", getBtnRadiusRatio(btn) / 10f));

                break;

            // Same as mode 1 except that full screen is pressed instead of the area option.
            case 2:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRockTitle.setTextColor(getResources().getColor(R.color.grey));
                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mRadioSlide.setBackgroundResource(R.drawable.radio_active);
                mSlideTitle.setTextColor(getResources().getColor(R.color.black));
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mStateTwo.setBackgroundResource(R.drawable.select_press);
                mFullScreen
                        .setTextColor(getResources().getColor(R.color.blue));

                mRadioGesture.setBackgroundResource(R.drawable.radio);
                mGestureTitle.setTextColor(getResources().getColor(R.color.grey));
                mStateGesture.setBackgroundResource(R.drawable.edit_disable);
                mGestureEdit.setTextColor(getResources().getColor(R.color.grey));

                mStepEditTitle.setTextColor(getResources().getColor(R.color.black));
                mStepEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mStepEditValue.setTextColor(getResources().getColor(R.color.black));
                mStepEditValue.setText("" + getBtnStep(btn));
                mStepEditIncrease.setTextColor(getResources().getColor(R.color.black));

                mfrequencyEditTitle.setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditValue
                        .setTextColor(getResources().getColor(R.color.black));
                mfrequencyEditValue.setText("" + getBtnFrequency(btn));
                mfrequencyEditIncrease
                        .setTextColor(getResources().getColor(R.color.black));

                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                mRadiusRatioEditTitle.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditValue
                        .setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.black));
                mRadiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                mRadiusRatioEditValue
                        .setText(String.format("%.1f", getBtnRadiusRatio(btn) / 10f));
                break;
            // Gesture mode: only the gesture row is active, its edit icon switches to the normal
            // drawable and every number row is grey.
            case 3:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRockTitle.setTextColor(getResources().getColor(R.color.grey));
                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mRadioSlide.setBackgroundResource(R.drawable.radio);
                mSlideTitle.setTextColor(getResources().getColor(R.color.grey));
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mFullScreen
                        .setTextColor(getResources().getColor(R.color.grey));

                mRadioGesture.setBackgroundResource(R.drawable.radio_active);
                mGestureTitle.setTextColor(getResources().getColor(R.color.black));
                mStateGesture.setBackgroundResource(R.drawable.edit_normal);
                mGestureEdit.setTextColor(getResources().getColor(R.color.blue));

                mStepEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mStepEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mStepEditValue.setTextColor(getResources().getColor(R.color.grey));
                mStepEditValue.setText("" + getBtnStep(btn));
                mStepEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                mfrequencyEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mfrequencyEditValue.setText("" + getBtnFrequency(btn));
                mfrequencyEditIncrease
                        .setTextColor(getResources().getColor(R.color.grey));

                mState.setBackgroundResource(R.drawable.select_unpress);
                mHit.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mComboSpeedEditIncrease.setTextColor(getResources().getColor(R.color.grey));

                mRadiusRatioEditTitle.setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditDecrease.setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditValue
                        .setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditIncrease.setTextColor(getResources().getColor(R.color.grey));
                mRadiusRatioEditTitle.setText(R.string.dialog_item_rock_key);
                mRadiusRatioEditValue
                        .setText(String.format("%.1f", getBtnRadiusRatio(btn) / 10f));
                break;
            // Unknown modes fall here and leave the panel unchanged.
            default:
                break;
        }
    }

    /**
     * Dispatches on the clicked view id; each branch writes storage or calls the KeyboardView, and
     * the final repaint runs for every id, including ids that match no branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hits_state || v.getId() == R.id.hit_txt) {
            // Hits selects mode 4; when mode 4 is already stored nothing is written, so a second
            // tap does not switch hits off.
            if (getBtnMode(mBtn) != 4) {
                saveBtnMode(mBtn, 4);
            }
        } else if (v.getId() == R.id.dialog_item_rock_nomal) {
            // The rock row itself selects mode 0.
            saveBtnMode(mBtn, 0);
        } else if (v.getId() == R.id.slide_area
                || v.getId() == R.id.dialog_item_rock_slide_rock
                || v.getId() == R.id.slide_area_txt
                || v.getId() == R.id.slide_area_state) {
            // Any of these ids, the slide row included, selects mode 1, so tapping the slide row
            // picks the area option.
            saveBtnMode(mBtn, 1);
        } else if (v.getId() == R.id.slide_full
                || v.getId() == R.id.full_screen_txt
                || v.getId() == R.id.full_screen_state) {
            // The full screen option selects mode 2.
            saveBtnMode(mBtn, 2);

        } else if (v.getId() == R.id.dialog_keybard_rock_edit_exit) {
            // Exit only dismisses the dialog; every earlier click has already been stored.
            mkeyboardView.dismissBtnDialog();
        } else if (v.getId() == R.id.edit_state || v.getId() == R.id.edit_txt) {
            // Opens the gesture editor for this button and the menu, closes this dialog, and only
            // then stores mode 3; the repaint at the end still runs on this view.
            mkeyboardView.showGestureView(mBtn);
            mkeyboardView.showMenu();
            mkeyboardView.dismissBtnDialog();
            saveBtnMode(mBtn, 3);
        } else if (v.getId() == R.id.dialog_item_gesture_edit) {
            // Tapping the gesture row selects mode 3 without opening the editor.
            saveBtnMode(mBtn, 3);
        } else if (v.getId() == R.id.dialog_item_slide_step_edit) {
            // clicks on the row itself change nothing
        } else if (v.getId() == R.id.step_edit_decrease) {
            // Reads the stored step, subtracts one and saves only a positive result, so the minus
            // button cannot take the stored step below 1: stored 2 saves 1, while stored 1 gives
            // 0, which is not saved, and the field is reset to 1.
            mStepValue = getBtnStep(mBtn);
            mStepValue -= 1;
            if (mStepValue > 0) {
                saveBtnStep(mBtn, mStepValue);
            }
            if (mStepValue == 0) {
                mStepValue = 1;
            }
        } else if (v.getId() == R.id.step_edit_increase) {
            // No upper bound: stored 10 saves 11.
            mStepValue = getBtnStep(mBtn);
            mStepValue += 1;
            saveBtnStep(mBtn, mStepValue);

        } else if (v.getId() == R.id.dialog_item_slide_frequency_edit) {
            // clicks on the row itself change nothing
        } else if (v.getId() == R.id.frequency_edit_decrease) {
            // Same floor as the step: stored 30 saves 29, and stored 1 leaves storage at 1.
            mFrequencyValue = getBtnFrequency(mBtn);
            mFrequencyValue -= 1;
            if (mFrequencyValue > 0) {
                saveBtnFrequency(mBtn, mFrequencyValue);
            }
            if (mFrequencyValue == 0) {
                mFrequencyValue = 1;
            }
        } else if (v.getId() == R.id.frequency_edit_increase) {
            // No upper bound: stored 30 saves 31.
            mFrequencyValue = getBtnFrequency(mBtn);
            mFrequencyValue += 1;
            saveBtnFrequency(mBtn, mFrequencyValue);
        } else if (v.getId() == R.id.combo_speed_edit_decrease) {
            // A result still above 10 is pulled down to 9: stored 14 gives 13 and saves 9, stored
            // 11 gives 10 and saves 10, stored 5 saves 4, and stored 1 gives 0, which saves
            // nothing.
            mComboSpeedValue = getBtnComboSpeed(mBtn);
            --mComboSpeedValue;
            if (mComboSpeedValue > 10) {
                mComboSpeedValue = 9;
            }

            if (mComboSpeedValue > 0) {
                saveBtnComboSpeed(mBtn, mComboSpeedValue);
            }
            if (mComboSpeedValue == 0) {
                mComboSpeedValue = 1;
            }

        } else if (v.getId() == R.id.combo_speed_edit_increase) {
            // Capped at 10: stored 10 gives 11 and saves 10 again, and stored 5 saves 6.
            mComboSpeedValue = getBtnComboSpeed(mBtn);
            ++mComboSpeedValue;
            if (mComboSpeedValue > 10) {
                mComboSpeedValue = 10;
            }
            saveBtnComboSpeed(mBtn, mComboSpeedValue);

        } else if (v.getId() == R.id.radius_ratio_edit_decrease) {
            // Same floor as the step, counted in tenths: stored 20 saves 19, shown as 1.9, and
            // stored 1 is left as it is.
            mRadiusRatioValue = getBtnRadiusRatio(mBtn);
            --mRadiusRatioValue;

            if (mRadiusRatioValue > 0) {
                saveBtnRadiusRatio(mBtn, mRadiusRatioValue);
            }
            if (mRadiusRatioValue == 0) {
                mRadiusRatioValue = 1;
            }
        } else if (v.getId() == R.id.radius_ratio_edit_increase) {
            // No upper bound: stored 20 saves 21, shown as 2.1.
            mRadiusRatioValue = getBtnRadiusRatio(mBtn);
            ++mRadiusRatioValue;
            saveBtnRadiusRatio(mBtn, mRadiusRatioValue);

        }
        // Repaints from storage so the panel shows what was actually saved; with mBtn null nothing
        // was saved, so the defaults come back.
        loadModeFromPreferences(mBtn);
    }

}
