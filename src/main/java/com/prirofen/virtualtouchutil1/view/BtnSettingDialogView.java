/*
 * A settings panel for one on-screen virtual button. The button is read from the tag of a
 * DragImageView. Every value it shows and edits is read and written through ConfigUtil: mode,
 * combo speed, stick range ratio, reverse flag, gesture and size. A list of modes on the left and
 * a pager of per-mode pages on the right are kept in step by position. Most controls write their
 * value at once and then call loadModeFromPreferences to redraw from storage. OK stores the final
 * mode from the selected list position. Close writes back the values captured when the button was
 * bound. Both OK and Close ask the KeyboardViewNew to dismiss the panel, so setKeyboardView must
 * be called before either is tapped.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.SeekBarRelativeLayout;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ModeAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.entity.Url;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as the click, touch and checked-change listener for its own child views. Each handler tells
 * the sources apart by view id or seekbar tag, so any new control wired to `this` needs its own id
 * branch.
 */
public class BtnSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "BtnSettingDialogView";
    /**
     * Snapshot of the stored mode, reverse flag, combo speed and range ratio, taken whenever a
     * button is bound, so Close can restore them after the live edits made while the panel was
     * open.
     */
    private int oldmode;
    private Boolean oldReverse;
    private int oldcombospeed;
    private int oldradiusratio;
    /**
     * Display name of the bound button, used as a prefix in the header text and returned by
     * getBtn.
     */
    private String btn = "";
    private List<String> modelist;
    private ArrayList<View> listViews;

    private Context mContext;
    private ListView mtitle_listview;
    private XViewPager minfo_viewPager;
    private ModeAdapter mModeAdapter;
    private TextView property_tv;

    // -------------------click mode----------------------
    private RadioGroup group;

    // -------------------hit mode ----------------------
    private TextView speed_edit_tv;

    private SeekBarRelativeLayout hitspeed_edit_seekbar;

    /**
     * Static, so every instance of the panel shares one timer thread. BtnTimerTask is static too,
     * so only one press-and-hold repeat can run at a time.
     */
    private static Timer BtnTimer = new Timer();
    private static TimerTask BtnTimerTask = null;

    // -------------------roulette mode----------------------
    private ImageView left_rock_radio;
    private ImageView right_rock_radio;
    private ImageView leftright_rock_radio;
    private TextView roulette_range_edit_tv;
    private SeekBarRelativeLayout roulette_range_edit_seekbar;
    private ImageView positive_radio;
    private ImageView reverse_radio;

    //---------------------------union mode---------------
    private TextView tvdescription_text;
    private RadioButton sepNormal, sepSep;
    // ---------------------- gesture mode---------------------
    private View gesture_ed_layout;
    private com.prirofen.gwlibrary.view.RoundButton gesture_tvbtn;
    private TextView tutorial_tvbtn;

    private View click_mode_layout, hit_mode_layout, accurate_mode_layout, gesture_mode_layout, cancle_mode_layout;
    private com.prirofen.gwlibrary.view.RoundButton ok_btn;
    private ImageView close_btn;

    //弹窗
    private KeyboardViewNew mkeyboardView;
    /**
     * Holds the button being edited. Its width converts the stored range ratio to and from the
     * pixel value shown on the range seekbar.
     */
    private DragImageView mBtnView;
    private Btn mBtn;

    private SeekBarRelativeLayout seekbarRadiusEdit;

    /**
     * The snapshot fields are filled before initView. The views built there, such as the radius
     * seekbar and the header text, already read mBtn and btn.
     */
    public BtnSettingDialogView(Context context, DragImageView btnView) {
        super(context);
        mContext = context;
        //加载布局文件
        LayoutInflater.from(context).inflate(R.layout.dialog_config_settingview, this, true);
        mBtnView = btnView;
        mBtn = (Btn) btnView.getTag();
        this.btn = mBtn.getResName(mContext);
        this.oldmode = getBtnMode(mBtn);
        this.oldReverse = getBtnReverse(mBtn);
        this.oldcombospeed = getBtnComboSpeed(mBtn);
        this.oldradiusratio = getBtnRadiusRatio(mBtn);
        initView();
    }

    /**
     * Views must exist before listeners are attached, and both must exist before
     * loadModeFromPreferences selects a page and fills controls.
     */
    private void initView() {
        initRockView();
        setRockListener();
        loadModeFromPreferences(mBtn);
        ZenveRexUtils.hideNavigationBar(getRootView());
    }

    /**
     * Rebinds an existing panel to another button without inflating again. It takes a fresh
     * snapshot for Close and redraws all mode controls from that button's stored values.
     */
    public void setBtnView(DragImageView btnView) {
        mBtnView = btnView;
        mBtn = (Btn) btnView.getTag();
        this.btn = mBtn.getResName(mContext);
        this.oldmode = getBtnMode(mBtn);
        this.oldReverse = getBtnReverse(mBtn);
        this.oldcombospeed = getBtnComboSpeed(mBtn);
        this.oldradiusratio = getBtnRadiusRatio(mBtn);
        // Built from the string resource rather than from the current text. The text now already
        // carries the previous button's name, and prefixing it again would stack names.
        property_tv.setText(btn + " " + mContext.getString(R.string.property_settings));
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.btn_size);
        loadModeFromPreferences(mBtn);
    }

    public String getBtn() {
        return this.btn;
    }

    public void setKeyboardView(KeyboardViewNew keyboardView) {
        mkeyboardView = keyboardView;
    }

    private void initRockView() {
        // The teaching overlay shows only while the "first_teach" preference is still true, which
        // defaults to true. Tapping it hides it.
        boolean first = SPConfig.getUsedPreferences(getContext()).getBoolean("first_teach", true);
        findViewById(R.id.pop_teach).setVisibility(first ? VISIBLE : GONE);
        findViewById(R.id.pop_teach).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(GONE);
            }
        });
        // Cleared right after reading, so the overlay appears on the first panel ever built and on
        // no later one, whether or not it was tapped.
        SPConfig.getUsedPreferences(getContext()).edit().putBoolean("first_teach", false).apply();
        property_tv = (TextView) findViewById(R.id.property_tv);
        // Prefixes the button name to whatever text the layout gives this view. That works only
        // once per inflation, which is why setBtnView sets the text from the resource instead.
        property_tv.setText(btn + " " + property_tv.getText());
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.btn_size);
        seekbarRadiusEdit = (SeekBarRelativeLayout) findViewById(R.id.radius_edit_value_seekbar);
        seekbarRadiusEdit.setTag(R.id.radius_edit_value_seekbar);
        // The button size has its own range of 10 to 200. onProgressChanged also lifts any
        // progress at or below 10 back to 10 before storing it with ConfigUtil.setBtnRadius.
        seekbarRadiusEdit.setMinMax(10, 200);
        seekbarRadiusEdit.setProgress(ConfigUtil.getBtnRadius(mBtn));
        seekbarRadiusEdit.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //          -------------左侧mode-------------
        modelist = new ArrayList<String>();
        modelist.add(mContext.getString(R.string.dialog_item_click_mode_txt));
        modelist.add(mContext.getString(R.string.dialog_item_hitclick_mode_txt));
        modelist.add(mContext.getString(R.string.dialog_item_roulette_mode_txt));
        modelist.add(mContext.getString(R.string.dialog_item_gesture_mode_txt));
        modelist.add(mContext.getString(R.string.dialog_item_cancle_mode_txt));
        mtitle_listview = (ListView) findViewById(R.id.title_listview);
        // The list order here is the position scheme used everywhere else: 0 click, 1 combo hit, 2
        // stick, 3 gesture, 4 none.
        mModeAdapter = new ModeAdapter(modelist, mContext, 0);
        mtitle_listview.setAdapter(mModeAdapter);
        ok_btn = (com.prirofen.gwlibrary.view.RoundButton) findViewById(R.id.ok_btn);
        close_btn = (ImageView) findViewById(R.id.close_btn);
        //          -------------右侧每种mode的页面-------------
        //点按单击
        click_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_btn_click, null);
        sepNormal = (RadioButton) click_mode_layout.findViewById(R.id.rb_sep_normal);
        sepSep = (RadioButton) click_mode_layout.findViewById(R.id.rb_sep_sep);
        tvdescription_text = (TextView) click_mode_layout.findViewById(R.id.description_text);
        sepSep.setOnCheckedChangeListener(this);
        //联射
        hit_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_btn_hit, null);
        speed_edit_tv = (TextView) hit_mode_layout.findViewById(R.id.speed_edit_value);
        hitspeed_edit_seekbar = (SeekBarRelativeLayout) hit_mode_layout.findViewById(R.id.hitspeed_edit_value_seekbar);
        hitspeed_edit_seekbar.setMinMax(1, 10);
        hitspeed_edit_seekbar.setTag(R.id.hitspeed_edit_value_seekbar);
        //精密控制
        accurate_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_btn_accurate, null);
        left_rock_radio = (ImageView) accurate_mode_layout.findViewById(R.id.left_rock_radio);
        right_rock_radio = (ImageView) accurate_mode_layout.findViewById(R.id.right_rock_radio);
        leftright_rock_radio = (ImageView) accurate_mode_layout.findViewById(R.id.leftright_rock_radio);
        roulette_range_edit_tv = (TextView) accurate_mode_layout.findViewById(R.id.roulette_range_edit_value);
        positive_radio = (ImageView) accurate_mode_layout.findViewById(R.id.positive_radio);
        reverse_radio = (ImageView) accurate_mode_layout.findViewById(R.id.reverse_radio);
        roulette_range_edit_seekbar = (SeekBarRelativeLayout) accurate_mode_layout.findViewById(R.id.roulette_range_edit_value_seekbar);
        roulette_range_edit_seekbar.setMinMax(1, 500);
        roulette_range_edit_seekbar.setTag(R.id.roulette_range_edit_value_seekbar);

        //手势模式
        gesture_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_btn_gesture, null);
        gesture_tvbtn = (com.prirofen.gwlibrary.view.RoundButton) gesture_mode_layout.findViewById(R.id.gesture_tvbtn);
        gesture_ed_layout = gesture_mode_layout.findViewById(R.id.gesture_ed_layout);
        tutorial_tvbtn = (TextView) gesture_mode_layout.findViewById(R.id.tutorial_tv);

        //无模式
        cancle_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_btn_cancle, null);

        // Page order must match modelist. A list position is passed straight to setCurrentItem,
        // and onPageSelected maps a page index back to a mode.
        listViews = new ArrayList<>();
        listViews.add(click_mode_layout);
        listViews.add(hit_mode_layout);
        listViews.add(accurate_mode_layout);
        listViews.add(gesture_mode_layout);
        listViews.add(cancle_mode_layout);

        minfo_viewPager = (XViewPager) findViewById(R.id.info_vpager);
        // The adapter instance is not kept. Only the pager and the page list are passed to it.
        new ViewPagerAdapter(minfo_viewPager, listViews);
    }

    private void setRockListener() {
        //处理左侧mode栏
        ok_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        //处理右侧每个mode滑动栏
        //设置联射模式点击事件
        hit_mode_layout.findViewById(R.id.speed_edit_decrease).setOnClickListener(this);
        hit_mode_layout.findViewById(R.id.speed_edit_increase).setOnClickListener(this);
        // Each step button has both listeners. A tap runs onClick once, and a hold makes onTouch
        // repeat that click on a timer.
        hit_mode_layout.findViewById(R.id.speed_edit_decrease).setOnTouchListener(this);
        hit_mode_layout.findViewById(R.id.speed_edit_increase).setOnTouchListener(this);

        //单点模式的分离选项
        group = (RadioGroup) click_mode_layout.findViewById(R.id.rg_sep_up_down);

        //设置摇杆模式的点击事件
        left_rock_radio.setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.left_rock_tv).setOnClickListener(this);
        right_rock_radio.setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.right_rock_tv).setOnClickListener(this);
        leftright_rock_radio.setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.leftright_rock_tv).setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.roulette_range_edit_decrease).setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.roulette_range_edit_increase).setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.roulette_range_edit_decrease).setOnTouchListener(this);
        accurate_mode_layout.findViewById(R.id.roulette_range_edit_increase).setOnTouchListener(this);
        positive_radio.setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.positive_tv).setOnClickListener(this);
        reverse_radio.setOnClickListener(this);
        accurate_mode_layout.findViewById(R.id.reverse_tv).setOnClickListener(this);

        //设置手势模式的点击事件
        gesture_tvbtn.setOnClickListener(this);
        gesture_mode_layout.findViewById(R.id.re_gesture_tvbtn).setOnClickListener(this);
        tutorial_tvbtn.setOnClickListener(this);
        //设置左侧mode列表点击事件
        mtitle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModeAdapter.setSelectpos(position);
                minfo_viewPager.setCurrentItem(position);
            }
        });
        //设置右侧每个mode的切换事件
        minfo_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping or selecting a page stores a mode at once, before OK is tapped. Page to
                // mode: 0→0, 1→4, 2→1, 5 or 2 from the stick choice, 3→3, 4→6. Page 0 always
                // stores 0, so a stored mode 7 becomes 0 and the reload then checks the normal
                // option.
                switch (i) {
                    case 0:
                        saveBtnMode(mBtn, 0);
                        break;
                    case 1:
                        saveBtnMode(mBtn, 4);
                        break;
                    case 2:
                        // The stick type comes from which image view is selected. When neither
                        // left nor left-right is selected, right (2) is assumed.
                        if (left_rock_radio.isSelected()) {
                            saveBtnMode(mBtn, 1);
                        } else if (leftright_rock_radio.isSelected()) {
                            saveBtnMode(mBtn, 5);
                        } else {
                            saveBtnMode(mBtn, 2);
                        }
                        break;
                    case 3:
                        saveBtnMode(mBtn, 3);
                        break;
                    case 4:
                        saveBtnMode(mBtn, 6);
                        break;
                    default:
                        break;
                }
                // Redraws controls from what was just stored, for example filling the combo speed
                // or stick range of the newly shown page.
                loadModeFromPreferences(mBtn);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //获取联射SeekBar的值
        hitspeed_edit_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //获取精密控制的范围seekbar
        roulette_range_edit_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

    //初始化每个控件的状态
    public void loadModeFromPreferences(Btn btn) {
        // Switches on the stored mode, not on a page index. Stick modes 1, 2 and 5 share page 2,
        // and modes 0 and 7 share page 0. Any mode outside 0 to 7 changes nothing on screen.
        int mode = getBtnMode(btn);
        switch (mode) {
            case 0:
                mModeAdapter.setSelectpos(0);
                minfo_viewPager.setCurrentItem(0);
                sepNormal.setChecked(true);
                break;
            case 1:
            case 2:
            case 5:
                //精确控制
                left_rock_radio.setSelected(mode == 1);
                right_rock_radio.setSelected(mode == 2);
                leftright_rock_radio.setSelected(mode == 5);
                mModeAdapter.setSelectpos(2);
                minfo_viewPager.setCurrentItem(2);
                // The stored ratio is in tenths of half the button width. Example: ratio 20 on a
                // 100-pixel-wide button gives 20 / 10 × 50 = 100.0 shown.
                roulette_range_edit_tv.setText(String.format("%.1f", (float) getBtnRadiusRatio(btn) / 10.0f * mBtnView.getWidth() / 2));
                // The same pixel value cut to an int becomes the range seekbar's progress. The
                // listener ignores it because it is not a user change.
                roulette_range_edit_seekbar.setProgress((int) ((float) getBtnRadiusRatio(btn) / 10.0f * mBtnView.getWidth() / 2));
                if (getBtnReverse(btn)) {
                    positive_radio.setSelected(false);
                    reverse_radio.setSelected(true);
                } else {
                    positive_radio.setSelected(true);
                    reverse_radio.setSelected(false);
                }
                break;
            case 3:
                //手势
                mModeAdapter.setSelectpos(3);
                minfo_viewPager.setCurrentItem(3);
                //有故手势显示清除按钮，无故显示手势编辑按钮
                if ((getBtnGesture(btn)).length() > 0) {
                    gesture_tvbtn.setVisibility(View.GONE);
                    gesture_ed_layout.setVisibility(View.VISIBLE);
                } else {
                    gesture_tvbtn.setVisibility(View.VISIBLE);
                    gesture_ed_layout.setVisibility(View.GONE);
                }
                break;
            case 4:
                //联射
                mModeAdapter.setSelectpos(1);
                minfo_viewPager.setCurrentItem(1);
                //初始联射数值
                int mComboSpeedValue = getBtnComboSpeed(mBtn);
                // Only the displayed value is capped at 10 to fit the 1–10 seekbar. The stored
                // speed is left as it is.
                if (mComboSpeedValue > 10) {
                    mComboSpeedValue = 10;
                }
                speed_edit_tv.setText("" + mComboSpeedValue);
                //初始化联射速度条
                hitspeed_edit_seekbar.setProgress(mComboSpeedValue);
                break;
            case 6:
                //什么都不做
                mModeAdapter.setSelectpos(4);
                minfo_viewPager.setCurrentItem(4);
                break;

            // Mode 7 is the separate press-and-release variant of single click. It shares page 0
            // with mode 0 and differs only in which radio button is checked.
            case 7:
                //按下/抬起分离的单点模式
                mModeAdapter.setSelectpos(0);
                minfo_viewPager.setCurrentItem(0);
                sepSep.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        // The final mode comes from the highlighted list position, which may differ from the mode
        // the last page swipe stored.
        if (view.getId() == R.id.ok_btn) {
            //确认点击事件
            switch (mModeAdapter.getSelectpos()) {
                case 0:
                    if (group.getCheckedRadioButtonId() == R.id.rb_sep_normal) {
                        ConfigUtil.setBtnMode(mBtn, 0);
                    } else {
                        // When switching into mode 7, the release position is seeded from the
                        // press position. An existing mode 7 keeps the release position it already
                        // has.
                        if (getBtnMode(mBtn) != 7) {
                            ConfigUtil.setBtnMode(mBtn, 7);
                            ConfigUtil.setBtnUpRowX(mBtn, ConfigUtil.getBtnRowX(mBtn));
                            ConfigUtil.setBtnUpRowY(mBtn, ConfigUtil.getBtnRowY(mBtn));
                        }
                    }
                    break;
                case 1:
                    saveBtnMode(mBtn, 4);
                    break;
                case 2:
                    if (left_rock_radio.isSelected()) {
                        saveBtnMode(mBtn, 1);
                    } else if (leftright_rock_radio.isSelected()) {
                        saveBtnMode(mBtn, 5);
                    } else {
                        saveBtnMode(mBtn, 2);
                    }
                    break;
                case 3:
                    saveBtnMode(mBtn, 3);
                    break;
                case 4:
                    saveBtnMode(mBtn, 6);
                    break;
                default:
                    break;
            }
            // The panel is dismissed first. The loadModeFromPreferences call at the end of onClick
            // still runs afterwards.
            mkeyboardView.dismissBtnDialog();
        } else if (view.getId() == R.id.close_btn) {
            // Restores the four snapshot values taken when the button was bound. The size set by
            // the radius seekbar is not part of the snapshot.
            saveBtnReverse(mBtn, oldReverse);
            saveBtnMode(mBtn, oldmode);
            saveBtnComboSpeed(mBtn, oldcombospeed);
            saveBtnRadiusRatio(mBtn, oldradiusratio);
            // Sets the press-and-release radio group to match the restored mode, 7 giving the
            // separate option and anything else normal.
            saveBtnSepMode(mBtn);
            mkeyboardView.dismissBtnDialog();
        } else if (view.getId() == R.id.speed_edit_decrease) {
            //联射速度减
            saveBtnMode(mBtn, 4);
            // Stores combo mode first, then steps the speed down. A stored speed above 10 lands on
            // 9. For example, 15 → 14 → 9, and 1 → 0 → 1. A result below 0 is not saved.
            int mComboSpeedValue = getBtnComboSpeed(mBtn);
            mComboSpeedValue--;
            if (mComboSpeedValue > 10) {
                mComboSpeedValue = 9;
            }
            if (mComboSpeedValue == 0) {
                mComboSpeedValue = 1;
            }
            if (mComboSpeedValue > 0) {
                saveBtnComboSpeed(mBtn, mComboSpeedValue);
            }
        } else if (view.getId() == R.id.speed_edit_increase) {
            //联射速度加
            saveBtnMode(mBtn, 4);
            // Steps up with a ceiling of 10. For example, 10 → 11 → 10, and 5 → 6.
            int mComboSpeedValue = getBtnComboSpeed(mBtn);
            mComboSpeedValue++;
            if (mComboSpeedValue > 10) {
                mComboSpeedValue = 10;
            }
            saveBtnComboSpeed(mBtn, mComboSpeedValue);
        } else if (view.getId() == R.id.left_rock_radio || view.getId() == R.id.left_rock_tv) {
            // 左摇杆模式 左摇杆改变时
            saveBtnMode(mBtn, 1);
        } else if (view.getId() == R.id.right_rock_radio || view.getId() == R.id.right_rock_tv) {
            //右摇杆模式 右摇杆改变时
            saveBtnMode(mBtn, 2);
        } else if (view.getId() == R.id.leftright_rock_radio || view.getId() == R.id.leftright_rock_tv) {
            //左右摇杆模式 左右摇杆改变时
            saveBtnMode(mBtn, 5);
        } else if (view.getId() == R.id.roulette_range_edit_decrease) {
            //摇杆模式 减少范围
            if (getBtnMode(mBtn) == 1 || getBtnMode(mBtn) == 2 || getBtnMode(mBtn) == 5) {
                // Only acts while a stick mode is stored. Steps the ratio down with a floor of 1.
                // For example, 1 → 0 → 1.
                int mRadiusRatioValue = getBtnRadiusRatio(mBtn);
                mRadiusRatioValue--;
                if (mRadiusRatioValue <= 0) {
                    mRadiusRatioValue = 1;
                }
                saveBtnRadiusRatio(mBtn, mRadiusRatioValue);
            }
        } else if (view.getId() == R.id.roulette_range_edit_increase) {
            //摇杆模式 增加范围
            if (getBtnMode(mBtn) == 1 || getBtnMode(mBtn) == 2 || getBtnMode(mBtn) == 5) {
                int mRadiusRatioValue = getBtnRadiusRatio(mBtn);
                mRadiusRatioValue++;
                // The new ratio is turned into pixels and compared with the seekbar maximum. If it
                // is larger, the ratio for exactly the maximum is stored instead. Example: maximum
                // 500 on a 100-pixel button gives 500 × 2 / 100 × 10 = 100.
                if ((int) ((float) mRadiusRatioValue / 10.0f * mBtnView.getWidth() / 2) > roulette_range_edit_seekbar.getMax()) {
                    saveBtnRadiusRatio(mBtn, (int) ((float) roulette_range_edit_seekbar.getMax() * 2 / mBtnView.getWidth() * 10));
                } else {
                    saveBtnRadiusRatio(mBtn, mRadiusRatioValue);
                }
            }
        } else if (view.getId() == R.id.gesture_tvbtn || view.getId() == R.id.re_gesture_tvbtn) {
            //设置 或 重置手势
            mkeyboardView.showGestureView(mBtn);
            // The panel is closed so the gesture editor shown for this button can take over.
            mkeyboardView.dismissBtnDialog();
        } else if (view.getId() == R.id.tutorial_tv) {
            //手势教程
            InfoSource.getInstance(mContext).GetLink("gtvideo", new GenericsCallback<Url>(){
                // Runs when the link request fails. The user gets the same notice as for a -1
                // status.
                @Override
                public void onError(Call call, Exception e, int id) {
                    HLToast.makeText(mContext, R.string.havnt_url, 3000L).show();
                }
                @Override
                public void onResponse(Url response, int id) {
                    // A status of -1 means no link. Any other status opens the returned URL with
                    // ACTION_VIEW and closes the panel.
                    if(response.getStatus() == -1){
                        HLToast.makeText(mContext, R.string.havnt_url, 3000L).show();
                    }else{
                        Uri uri = Uri.parse(response.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);
                        mkeyboardView.dismissBtnDialog();
                    }
                }
            });

        } else if (view.getId() == R.id.positive_radio || view.getId() == R.id.positive_tv) {
            //选择正摇
            saveBtnReverse(mBtn, false);
            // Stores the flag and switches the two images directly. It returns early, skipping the
            // full reload at the end of onClick.
            positive_radio.setSelected(true);
            reverse_radio.setSelected(false);
            return;
        } else if (view.getId() == R.id.reverse_radio || view.getId() == R.id.reverse_tv) {
            //选择反摇
            saveBtnReverse(mBtn, true);
            positive_radio.setSelected(false);
            reverse_radio.setSelected(true);
            return;
        }
        // Every path that does not return, including OK and Close, ends with a redraw from storage
        // so the controls show the values just written.
        loadModeFromPreferences(mBtn);
    }

    //----------------------------长按事件-------------------------------------
    //------------------------------------------------------------------------
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // Press-and-hold repeat for the step buttons. It returns false, so the view's own click
        // still fires on release and a tap still counts once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (BtnTimerTask != null) {
                    BtnTimerTask.cancel();
                }
                // Any earlier task is cancelled first, so a second press never adds a second
                // repeat. The Handler is created on the thread that runs onTouch, so callOnClick
                // runs on that thread and not on the timer thread.
                BtnTimerTask = new TimerTask() {
                    Handler handler = new Handler();

                    @Override
                    public void run() {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                view.callOnClick();
                            }
                        });
                    }
                };

                // The first repeat comes after 800 ms, then one every 150 ms until the touch ends.
                BtnTimer.schedule(BtnTimerTask, 800, 150);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // Up, cancel and every other action apart from down and move stop the repeat. Move
                // is ignored so a slight drift does not break a hold.
                if (BtnTimerTask != null) {
                    BtnTimerTask.cancel();
                }
                break;
        }
        // Not consuming the event lets the button keep its normal pressed state and click
        // handling.
        return false;
    }

    private String getBtnGesture(Btn mBtnTag) {
        // The get and save helpers skip ConfigUtil when the button is null. Reads then return
        // defaults: gesture "", mode 0, combo speed 5, ratio 20, reverse false.
        return mBtnTag == null ? "" : ConfigUtil.getBtnGesture(mBtnTag);
    }

    private void saveBtnMode(Btn mBtnTag, int mode) {
        if (mBtnTag != null) {
            ConfigUtil.setBtnMode(mBtnTag, mode);
        }
    }

    private int getBtnMode(Btn mBtnTag) {
        return mBtnTag == null ? 0 : ConfigUtil.getBtnMode(mBtnTag);
    }

    private void saveBtnComboSpeed(Btn mBtnTag, int combospeedValue) {
        if (mBtnTag != null) {
            ConfigUtil.setBtnComboSpeed(mBtnTag, combospeedValue);
        }
    }

    private int getBtnComboSpeed(Btn mBtnTag) {
        // 5 is the default combo speed for a null button.
        return mBtnTag == null ? 5 : ConfigUtil.getBtnComboSpeed(mBtnTag);
    }

    private void saveBtnRadiusRatio(Btn mBtnTag, int radiusratioValue) {
        if (mBtnTag != null) {
            LogUtil.d(TAG, "saveBtnRadiusRatio() called with: btn = [" + mBtnTag + "], radiusratioValue = [" + radiusratioValue + "]");
            ConfigUtil.setBtnRadiusRatio(mBtnTag, radiusratioValue);
        }
    }

    private int getBtnRadiusRatio(Btn btn) {
        // 20 is the default range ratio for a null button.
        return btn == null ? 20 : ConfigUtil.getBtnRadiusRatio(btn);
    }

    private void saveBtnReverse(Btn mBtnTag, Boolean reverse) {
        if (mBtnTag != null) {
            // The flag is stored as the text "true" or "false".
            ConfigUtil.setBtnReverse(mBtnTag, String.valueOf(reverse));
        }
    }

    private Boolean getBtnReverse(Btn mBtnTag) {
        // Boolean.valueOf reads any text other than a case-insensitive "true" as false.
        return mBtnTag == null ? false : Boolean.valueOf(ConfigUtil.getBtnReverse(mBtnTag));
    }

    private void saveBtnSepMode(Btn btn) {
        // Reads ConfigUtil directly, without the null check the other helpers use.
        group.check(ConfigUtil.getBtnMode(btn) == 7 ? R.id.rb_sep_sep : R.id.rb_sep_normal);
    }

    private boolean isLR() {
        return mBtn.getIndex() == 17 || mBtn.getIndex() == 18;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Listens only on the separate option. Checking it shows the separate-mode description,
        // and unchecking it shows the plain click description.
        tvdescription_text.setText(isChecked ? R.string.clickmode_des2 : R.string.clickmode_description);
    }

    /**
     * One listener serves three seekbars. They are told apart by the Integer tag set in
     * initRockView, which is their own view id.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            LogUtil.d(TAG, "onProgressChanged() called with: seekBar = [" + seekBar + "], i = [" + i + "], b = [" + b + "]");
            // Combo speed has no zero. A zero progress is pushed back to 1, and the setProgress
            // call re-enters this listener with 1. The combo mode is stored along with the speed.
            if ((Integer) seekBar.getTag() == R.id.hitspeed_edit_value_seekbar) {
                // Progress 0 would mean no repeat rate, so it is lifted to 1.
                if (i == 0) {
                    i = 1;
                    hitspeed_edit_seekbar.setProgress(i);
                }
                saveBtnMode(mBtn, 4);
                saveBtnComboSpeed(mBtn, i);
            } else if ((Integer) seekBar.getTag() == R.id.roulette_range_edit_value_seekbar) {
                if (i <= 0) {
                    i = 1;
                    roulette_range_edit_seekbar.setProgress(i);
                }
                // Only user drags are stored. Progress set from code, as in
                // loadModeFromPreferences, is not converted back. Pixels to ratio: 100 px on a
                // 100-pixel button gives 200 / 100 × 10 = 20.
                if (b) {
                    saveBtnRadiusRatio(mBtn, (int) ((float) (i * 2) / mBtnView.getWidth() * 10.0F));
                }
            } else if ((Integer) seekBar.getTag() == R.id.radius_edit_value_seekbar) {
                // Sizes at or below 10 are stored as 10, and the bar is moved to match.
                if (i <= 10) {
                    i = 10;
                    seekbarRadiusEdit.setProgress(i);
                }
                ConfigUtil.setBtnRadius(mBtn, i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the range or size bar is dragged, the whole panel is hidden. The combo speed
            // bar leaves it visible.
            if ((Integer) seekBar.getTag() != R.id.hitspeed_edit_value_seekbar) {
                BtnSettingDialogView.this.setVisibility(GONE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Shown again for every bar, which is harmless for the combo bar that never hid it.
            BtnSettingDialogView.this.setVisibility(VISIBLE);
        }
    };
}
