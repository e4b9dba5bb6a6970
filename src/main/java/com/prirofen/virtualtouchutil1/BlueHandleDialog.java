/*
 * Full-screen dialog-style activity that searches for a handle and, while no Bluetooth adapter is
 * available, retries once a second for up to 30 seconds. onCreate binds views, builds a
 * BluetoothInputManager with only the list and progress dialog, requests location permission on
 * Android M and later, and searches immediately if EventInjectUtil reports a handle. onResume
 * starts a Timer whose MyTimerTask counts down on a background thread and posts to a main-looper
 * Handler, which updates the seconds label and calls findBluetoothXJ. find and nofind switch
 * between the selection and starting panels.
 */
package com.prirofen.virtualtouchutil1;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.virtualtouchutil1.adapter.BlueHandleAdapter;
import com.prirofen.virtualtouchutil1.bluetooth.BluetoothInputManager;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;
import com.prirofen.gwlibrary.utils.PopupWindowsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class BlueHandleDialog extends Activity implements BluetoothInputManager.FindPrirofenListener,View.OnClickListener {

	private ListView blue_handle_list;
	private TextView handle_set;
	
	private BluetoothInputManager mBluetoothInputManager = null;
	private BluetoothAdapter BlueAdapter = null;
	private MyProgressDialog mProgressDialog;
	
	private RelativeLayout dialog_starting_handler;
	private RelativeLayout avatar_scanner_layout;
	private LinearLayout scanner_handler;
	private ImageView avatar_scanner_bg;
	private ImageView msg_search_handle;
	private ImageView exit_hangler_iv;
	private TextView scanner_handler_tv;
	private TextView time_scanner_tv;
	
	private SimpleDraweeView avatar_scanner;
	
	Button complete_btn;
	LinearLayout relativeLayout1;
	RelativeLayout relativeLayout2;
	
	TextView search_zenverex_handle;
	ImageView loadingAnim_view;
	
	private ImageView exit_hangler_select_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		LogUtil.i("dev_tag", "onCreate");
		setContentView(R.layout.blue_handle_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Touches outside the window do not finish it, so only the exit icons or Back close the
		// dialog.
		setFinishOnTouchOutside(false);
		relativeLayout1 = (LinearLayout) findViewById(R.id.blue_handle_dialog_select);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.dialog_starting_handler);
		initPref();
		initView();
		if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			mayRequestLocation();
		}

		if (EventInjectUtil.isHandleConnecte()) 
		{
			findBluetoothXJ();
		}
	}

	private void initPref(){
	}
	
	private void initView(){
		blue_handle_list = (ListView)findViewById(R.id.blue_listview);
		mProgressDialog = new MyProgressDialog(this, R.layout.blue_connecting_dialog);
		// The four status views that BlueHandleActivity passes are null here, so this screen
		// relies only on the list, the progress dialog and the listener callbacks.
		mBluetoothInputManager = new BluetoothInputManager(blue_handle_list,
				null,null,null,
				null,mProgressDialog,this);

		dialog_starting_handler = (RelativeLayout) findViewById(R.id.dialog_starting_handler);
		avatar_scanner_layout = (RelativeLayout) findViewById(R.id.avatar_scanner_layout);
		scanner_handler = (LinearLayout)findViewById(R.id.scanner_handler);
		scanner_handler.setOnClickListener(this);
		avatar_scanner = (SimpleDraweeView) findViewById(R.id.avatar_scanner);
		avatar_scanner_bg = (ImageView) findViewById(R.id.avatar_scanner_bg);
		msg_search_handle = (ImageView) findViewById(R.id.msg_search_handle);
		exit_hangler_iv = (ImageView) findViewById(R.id.exit_hangler_iv);
		exit_hangler_iv.setOnClickListener(this);
		scanner_handler_tv = (TextView) findViewById(R.id.scanner_handler_tv);
		time_scanner_tv = (TextView)findViewById(R.id.time_scanner_tv); 
		// The loading animation on the scanner avatar starts as soon as the views are bound.
		Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_mapping);
		avatar_scanner.startAnimation(operatingAnim);
		
		
		exit_hangler_select_iv = (ImageView) findViewById(R.id.exit_hangler_select_iv);
		exit_hangler_select_iv.setOnClickListener(this);
	}
	
	/**
	 * Gets the adapter lazily. The first call that finds BlueAdapter null fetches it, requests
	 * enable, initialises the manager and calls blueIsOpen, and later calls skip that block until
	 * onDestroy resets the field. It then starts the manager when the adapter is on, requests
	 * enable when it is off, or shows search_failed when there is no adapter.
	 */
	private void findBluetoothXJ()
	{
		if(BlueAdapter==null)
		{
			BlueAdapter = BluetoothAdapter.getDefaultAdapter();
			if (BlueAdapter != null) {
				BlueAdapter.enable();
			}
			if (BlueAdapter != null) {
				mBluetoothInputManager.init(BlueAdapter);
			}
			// Called even when no adapter was found and init was skipped.
			mBluetoothInputManager.blueIsOpen();
		}
		if (BlueAdapter != null) 
		{
			if (BlueAdapter.getState()==BluetoothAdapter.STATE_ON ) 
			{
				if (mBluetoothInputManager!=null) 
				{
					mBluetoothInputManager.start(true);
				}
			}else
			{
				BlueAdapter.enable();
			}
		}else
		{
			// Also reached on each timer tick while no adapter exists, so this toast repeats about
			// once a second.
			Toast.makeText(this,R.string.search_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.handle_test||v.getId()==R.id.handle_test1)
		{
			Intent intent = new Intent(this,BlueTestActivity.class);
			startActivity(intent);
		}else if (v.getId()==R.id.blue_open_tooth) 
		{  
			if (BlueAdapter != null) 
			{
				BlueAdapter.enable();
			}
		}else if (v.getId()==R.id.blue_handle_search||v.getId()==R.id.search_zenverex_handle_text) 
		{  
			PopupWindowsHelper.dismiss();
			findBluetoothXJ();
		}else if(v.getId()==R.id.scanner_handler)
		{
			// Tapping the scanner area runs the same search path that the timer ticks use.
			findBluetoothXJ();
		}else if(v.getId()==R.id.exit_hangler_iv)
		{
			//退出搜索甘特拉
			this.finish();
		}else if(v.getId()==R.id.exit_hangler_select_iv)
		{
			//退出搜索甘特拉
			this.finish();
		}
	}

	@Override
	public void find() {
		relativeLayout1.setVisibility(View.VISIBLE);
		relativeLayout2.setVisibility(View.GONE);
	}

	@Override
	public void startfind() {
		
	}

	@Override
	public void nofind() {
		relativeLayout1.setVisibility(View.GONE);
		relativeLayout2.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onResume() {
		// Starts a countdown only if no task is pending; stopTimer nulls both fields, so a resume
		// after a stop begins a fresh 30-second run.
		startTimer();//启动定时器
		mBluetoothInputManager.registerReceiver();
		super.onResume();
	}

	

	
	@Override
	protected void onPause() {

		// Both static stop flags on BlueHandleAdapter are set on every pause, before the receiver
		// is removed; the countdown itself is not stopped here.
		BlueHandleAdapter.setNeed_stop_timer(true);
		BlueHandleAdapter.setNeed_stop_ble_timer(true);
		mBluetoothInputManager.cleanReceiver();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBluetoothInputManager.stop();
		
		if (BlueAdapter != null) {
			if (BlueAdapter.isDiscovering()) {
				BlueAdapter.cancelDiscovery();
			}
		}
		// Cleared after the manager is stopped and discovery is cancelled; stopTimer then ends any
		// countdown still running.
		BlueAdapter = null;
		mBluetoothInputManager = null;
	    stopTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode!=KeyEvent.KEYCODE_BACK) 
		{
			// Every key except Back is shown to the manager before the default handling, which
			// still runs for all keys.
			mBluetoothInputManager.checkInputDevice(event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static final int REQUEST_LOCATION = 0;
	@TargetApi(Build.VERSION_CODES.M)
	private void mayRequestLocation() 
	{
		// Fine location is only checked once coarse location is granted. A request is sent whenever
		// the permission is missing, and both use request code 0.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
		{
			int coarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			if ( coarseLocationPermission != PackageManager.PERMISSION_GRANTED )
			{
				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_LOCATION);
			}
			else
			{
				int fineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
				if(fineLocationPermission != PackageManager.PERMISSION_GRANTED)
				{
					requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
				}
			}
		}
	}
	
	Timer timer;//声明定时器
	TimerTask task;//定时器具体要做的事情
	/**
	 * Built on the main looper so that messages sent from the Timer thread are handled on the UI
	 * thread, where views may be changed; what 2 is a tick and what 1 is the end of the countdown.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 2:  
                // times was already decremented by the task, so the first tick shows "29s".
                time_scanner_tv.setText(String.valueOf(times)+"s");//显示秒数
                
                // After each retry the countdown stops as soon as an adapter exists, so on a
                // device with Bluetooth the first tick ends it and only a null adapter lets it run
                // the full time; exceptions from the search are printed and swallowed so the tick
                // handling continues.
                try 
                {
					findBluetoothXJ();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
                
                //蓝牙适配器可用时
                if(BlueAdapter != null)
                {
                	//停止定时器
                	stopTimer();
                }
                break;  
            case 1:
            	// Reached only when the count hits zero with the adapter still null.
            	Toast.makeText(BlueHandleDialog.this,R.string.search_failed_retry_tips, Toast.LENGTH_SHORT).show();
            	break; 
            }  
            super.handleMessage(msg);  
        }  
    };
    
    /**
     * Timer and task are created lazily; a call while a task is already scheduled changes nothing.
     * The task first runs after 1000 ms and then every 1000 ms.
     */
    private void startTimer()
    {
    	if (timer == null)
    	{
            timer = new Timer();
        }
        if (task == null) 
        {
            times = 30;
            task = new MyTimerTask();
        	timer.schedule(task, 1000, 1000);//参数：1,首次延迟；2.执行周期
        }
    }
    
    /**
     * Called from the handler and from MyTimerTask on the timer thread. Both fields are nulled
     * because a cancelled java.util.Timer cannot schedule again, so startTimer must build new
     * ones.
     */
    public void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (task != null)
        {
            task.cancel();
            task = null;
        }
    }
    
    //定时器到时后执行的任务
    class MyTimerTask extends TimerTask 
    {
        public MyTimerTask() {  
            super();
        }  
          
        @Override  
        public void run() 
        {
            // Runs on the Timer's own thread, so it reaches the UI only through handler messages.
            // Starting from 30, runs 1 to 29 send what 2 with times 29 down to 1, and run 30
            // reaches 0, sends what 1 and stops the timer.
            times--;
            if(times== 0)
             {
               //完成
               Message msgMessage = new Message();  
               msgMessage.what = 1;  
               handler.sendMessage(msgMessage);
               stopTimer();//停止定时器
             }
            else
            {
               //向handler发送更新秒数的消息
               handler.sendEmptyMessage(2);
            }
        }  
    };
    
    /**
     * Seconds left in the countdown; startTimer resets it to 30 before scheduling each new task.
     */
    private int times = 30;

}
