/*
 * Lets the user choose how one virtual joystick button behaves and whether it shields native
 * events, and stores both in SharedPreferences under keys built from the button id in the intent
 * extra "btn". onCreate inflates the layout. initRockView then finds the views and loads the saved
 * settings, and setRockListener routes every row, label and check icon to onClick. Each click
 * writes a mode number or flips the stored flag. loadModeFromPreferences then rereads the
 * preferences and repaints the radios, check icons and label colours, so after each click the
 * screen is redrawn from what is stored rather than from what was tapped.
 */
package com.prirofen.virtualtouchutil1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.util.ConfigUtil;

/**
 *
 * 这是一个摇杆模式的配置的activity
 */
public class BtnDialogActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mRockLayout;
    private RelativeLayout mSlideLayout;
    private TextView mArea;
    private TextView mFullScreen;
    private TextView mFourDirect;
    private TextView mEightDirect;
    private TextView mExit;
    /**
     * Radio icons for the plain, ten-direction and slide groups; for each mode handled in
     * loadModeFromPreferences exactly one of the three gets radio_active.
     */
    private ImageView mRadioRock;
    private ImageView mRadioTen;
    private RelativeLayout mTenLayout;
    private RelativeLayout mNativeLayout;
    /**
     * Check icons for the sub-options slide area (mode 1), full screen (2), four directions (5)
     * and eight directions (6); only the one matching the stored mode shows select_press.
     */
    private ImageView mStateOne;
    private ImageView mStateTwo;
    private ImageView mStateThree;
    private ImageView mStateFour;
    /**
     * Shows the shield-native-events flag held in state.
     */
    private ImageView mImgNative;
    private ImageView mRadioslide;
    private String dialogmode = "";//模式
    /**
     * Button id from the intent; null when the extra is missing, in which case nothing is saved
     * and the defaults (mode 1, flag on) are shown.
     */
    private String btn = "";//按钮编号
    private static final String ROCK="rock";
    private static final String DIALOG_BTN = "btn";
    private static final String DIALOG_ROCK="rock";
    private static final String SLIDE_AREA="area";
    private static final String SLIDE_FULLSCREEN="fullscreen";
    private static final String TEN_FOUR="four";
    private static final String TEN_EIGHT="eight";
    private static final String SP_FILE_NAME = "keyboard";

    /**
     * Copy of the stored shield flag for the current button, refreshed on every load; onClick
     * writes its negation to toggle it, so it must be loaded before the first click.
     */
    private boolean state = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there reads from
        // it.
        setContentView(R.layout.dialog_keyboard_rock_attribute_edit);
        initView();//初始化控件
    }

    private void initView() {
        // Views are looked up before listeners are attached; in the other order setRockListener
        // would call methods on null fields.
        initRockView();//初始化不同摇杆模式的控件
        setRockListener();//初始化不同摇杆模式的监听器
    }

    private void initRockView() {
        // btn is read first because loadModeFromPreferences at the end of this method builds its
        // keys from it.
        btn = getIntent().getStringExtra(DIALOG_BTN);
        mRockLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_nomal);
        mRadioRock = (ImageView)findViewById(R.id.rock_nomal_radio);
        // Initial highlight only; loadModeFromPreferences below repaints all radios, and for the
        // default mode 1 it moves the highlight to the slide radio.
        mRadioRock.setBackgroundResource(R.drawable.radio_active);
        mSlideLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_slide_rock);
        mRadioslide = (ImageView)findViewById(R.id.slide_rock_radio);
        mArea = (TextView)findViewById(R.id.slide_area_txt);
        mStateOne = (ImageView)findViewById(R.id.slide_area_state);
        mFullScreen = (TextView)findViewById(R.id.full_screen_txt);
        mStateTwo = (ImageView)findViewById(R.id.full_screen_state);
        mTenLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_ten);
        mRadioTen = (ImageView)findViewById(R.id.radio_ten);
        mFourDirect = (TextView)findViewById(R.id.ten_direct_four_txt);
        mStateThree = (ImageView)findViewById(R.id.ten_direct_four_state);
        mEightDirect = (TextView)findViewById(R.id.ten_direct_eight_txt);
        mStateFour = (ImageView)findViewById(R.id.ten_direct_eight_state);
        mNativeLayout = (RelativeLayout) findViewById(R.id.dialog_item_rock_shielding_native_events);
        mImgNative = (ImageView)findViewById(R.id.radio_native);
        mExit = (TextView)findViewById(R.id.dialog_keybard_rock_edit_exit);
        // Runs last, after every view it paints has been looked up.
        loadModeFromPreferences(btn);
    }
    private void setRockListener() {
        mRockLayout.setOnClickListener(this);
        mSlideLayout.setOnClickListener(this);
        mArea.setOnClickListener(this);
        mStateOne.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mStateTwo.setOnClickListener(this);
        mTenLayout.setOnClickListener(this);
        mFourDirect.setOnClickListener(this);
        mStateThree.setOnClickListener(this);
        mEightDirect.setOnClickListener(this);
        mStateFour.setOnClickListener(this);
        mNativeLayout.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }
    @Override
    protected void onDestroy(){
        finish();
        super.onDestroy();
    }


    private int getPrefInt(String key, int defaultValue) {
        // Reads the preference file named by ConfigUtil, the same file the boolean helpers use, so
        // a button's mode and flag share one store.
        SharedPreferences sp = getSharedPreferences(ConfigUtil.getConfigFileName(), MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    @SuppressLint("NewApi") private void setPrefInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences(ConfigUtil.getConfigFileName(), MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the reload that follows each click already sees the new value.
        sp.edit().putInt(key, value).apply();
    }

    private void saveBtnMode(String btn, int mode) {
        // Without a button id there is no key, so the choice is dropped.
        if (btn == null)
            return;
        // Key example: btn "3" gives "sp_3_m".
        setPrefInt("sp_" + btn + "_m", mode);
    }

    private int getBtnMode(String btn) {
        // Mode 1 is the default both for a missing key and for a null button.
        return btn != null ? getPrefInt("sp_" + btn + "_m", 1) : 1;
    }


    private Boolean getPrefBoolean(String key, Boolean defaultValue) {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(ConfigUtil.getConfigFileName(), MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    @SuppressLint("NewApi") private void setPrefBoolean(String key, Boolean value) {
        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(ConfigUtil.getConfigFileName(), MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    private void saveBtnState(String btn, Boolean state) {
        if (btn == null)
            return;
        setPrefBoolean("sp_" + btn + "_s", state);
    }

    /**
     * Returns null only when btn is null; a button with no stored flag reads as true.
     */
    private Boolean getBtnState(String btn) {
        if (btn == null)
            return null;
        return getPrefBoolean("sp_" + btn + "_s", true);
    }


    /**
     *根据当前按键从配置中加载对应模式并刷新界面
     */
    public void loadModeFromPreferences(String btn){
        int modelID = getBtnMode(btn);
        // Null (no button) and true both count as on, since !FALSE.equals(null) is true; only a
        // stored false turns the flag off.
        state = !Boolean.FALSE.equals(getBtnState(btn));

        // Handled modes are 0 for the plain row, 1 slide area, 2 full screen, 5 four directions
        // and 6 eight directions; any other value matches no case and leaves the radios, icons and
        // colours as they were.
        switch (modelID) {
            // Mode 0 selects the plain row, then greys and unchecks all four sub-options.
            case 0:
                mRadioRock.setBackgroundResource(R.drawable.radio_active);
                mRadioTen.setBackgroundResource(R.drawable.radio);
                mRadioslide.setBackgroundResource(R.drawable.radio);
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mStateThree.setBackgroundResource(R.drawable.select_unpress);
                mStateFour.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mFullScreen.setTextColor(getResources().getColor(R.color.grey));
                mFourDirect.setTextColor(getResources().getColor(R.color.grey));
                mEightDirect.setTextColor(getResources().getColor(R.color.grey));
                break;
            // Modes 1 and 2 share the slide radio and differ only in which of the area or
            // full-screen options is checked and shown in blue.
            case 1:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRadioTen.setBackgroundResource(R.drawable.radio);
                mRadioslide.setBackgroundResource(R.drawable.radio_active);
                mStateOne.setBackgroundResource(R.drawable.select_press);
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mStateThree.setBackgroundResource(R.drawable.select_unpress);
                mStateFour.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.blue));
                mFullScreen.setTextColor(getResources().getColor(R.color.grey));
                mFourDirect.setTextColor(getResources().getColor(R.color.grey));
                mEightDirect.setTextColor(getResources().getColor(R.color.grey));
                break;
            case 2:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRadioTen.setBackgroundResource(R.drawable.radio);
                mRadioslide.setBackgroundResource(R.drawable.radio_active);
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mStateTwo.setBackgroundResource(R.drawable.select_press);
                mStateThree.setBackgroundResource(R.drawable.select_unpress);
                mStateFour.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mFullScreen.setTextColor(getResources().getColor(R.color.blue));
                mFourDirect.setTextColor(getResources().getColor(R.color.grey));
                mEightDirect.setTextColor(getResources().getColor(R.color.grey));
                break;
            // Modes 5 and 6 share the ten-direction radio and differ only in whether four or eight
            // directions is checked and shown in blue.
            case 5:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRadioTen.setBackgroundResource(R.drawable.radio_active);
                mRadioslide.setBackgroundResource(R.drawable.radio);
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mStateThree.setBackgroundResource(R.drawable.select_press);
                mStateFour.setBackgroundResource(R.drawable.select_unpress);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mFullScreen.setTextColor(getResources().getColor(R.color.grey));
                mFourDirect.setTextColor(getResources().getColor(R.color.blue));
                mEightDirect.setTextColor(getResources().getColor(R.color.grey));
                break;
            case 6:
                mRadioRock.setBackgroundResource(R.drawable.radio);
                mRadioTen.setBackgroundResource(R.drawable.radio_active);
                mRadioslide.setBackgroundResource(R.drawable.radio);
                mStateOne.setBackgroundResource(R.drawable.select_unpress);
                mStateTwo.setBackgroundResource(R.drawable.select_unpress);
                mStateThree.setBackgroundResource(R.drawable.select_unpress);
                mStateFour.setBackgroundResource(R.drawable.select_press);
                mArea.setTextColor(getResources().getColor(R.color.grey));
                mFullScreen.setTextColor(getResources().getColor(R.color.grey));
                mFourDirect.setTextColor(getResources().getColor(R.color.grey));
                mEightDirect.setTextColor(getResources().getColor(R.color.blue));
                break;

        }
        // The shield icon is set outside the switch, so it is updated even when the mode is
        // unknown.
        if(state){
            mImgNative.setBackgroundResource(R.drawable.select_press);
        }else{
            mImgNative.setBackgroundResource(R.drawable.select_unpress);
        }
    }
    /**
     *监听各个模式点击，执行对应操作
     */
    @Override
    public void onClick(View v) {
        // Each branch only writes preferences, and the single reload at the end repaints the
        // screen; a new option therefore needs both a branch here and a case in
        // loadModeFromPreferences.
        if(v.getId()==R.id.dialog_item_rock_nomal){
            saveBtnMode(btn, 0);
        }else if(v.getId()==R.id.dialog_item_rock_slide_rock||v.getId()==R.id.slide_area_txt||v.getId()==R.id.slide_area_state){
            saveBtnMode(btn, 1);
        }else if(v.getId()==R.id.full_screen_txt||v.getId()==R.id.full_screen_state){
            saveBtnMode(btn, 2);
        }else if(v.getId()==R.id.dialog_item_rock_ten||v.getId()==R.id.ten_direct_four_txt||v.getId()==R.id.ten_direct_four_state){
            saveBtnMode(btn, 5);
        }else if(v.getId()==R.id.ten_direct_eight_txt||v.getId()==R.id.ten_direct_eight_state){
            saveBtnMode(btn, 6);
        }else if(v.getId() == R.id.dialog_item_rock_shielding_native_events){
            // Toggles by writing the negation of the last loaded flag; with a null btn nothing is
            // saved and the flag stays on.
            saveBtnState(btn,!state);
        }else if(v.getId()==R.id.dialog_keybard_rock_edit_exit){
            // finish() does not return early, so the reload below still runs while the screen
            // closes.
            finish();
        }
        loadModeFromPreferences(btn);
    }

}
