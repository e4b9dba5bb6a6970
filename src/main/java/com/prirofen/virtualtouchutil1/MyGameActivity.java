/*
 * Shows the user's saved games from the database as a grid, with an extra add tile always placed
 * last. Tapping a saved game shows a waiting dialog and starts it with input injection after 500
 * ms, while tapping the add tile opens InstalledGameActivity. Long-pressing a saved game opens a
 * bottom popup whose remove button deletes that game from the database and from the list; the
 * pressed index is held in pos between the long press and the button click. Every onResume reloads
 * the list, rebuilds the adapter, dismisses any leftover popup and sends a close-injection request
 * to InjectService.
 */
package com.prirofen.virtualtouchutil1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.adapter.MyGameAdapter;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.DatabaseUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.view.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class MyGameActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemLongClickListener{

	private static final String TAG = "MyGameActivity";
	private GridView mGridview;
	private ImageView mBack;
	private DatabaseUtil mDBUtil;
	private ArrayList<AppInfo> mygames;
	private MyGameAdapter adapter;
	private TextView mMyGame;
	private PopupWindow popupWindow;
	private Button btn_removeApp,btn_cancel;                                                               
	private MyProgressDialog mProgressDialog;
	/**
	 * Written by showPopupWindow and read by the remove button; onResume rebuilds mygames but also
	 * dismisses a showing popup, so the remove button is never clicked with an index into an older
	 * list.
	 */
	private int pos=0;//长按位置
	/**
	 * Created during field initialisation, so it is bound to the main looper; the message's
	 * contents are ignored and each message shows the first-start tip dialog.
	 */
	Handler showfrist_tip=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyGameActivity.this);

			builder.setNeutralButton(R.string.frist_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			SpannableStringBuilder builder2=new SpannableStringBuilder(getString(R.string.frist_startgame));
			builder.setMessage(builder2);
			// Colours characters 6 to 17 and 39 to 43 red (end index exclusive); the tip string
			// must be at least 44 characters long, or setSpan throws IndexOutOfBoundsException.
			builder2.setSpan(new ForegroundColorSpan(Color.RED), 6, 18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder2.setSpan(new ForegroundColorSpan(Color.RED), 39, 44,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AlertDialog alertDialog = builder.create();
			// Chooses the window type by API level: 19 to 22 use TYPE_TOAST, 26 and above use
			// TYPE_APPLICATION_OVERLAY, and every other level uses TYPE_SYSTEM_ALERT. For example,
			// SDK 24 fails the first test and is below O, so it gets TYPE_SYSTEM_ALERT.
			if (Build.VERSION.SDK_INT > 18&&Build.VERSION.SDK_INT < 23) {
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			} else {
				alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			alertDialog.setCancelable(true);
			alertDialog.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_view);
		mDBUtil = new DatabaseUtil(this);
		initView();
	}
	private void initView() {
		mGridview = (GridView) findViewById(R.id.game_view);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mMyGame = (TextView) findViewById(R.id.head_title_name);
		mBack.setVisibility(View.VISIBLE);
		mMyGame.setText(getString(R.string.activity_mygame_head));
		mBack.setOnClickListener(this);
		mProgressDialog = new MyProgressDialog(this, R.layout.startapp_waiting_dialog);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// getMygames must run before loadView, because loadView builds the adapter from mygames.
		getMygames();
		loadView();
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
		closeInjection();
	}

	@Override
	protected void onPause() {
		// Dismisses the waiting dialog that onItemClick left showing, so it is gone when the user
		// comes back from the launched game.
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		super.onPause();
	}

	private void loadView() {
		adapter = new MyGameAdapter(mygames, this);	
		mGridview.setAdapter(adapter);
		mGridview.setOnItemClickListener(this);
		mGridview.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// A null package name routes the tap to InstalledGameActivity; setAddInfo sets no package
		// name on the add tile.
		if (mygames.get(position).getPackageName()!= null) {
			mProgressDialog.show();
			// startApp runs on the main thread 500 ms after the progress dialog is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startApp(mygames.get(position)); 
				};
			}, 500);
		
			// The preference frist_startgame defaults to true and is committed as false before the
			// tip is sent, so the tip dialog appears on the first launch only; the shortcut toast
			// appears on every launch.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp=getSharedPreferences("state", Context.MODE_MULTI_PROCESS);
					if(sp.getBoolean("frist_startgame", true)){
						SharedPreferences.Editor edit=sp.edit();
						edit.putBoolean("frist_startgame", false);
						edit.commit();
						showfrist_tip.sendMessage(new Message());
					}
					Toast.makeText(MyGameActivity.this, getString(R.string.show_Shortcuts), Toast.LENGTH_LONG).show();
				};
			}, 3000);
			
		} else {
			Intent intent = new Intent(this, InstalledGameActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		// The add tile is excluded, so it cannot be removed.
		if (mygames.get(position).getPackageName()!= null) {
			//弹出快捷方式去除框
			showPopupWindow(position);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	private void showPopupWindow(int position) {
		pos=position;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_view, null);
		btn_removeApp = (Button) contentView.findViewById(R.id.btn_two);
		btn_removeApp.setText(getString(R.string.popupwindow_btn_remove));
		btn_removeApp.setFocusable(true);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_one);
		btn_cancel.setText(getString(R.string.popupwindow_btn_cancel));
		
		// The final true makes the popup focusable, so its buttons can take focus and
		// onFocusChange can recolour them.
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		btn_cancel.setOnClickListener(this);
		btn_removeApp.setOnClickListener(this);
		btn_cancel.setOnFocusChangeListener(this);
		btn_removeApp.setOnFocusChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_one){
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}else if(v.getId()==R.id.btn_two){
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// The game is deleted from the database by package name first and then removed from
			// the list at pos; setting the adapter again redraws the grid.
			mDBUtil.Delete(mygames.get(pos).getPackageName());
			mygames.remove(pos);  
			adapter.refresh(mygames);
			mGridview.setAdapter(adapter);
		}else if(v.getId()==R.id.btn_back){
			this.finish();
		}
	}
	/**
	 * Requests the key-config template download for the package. If no config file exists yet at
	 * the expected path, the template is copied there, and injection is then started for the game.
	 */
	private void startApp(AppInfo mAppInfo) {

		String packageName = mAppInfo.getPackageName();
		InfoSource.getInstance(this).downloadKeyConfigTemplateFile(this,packageName);
		String path = InfoSource.getKeyConfigFilePath(this, packageName);
		File afile = new File(path);
		if (!afile.exists()) {
			InfoSource.copyTemplateFile(this, packageName);
		}
		EventInjectUtil.startInjectGame(this, mAppInfo);
	}
	private AppInfo setAddInfo(){
		AppInfo info=new AppInfo();
		info.setIcon(this.getResources().getDrawable(R.drawable.add1));
		return info;
	}
	/**
	 * The add tile is appended last in both branches; a null result from queryAll produces a list
	 * that holds only the add tile.
	 */
	private void getMygames(){
		ArrayList<AppInfo> gamelist=mDBUtil.queryAll();
		if(gamelist!=null){
			gamelist.add(setAddInfo());
			mygames=gamelist;
		}else{
			mygames=new ArrayList<AppInfo>(); 
			mygames.add(setAddInfo());
		}
			
	}
	
	private void closeInjection() {
		Intent intent = new Intent(this, InjectService.class);
		intent.setAction("com.prirofen.eventmonitor.action.CLOSE_INJECTION");
		startService(intent);
	}
	
	private void openInjection(String pkgName) {
		Intent intent = new Intent(this, InjectService.class);
		intent.setAction("com.prirofen.eventmonitor.action.OPEN_INJECTION");
		intent.putExtra("com.prirofen.padtool.extra.PKG_NAME", pkgName);
		startService(intent);
	}
	/**
	 * Highlights the focused popup button and greys the other one, for key or remote navigation
	 * inside the popup.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int ID = v.getId();
		switch (ID) {
		case R.id.btn_one:
			if(hasFocus){
				btn_cancel.setBackgroundResource(R.color.tools_txt_bg);
			}else{
				btn_cancel.setBackgroundResource(R.color.grey);
			}
			break;
		case R.id.btn_two:
			if(hasFocus){
				btn_removeApp.setBackgroundResource(R.color.tools_txt_bg);
			}else{
				btn_removeApp.setBackgroundResource(R.color.grey);
			}
			break;
		default:
			break;
		}
	}
}
