/*
 * Shows a screen with service and controller-search buttons, each of which opens a bottom popup
 * containing a pulsing animation. initView looks up the views and registers this activity as the
 * click listener, then initData sets the icons. onClick dispatches by view id. Each popup method
 * inflates a new layout, rebinds the popup view fields and replaces popupWindow, so the close
 * icons always act on the most recently shown popup.
 */
package com.prirofen.gameworld.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.BaseActivity;

public class TestActivity  extends BaseActivity implements View.OnClickListener {

    private LinearLayout main_service_hangler_normal;
    private LinearLayout main_service_hangler;
    private LinearLayout main_touch;
    Button start_service_btn, restartservice_btn,search_handle_btn,handle_btn;
    private TextView start_service_title,start_service_desc,search_handle_title, search_handle_desc,handle_root_desc,restart_service_title,restart_service_desc,handle_title_tv,handle_desc_tv,handle_root_delete_desc;
    SimpleDraweeView service_icon,hangle_icon,restartservice_icon,have_hangle_icon;
    private GridView mGridview;
    private ImageView mBack;
    private Toolbar toolbar;
    /**
     * The popup shown last; it is null until a popup method runs. The close-icon ids that dismiss
     * it get listeners only inside those methods, so their clicks cannot arrive before it is set.
     */
    private  PopupWindow popupWindow;
    private  View view;
    private LinearLayout scanner_handler;
    private RelativeLayout dialog_failed_mapping, dialog_success_mapping, dialog_starting_mapping,avatar_scanner_layout,dialog_starting_handler;
    private android.widget.RelativeLayout avatar_layout;
    private android.widget.RelativeLayout avatar_success_layout;
    private android.widget.RelativeLayout avatar_failed_layout;
    private com.facebook.drawee.view.SimpleDraweeView avatar,avatar_scanner;
    private com.prirofen.gwlibrary.view.RoundButton change_oncemore;
    private android.widget.ImageView avatar_bg,msg_search_handle,avatar_scanner_bg;
    private android.widget.ImageView exit_iv, avatar_success_bg, exit_iv_success, avatar_failed_bg, dowm_mapping,  exit_failed_iv,exit_hangler_iv;
    private android.widget.TextView nickname;
    private android.widget.TextView success_nickname;
    private android.widget.TextView failed_nickname;
    private android.widget.TextView search_mapping_open,scanner_handler_tv,time_scanner_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there searches it.
        setContentView(R.layout.activity_main_tocuh2);
        initView();
        initData();
    }

    private void initData() {
        // Runs after initView, because the icon fields are null until then.
        service_icon.setBackgroundResource(R.drawable.list_icon_mapping_servince);
        hangle_icon.setBackgroundResource(R.drawable.list_icon_search_handle);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mBack = (ImageView) findViewById(R.id.back);
        main_service_hangler_normal = (LinearLayout) findViewById(R.id.main_service_hangler_normal);
        main_service_hangler = (LinearLayout) findViewById(R.id.main_service_hangler);
        main_touch = (LinearLayout) findViewById(R.id.main_touch);
        // These text views are searched only inside main_service_hangler_normal, and the next
        // group only inside main_service_hangler, so matching ids elsewhere in the layout are not
        // picked up.
        start_service_title= (TextView) main_service_hangler_normal.findViewById(R.id.start_service_title);
        start_service_desc = (TextView) main_service_hangler_normal.findViewById(R.id.start_service_desc);
        search_handle_title= (TextView) main_service_hangler_normal.findViewById(R.id.search_handle_title);
        search_handle_desc= (TextView) main_service_hangler_normal.findViewById(R.id.search_handle_desc);
        handle_root_desc= (TextView) main_service_hangler_normal.findViewById(R.id.handle_xxxx_desc);

        restart_service_title= (TextView) main_service_hangler.findViewById(R.id.restart_service_title);
        restart_service_desc= (TextView) main_service_hangler.findViewById(R.id.restart_service_desc);
        handle_title_tv= (TextView) main_service_hangler.findViewById(R.id.handle_title_tv);
        handle_desc_tv= (TextView) main_service_hangler.findViewById(R.id.handle_desc_tv);
        handle_root_delete_desc= (TextView) main_service_hangler.findViewById(R.id.handle_xxxx_delete_desc);

        service_icon = (SimpleDraweeView) findViewById(R.id.service_icon);
        hangle_icon = (SimpleDraweeView) findViewById(R.id.hangle_icon);
        restartservice_icon = (SimpleDraweeView) findViewById(R.id.restartservice_icon);
        have_hangle_icon = (SimpleDraweeView) findViewById(R.id.have_hangle_icon);

        start_service_btn = (Button) findViewById(R.id.start_service_btn);
        search_handle_btn = (Button) findViewById(R.id.search_handle_btn);
        restartservice_btn = (Button) findViewById(R.id.restartservice_btn);
        handle_btn = (Button) findViewById(R.id.handle_btn);
        mGridview = (GridView) findViewById(R.id.game_view);
        // Only these five views get listeners here; the popup close icons are registered when each
        // popup is built.
        mBack.setOnClickListener(this);
        start_service_btn.setOnClickListener(this);
        search_handle_btn.setOnClickListener(this);
        restartservice_btn.setOnClickListener(this);
        handle_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Independent checks in which each id matches at most one branch; the start and restart
        // buttons both open the mapping popup.
        if(id == R.id.start_service_btn){
            showPopupWindow();
        }
        if(id == R.id.restartservice_btn){
            showPopupWindow();
        }
        if(id == R.id.search_handle_btn){
            showPopupWindowHandler();
        }
        // All four close icons dismiss whichever popup popupWindow currently refers to.
        if(id == R.id.exit_iv){
            popupWindow.dismiss();
        }
        if (id == R.id.exit_iv_success){
            popupWindow.dismiss();
        }
        if (id == R.id.exit_failed_iv){
            popupWindow.dismiss();
        }
        if (id == R.id.exit_hangler_iv){
            popupWindow.dismiss();
        }
        if(id == R.id.back){
            finish();
        }

    }

    private void showPopupWindowHandler() {
        //加載彈出框的佈局
        View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.dialog_handler, null);
        dialog_starting_handler = (RelativeLayout)view.findViewById(R.id.dialog_starting_handler);
        avatar_scanner_layout = (RelativeLayout)view.findViewById(R.id.avatar_scanner_layout);
        scanner_handler = (LinearLayout)view.findViewById(R.id.scanner_handler);
        avatar_scanner = (SimpleDraweeView)view.findViewById(R.id.avatar_scanner);
        avatar_scanner_bg = (ImageView)view.findViewById(R.id.avatar_scanner_bg);
        msg_search_handle = (ImageView)view.findViewById(R.id.msg_search_handle);
        exit_hangler_iv = (ImageView)view.findViewById(R.id.exit_hangler_iv);
        exit_hangler_iv.setOnClickListener(this);
        scanner_handler_tv = (TextView)view.findViewById(R.id.scanner_handler_tv);
        time_scanner_tv = (TextView)view.findViewById(R.id.time_scanner_tv);
        //建立popupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //設置彈出框可以觸摸
        popupWindow.setTouchable(true);
        //不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Opacity goes from 0.1 to 1.0 over 2000 ms, then back again because of REVERSE, so one
        // visible pulse lasts 4 seconds and repeats without end.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(2000);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        // setAnimation only attaches the animation; start() then begins it, and it runs as the
        // view is drawn.
        avatar_scanner_layout.setAnimation(alphaAnimation1);
        alphaAnimation1.start();
        //設置彈出框的背景
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
        //顯示彈出框
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void  showPopupWindow(){
        //加載彈出框的佈局
        View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.dialog_mapping_handler, null);
        dialog_starting_mapping = (RelativeLayout) view.findViewById(R.id.dialog_starting_mapping);
        avatar_layout = (RelativeLayout) view.findViewById(R.id.avatar_layout);
        dialog_success_mapping = (RelativeLayout) view.findViewById(R.id.dialog_success_mapping);
        avatar_success_layout = (RelativeLayout) view.findViewById(R.id.avatar_success_layout);
        dialog_failed_mapping = (RelativeLayout) view.findViewById(R.id.dialog_failed_mapping);
        avatar_failed_layout = (RelativeLayout) view.findViewById(R.id.avatar_failed_layout);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        change_oncemore = (RoundButton) view.findViewById(R.id.change_oncemore);
        // These views report clicks to this activity's onClick, which handles them by id.
        change_oncemore.setOnClickListener(this);
        avatar_bg = (ImageView) view.findViewById(R.id.avatar_bg);
        exit_iv = (ImageView) view.findViewById(R.id.exit_iv);
        exit_iv.setOnClickListener(this);
        avatar_success_bg= (ImageView) view.findViewById(R.id.avatar_success_bg);
        exit_iv_success= (ImageView) view.findViewById(R.id.exit_iv_success);
        exit_iv_success.setOnClickListener(this);
        avatar_failed_bg= (ImageView) view.findViewById(R.id.avatar_failed_bg);
        dowm_mapping = (ImageView) view.findViewById(R.id.dowm_mapping);
        exit_failed_iv= (ImageView) view.findViewById(R.id.exit_failed_iv);
        exit_failed_iv.setOnClickListener(this);
        nickname= (TextView) view.findViewById(R.id.nickname);
        success_nickname = (TextView) view.findViewById(R.id.success_nickname);
        failed_nickname = (TextView) view.findViewById(R.id.failed_nickname);
        search_mapping_open= (TextView) view.findViewById(R.id.search_mapping_open);
        search_mapping_open.setOnClickListener(this);
        //建立popupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //設置彈出框可以觸摸
        popupWindow.setTouchable(true);
        //不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(2000);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        // One animation instance is shared by two views, so avatar_layout and dowm_mapping pulse
        // in step.
        avatar_layout.setAnimation(alphaAnimation1);
        dowm_mapping.setAnimation(alphaAnimation1);
        alphaAnimation1.start();
        //設置彈出框的背景
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
        //顯示彈出框
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
}
