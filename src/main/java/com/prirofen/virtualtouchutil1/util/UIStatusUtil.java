/*
 * Switches a screen between its content view and four status panels (loading, no data, no network,
 * server error) by changing visibility. Each constructor keeps the content view and looks up the
 * panels by id, from either an Activity or a fragment's root view. Each state method makes one
 * panel, or the content, VISIBLE and the rest INVISIBLE, so they keep their layout space, and
 * records a state code that getStart returns. The no-network button opens the Wi-Fi settings
 * screen and sends a broadcast.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.utils.StringUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;

public class UIStatusUtil {
	private LinearLayout loading_layout;
	private LinearLayout nonetwork_layout;
	private LinearLayout nodata_layout;
	private LinearLayout server_error_layout;
	/**
	 * State codes stored in start. HIDDE means the content view is shown.
	 */
	public static final int LOADING = 1;
	public static final int NODATA = 2;
	public static final int NONETWORK = 3;
	public static final int SERVERERROR = 4;
	public static final int HIDDE = 0;
	private View mView;
	/**
	 * Stays -1 until a state method is first called.
	 */
	private int start=-1;
	private TextView netbtn;

	public LinearLayout getNonetwork_layout() {
		return nonetwork_layout;
	}
	
	/**
	 * 用activity实例化UIStatusUtil
	 * @param mactivity
	 * @param view 本布局中需要被动态隐藏显示状态的View
	 */
	public UIStatusUtil(Activity mactivity,View view){
		mView=view;
		initUI(mactivity);
	}
	
	/**
	 * 用Fragment实例化UIStatusUtil
	 * @param mcontext
	 * @param mRootView
	 * @param view 本布局中需要被动态隐藏显示状态的View
	 */
	public UIStatusUtil(Context mcontext,View mRootView,View view){
		mView=view;
		initUI(mcontext,mRootView);
	}
	
	/**
	 * Only null fields are looked up, so calling initUI again keeps views already found but
	 * replaces the click listener. The layout must contain R.id.nonetwork_btn, or
	 * setOnClickListener throws NullPointerException. Any of the four panels may be absent, since
	 * every state method checks for null.
	 */
	public void initUI(final Activity activity) {
		if (loading_layout == null) {
			loading_layout = (LinearLayout) activity
					.findViewById(R.id.loading_layout);
		}
		if (nonetwork_layout == null) {
			nonetwork_layout = (LinearLayout) activity
					.findViewById(R.id.nonetwork_layout);
		}
		if (nodata_layout == null) {
			nodata_layout = (LinearLayout) activity
					.findViewById(R.id.nodata_layout);
		}
		if (server_error_layout == null) {
			server_error_layout = (LinearLayout) activity
					.findViewById(R.id.server_error_layout);
		}
		if (netbtn == null) {
			netbtn = (TextView) activity.findViewById(R.id.nonetwork_btn);
		}
		// 跳转网络设置界面
		netbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				// The new-task flag lets the settings screen start even when the caller is not an
				// Activity. It is set in both initUI versions.
				wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(wifiIntent);
				activity.sendBroadcast(new Intent("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW"));
			}
		});
	}

	/**
	 * 用做在fragment中的使用context为getcontext
	 * 
	 * @param context
	 * @param view
	 */
	public void initUI(final Context context, View view) {

		if (loading_layout == null) {
			loading_layout = (LinearLayout) view
					.findViewById(R.id.loading_layout);
		}
		if (nonetwork_layout == null) {
			nonetwork_layout = (LinearLayout) view
					.findViewById(R.id.nonetwork_layout);
		}
		if (nodata_layout == null) {
			nodata_layout = (LinearLayout) view
					.findViewById(R.id.nodata_layout);
		}
		if (server_error_layout == null) {
			server_error_layout = (LinearLayout) view
					.findViewById(R.id.server_error_layout);
		}

		if (netbtn == null) {
			netbtn = (TextView) view.findViewById(R.id.nonetwork_btn);
		}
		// 跳转网络设置界面
		netbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(wifiIntent);
				context.sendBroadcast(new Intent("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW"));
			}
		});
	}
	
	/**
	 * 发出加载状态的显示
	 */
	public void loading() {
		// A null content view or panel is skipped, so missing views never throw here. The same
		// holds for every state method below.
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.VISIBLE);
		}
		if (nonetwork_layout != null) {
			nonetwork_layout.setVisibility(View.INVISIBLE);
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.INVISIBLE);
		}
		if (server_error_layout != null) {
			server_error_layout.setVisibility(View.INVISIBLE);
		}
		start=LOADING;
	}
	
	/**
	 * 发出无数据状态的显示
	 */
	public void nodata() {
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.INVISIBLE);
		}
		if (nonetwork_layout != null) {
			nonetwork_layout.setVisibility(View.INVISIBLE);
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.VISIBLE);
		}
		if (server_error_layout != null) {
			server_error_layout.setVisibility(View.INVISIBLE);
		}
		start=NODATA;
	}
	
	/**
	 * 发出无网络状态的显示，会根据error类型提供更好的提示
	 */
	public void nonetwork(Exception error) {
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.INVISIBLE);
		}
		if ("com.android.volley.ServerError".equals(error.toString())) {
			if (server_error_layout != null) {
				server_error_layout.setVisibility(View.VISIBLE);
			}
			if (nonetwork_layout != null) {
				nonetwork_layout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (nonetwork_layout != null) {
				nonetwork_layout.setVisibility(View.VISIBLE);
			}
			if (server_error_layout != null) {
				server_error_layout.setVisibility(View.INVISIBLE);
			}
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.INVISIBLE);
		}
		start=NONETWORK;
	}
	
	/**
	 * 只发出无网络状态的显示
	 */
	public void nonetwork() {
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.INVISIBLE);
		}
		if (nonetwork_layout != null) {
			nonetwork_layout.setVisibility(View.VISIBLE);
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.INVISIBLE);
		}
		if (server_error_layout != null) {
			server_error_layout.setVisibility(View.INVISIBLE);
		}
		start=NONETWORK;
	}
	
	/**
	 * 只发出服务器出错状态的显示
	 */
	public void server_error() {
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.INVISIBLE);
		}
		if (nonetwork_layout != null) {
			nonetwork_layout.setVisibility(View.INVISIBLE);
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.INVISIBLE);
		}
		if (server_error_layout != null) {
			server_error_layout.setVisibility(View.VISIBLE);
		}
		// Unlike nonetwork(Exception), this records SERVERERROR.
		start=SERVERERROR;
	}
	
	/**
	 * 发出有数据状态的显示
	 */
	public void hidde() {

		if (mView != null) {
			mView.setVisibility(View.VISIBLE);
		}
		if (loading_layout != null) {
			loading_layout.setVisibility(View.INVISIBLE);
		}
		if (nonetwork_layout != null) {
			nonetwork_layout.setVisibility(View.INVISIBLE);
		}
		if (nodata_layout != null) {
			nodata_layout.setVisibility(View.INVISIBLE);
		}
		if (server_error_layout != null) {
			server_error_layout.setVisibility(View.INVISIBLE);
		}
		start=HIDDE;
	}
	
	/**
	 * Returns the last code set by a state method, or -1 if none has run.
	 */
	public int getStart(){
		return start;
	}
	
	/**
	 * 动态设置没有数据的显示标题
	 * @param titleContent
	 */
	public void setNoDataTitle(String titleContent) {
		// Text that StringUtil.isNullOrEmpty rejects leaves the current title unchanged. Otherwise
		// nodata_layout must exist and contain R.id.title.
		if(!StringUtil.isNullOrEmpty(titleContent)) {
			TextView title = (TextView)nodata_layout.findViewById(R.id.title);
			title.setText(titleContent);
		}
	}
}
