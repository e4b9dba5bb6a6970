/*
 * Runs as a dialog-style activity while the input-injection service starts. After 500 ms, or 15000
 * ms when started with isReStart, it checks once whether the service is running and, if so,
 * switches to the started layout. mHandler switches among three layouts by message code: 0 and 3
 * show rooted_no_tips_layout, with 3 also showing a failure toast; 1 shows rooted_tips_layout; and
 * 2 shows the started layout if the service runs, or otherwise falls back to 3. Back is swallowed
 * and outside touches do not close it, so the exit icons close it, and finish always reports
 * result 1.
 */
package com.prirofen.virtualtouchutil1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

/**
 * ROOT启动服务前的对话框
 */
public class OpenServiceGuideDialog extends Activity implements View.OnClickListener{
	protected boolean isRooted;
	private RelativeLayout rooted_tips_layout;
	private RelativeLayout rooted_no_tips_layout;
	private RelativeLayout rooted_startserviceed_tips_layout;
	private Button next_btn;
	private TextView startservice_btn;
	private TextView tutorials_btn;
	
	private ImageView exit_iv;
	private ImageView exit_failed_iv;
	private ImageView exit_iv_success;
	
	ImageView loadingAnim_view;
	
	/**
	 * 剩余显示layout
	 * */
	private RelativeLayout dialog_starting_mapping;
	private RelativeLayout avatar_layout;
	private RelativeLayout dialog_success_mapping;
	private RelativeLayout avatar_success_layout;
	private RelativeLayout dialog_failed_mapping;
	private RelativeLayout avatar_failed_layout;
	private SimpleDraweeView avatar;
	private RoundButton change_oncemore;
	
	private ImageView avatar_bg;
	private ImageView avatar_success_bg;
	private ImageView avatar_failed_bg;
	private ImageView dowm_mapping;

	/**
	 * Created during field initialisation, so it is bound to the main looper; it holds all the
	 * layout switching, so the click handler and the delayed check post messages here instead of
	 * changing views themselves.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://启动辅助模拟第一步
				rooted_no_tips_layout.setVisibility(View.VISIBLE);
				rooted_tips_layout.setVisibility(View.GONE);
				rooted_startserviceed_tips_layout.setVisibility(View.GONE);
				break;
			case 1://启动辅助模拟第二步
				rooted_no_tips_layout.setVisibility(View.GONE);
				rooted_tips_layout.setVisibility(View.VISIBLE);
				rooted_startserviceed_tips_layout.setVisibility(View.GONE);
				break;
			// Code 2 checks the service again when it is handled, because it can arrive from a
			// click as well as from the delayed check.
			case 2://启动服务
				//判断服务启动了没
				if(CommonUtils.isServiceRunning()){ //启动后动画弹出
					rooted_no_tips_layout.setVisibility(View.GONE);
					rooted_tips_layout.setVisibility(View.GONE);
					rooted_startserviceed_tips_layout.setVisibility(View.VISIBLE);
				}else{//如果没有启动，重新返回
					// Posts code 3 to the same handler, so the failure layout and toast come on a
					// later loop pass rather than inside this case.
					mHandler.sendEmptyMessage(3);
				}
				break;
			case 3://服务启动失败
					rooted_no_tips_layout.setVisibility(View.VISIBLE);
					rooted_tips_layout.setVisibility(View.GONE);
					rooted_startserviceed_tips_layout.setVisibility(View.GONE);
					Toast.makeText(OpenServiceGuideDialog.this,R.string.startservice_fail_tips, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	Message mymsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_and_startservice_layout);
		this.setFinishOnTouchOutside(false);
		initview();
		int waittime;
		// A restart waits 15000 ms before the single check and relabels the starting text; a
		// normal start waits 500 ms.
		if(getIntent().getBooleanExtra("isReStart", false)){//重启映射
			waittime=15000;
			nickname.setText(R.string.restarting_mapping);
		}else{
			waittime=500;
		}
		// The check runs once; if the service is not running by then, the dialog stays as it is
		// until change_oncemore is clicked.
		handler.postDelayed(runnable, waittime);//延时检查服务是否已启动
		if(!EventInjectUtil.mIsInjectServerStart){
		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the delayed check if it is still pending, so it cannot post message 2 after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
	}

	/** Every way out reports result 1; set here, before finishing, so the caller receives it. */
	@Override
	public void finish() {
		setResult(1);
		super.finish();
	}
	
	Handler handler=new Handler();
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// Nothing is posted when the service is not running, so the starting layout stays in
			// place.
			if(CommonUtils.isServiceRunning()){//如果启动
				mymsg = new Message();
				mymsg.what = 2;
				mHandler.sendMessage(mymsg);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK keeps the dialog open, together with
		// setFinishOnTouchOutside(false) in onCreate.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private TextView nickname;
	private TextView failed_nickname;
	private TextView success_nickname;
	private TextView search_mapping_open;
	private WebView runWebView;
	private void initview(){
		rooted_tips_layout=(RelativeLayout) findViewById(R.id.rooted_tips_dialog_layout);
		rooted_no_tips_layout=(RelativeLayout) findViewById(R.id.rooted_no_tips_dialog_layout);
		rooted_startserviceed_tips_layout=(RelativeLayout) findViewById(R.id.rooted_startserviceed_tips_dialog_layout);
		
		dialog_starting_mapping=(RelativeLayout) findViewById(R.id.dialog_starting_mapping);
		avatar_layout=(RelativeLayout) findViewById(R.id.avatar_layout);
		
		dialog_success_mapping=(RelativeLayout) findViewById(R.id.dialog_success_mapping);
		avatar_success_layout=(RelativeLayout) findViewById(R.id.avatar_success_layout);
		
		dialog_failed_mapping=(RelativeLayout) findViewById(R.id.dialog_failed_mapping);
		avatar_failed_layout=(RelativeLayout) findViewById(R.id.avatar_failed_layout);
		
		avatar=(SimpleDraweeView) findViewById(R.id.avatar);
		change_oncemore=(RoundButton) findViewById(R.id.change_oncemore);
		change_oncemore.setOnClickListener(this);
		
		avatar_bg=(ImageView) findViewById(R.id.avatar_bg);
		
		exit_iv=(ImageView) findViewById(R.id.exit_iv);
		exit_iv.setOnClickListener(this);
		
		avatar_success_bg=(ImageView) findViewById(R.id.avatar_success_bg);
		
		exit_iv_success=(ImageView) findViewById(R.id.exit_iv_success);
		exit_iv_success.setOnClickListener(this);
		
		avatar_failed_bg=(ImageView) findViewById(R.id.avatar_failed_bg);
		
		dowm_mapping=(ImageView) findViewById(R.id.dowm_mapping);
		
		exit_failed_iv=(ImageView) findViewById(R.id.exit_failed_iv);
		exit_failed_iv.setOnClickListener(this);
		nickname=(TextView) findViewById(R.id.nickname);
		success_nickname=(TextView) findViewById(R.id.success_nickname);
		failed_nickname=(TextView) findViewById(R.id.failed_nickname);
		
		search_mapping_open=(TextView) findViewById(R.id.search_mapping_open);
		search_mapping_open.setOnClickListener(this);
		
		runWebView=(WebView) findViewById(R.id.runWebView);
		runWebView.loadDataWithBaseURL(null, "<HTML><body bgcolor='#FFFFFF'><div align=center><IMG src='file:///android_asset/dowm_mapping.gif'/></div></body></html>",  
			    "text/html", "UTF-8", null);
		
		// The loading animation is started once on the avatar when the views are set up.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_mapping);
		avatar.startAnimation(animation);
		
		
	}
	@Override
	public void onClick(View arg0) {
		// A retry shows the started layout when the service now runs; otherwise it goes to the
		// step-two tips layout through code 1, not to the failure state.
		if(arg0.getId()==R.id.change_oncemore){
			if(CommonUtils.isServiceRunning()){ //启动后动画弹出
				mymsg = new Message();
				mymsg.what = 2;
				mHandler.sendMessage(mymsg);
			}else{
				mymsg = new Message();
				mymsg.what = 1;
				mHandler.sendMessage(mymsg);
			}
		}
		if(arg0.getId()==R.id.exit_iv){
			this.finish();
		}
		if(arg0.getId()==R.id.exit_iv_success){
			this.finish();
		}
		if(arg0.getId()==R.id.exit_failed_iv){
			this.finish();
		}
		if(arg0.getId()==R.id.exit_hangler_iv){
			this.finish();
		}
		// Opens the tutorial dialog on top of this activity without closing it.
		if(arg0.getId()==R.id.search_mapping_open){
			CommonUtils.showStartMapCourseDialog(OpenServiceGuideDialog.this);
		}
	}
}
