/*
 * Main screen of the touch-mapping helper. It shows the controller connection state, the inject
 * service state and a grid of saved games. A main-looper runnable starts in onResume, is removed
 * in onPause and onDestroy, and reads static flags on EventInjectUtil once per second to repaint
 * the two status cards. The serverstate and connectstate codes let it skip a repaint when nothing
 * has changed. Tapping a game shows a progress dialog, fetches that game's key config template and
 * then starts the game through the inject helper. The restart button and the poller share
 * isReActiveRunning and reStartWaitTime, which keep the button disabled while the service
 * restarts.
 */
package com.zenverex.virtualtouchutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.IInfoSource;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.AecommendActivity;
import com.prirofen.virtualtouchutil1.BaseActivity;
import com.prirofen.virtualtouchutil1.BlueHandleActivity;
import com.prirofen.virtualtouchutil1.BlueHandleDialog;
import com.prirofen.virtualtouchutil1.BlueTestActivity;
import com.prirofen.virtualtouchutil1.CourseActivity;
import com.prirofen.virtualtouchutil1.InstalledGameActivity;
import com.prirofen.virtualtouchutil1.OpenServiceGuideDialog;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.SimpleWebActivity;
import com.prirofen.virtualtouchutil1.adapter.MyGameAdapter;
import com.prirofen.virtualtouchutil1.entity.Url;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.DatabaseUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.CustomDialog;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Handles three kinds of input: its own clicks (toolbar, status buttons, popup menu items), and
 * taps and long presses on the game grid.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener,AdapterView.OnItemLongClickListener{
	private static final String TAG = "MainActivity";
	private TextView buy_tvbtn,connect_tips_tv;
	private GridView mGridview;
	private MyGameAdapter adapter;
	private ArrayList<AppInfo> mygames;
	private DatabaseUtil mDBUtil;
	private ImageView mBuyImg,mHelpImg,mBack,mMenu;
	private TextView mPadName,mFloatingwindowState,mConnectState,mServiceState,service_tips_tv,main_name;
	private SimpleDraweeView hangle_icon,floatingwindow_icon,service_icon;
	private LinearLayout main_service_hangler;
	private Toolbar toolbar;
	private Button btn_cancel,btn_removeApp,floatingwindow_btn,restartservice_btn,test_btn;
	private PopupWindow popupWindow;
	GenericDraweeHierarchy hierarchy;
	private TextView isroot_tiptv,handle_root_desc;
	private boolean isRooted;
	private IInfoSource infoSource;
	private MyProgressDialog mProgressDialog;
	private String reActiveString1;
	private boolean isInitFinish = true;
	/**
	 * Lets showAlertDialog show its warning once. It is set back to true only when the poller sees
	 * the service stopped on a device that is not rooted.
	 */
	private boolean isOldServiceShowDialog = true;
	/**
	 * True from a restart or re-activate request until the poller has waited its ticks. While
	 * true, the poller counts ticks in reStartWaitTime and the restart button stays unclickable.
	 */
	private boolean isReActiveRunning = false;
	private String reActiveString2 = "";
	/**
	 * Poller ticks counted since a restart request, capped at 8. A restart resets it to 0, so the
	 * button is enabled again on about the ninth one-second tick.
	 */
	private int reStartWaitTime = 0;
	SharedPreferences sp;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before addListener because the listeners are attached to the views it
        // looks up. initGameListView creates mProgressDialog, which onPause and the grid callbacks
        // use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touchmain);
		ZenveRexUtils.backSlidr(this);
		initView();
		addListener();
		CommonUtils.startInjectService(getApplicationContext());
		CommonUtils.extractAssectFile(this);
		initGameListView();
		// The state prefs are read later in startApp for the one-time first-start hint.
		sp =getSharedPreferences("state",MODE_MULTI_PROCESS);
		infoSource = InfoSource.getInstance(this);
		reGoToCloudGame();
	}
	
	
	@Override
	protected void onResume() {
		LogUtil.d(TAG, "run onResume");
		super.onResume();
		// The first poll runs 500 ms after resume. Each run then reposts itself every 1000 ms
		// until onPause removes it.
		handler.postDelayed(runnable, 500);
		// The game list must be reloaded before loadView, because loadView builds a new adapter
		// from mygames.
		getMygames();
		loadView();
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "run onDestroy...");
		super.onDestroy();
		// Stops the poller so it does not repost itself against a destroyed activity.
		handler.removeCallbacks(runnable);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	// When started from the cloud app, launch the requested game right away
	private void reGoToCloudGame(){
		Intent intent = getIntent();
		boolean isCA = intent.getBooleanExtra("formCloudApp", false);
		if(isCA){
			String pkg = intent.getStringExtra("APPpackageName");
			Intent i = getPackageManager().getLaunchIntentForPackage(pkg);
			if(i != null)
			startActivity(i);
			return;
		}
		
	}

    
    private void initView() {
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    	mBack = (ImageView) findViewById(R.id.back);
    	mMenu = (ImageView) findViewById(R.id.menu);
    	floatingwindow_icon = (SimpleDraweeView) findViewById(R.id.floatingwindow_icon);
    	service_icon = (SimpleDraweeView) findViewById(R.id.service_icon);
    	hangle_icon = (SimpleDraweeView) findViewById(R.id.hangle_icon);
    	handle_root_desc = (TextView) findViewById(R.id.handle_xxxx_desc);
    	mPadName = (TextView) findViewById(R.id.pad_name);
    	mFloatingwindowState = (TextView) findViewById(R.id.floatingwindow_state);
    	mConnectState = (TextView) findViewById(R.id.connect_state);
    	mServiceState = (TextView) findViewById(R.id.xxxx_state);
    	service_tips_tv = (TextView) findViewById(R.id.service_tips_tv);
    	connect_tips_tv = (TextView) findViewById(R.id.connect_tips_tv);
    	main_name = (TextView) findViewById(R.id.main_name);
    	floatingwindow_btn = (Button) findViewById(R.id.floatingwindow_btn);
    	restartservice_btn = (Button) findViewById(R.id.restartservice_btn);
    	test_btn = (Button) findViewById(R.id.handle_btn);
    	main_service_hangler = (LinearLayout) findViewById(R.id.main_service_hangler);
    	isroot_tiptv = (TextView) findViewById(R.id.isxxxx_tiptv);
		
	}
    
    private void addListener() {
    	mBack.setOnClickListener(this);
    	mMenu.setOnClickListener(this);
		floatingwindow_btn.setOnClickListener(this);
		restartservice_btn.setOnClickListener(this);
		test_btn.setOnClickListener(this);
		CommonUtils.CheckHidDevConnect(this);
	}

	@Override
	protected void onPause() {
		LogUtil.d(TAG, "run onPause...");
		handler.removeCallbacks(runnable);
		// mProgressDialog is created in onCreate through initGameListView, so it exists here. A
		// dialog left open by a pending game launch is closed when the screen leaves the
		// foreground.
		if(mProgressDialog.isShowing()){
	    	mProgressDialog.dismiss();
	     }
		super.onPause();
	}
	
	/**
	 * Bound to the main looper, so the poller can touch views directly.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	// Refreshes the connection and service state once per second
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Connection is refreshed before service state on each tick. Both methods return early
			// when their cached state code matches, so most ticks change nothing on screen.
			loadConnectState();
			loadInjectServerRootState();
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Paints the service card and picks one of several cases. The cases are: still initializing;
	 * running but must be re-activated; running normally (serverstate 3); down during a restart
	 * wait; stopped on a rooted device (2); stopped otherwise (1).
	 */
	private void loadInjectServerRootState() {
		if(roundingParams == null){
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setCornersRadius(ZenveRexUtils.dip2px(this, 15));
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			hierarchy =builder.build();
			hierarchy.setRoundingParams(roundingParams);
		}
		
		if(!isInitFinish){
			mServiceState.setText("正在初始化");
		}else if (EventInjectUtil.mIsInjectServerStart) {
			// This branch has no serverstate guard, so it runs on every tick while re-activation
			// is required. showAlertDialog keeps the dialog from repeating.
			if(CommonUtils.isServerMustReActive()){
				if(isReActiveRunning){
					reActiveString1 = "服务升级中...";
					reActiveString2 = "";
				}else{
					reActiveString1 = "映射服务版本过低";
					reActiveString2 = "映射服务版本低，请点击 升级 按钮 或 使用电脑激活工具重新激活";
					// Service version 6 or lower can only be re-activated with the desktop tool.
					// That case replaces the generic "version too low" texts.
					if(CommonUtils.getServiceVersion() <= 6){
						reActiveString1 = "映射版本过旧";
						reActiveString2 = "映射服务是旧版本，请使用电脑激活工具重新激活";
					}
					restartservice_btn.setText(R.string.update_service);
				}
				mServiceState.setText(reActiveString1);
				showAlertDialog(reActiveString2);
				// Example: after a restart request, reStartWaitTime is 0. Ticks 1 to 8 raise it to
				// 8 and return early. On the ninth tick the button is enabled again and
				// isReActiveRunning is cleared.
				if(isReActiveRunning){
					if(reStartWaitTime < 8){
						reStartWaitTime++;
						return;
					}
					restartservice_btn.setClickable(true);
					isReActiveRunning = false;
				}
			}else{
				// During a restart wait this early return is bypassed, so the wait counter still
				// advances. After that, serverstate 3 makes each later tick return here.
				if(serverstate == 3 && !isReActiveRunning)
				return;
				serverstate = 3;
				if(isReActiveRunning){
					mServiceState.setText(getString(R.string.xxxxed));
					if(reStartWaitTime < 8){
						reStartWaitTime++;
						return;
					}
					restartservice_btn.setClickable(true);
					isReActiveRunning = false;
				}
				// The final running texts are set only once the restart wait, if any, is over.
				mServiceState.setText(getString(R.string.xxxxed));
				service_tips_tv.setText(getString(R.string.restart_service_desc));
				restartservice_btn.setText(getString(R.string.restart_service));
			}
			service_icon.setBackgroundResource(R.drawable.list_icon_mapping_servinced);
			service_icon.setHierarchy(hierarchy);
			mServiceState.setTextColor(Color.rgb(31, 194, 88));
			restartservice_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector);
			restartservice_btn.setWidth(ZenveRexUtils.dip2px(this, 64));
			restartservice_btn.setTextColor(Color.rgb(0, 216, 255));
		}else if(isReActiveRunning && reStartWaitTime < 8){
			// The wait after a restart request also runs out while the service is down.
			reStartWaitTime++;
		}else{
			// The service went down, or its restart wait ran out. The button is enabled again, so
			// the user can act on the stopped state.
			if(isReActiveRunning){
				restartservice_btn.setClickable(true);
				isReActiveRunning = false;
			}
			// Rooted devices also show isroot_tiptv and a wider start button (80 dp against 64
			// dp). serverstate 2 and 1 keep the two layouts apart.
			if (isRooted) {
				if(serverstate == 2)
				return;
				serverstate = 2;
				restartservice_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector2);
				restartservice_btn.setWidth(ZenveRexUtils.dip2px(this, 80));
				restartservice_btn.setText(getString(R.string.tostart_service));
				restartservice_btn.setTextColor(Color.rgb(255, 255, 255));
				isroot_tiptv.setVisibility(View.VISIBLE);
				mServiceState.setText(getString(R.string.start_service_title));
				service_tips_tv.setText(getString(R.string.start_service_desc));
			}else {	
				if(serverstate == 1)
				return;
				serverstate = 1;
				restartservice_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector2);
				restartservice_btn.setWidth(ZenveRexUtils.dip2px(this, 64));
				restartservice_btn.setText(getString(R.string.start_service_btn));
				restartservice_btn.setTextColor(Color.rgb(255, 255, 255));
				isroot_tiptv.setVisibility(View.GONE);
				mServiceState.setText(getString(R.string.start_service_title));
				service_tips_tv.setText(getString(R.string.start_service_desc));
				// Re-arms the outdated-service warning for the next time a running service reports
				// that it needs re-activation.
				isOldServiceShowDialog = true;
			}
			service_icon.setBackgroundResource(R.drawable.list_icon_mapping_servince);
			service_icon.setHierarchy(hierarchy);
			mServiceState.setTextColor(Color.rgb(247, 71, 71));
		}
    }


	/**
	 * Cached service card code: -1 not painted yet, 1 stopped without root, 2 stopped with root, 3
	 * running. Used to skip repaints.
	 */
	private int serverstate = -1;
	/**
	 * Cached connection card code: -1 not painted yet, 0 none, 1 SPP, 2 HID, 3 BLE.
	 */
	private int connectstate = -1;
	RoundingParams roundingParams = null;
	/**
	 * Checks the links in fixed priority: SPP, then HID, then BLE, then none. If two flags are set
	 * at once, the card shows the first. Each branch returns early when connectstate already
	 * matches.
	 */
	private void loadConnectState() {
		if(roundingParams == null){
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setCornersRadius(ZenveRexUtils.dip2px(this, 15));
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			hierarchy =builder.build();
			hierarchy.setRoundingParams(roundingParams);
		}
		if (EventInjectUtil.mIsSppConnecte) {
			if(connectstate == 1)
			return;
			connectstate = 1;
			mPadName.setVisibility(View.VISIBLE);
			mPadName.setText(EventInjectUtil.mSppDevName);
			mConnectState.getPaint().setFlags(0);
			mConnectState.setText(EventInjectUtil.mSppDevName+getString(R.string.connected));
			mConnectState.setTextColor(Color.rgb(0, 216, 255));
			test_btn.setText(getString(R.string.btn_handle));
			connect_tips_tv.setText(getString(R.string.handle_desc_tv));
			main_service_hangler.setVisibility(View.VISIBLE);
			handle_root_desc.setText(getString(R.string.handle_xxxx_delete_desc));
			hangle_icon.setBackgroundResource(R.drawable.list_icon_handle_linked);
			hangle_icon.setHierarchy(hierarchy);
			test_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector);
			test_btn.setTextColor(Color.rgb(0, 216, 255));
		} else if (EventInjectUtil.mIsHIDConnecte) {
			if(connectstate == 2)
			return;
			connectstate = 2;
			mPadName.setVisibility(View.VISIBLE);
			// HID device names can be null, so the pad name is kept as it was and the status text
			// drops the name part.
			if(EventInjectUtil.mHIDDevName != null)
			mPadName.setText(EventInjectUtil.mHIDDevName);
			mConnectState.getPaint().setFlags(0);
			// The brand string in the device name is replaced with this app's product name before
			// display. The test-button check below, and the one in onClick, read this replaced
			// text.
			mConnectState.setText((EventInjectUtil.mHIDDevName != null ? EventInjectUtil.mHIDDevName.replace("小鸡手柄", getString(R.string.prirofen_name)) : "")+getString(R.string.connected));
			mConnectState.setTextColor(Color.rgb(0, 216, 255));
			test_btn.setText(getString(R.string.btn_handle));
			connect_tips_tv.setText(getString(R.string.handle_desc_tv));
			main_service_hangler.setVisibility(View.VISIBLE);
			handle_root_desc.setText(getString(R.string.handle_xxxx_delete_desc));
			// Third-party or wired pads get the test button instead of the handle settings
			if(!mConnectState.getText().toString().toLowerCase().contains("prirofen") && !mConnectState.getText().toString().contains("小鸡手柄")
					|| mConnectState.getText().toString().contains("Wired") || mConnectState.getText().toString().contains("有线")){
				// Because && binds tighter than ||, this reads as: no brand string in the text, or
				// the text is marked wired (either marker). Example: a wired branded pad still
				// gets the test button.
				test_btn.setText(R.string.btn_test);
			}else{
				test_btn.setText(R.string.btn_handle);
			}
			hangle_icon.setBackgroundResource(R.drawable.list_icon_handle_linked);
			hangle_icon.setHierarchy(hierarchy);
			test_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector);
			test_btn.setTextColor(Color.rgb(0, 216, 255));
		} else if (EventInjectUtil.mIsBleConnecte) {
			if(connectstate == 3)
			return;
			connectstate = 3;
			mPadName.setVisibility(View.VISIBLE);
			if(EventInjectUtil.mBleDevName != null)
			mPadName.setText(EventInjectUtil.mBleDevName);
			mConnectState.getPaint().setFlags(0);
			mConnectState.setText(EventInjectUtil.mBleDevName+getString(R.string.connected));
			mConnectState.setTextColor(Color.rgb(0, 216, 255));
			test_btn.setText(getString(R.string.btn_handle));
			connect_tips_tv.setText(getString(R.string.handle_desc_tv));
			main_service_hangler.setVisibility(View.VISIBLE);
			handle_root_desc.setText(getString(R.string.handle_xxxx_delete_desc));
			hangle_icon.setBackgroundResource(R.drawable.list_icon_handle_linked);
			hangle_icon.setHierarchy(hierarchy);
			test_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector);
			test_btn.setTextColor(Color.rgb(0, 216, 255));
		} else {
			if(connectstate == 0)
			return;
			connectstate = 0;
			mPadName.setVisibility(View.GONE);
			mConnectState.setText(getString(R.string.search_zenverex_handle_dialog));
			mConnectState.getPaint().setFlags(0);
			mConnectState.setTextColor(getResources().getColor(R.color.grey_3));
			test_btn.setText(getString(R.string.search_handle_btn));
			connect_tips_tv.setText(getString(R.string.search_handle_desc));
			handle_root_desc.setText(getString(R.string.handle_xxxx_delete_desc));
			hangle_icon.setBackgroundResource(R.drawable.list_icon_search_handle);
			hangle_icon.setHierarchy(hierarchy);
			test_btn.setBackgroundResource(R.drawable.btn_bg_normal_selector2);
			test_btn.setText(getString(R.string.search_handle_btn));
			test_btn.setTextColor(Color.rgb(255, 255, 255));
		}
	}
	
    /**
     * Only the AlertDialog is under the if. The flag is cleared on every call, so the poller's
     * repeated calls show one dialog until the flag is re-armed.
     */
    private void showAlertDialog(String r){
    	if(isOldServiceShowDialog)
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(r)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    	isOldServiceShowDialog = false;
    } 
    
    /**
     * Confirming stops the inject service and the poller before finishing. Cancel just closes the
     * dialog and leaves the service running.
     */
    private void showExitAlertDialog(String r){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(r)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	CommonUtils.stopInjectService(MainActivity.this);
                    	handler.removeCallbacks(runnable);
                    	MainActivity.this.finish();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
                .show();
    } 
    
    private long exitTime = 0;

	CustomDialog aboutdialog = null;
    @Override
    public void onClick(View v) {
    	// One handler for the toolbar and status buttons, and for popup menu items wired in
    	// showPopupWindow.
    	int ID = v.getId();
		if (ID == R.id.floatingwindow_btn) {
			Intent intent = new Intent(this,SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.floatingwindow_course));
			startActivity(intent);
			// A titled SimpleWebActivity opens at once. A second one opens when the link request
			// finishes. The static SimpleWebActivity.mAddress is set just before each async start.
			infoSource.GetLink("fwt",new GenericsCallback<Url>() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(MainActivity.this, R.string.network_fail, Toast.LENGTH_SHORT).show();
					// On network failure or status -1, the placeholder address is set instead of a
					// fetched URL.
					SimpleWebActivity.mAddress = "address";
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					return;
				}
				@Override
				public void onResponse(Url data, int id) {
					if(data.getStatus() == -1){
						Toast.makeText(MainActivity.this, R.string.havnt_url, Toast.LENGTH_SHORT).show();
						SimpleWebActivity.mAddress = "address";
						Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
						startActivity(intent);
					}else{
					SimpleWebActivity.mAddress = data.getUrl();
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					}
				}
			});
		} else if (ID == R.id.restartservice_btn) {
			// With the service neither running nor on a rooted device, only the start-mapping
			// course dialog is offered.
			if(EventInjectUtil.mIsInjectServerStart == true || isRooted ){
				Intent intent = new Intent(this,OpenServiceGuideDialog.class);
				// Old service (version 6 or lower) on a rooted device: marks a re-activation in
				// progress and opens the guide. reStartWaitTime is not reset here, so the wait
				// continues from its earlier count.
				if(CommonUtils.isServerMustReActive() && CommonUtils.getServiceVersion() <= 6 && isRooted)
				{
					isReActiveRunning = true;
					this.startActivity(intent);
				}else{
					// A running service newer than version 6 is restarted over the socket. The
					// button is disabled and the poller's wait is reset. The guide gets isReStart
					// so it knows this is a restart.
					if(EventInjectUtil.mIsInjectServerStart && CommonUtils.getServiceVersion() > 6){
						EventInjectUtil.sendReStartServicetoSocket();
						isReActiveRunning = true;
						reStartWaitTime = 0;
						restartservice_btn.setClickable(false);
						intent.putExtra("isReStart", true);
					}
					this.startActivity(intent);
				}
			}else{
				CommonUtils.showStartMapCourseDialog(this);
			}
		} else if (ID == R.id.handle_btn) {
			 // The same name test as loadConnectState, applied to the displayed status text. It
			 // applies only to HID links; SPP and BLE always go to BlueHandleDialog.
			 if(EventInjectUtil.mIsHIDConnecte 
					 && (!mConnectState.getText().toString().toLowerCase().contains("prirofen") && !mConnectState.getText().toString().contains("小鸡手柄") 
					 || mConnectState.getText().toString().contains("Wired") || mConnectState.getText().toString().contains("有线")))
			 {
				 Intent intent = new Intent(this,BlueTestActivity.class);
     	    	 this.startActivity(intent);
			 }else {
				startActivity(new Intent(this,BlueHandleDialog.class));
			}
		} else if (ID == R.id.connect_state_img) {
			Intent t = new Intent(this,BlueHandleActivity.class);
			startActivity(t);
			
		} else if (ID == R.id.btn_one) {
			// Closes the menu popup if it is open.
			if(popupWindow.isShowing())
			popupWindow.dismiss();
		}else if (ID == R.id.use_tutorial) {
			Intent intent = new Intent(this,SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.use_tutorial));
			startActivity(intent);
			infoSource.GetLink("uset",new GenericsCallback<Url>() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(MainActivity.this, R.string.network_fail, Toast.LENGTH_SHORT).show();
					SimpleWebActivity.mAddress = "address";
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					return;
				}
				@Override
				public void onResponse(Url data, int id) {
					if(data.getStatus() == -1){
						Toast.makeText(MainActivity.this, R.string.havnt_url, Toast.LENGTH_SHORT).show();
						SimpleWebActivity.mAddress = "address";
						Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
						startActivity(intent);
					}else{
					SimpleWebActivity.mAddress = data.getUrl();
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					}
				}
			});
			// The menu popup is dismissed after the page is opened.
			popupWindow.dismiss();
		}else if (ID == R.id.common_problem) {
			Intent intent = new Intent(this,SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.common_problem));
			startActivity(intent);
			infoSource.GetLink("cp",new GenericsCallback<Url>() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Toast.makeText(MainActivity.this, R.string.network_fail, Toast.LENGTH_SHORT).show();
					SimpleWebActivity.mAddress = "address";
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					return;
				}
				@Override
				public void onResponse(Url data, int id) {
					if(data.getStatus() == -1){
						Toast.makeText(MainActivity.this, R.string.havnt_url, Toast.LENGTH_SHORT).show();
						SimpleWebActivity.mAddress = "address";
						Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
						startActivity(intent);
					}else{
					SimpleWebActivity.mAddress = data.getUrl();
					Intent intent = new Intent(MainActivity.this,SimpleWebActivity.class);
					startActivity(intent);
					}
				}
			});
			popupWindow.dismiss();
		}else if (ID == R.id.about_gamesirspirit) {
			showAboutDialog();
			popupWindow.dismiss();
		}else if (ID == R.id.back) {
			// Back closes this screen. onDestroy then removes the poller.
			finish();
		}else if (ID == R.id.menu) {
			showPopupWindow();
		}else if (ID == R.id.change_oncemore) {
		}else if (ID == R.id.exit_iv) {
			popupWindow.dismiss();
		}else if (ID == R.id.exit_iv_success) {
        	popupWindow.dismiss();
        }else if (ID == R.id.exit_failed_iv) {
        	popupWindow.dismiss();	
        }else if (ID == R.id.exit_hangler_iv) {
        	popupWindow.dismiss();
        }else if (ID == R.id.search_mapping_open) {
			Intent intent = new Intent(this,CourseActivity.class);
			startActivity(intent);
		}
    }
    
    /**
     * setClassName(Context, String) resolves the class inside this app's own package, so the named
     * activity must be declared in this app's manifest.
     */
    private void showAboutDialog() {
    	Intent aboutIntent = new Intent();
    	aboutIntent.setClassName(this, "com.prirofen.gameworld.activity.FristVTouchTIpsActivity");
    	startActivity(aboutIntent);
	}
    
    /**
     * Also creates the database helper and progress dialog, which getMygames and the grid
     * callbacks rely on from the first onResume.
     */
    void initGameListView(){
    	mDBUtil = new DatabaseUtil(this);
    	mGridview = (GridView) findViewById(R.id.game_view);
    	mProgressDialog = new MyProgressDialog(this, R.layout.startapp_waiting_dialog);
    }
    
    /**
     * A fresh adapter over mygames, so grid positions match indexes into mygames in the click
     * handlers.
     */
    private void loadView(){
		adapter = new MyGameAdapter(mygames, this);
		mGridview.setAdapter(adapter);
		mGridview.setOnItemClickListener(this);
		mGridview.setOnItemLongClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	  // While the grid is focusable, every key except BACK is consumed without dispatch. For
	  // example, DPAD keys never reach the grid's own key handling, and only BACK gets default
	  // handling.
	  return mGridview.isFocusable() && event.getKeyCode() != KeyEvent.KEYCODE_BACK? true : super.dispatchKeyEvent(event);
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Only real games have a package name. The add tile and the recommend tile have none
			// and are told apart by app name below.
			if(mygames.get(position).getPackageName() != null){
				if(!EventInjectUtil.mIsInjectServerStart){
					Toast.makeText(this, R.string.noservice_tips,Toast.LENGTH_SHORT).show();
				}else if(CommonUtils.isServerMustReActive()){
					Toast.makeText(this, R.string.oldservice_tips,Toast.LENGTH_LONG).show();
				}else{
					// The progress dialog is shown first. The 500 ms delay lets it appear before
					// startApp begins its network request.
					mProgressDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startApp(mygames.get(position));
						}
					}, 500);
				}
			 }else if(mygames.get(position).getAppName().equals(getString(R.string.activity_installedgame_head))){
				 Intent intent = new Intent(this, InstalledGameActivity.class);
		    	 this.startActivity(intent);
		     }else if(mygames.get(position).getAppName().equals("  ")){
		    	 Intent intent = new Intent(this, AecommendActivity.class);
			     this.startActivity(intent);
		     }
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only game tiles can be removed. The row is deleted from the database and the list, and
		// the adapter is refreshed and set again.
		if(mygames.get(position).getPackageName() != null){
			mDBUtil.Delete(mygames.get(position).getPackageName());
			mygames.remove(position);
		    adapter.refresh(mygames);
			mGridview.setAdapter(adapter);
		 }
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	private void showPopupWindow() {
    View contentView = LayoutInflater.from(this).inflate(R.layout.vtouch_menu_layout, null);
    TextView use_tutorial = (TextView) contentView.findViewById(R.id.use_tutorial);
    TextView common_problem = (TextView) contentView.findViewById(R.id.common_problem);
    TextView about_gamesirspirit = (TextView) contentView.findViewById(R.id.about_gamesirspirit);
    // A new popup is inflated on each menu press. Its three items route clicks back to onClick by
    // view id.
    popupWindow = new PopupWindow(contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setOutsideTouchable(true);
    
    popupWindow.setFocusable(true);
    // A background drawable, here transparent, is set so touches outside can dismiss the popup.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    // The popup is placed left of the menu icon: x offset is minus (icon width plus 10) px, y
    // offset is 5 px below.
    popupWindow.showAsDropDown(mMenu, -mMenu.getWidth()-10, 5);
    use_tutorial.setOnClickListener(this);
    common_problem.setOnClickListener(this);
    about_gamesirspirit.setOnClickListener(this);
	}
	
	// Fetches the key config template before launching; the game is started whether or not the download succeeds
	private void startApp(final AppInfo mAppInfo){
		final String packageName = mAppInfo.getPackageName();
		InfoSource.getInstance(this).downloadKeyConfigTemplateFile(this, packageName, new GenericsCallback<String>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// On both failure and success the game is started here. If startInjectGame returns
				// false, the progress dialog is closed because no game came up.
				if(!EventInjectUtil.startInjectGame(MainActivity.this, mAppInfo))
				{
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}else{
					// After 2 s the first-start flag is checked. The 2 s gives the game time to
					// come up before the hint is posted.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The flag defaults to true, so the hint shows on the very first
							// launch. It is committed as false before the message is sent, so
							// later launches skip it.
							boolean b = sp.getBoolean("frist_startgame", true);
							if(b){
								SharedPreferences.Editor edit = sp.edit();
								edit.putBoolean("frist_startgame", false);
								edit.commit();
								showfrist_tip.sendMessage(new Message());
							}
						}
					}, 2000);
				}
			}
			@Override
			public void onResponse(String response, int id) {
				// An empty body skips saving, and the game still starts through the call at the
				// end.
				if(!response.isEmpty()){
					InfoSource.getInstance(MainActivity.this.getApplicationContext());
					String keyconfigTemplateFileName = InfoSource.getKeyConfigTemplateFileName(packageName);
					String sharedPrefsPath = InfoSource.getSharedPrefsPath(keyconfigTemplateFileName);
					// Writes to the app's data directory: "files/.." reaches the parent of
					// getFilesDir(), then sharedPrefsPath under it.
					String desPath = MainActivity.this.getFilesDir().getAbsolutePath()+"/../"+sharedPrefsPath;
					CommonUtils.saveAsFile(response, desPath);
					ConfigUtil.setAPKpackageName(MainActivity.this.getApplicationContext(), packageName);
					// The template is copied as the game's config only when ConfigUtil reports
					// none yet for the package just recorded.
					if(ConfigUtil.isNotConfig(MainActivity.this.getApplicationContext())){
						InfoSource.copyTemplateFile(MainActivity.this.getApplicationContext(), packageName);
					}
				}
				// Reuses the error path to launch the game, so success and failure share one
				// launch and first-hint flow.
				onError(null, null, -1);
			}
		});
	}
	private int pos = 0;
    // Shows the first-start hint over other apps
    Handler showfrist_tip = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
					// The message content is ignored. Any message posted here shows the hint
					// dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setNeutralButton(R.string.frist_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					SpannableStringBuilder sbuilder = new SpannableStringBuilder(getString(R.string.frist_startgame)); 
					builder.setMessage(sbuilder);
					// The spans color characters [6, 18) and [39, 44) red. The frist_startgame
					// string must be at least 44 characters long, or setSpan throws
					// IndexOutOfBoundsException.
					sbuilder.setSpan(new ForegroundColorSpan(Color.RED), 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					sbuilder.setSpan(new ForegroundColorSpan(Color.RED), 39, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					AlertDialog alertDialog = builder.create();
					// API 19 to 22 use TYPE_TOAST, which needs no overlay permission; other
					// versions use TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY from API 26), which
					// needs it. Either type lets the hint
					// show over the game just launched.
					if(Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23){
						alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			        }
					else{
						alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
					alertDialog.setCancelable(true);
					alertDialog.show();
				}
	};
	
    /**
     * Builds a one-item list holding the add-game tile. It has no package name, so onItemClick
     * routes it by name.
     */
    private  ArrayList<AppInfo> setAddInfo(){
    	ArrayList<AppInfo> infoList = new ArrayList<AppInfo>();
    	AppInfo info = new AppInfo();
		info.setIcon(getResources().getDrawable(R.drawable.list_icon_add_default));
		info.setAppName(getString(R.string.activity_installedgame_head));
		infoList.add(info);
		return infoList;
	}

	private void getMygames(){
		ArrayList<AppInfo> gamelist = mDBUtil.queryAll();
		if(gamelist != null){
			// The add tile is appended last, so it always follows the saved games in the grid.
			gamelist.addAll(setAddInfo());
			mygames = gamelist;
		}
		else{
			// A null query result still leaves a list holding just the add tile, so the grid is
			// never left without items.
			mygames = new ArrayList<AppInfo>();
			mygames.addAll(setAddInfo());
		}
	}
}
