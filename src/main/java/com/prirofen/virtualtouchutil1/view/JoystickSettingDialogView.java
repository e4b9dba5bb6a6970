/*
 * Builds the settings panel for one on-screen joystick button and writes each change straight to
 * that button's stored mode, radius, step, frequency and direction through ConfigUtil. The
 * constructor, or setBtnView when the panel is reused, reads the Btn tag of the button view and
 * snapshots its values and layout for close_btn to roll back to. It then wires two pager pages: a
 * joystick page (mode 0) and a slide page (mode 1 for area, 2 for full screen). Most clicks and
 * page changes save first and then call loadModeFromPreferences, which redraws from storage, so
 * stored values rather than widget state decide what is shown. Both ok_btn and close_btn finish
 * through the keyboard view given to setKeyboardView, so it must be set before either is pressed.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.SeekBarRelativeLayout;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ModeAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own widgets for clicks and touches; onTouch turns a held press into repeated
 * onClick calls on the same view.
 */
public class JoystickSettingDialogView extends PercentRelativeLayout implements View.OnClickListener, View.OnTouchListener{
    private static final String TAG = "JoystickSettingDialogVi";
    private Context mContext;

    /**
     * Display name from Btn.getResName, shown in the title and returned by getBtn.
     */
    private String btn = "";
    private DragImageView mBtnView;
    private Btn mBtn;

    private TextView property_tv;
    private TextView joystick_mode_radius_tv;
    private ImageView close_btn;
    private com.prirofen.gwlibrary.view.RoundButton ok_btn;
    private XViewPager minfo_viewPager;
    private ArrayList<View> listViews;
    private ModeAdapter mModeAdapter;
    private ListView mtitle_listview;
    private List<String> modelist;

    private KeyboardViewNew mkeyboardView;

    private View joystick_mode_layout;
    /**
     * Half the button view's width in pixels, changed by one per +/- click and shown on the
     * joystick page. Those clicks also store it with saveBtnRadius, so they write the same stored
     * radius as the radius seek bar.
     */
    private int joystick_radius;
    private SeekBarRelativeLayout seekbarRadiusEdit;
    private View slide_mode_layout;
    private ImageView area_radio;
    private ImageView full_radio;
    private SeekBarRelativeLayout seekbarIncrease;
    private TextView step_edit_tv;
    private SeekBarRelativeLayout seekbarFrequency;
    private TextView frequency_edit_tv;
    private ImageView positive_radio;
    private ImageView reverse_radio;

    /**
     * Values captured when a button is attached; close_btn writes these back to undo every edit
     * made while the panel was open.
     */
    private int oldmode;
    private int oldstep;
    private int oldfrequency;
    private Boolean oldReverse;
    private int oldRadius;
    private int oldJoystickRadius;
    /**
     * Layout snapshot of the button view. The margins are refreshed only for FrameLayout params;
     * otherwise they keep their previous values.
     */
    private int oldLpWidth;
    private int oldLpHeight;
    private int oldLeftMargin;
    private int oldTopMargin;

    public JoystickSettingDialogView(Context context, DragImageView btnView) {
        super(context);
        mContext =context;

        // Attached to this layout, so findViewById on this panel reaches the inflated children
        // used in initRockView.
        LayoutInflater.from(context).inflate(R.layout.dialog_config_settingview,this,true);
        mBtnView = btnView;
        // The view's tag must be a Btn; a null tag makes the next getResName call throw a
        // NullPointerException.
        mBtn = (Btn) btnView.getTag();
        LogUtil.i(TAG, "JoystickSettingDialogView: "+mBtn);
        btn = mBtn.getResName(mContext);

        // The snapshot is taken before initView, so the undo values are the ones stored before any
        // widget setup writes to storage.
        oldmode = getBtnMode(mBtn);
        oldstep = getBtnStep(mBtn);
        oldfrequency = getBtnFrequency(mBtn);
        oldReverse=getBtnReverse(mBtn);

        // getWidth is 0 until the view has been laid out. Example: a button 200 px wide gives a
        // radius of 100.
        joystick_radius = mBtnView.getWidth()/2;
        takeSizeSnapshot();

        initView();
    }

    /**
     * The views must exist before the listeners are attached and before loadModeFromPreferences
     * reads and sets them.
     */
    private void initView(){
        initRockView();
        setRockListener();
        loadModeFromPreferences(mBtn);
        ZenveRexUtils.hideNavigationBar(getRootView());
    }

    /**
     * Points the existing panel at another button without inflating again: refreshes the name, the
     * snapshot and the seek bars, then redraws from storage.
     */
    public void setBtnView(DragImageView btnView) {
        mBtnView = btnView;
        mBtn = (Btn) btnView.getTag();
        btn = mBtn.getResName(mContext);

        oldmode = getBtnMode(mBtn);
        oldstep = getBtnStep(mBtn);
        oldfrequency = getBtnFrequency(mBtn);
        oldReverse=getBtnReverse(mBtn);

        joystick_radius = mBtnView.getWidth()/2;
        takeSizeSnapshot();

        // Rebuilt from the string resource, because appending to the current text as initRockView
        // does would repeat the previous button's name.
        property_tv.setText(btn+" "+mContext.getString(R.string.property_settings));
        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.jok_size);
        // Without its listener, so that showing the stored radius does not write it back.
        seekbarRadiusEdit.setOnSeekBarChangeListener(null);
        seekbarRadiusEdit.setProgress(ConfigUtil.getBtnRadius(mBtn));
        seekbarRadiusEdit.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekbarIncrease.setProgress(getBtnStep(mBtn));
        LogUtil.i(TAG, "setBtnView: "+oldstep);
        seekbarFrequency.setProgress(getBtnFrequency(mBtn));

        loadModeFromPreferences(mBtn);

    }

    public String getBtn() {
        return btn;
    }

    /**
     * Records the stored radius, the current joystick_radius and the view's layout params. If the
     * view has no layout params yet, the old size and margin fields keep their earlier values.
     */
    private void takeSizeSnapshot() {
        oldRadius = ConfigUtil.getBtnRadius(mBtn);
        oldJoystickRadius = joystick_radius;
        ViewGroup.LayoutParams lp = mBtnView.getLayoutParams();
        if (lp != null) {
            oldLpWidth = lp.width;
            oldLpHeight = lp.height;
            if (lp instanceof FrameLayout.LayoutParams) {
                oldLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                oldTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
            }
        }
    }

    /**
     * Only dismissBtnDialog is called on it, from the ok and close branches of onClick.
     */
    public void setKeyboardView(KeyboardViewNew keyboardView) {
        mkeyboardView = keyboardView;

    }

    private void initRockView(){
        //首次提醒教程
        boolean first= SPConfig.getUsedPreferences(getContext()).getBoolean("first_teach",true);
        findViewById(R.id.pop_teach).setVisibility(first?View.VISIBLE:View.GONE);
        findViewById(R.id.pop_teach).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
        SPConfig.getUsedPreferences(getContext()).edit().putBoolean("first_teach",false).apply();


        property_tv = (TextView) findViewById(R.id.property_tv);
        // Appends the button name before the layout's default label text.
        property_tv.setText(btn+" "+property_tv.getText());
        ((TextView)findViewById(R.id.tv_setting_title)).setText(R.string.jok_size);

        seekbarRadiusEdit = (SeekBarRelativeLayout) findViewById(R.id.radius_edit_value_seekbar);
        seekbarRadiusEdit.setTag(R.id.radius_edit_value_seekbar);
        // The radius seek bar runs from 100 to 500, and its listener is attached only after the
        // initial value is set.
        seekbarRadiusEdit.setMinMax(100, 500);
        seekbarRadiusEdit.setProgress(ConfigUtil.getBtnRadius(mBtn));
        seekbarRadiusEdit.setOnSeekBarChangeListener(onSeekBarChangeListener);

        modelist = new ArrayList<>();
        modelist.add(mContext.getString(R.string.dialog_item_rock_mode_txt));
        modelist.add(mContext.getString(R.string.dialog_item_slide_mode_txt));
        mtitle_listview = (ListView) findViewById(R.id.title_listview);
        // The two list entries map by index to pager pages 0 and 1; the adapter starts with entry
        // 0 selected.
        mModeAdapter = new ModeAdapter(modelist,mContext, 0);
        mtitle_listview.setAdapter(mModeAdapter);

        ok_btn = (com.prirofen.gwlibrary.view.RoundButton) findViewById(R.id.ok_btn);
        close_btn = (ImageView) findViewById(R.id.close_btn);

        // Inflated without a parent; the pager adapter makes them pages.
        joystick_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_joystick_joystick, null);
        joystick_mode_radius_tv = (TextView) joystick_mode_layout.findViewById(R.id.radius_edit_value);

        slide_mode_layout = LayoutInflater.from(mContext).inflate(R.layout.modeview_joystick_slide, null);
        area_radio = (ImageView) slide_mode_layout.findViewById(R.id.area_radio);

        full_radio = (ImageView) slide_mode_layout.findViewById(R.id.full_radio);

        step_edit_tv = (TextView) slide_mode_layout.findViewById(R.id.step_edit_value);

        frequency_edit_tv = (TextView) slide_mode_layout.findViewById(R.id.frequency_edit_value);

        positive_radio = (ImageView)slide_mode_layout.findViewById(R.id.positive_radio);

        reverse_radio = (ImageView)slide_mode_layout.findViewById(R.id.reverse_radio);

        seekbarIncrease = (SeekBarRelativeLayout) slide_mode_layout.findViewById(R.id.incerase_edit_value_seekbar);
        seekbarFrequency = (SeekBarRelativeLayout) slide_mode_layout.findViewById(R.id.frequency_edit_value_seekbar);

        // Frequency ranges over 1..50 and step over 1..10. These two seek bars get their listener
        // before their initial progress is set.
        seekbarFrequency.setMinMax(1, 50);
        seekbarIncrease.setMinMax(1, 10);

        seekbarIncrease.setOnSeekBarChangeListener(seekbarNotHide);
        seekbarIncrease.setTag(R.id.incerase_edit_value_seekbar);
        seekbarFrequency.setOnSeekBarChangeListener(seekbarNotHide);
        seekbarFrequency.setTag(R.id.frequency_edit_value_seekbar);
        seekbarIncrease.setProgress(getBtnStep(mBtn));
        LogUtil.i(TAG, "initRockView: "+getBtnStep(mBtn));
        seekbarFrequency.setProgress(getBtnFrequency(mBtn));

        // Page order must match modelist and the 0/1 cases in onItemClick, onPageSelected and
        // loadModeFromPreferences.
        listViews = new ArrayList<View>();
        listViews.add(joystick_mode_layout);
        listViews.add(slide_mode_layout);
        minfo_viewPager = (XViewPager) findViewById(R.id.info_vpager);
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(minfo_viewPager, listViews);

    }

    /**
     * The +/- buttons get a click listener for single taps and a touch listener for repeating
     * while held. Each radio icon shares its handler with its text label.
     */
    private void setRockListener(){
        ok_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);

        joystick_mode_layout.findViewById(R.id.radius_edit_decrease).setOnClickListener(this);
        joystick_mode_layout.findViewById(R.id.radius_edit_increase).setOnClickListener(this);
        joystick_mode_layout.findViewById(R.id.radius_edit_decrease).setOnTouchListener(this);
        joystick_mode_layout.findViewById(R.id.radius_edit_increase).setOnTouchListener(this);

        area_radio.setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.area_tv).setOnClickListener(this);

        full_radio.setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.full_tv).setOnClickListener(this);

        slide_mode_layout.findViewById(R.id.step_edit_decrease).setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.step_edit_increase).setOnClickListener(this);

        slide_mode_layout.findViewById(R.id.frequency_edit_decrease).setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.frequency_edit_increase).setOnClickListener(this);

        slide_mode_layout.findViewById(R.id.step_edit_decrease).setOnTouchListener(this);
        slide_mode_layout.findViewById(R.id.step_edit_increase).setOnTouchListener(this);
        slide_mode_layout.findViewById(R.id.frequency_edit_decrease).setOnTouchListener(this);
        slide_mode_layout.findViewById(R.id.frequency_edit_increase).setOnTouchListener(this);

        positive_radio.setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.positive_tv).setOnClickListener(this);

        reverse_radio.setOnClickListener(this);
        slide_mode_layout.findViewById(R.id.reverse_tv).setOnClickListener(this);

        // Only moves the pager; the new mode is saved in onPageSelected.
        mtitle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if(pos==0){//摇杆
                    mModeAdapter.setSelectpos(0);
                    minfo_viewPager.setCurrentItem(0);
                } else if(pos==1) {//滑键
                    mModeAdapter.setSelectpos(1);
                    minfo_viewPager.setCurrentItem(1);
                }
            }
        });
        minfo_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        saveBtnMode(mBtn,0);
                        break;
                    case 1:
                        if(area_radio.isSelected()){
                            saveBtnMode(mBtn,1);
                        }else{
                            saveBtnMode(mBtn,2);
                        }
                        break;
                }
                loadModeFromPreferences(mBtn);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Redraws the panel from the stored mode of btn. Step and frequency are read from mBtn, not
     * from btn. A mode other than 0, 1 or 2 leaves every widget unchanged.
     */
    public void loadModeFromPreferences(Btn btn) {
        int mode = getBtnMode(btn);
        switch (mode){
            case 0: // 摇杆
                mModeAdapter.setSelectpos(0);
                minfo_viewPager.setCurrentItem(0);

                // Shows the pixel half-width in joystick_radius, not the value kept by the radius
                // seek bar.
                joystick_mode_radius_tv.setText(""+joystick_radius);

                break;
            case 1: // 滑键 范围
                area_radio.setSelected(true);
                full_radio.setSelected(false);
                // After the radios: moving to page 1 saves the mode they show.
                mModeAdapter.setSelectpos(1);
                minfo_viewPager.setCurrentItem(1);

                step_edit_tv.setText(""+getBtnStep(mBtn));

                frequency_edit_tv.setText(""+getBtnFrequency(mBtn));

                // Direction radios come from the stored reverse flag; an absent or unreadable flag
                // counts as normal (false).
                if(!getBtnReverse(btn)){//正常
                    positive_radio.setSelected(true);
                    reverse_radio.setSelected(false);
                }else{//反向
                    positive_radio.setSelected(false);
                    reverse_radio.setSelected(true);
                }

                break;
            case 2: // 滑键  全屏
                full_radio.setSelected(true);
                area_radio.setSelected(false);
                // After the radios: moving to page 1 saves the mode they show.
                mModeAdapter.setSelectpos(1);
                minfo_viewPager.setCurrentItem(1);

                step_edit_tv.setText(""+getBtnStep(mBtn));

                frequency_edit_tv.setText(""+getBtnFrequency(mBtn));

                if(!getBtnReverse(btn)){//正常
                    positive_radio.setSelected(true);
                    reverse_radio.setSelected(false);
                }else{//反向
                    positive_radio.setSelected(false);
                    reverse_radio.setSelected(true);
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {
        int step = getBtnStep(mBtn);
        int frequency = getBtnFrequency(mBtn);
        if(view.getId()==R.id.ok_btn){
            // Edits are already stored, so OK only settles the mode: joystick saves 0 and clears
            // reverse, and slide saves 1 or 2 from the area radio.
            switch (mModeAdapter.getSelectpos()){
                case 0:
                    saveBtnMode(mBtn,0);
                    saveBtnReverse(mBtn,false);
                    break;
                case 1:
                    if(area_radio.isSelected()){
                        saveBtnMode(mBtn,1);
                    }else{
                        saveBtnMode(mBtn,2);
                    }
                    break;
            }

            mkeyboardView.dismissBtnDialog();

        }else if(view.getId()==R.id.close_btn){
            // Writes back every snapshot value. The radius seek bar's listener is attached at this
            // point, so setting its progress can also store the radius before saveBtnRadius stores
            // it again.
            saveBtnMode(mBtn,oldmode);
            saveBtnStep(mBtn,oldstep);
            saveBtnFrequency(mBtn,oldfrequency);
            saveBtnReverse(mBtn,oldReverse);
            seekbarRadiusEdit.setProgress(oldRadius);
            saveBtnRadius(mBtn,oldRadius);
            // The layout is rolled back only when the +/- buttons changed joystick_radius; the
            // seek bar never touches it.
            if (joystick_radius != oldJoystickRadius) {
                ViewGroup.LayoutParams lp = mBtnView.getLayoutParams();
                lp.width = oldLpWidth;
                lp.height = oldLpHeight;
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).leftMargin = oldLeftMargin;
                    ((FrameLayout.LayoutParams) lp).topMargin = oldTopMargin;
                }
                mBtnView.setLayoutParams(lp);
                joystick_radius = oldJoystickRadius;
            }

            mkeyboardView.dismissBtnDialog();
        } else if (view.getId() == R.id.radius_edit_decrease) {
            // Any radius edit switches the button to joystick mode. The radius is floored at 1,
            // and the view is resized to twice the radius.
            saveBtnMode(mBtn,0);
            joystick_radius--;
            if(joystick_radius <= 0)
                joystick_radius =1;

            if(joystick_radius >0){
                ViewGroup.LayoutParams lp = mBtnView.getLayoutParams();
                lp.width = joystick_radius *2;
                lp.height = joystick_radius *2;
                // Shifts the margins by half the size change so the center stays put. Example:
                // width 200 and radius 100 to 99 gives lp.width 198, (198-200)/2 = -1, so
                // leftMargin grows by 1.
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).leftMargin -= (lp.width - mBtnView.getWidth()) / 2;
                    ((FrameLayout.LayoutParams) lp).topMargin -= (lp.height - mBtnView.getWidth()) / 2;
                }
                mBtnView.setLayoutParams(lp);
                saveBtnRadius(mBtn, joystick_radius);
            }
        } else if (view.getId() == R.id.radius_edit_increase) {
            saveBtnMode(mBtn,0);
            // Mirrors the decrease branch. Example: width 200 and radius 100 to 101 gives lp.width
            // 202, and leftMargin drops by 1.
            joystick_radius++;
            if(joystick_radius <=0)
                joystick_radius =1;

            if(joystick_radius >0){
                ViewGroup.LayoutParams lp = mBtnView.getLayoutParams();
                lp.width = joystick_radius *2;
                lp.height = joystick_radius *2;
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).leftMargin -= (lp.width - mBtnView.getWidth()) / 2;
                    ((FrameLayout.LayoutParams) lp).topMargin -= (lp.height - mBtnView.getWidth()) / 2;
                }
                mBtnView.setLayoutParams(lp);
                saveBtnRadius(mBtn, joystick_radius);
            }
        } else if (view.getId() == R.id.area_radio||view.getId() == R.id.area_tv) {//范围选择
            // Only the mode is stored; the redraw at the end selects the matching radio.
            saveBtnMode(mBtn,1);
        } else if (view.getId() == R.id.step_edit_decrease) {
            // Only the lower bound of 1 is kept here; the seek bar's 1..10 range does not apply to
            // these clicks.
            step = step -1;
            if(step <= 0)
                step =1;

            if(step >0){
                saveBtnStep(mBtn, step);
            }
        } else if (view.getId() == R.id.step_edit_increase) {
            step = step +1;
            if(step <= 0)
                step =1;

            if(step >0){
                saveBtnStep(mBtn, step);
            }
        } else if (view.getId() == R.id.full_radio||view.getId() == R.id.full_tv) {//全屏选择
            saveBtnMode(mBtn,2);
        } else if (view.getId() == R.id.frequency_edit_decrease) {
            // As with step, the frequency is floored at 1, and the seek bar's 50 does not cap it
            // here.
            frequency = frequency -1;
            if(frequency <= 0)
                frequency =1;

            if(frequency >0){
                saveBtnFrequency(mBtn, frequency);
            }
        } else if (view.getId() == R.id.frequency_edit_increase) {
            frequency = frequency +1;
            if(frequency <= 0)
                frequency =1;

            if(frequency >0){
                saveBtnFrequency(mBtn, frequency);
            }
        } else if (
                view.getId() == R.id.positive_radio||view.getId() == R.id.positive_tv) {//正向
            // Updates the radios directly and returns, skipping the redraw that the other branches
            // do.
            saveBtnReverse(mBtn,false);
            positive_radio.setSelected(true);
            reverse_radio.setSelected(false);
            return;
        } else if (view.getId() == R.id.reverse_radio||view.getId() == R.id.reverse_tv) {//反向
            saveBtnReverse(mBtn,true);
            positive_radio.setSelected(false);
            reverse_radio.setSelected(true);
            return;
        }


        loadModeFromPreferences(mBtn);
    }

    /**
     * 长按时重复触发点击
     */
    private static final Timer JoystickTimer = new Timer();
    /**
     * Static, so one timer thread and one pending task are shared by all panels; a new press
     * cancels whatever repeat is still running.
     */
    private static TimerTask JoystickTimerTask = null;
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        int id = view.getId();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (JoystickTimerTask != null) {
                    JoystickTimerTask.cancel();
                }
                JoystickTimerTask = new TimerTask() {
                    // Created inside onTouch, so it posts to that thread's looper and the repeated
                    // clicks run there, not on the Timer thread.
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
                JoystickTimer.schedule(JoystickTimerTask, 800, 300 );
                break;
            case MotionEvent.ACTION_MOVE:
                break;

            // Covers release, cancel and any other non-move action: the repeat stops.
            default:
                if (JoystickTimerTask != null) {
                    JoystickTimerTask.cancel();
                }
        }
        return false;
    }

    /**
     * 保存设置
     */
    private void saveBtnRadius(Btn btn, int r) {
        if (btn != null) {
            ConfigUtil.setBtnRadius(btn, r);
        }
    }

    /**
     * 保存设置
     */
    private void saveBtnMode(Btn btn, int i) {
        if (btn != null) {
            ConfigUtil.setBtnMode(btn, i);
        }
    }

    /**
     * A null button reads as joystick mode 0; the step, frequency and reverse getters fall back to
     * 10, 30 and false.
     */
    private int getBtnMode(Btn btn) {
        if (btn == null) {
            return 0;
        }
        return ConfigUtil.getBtnMode(btn);
    }

    /**
     * 保存设置
     */
    private void saveBtnStep(Btn btn, int i) {
        if (btn != null) {
            LogUtil.d(TAG, "saveBtnStep() called with: btn = ["
                    + btn + "], stepValue = [" + i + "]");
            ConfigUtil.setBtnStep(btn, i);
        }
    }

    private int getBtnStep(Btn btn) {
        if (btn == null) {
            return 10;
        }
        LogUtil.d(TAG, "getBtnStep() called with: btn = [" + btn + "]");
        return ConfigUtil.getBtnStep(btn);
    }

    private void saveBtnFrequency(Btn btn, int i) {
        if (btn != null) {
            ConfigUtil.setBtnF(btn, i);
        }
    }

    private int getBtnFrequency(Btn btn) {
        if (btn == null) {
            return 30;
        }
        return ConfigUtil.getBtnF(btn);
    }

    private void saveBtnReverse(Btn btn, Boolean i) {
        if (btn != null) {
            // Stored as the text "true" or "false".
            ConfigUtil.setBtnReverse(btn, String.valueOf(i));
        }
    }

    private Boolean getBtnReverse(Btn btn) {
        if (btn == null) {
            return false;
        }

        // Boolean.valueOf(String) is true only for "true", ignoring case; null or any other text
        // gives false.
        return Boolean.valueOf(ConfigUtil.getBtnReverse(btn));
    }


    /**
     * The radius seek bar is told apart by the tag set in initRockView. Values at or below 100 are
     * pinned to 100; for example, 80 moves the bar to 100 and stores 100. Only the stored radius
     * changes; joystick_radius and the button's layout stay as they are. The whole panel is hidden
     * while the bar is dragged and shown again on release.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if ((Integer) seekBar.getTag() == R.id.radius_edit_value_seekbar) {
               if(progress <=100) {
                    progress = 100;
                    seekbarRadiusEdit.setProgress(progress);
                }
                ConfigUtil.setBtnRadius(mBtn, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setVisibility(View.VISIBLE);
        }
    };

    /**
     * Step and frequency seek bars: a value of 0 or less is raised to 1 and the bar moved to match
     * before saving. Their tracking callbacks do nothing, so the panel stays visible while
     * dragging.
     */
    private SeekBarRelativeLayout.OnSeekBarChangeListener seekbarNotHide = new SeekBarRelativeLayout.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if ((Integer) seekBar.getTag() == R.id.incerase_edit_value_seekbar) {

               if(progress <= 0) {
                    progress = 1;
                    seekbarIncrease.setProgress(progress);
                }
                saveBtnStep(mBtn, progress);
            } else if ((Integer) seekBar.getTag() == R.id.frequency_edit_value_seekbar) {
                if(progress <= 0) {
                    progress = 1;
                    seekbarFrequency.setProgress(progress);
                }
                saveBtnFrequency(mBtn, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };



}
