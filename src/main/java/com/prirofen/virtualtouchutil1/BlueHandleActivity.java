/*
 * Shows a screen for finding and connecting a Bluetooth handle, and switches among three panels
 * depending on whether a handle is already present. onCreate binds the views and builds a
 * BluetoothInputManager around the list, the status views and the progress dialog. It then calls
 * hasHand to either show the found panel (find) or start scanning (findBluetoothXJ). The panel
 * states are set by find, startfind and nofind, which this class implements for
 * FindPrirofenListener and also passes to the manager. The manager's receiver is registered in
 * onResume and removed in onPause, and onDestroy stops the manager and cancels discovery.
 */
package com.prirofen.virtualtouchutil1;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.adapter.BlueHandleAdapter;
import com.prirofen.virtualtouchutil1.bluetooth.BluetoothInputManager;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;
import com.prirofen.gwlibrary.utils.PopupWindowsHelper;
import com.prirofen.virtualtouchutil1.view.SearchDevicesView;

import java.util.Iterator;
import java.util.Set;

public class BlueHandleActivity extends Activity implements BluetoothInputManager.FindPrirofenListener,View.OnClickListener{

	private ListView blue_handle_list;
	private LinearLayout blue_top;
	
	private LinearLayout blue_back;
	
	private TextView blue_open_tooth;
	
	private TextView blue_search;
	
	private TextView blue_connect_message;
	private TextView blue_handle_cancel;
	private ScrollView scrollview;
	
	private BluetoothInputManager mBluetoothInputManager;
	private BluetoothAdapter BlueAdapter;
	private MyProgressDialog mProgressDialog = null;
	
	private Boolean isfirst = true;
	private Boolean BondedHandle = false;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	private LinearLayout handle_test;
	private LinearLayout handle_test1;
	private LinearLayout handle_help;
	private LinearLayout handle_help1;
	private LinearLayout handle_help2;
	private LinearLayout handle_set;
	/**
	 * Panels switched by the listener methods: find shows 1, nofind shows 2, and startfind shows 3
	 * together with the search animation.
	 */
	RelativeLayout relativeLayout1;
	RelativeLayout relativeLayout2;
	RelativeLayout relativeLayout3;
	private View popView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.blue_handle_activity);
		
		initActionBar();
		relativeLayout1 = (RelativeLayout) findViewById(R.id.blue_handle_one);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.blue_handle_two);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.blue_handle_three);
		// These views are looked up before initView because initView attaches click listeners to
		// blue_search and blue_handle_cancel, and find/startfind/nofind use search_device_view;
		// moving these lines after initView would throw a NullPointerException.
		search_device_view = (SearchDevicesView) findViewById(R.id.search_device_view);
		// Clears the will-not-draw flag so the view's own onDraw is called; without it a view
		// group may skip drawing itself.
		search_device_view.setWillNotDraw(false);
		blue_search = (TextView) findViewById(R.id.blue_handle_search);
		blue_handle_cancel = (TextView) findViewById(R.id.blue_handle_cancel);
		
		initPref();
		initView();
		// Decided once at start: a bonded, input-level or SPP-connected handle shows the found
		// panel, otherwise scanning begins at once.
		if (hasHand()) {
			find();
		}else {
			findBluetoothXJ();
		}
	}
	SearchDevicesView search_device_view;
	private void initPref(){
		// getDefaultAdapter returns null on hardware without Bluetooth, and every later use of
		// BlueAdapter in this class is guarded against that case.
		BlueAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// search_zenverex_handle runs findBluetoothXJ and search_other_handle opens the system
		// Bluetooth settings, both through onClick.
		Button search_zenverex_handle = (Button) findViewById(R.id.search_zenverex_handle);
		Button search_other_handle = (Button) findViewById(R.id.search_other_handle);
		search_zenverex_handle.setOnClickListener(this);
		search_other_handle.setOnClickListener(this);
	}
	
	private void initView(){
		blue_handle_list = (ListView)findViewById(R.id.blue_listview);
		
		blue_back = (LinearLayout) findViewById(R.id.blue_handle_back);
		blue_back.setOnClickListener(this);
		
		handle_test = (LinearLayout) findViewById(R.id.handle_test);
		handle_test.setOnClickListener(this);
		
		handle_test1 = (LinearLayout) findViewById(R.id.handle_test1);
		handle_test1.setVisibility(View.GONE);
		handle_test1.setOnClickListener(this);
		
		handle_help = (LinearLayout) findViewById(R.id.handle_help);
		handle_help.setVisibility(View.GONE);
		handle_help.setOnClickListener(this);
		handle_help1 = (LinearLayout) findViewById(R.id.handle_help1);
		handle_help1.setVisibility(View.GONE);
		handle_help1.setOnClickListener(this);
		handle_help2 = (LinearLayout) findViewById(R.id.handle_help2);
		handle_help2.setVisibility(View.GONE);
		handle_help2.setOnClickListener(this);
		handle_set = (LinearLayout) findViewById(R.id.handle_set);
		handle_set.setOnClickListener(this);
		
		blue_open_tooth = (TextView) findViewById(R.id.blue_open_tooth);
		blue_open_tooth.setOnClickListener(this);
		blue_search.setOnClickListener(this);
		
		blue_top = (LinearLayout) findViewById(R.id.blue_top_parent);
		blue_connect_message = (TextView) findViewById(R.id.blue_connect_message);
		blue_handle_cancel.setOnClickListener(this);
		
		// The progress dialog must exist before the manager is built, because it is passed into
		// the constructor along with the list and status views; this activity goes in last as the
		// listener.
		mProgressDialog = new MyProgressDialog(this, R.layout.blue_connecting_dialog);
		mBluetoothInputManager = new BluetoothInputManager(blue_handle_list,
				blue_open_tooth,blue_top,blue_connect_message,
				blue_search,mProgressDialog,this);
		// init runs only when an adapter exists, but blueIsOpen at the end of this method is
		// called either way.
		if (BlueAdapter != null) {
			mBluetoothInputManager.init(BlueAdapter);
		}
		
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Keeps the status text in blue_connect_message scrolled to its newest line: after each
		// change, a scroll to the bottom is posted, which defers it until the ScrollView has laid
		// out the longer text.
		blue_connect_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				scrollview.post(new Runnable() {
					
					@Override
					public void run() {
						scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		
		mBluetoothInputManager.blueIsOpen();
	}
	
	private void initActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.blue_title_bar);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.blue_handle_back) {
			finish();
		}else if(v.getId()==R.id.handle_test||v.getId()==R.id.handle_test1){
			Intent intent = new Intent(this,BlueTestActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.handle_help||v.getId()==R.id.handle_help1 ||v.getId()==R.id.handle_help2){
			// help entries have no action
		}else if (v.getId()==R.id.handle_set) {    //Bluetooth setting
			Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intent);
		}else if (v.getId()==R.id.blue_open_tooth) {  // Bluetooth turn on
			if (BlueAdapter != null) {
				BlueAdapter.enable();
			}
		}else if (v.getId()==R.id.blue_handle_search||v.getId()==R.id.search_zenverex_handle_text) {  // Search for
			// Closes any popup opened through PopupWindowsHelper before switching to the scanning
			// panel.
			PopupWindowsHelper.dismiss();
			if (BlueAdapter != null) {
				startfind();
				if (BlueAdapter.getState()==BluetoothAdapter.STATE_ON ) {
					if (mBluetoothInputManager!=null) {
						mBluetoothInputManager.start(true);
					}
				}else {
					// With Bluetooth off, only an enable request is made; start(true) is not
					// called in this branch even though the scanning panel is already showing.
					BlueAdapter.enable();
				}
			}
		}else if(v.getId()==R.id.search_other_handle_text||v.getId()==R.id.search_other_handle){
			Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(intent);
			PopupWindowsHelper.dismiss();
		}else if (v.getId()==R.id.search_zenverex_handle) {
			findBluetoothXJ();
		}else if (v.getId()== R.id.blue_handle_cancel) {
			// Cancel checks hasHand again instead of restoring the previous panel: a present
			// handle returns to find, otherwise the nothing-found panel is shown.
			if (hasHand()) {
				find();
			}else {
				nofind();
			}
		}
	}
	/**
	 * Shows the scanning panel first. It then starts the manager's search if the adapter is
	 * already on, or asks the system to enable it if not. With no adapter nothing changes.
	 */
	private void findBluetoothXJ(){
		if (BlueAdapter != null) {
			startfind();
			if (BlueAdapter.getState()==BluetoothAdapter.STATE_ON ) {
				if (mBluetoothInputManager!=null) {
					mBluetoothInputManager.start(true);
				}
			}else {
				BlueAdapter.enable();
			}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		// Registered before super.onResume and removed in onPause, so the receiver is active only
		// while the activity is in the foreground.
		mBluetoothInputManager.registerReceiver();
		super.onResume();
	}
	
	/**
	 * A handle counts as present if a bonded device's name contains "Prirofen" (case-sensitive), or
	 * if any input device's name does, as with a wired dongle, or if EventInjectUtil reports an
	 * SPP connection. With no adapter only the last two checks run.
	 */
	private boolean hasHand(){
		boolean hasHand = false;
		if (BlueAdapter != null) {
			Set<BluetoothDevice> mSet = BlueAdapter.getBondedDevices();
			// 遍历
			for (Iterator<BluetoothDevice> iterator = mSet.iterator(); iterator
					.hasNext();) {
				BluetoothDevice mBluetoothDevice = iterator
						.next();
				// The name is trimmed and then searched with contains, so "My Prirofen Pad"
				// matches; a null name is skipped, and the loop stops at the first match.
				if (mBluetoothDevice.getName() != null && mBluetoothDevice.getName().trim().contains("Prirofen")) {
					hasHand = true;
					break;
				}
			}
		}
		if (!hasHand) {// no bonded Prirofen: check input devices (OTG dongle) and SPP connection
			boolean isOTG = false;
			// Walks every current input device id; getDevice can return null for an id that
			// vanished between the two calls, which the null check covers.
			int[] deviceIds = InputDevice.getDeviceIds();
			for (int idx = 0; idx < deviceIds.length; idx++) {
				InputDevice mInputDevice = InputDevice.getDevice(deviceIds[idx]);
				if (mInputDevice!=null && mInputDevice.getName()!=null) {
					if (mInputDevice.getName().contains("Prirofen")) {
						isOTG = true;
						break;
					}
				}
			}
			// Same as hasHand = SPP-connected || isOTG: no OTG match and no SPP link gives false,
			// and either one alone gives true.
			if (!EventInjectUtil.getIsSPPconnect()&&!isOTG) {
				hasHand = false;
			}else {
				hasHand = true;
			}
		}
		return hasHand;
	}
	
	@Override
	protected void onPause() {
		mBluetoothInputManager.cleanReceiver();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is cancelled separately from stopping the manager because the adapter may
		// still be scanning when the screen is destroyed.
		mBluetoothInputManager.stop();
		
		if (BlueAdapter != null) {
			if (BlueAdapter.isDiscovering()) {
				BlueAdapter.cancelDiscovery();
			}
		}
		// Sets BlueHandleAdapter's static need-stop-timer flag as this screen goes away.
		BlueHandleAdapter.setNeed_stop_timer(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key except Back is shown to the manager first; the default handling below
			// still runs for all keys, so Back still closes the screen.
			if (keyCode!=KeyEvent.KEYCODE_BACK) {
				mBluetoothInputManager.checkInputDevice(event);
			}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Found state: panel 1 is visible, the animation is stopped, and the search button is offered
	 * in place of cancel.
	 */
	@Override
	public void find() {
		relativeLayout1.setVisibility(View.VISIBLE);
		relativeLayout2.setVisibility(View.GONE);
		relativeLayout3.setVisibility(View.GONE);
		search_device_view.setSearching(false);
		blue_handle_cancel.setVisibility(View.GONE);
		blue_search.setVisibility(View.VISIBLE);
	}

	/**
	 * Scanning state: only panel 3 shows, the search animation runs, and cancel replaces the
	 * search button.
	 */
	@Override
	public void startfind() {
		relativeLayout1.setVisibility(View.GONE);
		relativeLayout2.setVisibility(View.GONE);
		relativeLayout3.setVisibility(View.VISIBLE);
		search_device_view.setSearching(true);
		blue_handle_cancel.setVisibility(View.VISIBLE);
		blue_search.setVisibility(View.GONE);
	}

	@Override
	public void nofind() {
		relativeLayout2.setVisibility(View.VISIBLE);
		relativeLayout3.setVisibility(View.GONE);
		blue_handle_cancel.setVisibility(View.GONE);
		blue_search.setVisibility(View.GONE);
		search_device_view.setSearching(false);
	}

}
