/*
 * Manages a floating overlay built from three windows: an ArcMenuLayout with four action items, a
 * draggable FWMoveImageView shown while the menu is shrunk, and a tips window shown until the user
 * taps its skip control. show() attaches these windows on its first call and afterwards only
 * toggles visibility. close() detaches them and stops the timer, so visible(), gone() and close()
 * act on the windows only after show() has run. A Timer-driven RefreshTask ticks once a second and
 * sends all view work to a main-looper Handler, which updates the first item's icon and text from
 * connection state, shrinks the menu after idle time and shows or hides the overlay by foreground
 * state. Every item click resets the menu's standing time to zero, which restarts that idle
 * countdown.
 */
package com.prirofen.virtualtouchutil1.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.bluetooth.ble.BLEUtils;
import com.prirofen.virtualtouchutil1.entity.Url;
import com.prirofen.virtualtouchutil1.view.ArcMenuLayout;
import com.prirofen.virtualtouchutil1.view.FWMoveImageView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ArcMenuUtils {
    private WindowManager mWindowManager;
    private ArcMenuLayout arcMenuLayout;
    private FWMoveImageView moveView;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * timer and task are non-null only while a refresh cycle runs; every scheduling path checks
     * timer for null first, so at most one timer is active.
     */
    private Timer timer = null;
    private RefreshTask task = null;
    private Context mContext;
    private BLEUtils bleUtils = null;
    private ArcMenuLayout.ArcMenuItem[] items;
    private RelativeLayout tipsView;
    private SharedPreferences sp;
    /**
     * isAdded records whether the windows are attached, so show() does not add them twice and
     * close() does not remove views that were never added.
     */
    private boolean isAdded = false;
    /**
     * isfrist mirrors the persisted isfrist preference: while it is true, the tips window is shown
     * and the refresh timer is held back until the user skips.
     */
    private boolean isfrist = true;
    /**
     * Builds every view and click handler but attaches nothing to the window manager; show() does
     * that.
     */
    public ArcMenuUtils(final Context mctx, WindowManager mWindowManager) {
        this.mContext = mctx;
        this.mWindowManager = mWindowManager;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bleUtils = new BLEUtils(mBluetoothAdapter,mContext);
        arcMenuLayout = (ArcMenuLayout) LayoutInflater.from(mctx).inflate(R.layout.arcmenu, null);
        moveView = new FWMoveImageView(mctx);
        moveView.setImageResource(R.drawable.fw_icon);
        tipsView = (RelativeLayout) LayoutInflater.from(mctx).inflate(R.layout.fw_tips_layout, null);
        sp = mctx.getSharedPreferences("arcmenu", Context.MODE_MULTI_PROCESS);
        // The preference defaults to true, so when nothing has been stored yet, show() adds the
        // tips window.
        isfrist = sp.getBoolean("isfrist", true);
        // Skipping the tips stores isfrist as false with commit(), which writes synchronously,
        // then starts the one-second timer if none runs and finally removes the tips window.
        tipsView.findViewById(R.id.skip_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isfrist = false;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isfrist", isfrist);
                editor.commit();
                if (timer == null) {
                    timer = new Timer();
                    task = new RefreshTask();
                    timer.scheduleAtFixedRate(task, 0, 1000);
                }
                mWindowManager.removeView(tipsView);
            }
        });
        // The floating icon acts only while the menu is shrunk: it expands the menu, hides itself
        // and resets the idle counter, so the expanded menu gets a full countdown.
        moveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arcMenuLayout.getIsShrink()) {
                    arcMenuLayout.Stretch();
                    moveView.setVisibility(View.GONE);
                    arcMenuLayout.setStandingTime(0);
                }
            }
        });
        // Array order fixes each item's index, and the first entry is index 0, which the handler
        // rewrites with setImage(0, …) and setText(0, …) to show connection state.
        items = new ArcMenuLayout.ArcMenuItem[]{
                new ArcMenuLayout.ArcMenuItem(R.drawable.pop_icon_link, R.string.unconnect, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 18 through 24 this item enables the adapter if it is off and
                        // calls scanLeDeviceandConnect(true); on every other level it opens the
                        // system Bluetooth settings screen instead.
                        if (Build.VERSION.SDK_INT <= 24 && Build.VERSION.SDK_INT > 17) {
                            if (Build.VERSION.SDK_INT > 17) {
                                // The adapter is fetched again if it was null at construction; if
                                // it is still null, the enable step is skipped but the scan call
                                // still runs.
                                if (mBluetoothAdapter == null) {
                                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                }
                                if (mBluetoothAdapter != null) {
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        mBluetoothAdapter.enable();
                                    }
                                }
                                bleUtils.scanLeDeviceandConnect(true);
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            // FLAG_ACTIVITY_NEW_TASK is needed because mctx is not required to be
                            // an Activity, and starting an activity from a non-Activity context
                            // without it throws.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                mctx.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        arcMenuLayout.setStandingTime(0);
                    }
                }),
                new ArcMenuLayout.ArcMenuItem(R.drawable.pop_icon_tab, R.string.layout_show_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When ConfigUtil.getisCloudApp() is true, the key-state action is sent as
                        // a broadcast; otherwise KeyboardEditService is started directly with that
                        // action and a state extra of true.
                        if (ConfigUtil.getisCloudApp()){
                            Intent intent = new Intent(KeyboardEditService.ACTION_START_KEY_STATE);
                            mctx.sendBroadcast(intent);
                        }else {
                            Intent intent = new Intent(mctx, KeyboardEditService.class);
                            intent.setAction(KeyboardEditService.ACTION_START_KEY_STATE);
                            intent.putExtra("state", true);
                            mctx.startService(intent);
                        }
                        arcMenuLayout.setStandingTime(0);
                    }
                }),
                new ArcMenuLayout.ArcMenuItem(R.drawable.pop_icon_setting, R.string.config_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While shrunk, this item only expands the menu. When expanded, it asks
                        // KeyboardEditService to open or close the edit view, passing formCloudApp
                        // and, for cloud apps, the app name and package from ConfigUtil, then
                        // shrinks the menu.
                        if (arcMenuLayout.getIsShrink()) {
                            arcMenuLayout.Stretch();
                        } else {
                            Intent intent = new Intent(mctx, KeyboardEditService.class);
                            intent.setAction("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                            if (ConfigUtil.getisCloudApp()){
                                intent.putExtra("formCloudApp",true);
                                intent.putExtra("AppName",ConfigUtil.getStartAPKName());
                                intent.putExtra("APPpackageName",ConfigUtil.getAPKpackageName());
                            }else {
                                intent.putExtra("formCloudApp",false);
                            }
                            mctx.startService(intent);
                            arcMenuLayout.Shrink();
                        }
                        arcMenuLayout.setStandingTime(0);
                    }
                }),
                new ArcMenuLayout.ArcMenuItem(R.drawable.pop_icon_question, R.string.common_problem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GetLink is called with the key "cp" and its callback runs later, so the
                        // idle reset below happens before any result arrives.
                        InfoSource.getInstance(mctx).GetLink("cp", new GenericsCallback<Url>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                HLToast.makeText(mctx, R.string.network_fail, 0L).show();
                            }

                            @Override
                            public void onResponse(Url response, int id) {
                                // A status of -1 shows the havnt_url toast; any other status
                                // parses getUrl() and starts an ACTION_VIEW activity as a new
                                // task.
                                if (response.getStatus() == -1) {
                                    HLToast.makeText(mContext, R.string.havnt_url, 0L).show();
                                } else {
                                    Uri uri = Uri.parse(response.getUrl());
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(it);
                                }
                            }
                        });
                        arcMenuLayout.setStandingTime(0);
                    }
                })
        };
        arcMenuLayout.setData(items);

    }

    /**
     * The first call attaches the menu, the tips window when isfrist is true, and the floating
     * icon, then starts the timer only if the tips were already dismissed; later calls just
     * delegate to visible().
     */
    public void show() {
        if (!isAdded){
            isAdded = true;
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            // The window type is TYPE_TOAST on API 19–22, TYPE_APPLICATION_OVERLAY from API 26 and
            // TYPE_PHONE on all other levels.
            if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23) {
                mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                mWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            }
            mWindowParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, FLAG_NOT_TOUCH_MODAL
            // passes touches outside the window through, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen edges.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The window is sized by the static ArcMenuLayout.viewWidth and viewHeight and placed
            // at the top-left origin; setParams hands the manager and these params to the layout
            // once it is attached.
            mWindowParams.width = ArcMenuLayout.viewWidth;

            mWindowParams.height = ArcMenuLayout.viewHeight;
            mWindowParams.x = 0;
            mWindowParams.y = 0;
            mWindowManager.addView(arcMenuLayout, mWindowParams);
            arcMenuLayout.setParams(mWindowManager, mWindowParams);

            // A second params object, which also sets FLAG_LAYOUT_IN_SCREEN, is used for the tips
            // window and is also passed to the floating icon through setParams.
            WindowManager.LayoutParams tipsParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23) {
                tipsParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                tipsParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            }
            tipsParams.format = PixelFormat.RGBA_8888;
            tipsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            tipsParams.gravity = Gravity.LEFT | Gravity.TOP;
            if (isfrist){
                mWindowManager.addView(tipsView,tipsParams);
            }
            moveView.setParams(mWindowManager, tipsParams);
            moveView.addView();

            // While the tips are pending, the timer is not started here, and the skip handler
            // starts it later; both paths check timer for null.
            if (timer == null && !isfrist) {
                timer = new Timer();
                task = new RefreshTask();
                timer.scheduleAtFixedRate(task, 0, 1000);
            }
            // On API 18 and above, connectHid2Ble() runs when getIsHIDconnect() is true and
            // getIsBleConnecte() is false; visible() repeats this check on every later show().
            if (Build.VERSION.SDK_INT > 17) {
                if (EventInjectUtil.getIsHIDconnect() && !EventInjectUtil.getIsBleConnecte()) {
                    if (bleUtils != null) {
                        bleUtils.connectHid2Ble();
                    }
                }
            }
        }else {
            visible();
        }

    }

    /**
     * Reverses show() and sets timer to null after cancelling it, so the next show() can schedule
     * a fresh timer.
     */
    public void close(){
        if (isAdded){
            isAdded = false;
            mWindowManager.removeView(arcMenuLayout);
            mWindowManager.removeView(moveView);
            // The tips window is removed only while isfrist is true, because otherwise the skip
            // handler has already removed it.
            if (isfrist){
                mWindowManager.removeView(tipsView);
            }
            if (timer != null) {
                task.cancel();
                timer.cancel();
                timer = null;
            }
        }

    }

    /**
     * The icon is shown only when the menu is shrunk, so the icon and the expanded menu are not
     * made visible together here.
     */
    public void visible() {
        if (isAdded){
            arcMenuLayout.setVisibility(View.VISIBLE);
            if (arcMenuLayout.getIsShrink()) {
                moveView.setVisibility(View.VISIBLE);
            } else {
                moveView.setVisibility(View.GONE);
            }
        }
        // This connection check runs even when isAdded is false.
        if (Build.VERSION.SDK_INT > 17) {
            if (EventInjectUtil.getIsHIDconnect() && !EventInjectUtil.getIsBleConnecte()) {
                if (bleUtils != null) {
                    bleUtils.connectHid2Ble();
                }
            }
        }
    }

    /**
     * Hides both views but leaves them attached, so visible() can restore them without adding them
     * again.
     */
    public void gone() {
        if (isAdded){
            arcMenuLayout.setVisibility(View.GONE);
            moveView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the main looper, so every view change the timer requests happens on the UI thread. A
     * what of 0 or 1 marks item 0 connected or unconnected, 2 shrinks the menu, 3 calls visible()
     * and 4 calls gone(); other values do nothing.
     */
    Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The connected icon is chosen in priority order: getIsBleConnecte() first, then
                // getIsHIDconnect(), else the plain linked icon, and the label is connected in all
                // three cases.
                if (EventInjectUtil.getIsBleConnecte()){
                    arcMenuLayout.setImage(0, R.drawable.pop_icon_linked_gcm);
                }else if (EventInjectUtil.getIsHIDconnect()){
                    arcMenuLayout.setImage(0, R.drawable.pop_icon_linked_hid);
                }else {
                    arcMenuLayout.setImage(0, R.drawable.pop_icon_linked);
                }
                arcMenuLayout.setText(0, R.string.connected);
            } else if (msg.what == 1) {
                arcMenuLayout.setImage(0, R.drawable.pop_icon_link);
                arcMenuLayout.setText(0, R.string.unconnect);
            } else if (msg.what == 2) {
                arcMenuLayout.Shrink();
            } else if (msg.what == 3) {
                visible();
            } else if (msg.what == 4) {
                gone();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer thread every 1000 ms, with the first run immediate. View changes go
     * through mhandler, and the idle counter is also read and written on the main looper.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Message 0 or 1 is sent on every tick according to isHandleConnecte(), so item 0 is
            // redrawn each second even when its state has not changed.
            if (EventInjectUtil.isHandleConnecte() ) {
                Message message = mhandler.obtainMessage();
                message.what = 0;
                mhandler.sendMessage(message);
            } else {
                Message message = mhandler.obtainMessage();
                message.what = 1;
                mhandler.sendMessage(message);
            }
            // The counter grows by 1000 per tick, and the menu shrinks once it reaches 3000. After
            // a reset to 0, three ticks raise it to 1000, 2000 and 3000 and the fourth calls
            // Shrink(), which then repeats each tick until a click resets it.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (arcMenuLayout.getStandingTime() >= 3000) {
                        arcMenuLayout.Shrink();
                    }else {
                        arcMenuLayout.setStandingTime(arcMenuLayout.getStandingTime()+1000);
                    }
                }
            });
            // Foreground-driven visibility applies only while attached and not in cloud-app mode:
            // message 3 shows the overlay while getisApkInForeground() is true, and message 4
            // hides it otherwise.
            if (getIsAdded() && !ConfigUtil.getisCloudApp()) {
                if (CommonUtils.getisApkInForeground()) {
                    Message message = mhandler.obtainMessage();
                    message.what = 3;
                    mhandler.sendMessage(message);
                } else {
                    Message message = mhandler.obtainMessage();
                    message.what = 4;
                    mhandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Called by RefreshTask on the timer thread as well as by outside callers.
     */
    public boolean getIsAdded(){
        return isAdded;
    }


}
