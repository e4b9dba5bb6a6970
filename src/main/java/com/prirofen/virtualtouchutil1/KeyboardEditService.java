package com.prirofen.virtualtouchutil1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirofen.virtualtouchutil1.cloudconfig.NetWhichStateFragment;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.receiver.StateReceiver;
import com.prirofen.virtualtouchutil1.util.ArcMenuUtils;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.GameConfigDialogView;
import com.prirofen.virtualtouchutil1.view.KeyboardTagView;
import com.prirofen.virtualtouchutil1.view.KeyboardView;
import com.prirofen.virtualtouchutil1.view.KeyboardView.OnBackBtnClickListener;
import com.prirofen.virtualtouchutil1.view.KeyboardView.OnModeChangeListener;
import com.prirofen.virtualtouchutil1.view.KeyboardViewNew;
import com.prirofen.virtualtouchutil1.view.MousePointer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 映射编辑悬浮窗后台服务，提供拖动按键位置、编辑按键属性等功能
 */
public class KeyboardEditService extends Service {
    public static final String ACTION_KEYBOARD_EDITVIEW = "com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW";
    public static String ACTION_HID_KEYDOWN_DATA = "com.prirofen.eventmonitor.action.HID_KEYDOWN_DATA";
    public static String ACTION_HID_KEYUP_DATA = "com.prirofen.eventmonitor.action.HID_KEYUP_DATA";
    public static String ACTION_HID_MOTION_DATA = "com.prirofen.eventmonitor.action.HID_MOTION_DATA";
    public static String ACTION_START_KEY_STATE = "com.prirofen.eventmonitor.action.START_KEY_STATE";
    public static String ACTION_SHOW_KEYLAYOUT_STATE = "com.prirofen.eventmonitor.action.SHOW_KEYLAYOUT_STATE";
    public static String ACTION_SHOW_FLOATINGWINDOW_STATE = "com.prirofen.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE";
    private WindowManager windowManager;
    private StateReceiver mstateReceiver; //虚拟按键，手柄事件广播接收器
    private FrameLayout mKeyboardView; //虚拟按键Editview
    private IntentFilter mStateFilter; //广播接收器的Filter集合
    private ArcMenuUtils mArcMenuUtils; //虚拟菜单

    private Timer timer;
    private RefreshTask mtask;
    private MousePointer mpointer;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 显示
                mKeyboardView.setVisibility(View.VISIBLE);
                try {
                    if (mKeyboardView instanceof KeyboardView) {
                        if (((KeyboardView) mKeyboardView).configdialog != null){
                            ((NetWhichStateFragment)((KeyboardView)mKeyboardView).configdialog).show();
                        }
                    }
                    else if(mKeyboardView instanceof KeyboardViewNew){
                            if(((KeyboardViewNew) mKeyboardView).configdialog != null)
                            ((GameConfigDialogView)((KeyboardViewNew)mKeyboardView).configdialog).show();
                    }
                }
                catch (Exception e){

                }
            } else if (msg.what == 1) {// 隐藏
                mKeyboardView.setVisibility(View.GONE);
                try {
                    if (mKeyboardView instanceof KeyboardView) {
                        if (((KeyboardView) mKeyboardView).configdialog != null){
                            ((NetWhichStateFragment)((KeyboardView)mKeyboardView).configdialog).dismiss();
                        }
                    }
                    else if(mKeyboardView instanceof KeyboardViewNew){
                            if(((KeyboardViewNew) mKeyboardView).configdialog != null)
                            ((GameConfigDialogView)((KeyboardViewNew)mKeyboardView).configdialog).dismiss();
                    }
                }catch (Exception e){

                }
            } else if (msg.what == 2) {
                mKeyboardTagView.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                mKeyboardTagView.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    private KeyboardTagView mKeyboardTagView = null;
    private RelativeLayout dialog = null;
    private boolean isClosing = false;
    public boolean isCloudApp = false;
    public boolean isRunTest = false;
    public boolean isCloseFW = false;
    public boolean isTagViewShowing = false;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {// 服务创建的时候开启
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mstateReceiver = new StateReceiver(KeyboardEditService.this);
        mStateFilter = new IntentFilter();
        //绑定过滤规则
        mStateFilter.addAction(ACTION_KEYBOARD_EDITVIEW);
        mStateFilter.addAction(ACTION_HID_KEYDOWN_DATA);
        mStateFilter.addAction(ACTION_HID_KEYUP_DATA);
        mStateFilter.addAction(ACTION_HID_MOTION_DATA);
        mStateFilter.addAction(ACTION_START_KEY_STATE);
        mStateFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        mStateFilter.addAction("HIDDEVICE_IS_CONNECTED");
        mStateFilter.addAction("HIDDEVICE_IS_DISCONNECTED");
        mStateFilter.addAction("SPPDEVICE_IS_CONNECTED");
        mStateFilter.addAction("SPPDEVICE_IS_DISCONNECTED");
        mStateFilter.addAction("BLEDEVICE_IS_CONNECTED");
        mStateFilter.addAction("BLEDEVICE_IS_DISCONNECTED");
        mStateFilter.addAction("ble_connect");
        mStateFilter.addAction("ble_disconnect");

        registerReceiver();
        ConfigUtil.initScreenParams(KeyboardEditService.this);
        EventInjectUtil.sendScreenOrientation(); //向Inject传递屏幕方向

        if (timer == null) {
            timer = new Timer();
            mtask = new RefreshTask();
            timer.scheduleAtFixedRate(mtask, 0, 1000);
        }
        mArcMenuUtils = new ArcMenuUtils(KeyboardEditService.this, windowManager);
        mpointer = new MousePointer(KeyboardEditService.this, windowManager);
        if(!CommonUtils.isServiceWorked(this,InjectService.class.getName())){
            Intent intent = new Intent(this,InjectService.class);
            startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mstateReceiver);
        closeWindow();
        mtask.cancel();
        timer.cancel();
        System.exit(0);
        super.onDestroy();
    }

    //Service被调用时调用
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null){
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        }
        String action = intent.getAction();
        if(action == null){
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        }
        if (action.equals(ACTION_KEYBOARD_EDITVIEW)) {
            if (mKeyboardTagView != null) {
                windowManager.removeView(mKeyboardTagView);
                if (mKeyboardTagView.getVisibility() != View.GONE) {
                    isTagViewShowing = true;
                }
                mKeyboardTagView = null;
            }

            isCloudApp = intent.getBooleanExtra("formCloudApp", false);
            if (isCloudApp) {
                ConfigUtil.setAPKpackageName(this, intent.getStringExtra("APPpackageName")); //获取云游APP包名
                ConfigUtil.setStartAPKName(intent.getStringExtra("AppName"));
                ConfigUtil.setisCloudApp(isCloudApp); //设置isCloudApp
            }

            if (getKeyboardViewVisibility() == View.VISIBLE) {
                if (mKeyboardView instanceof KeyboardViewNew) {
                    if (((KeyboardViewNew) mKeyboardView).getCloudState() != isCloudApp) {
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        ((KeyboardViewNew) mKeyboardView).dismissShareDialog();
                        if (!((KeyboardViewNew) mKeyboardView).isBtnDialogShow()) {
                            if (ConfigUtil.hasBtnParamsChanged()) {
                                ConfigUtil.saveBtnParams(KeyboardEditService.this);
                                ConfigUtil.savePhoneParams(KeyboardEditService.this);
                                EventInjectUtil.sendKeyData(KeyboardEditService.this);
                                EventInjectUtil.sendScreenOrientation();
                            }
                            closeWindow();
                        }
                    }
                } else if (mKeyboardView instanceof KeyboardView) {
                    ((KeyboardView) mKeyboardView).dismissShareDialog();
                    if (!((KeyboardView) mKeyboardView).isBtnDialogShow()) {
                        if (ConfigUtil.hasBtnParamsChanged()) {
                            showSaveDialog();
                        } else {
                            closeWindow();
                        }
                    }
                }
            } else {
                if (!isClosing) {
                    showWindow();
                }
            }

        } else if (action.equals(ACTION_HID_KEYUP_DATA)) {
            mOnGamepadEvent.onKey(KeyEvent.ACTION_UP, intent
                    .getIntExtra("keycode", 0));

        } else if (action.equals(ACTION_START_KEY_STATE)) {
            boolean start_state = intent.getBooleanExtra("state", false);
            if (mKeyboardTagView != null) {
                windowManager.removeView(mKeyboardTagView);
                mKeyboardTagView = null;
            } else {
                if (mKeyboardView != null || ! CommonUtils.getisApkInForeground()) {
                    return super.onStartCommand(intent, flags, startId);
                }
                mKeyboardTagView = new KeyboardTagView(KeyboardEditService.this);
                LayoutParams params = CommonUtils.getParams();
                params.flags |= LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.addView(mKeyboardTagView, params);
            }
        } else if (action.equals(ACTION_SHOW_KEYLAYOUT_STATE)) {
            boolean start_state = intent.getBooleanExtra("state", false);
            if (start_state) {
                if (mKeyboardTagView != null) {
                    windowManager.removeView(mKeyboardTagView);
                }
                mKeyboardTagView = new KeyboardTagView(KeyboardEditService.this);
                LayoutParams params = CommonUtils.getParams();
                params.flags |= LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.addView(mKeyboardTagView, params);
            } else {
                if (mKeyboardTagView != null) {
                    windowManager.removeView(mKeyboardTagView);
                }
                mKeyboardTagView = null;
            }

        } else if (action.equals(ACTION_SHOW_FLOATINGWINDOW_STATE)) {
            boolean isCloudApp = intent.getBooleanExtra("formCloudApp", false);
            boolean state = intent.getBooleanExtra("state", false);
            if (isCloudApp) {
                if (state) {
                    ConfigUtil.setAPKpackageName(this, intent.getStringExtra("APPpackageName")); //获取云游APP包名
                    ConfigUtil.setStartAPKName(intent.getStringExtra("AppName"));
                    ConfigUtil.setCloudVerCode(intent.getIntExtra("CloudVerCode", 0));
                }
                ConfigUtil.setisCloudApp(state);
            }

            if (state) {
                isCloseFW = false;
                mArcMenuUtils.show();
            } else {
                if (!isCloseFW) {
                    mArcMenuUtils.close();
                    isCloseFW = true;
                }
            }
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        }

        if (mKeyboardView instanceof KeyboardViewNew) {
            ((KeyboardViewNew) mKeyboardView).setCloudApp(isCloudApp);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    //添加Editview到windowManager中
    public void showWindow() {
        if (mKeyboardView == null) {
            if (mKeyboardTagView != null) {
                windowManager.removeView(mKeyboardTagView);
                mKeyboardTagView = null;
            }
            mKeyboardView = new KeyboardViewNew(KeyboardEditService.this); //指定UI
            initViews();
            windowManager.addView(mKeyboardView, CommonUtils.getParams());
            EventInjectUtil.sendisInKeyboardViewtoSocket(true);
        }
    }

    //从windowManager中删除Editview
    public void closeWindow() {
        if (mKeyboardView != null) {
            Intent sendDataIntent = new Intent("com.prirofen.eventmonitor.action.SENDDATA");
            sendDataIntent.putExtra("pkg", "com.zenverex.virtualtouchutil");
            sendBroadcast(sendDataIntent);
            windowManager.removeView(mKeyboardView);
        }
        if (isTagViewShowing) {
            if (mKeyboardTagView != null) {
                windowManager.removeView(mKeyboardTagView);
            }
            if (CommonUtils.getisApkInForeground()) {
                mKeyboardTagView = new KeyboardTagView(KeyboardEditService.this);
                LayoutParams params = CommonUtils.getParams();
                params.flags |= LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.addView(mKeyboardTagView, params);
            }
            isTagViewShowing = false;
        }
        if (mKeyboardView instanceof KeyboardViewNew) {
            ((KeyboardViewNew) mKeyboardView).dismissCreateMixBtnDialog();
        }
        mKeyboardView = null;
        dialog = null;
        isClosing = true;
        ConfigUtil.initScreenParams(KeyboardEditService.this);
        EventInjectUtil.sendScreenOrientation();
        EventInjectUtil.sendKeyData(KeyboardEditService.this);
        EventInjectUtil.enableInjection();
        EventInjectUtil.sendisInKeyboardViewtoSocket(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClosing = false;
            }
        }, 1000);
    }

    private void initViews() {
        if (mKeyboardView instanceof KeyboardView) {
            ((KeyboardView) mKeyboardView)
                    .setOnBackBtnClickListener(new OnBackBtnClickListener() {
                        @Override
                        public void onBackBtnClick() {
                            if (ConfigUtil.hasBtnParamsChanged()) {
                                showSaveDialog();
                            } else {
                                closeWindow();
                            }
                        }
                    });
            ((KeyboardView) mKeyboardView)
                    .setOnModeChangeListener(new OnModeChangeListener() {
                        @Override
                        public void enterTestMode() {
                            isRunTest = true;
                            EventInjectUtil.enableInjection();
                            EventInjectUtil.sendTestKeyData(); //发送虚拟按键数据给Inject
                            EventInjectUtil.sendisInKeyboardViewtoSocket(false);
                        }


                        @Override
                        public void exitTestMode() {
                            isRunTest = false;
                            EventInjectUtil.sendisInKeyboardViewtoSocket(true);
                            EventInjectUtil.disableInjection();
                        }
                    });
        } else if (mKeyboardView instanceof KeyboardViewNew) {
            ((KeyboardViewNew) mKeyboardView)
                    .setOnBackBtnClickListener(new OnBackBtnClickListener() {
                        @Override
                        public void onBackBtnClick() {
                            if (ConfigUtil.hasBtnParamsChanged()) {
                                showSaveDialog();
                            } else {
                                closeWindow();
                            }
                        }
                    });

            ((KeyboardViewNew) mKeyboardView)
                    .setOnModeChangeListener(new OnModeChangeListener() {
                        @Override
                        public void enterTestMode() {
                            isRunTest = true;
                            EventInjectUtil.enableInjection();
                            EventInjectUtil.sendTestKeyData();
                            EventInjectUtil.sendisInKeyboardViewtoSocket(false);
                        }


                        @Override
                        public void exitTestMode() {
                            isRunTest = false;
                            EventInjectUtil.sendisInKeyboardViewtoSocket(true);
                            EventInjectUtil.disableInjection();
                        }
                    });
        }
    }

    public void showSaveDialog() {
        if (dialog == null) {
            dialog = (RelativeLayout) View.inflate(this,
                    R.layout.dialog_if_save_config, null);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mKeyboardView.addView(dialog, params);
            Button ok = (Button) dialog
                    .findViewById(R.id.savedialog_id_ok);
            Button cancel = (Button) dialog
                    .findViewById(R.id.savedialog_id_cancel);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfigUtil.saveBtnParams(KeyboardEditService.this);
                    ConfigUtil.savePhoneParams(KeyboardEditService.this);
                    mKeyboardView.removeView(v);
                    closeWindow();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mKeyboardView.removeView(v);
                    closeWindow();
                }
            });
        }
    }

    //HID数据处理方法
    private void handleKey(final int action, int keyCode) {

        if ((mKeyboardView instanceof KeyboardView)) {
            //测试按键按下会调用KeyboardView的setBtn(btn)方法，防止重复调用进行按键屏蔽，快速测试按键模式除外
            if (action != KeyEvent.ACTION_UP) {
                return;
            }
        }

        Btn btn = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                btn = Btn.A;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                btn = Btn.B;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                btn = Btn.X;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                btn = Btn.Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                btn = Btn.L1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                btn = Btn.R1;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                btn = Btn.L2;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                btn = Btn.R2;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                btn = Btn.L3;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                btn = Btn.R3;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                btn = Btn.UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                btn = Btn.DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                btn = Btn.LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                btn = Btn.RIGHT;
                break;
            case KeyEvent.KEYCODE_HOME:
                return;
        }
        if (btn != null) {
            if (mKeyboardView instanceof KeyboardView) {
                ((KeyboardView) mKeyboardView).setBtn(btn);
            } else if (mKeyboardView instanceof KeyboardViewNew) {
                if(EventInjectUtil.mIsSppConnecte || EventInjectUtil.mIsBleConnecte){
                    final Btn mbtn = btn;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mKeyboardView != null) {
                                ((KeyboardViewNew) mKeyboardView)
                                        .createMixbtn(action, mbtn);
                            }
                        }
                    });
                }
                else{
                    if (mKeyboardView != null) {
                        ((KeyboardViewNew) mKeyboardView)
                                .createMixbtn(action, btn);
                    }
                }
            }
        }
    }

    private void registerReceiver(){
        registerReceiver(mstateReceiver,mStateFilter);
        return;
    }

    public int getKeyboardViewVisibility() {
        return mKeyboardView == null ? -1 : mKeyboardView.getVisibility();
    }
    public boolean getMpointerIsUsing() {
        return mpointer.IsshowCursor();
    }

    public void setMpointerVisibility(boolean state) {
        if (state) {
            mpointer.showCursor();
        } else mpointer.dismissCursor();
    }

    //提供服务绑定
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public KeyboardEditService getInjectService() {
            return KeyboardEditService.this;
        }
    }

    //定时刷新面板
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (mKeyboardView != null) {
                if(!ConfigUtil.getisCloudApp()) {
                    if (CommonUtils.getisApkInForeground() && mKeyboardView.getVisibility() == View.GONE) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else if (!CommonUtils.getisApkInForeground() && mKeyboardView.getVisibility() == View.VISIBLE) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
                else if(isCloudApp&&mKeyboardView.getVisibility()==View.GONE){
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                }
                if(ConfigUtil.mHasUseCloudData){
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if(mKeyboardView instanceof KeyboardView) {
                                ((KeyboardView)mKeyboardView).useCloudData();
                            }
                            else if(mKeyboardView instanceof KeyboardViewNew){
                                ((KeyboardViewNew)mKeyboardView).useCloudData();
                            }
                        }
                    },500);
                }
                else if (ConfigUtil.mRecoveryConfig){
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if(mKeyboardView instanceof KeyboardViewNew) {
                                ((KeyboardViewNew)mKeyboardView).reFresh();
                            }
                        }
                    },500);
                }
            }
            if (mKeyboardTagView != null) {
                if (ConfigUtil.getisCloudApp()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else if (CommonUtils.getisApkInForeground() && mKeyboardTagView.getVisibility() == View.GONE) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else if (!CommonUtils.getisApkInForeground() && mKeyboardTagView.getVisibility() == View.VISIBLE) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    //手柄事件监听器
    public InjectService.OnGamepadEvent mOnGamepadEvent = new InjectService.OnGamepadEvent() {
        @Override
        public void onKey(int action, int keyCode) {
            LogUtil.e("spp_onkey",keyCode+"dvc");
            if(mpointer != null){
                mpointer.onKey(action, keyCode);
            }
            if(mKeyboardView != null){
                handleKey(action, keyCode);
            }

        }

        @Override
        public void onMotion(AxisEvent event) {
            if(mpointer!=null){
                mpointer.onMotion(event);
            }

        }
    };
}
