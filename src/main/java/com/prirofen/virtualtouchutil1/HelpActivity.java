/*
 * Help screen that shows the app version, a link to the web help page and a checkbox for saving
 * logs. The checkbox value is kept in a static field, so it outlives this activity within the
 * process and is put back into the checkbox on each resume. Every click handled here reads the
 * checkbox again and passes its value to EventInjectUtil.sendisSaveLogtoSocket.
 */
package com.prirofen.virtualtouchutil1;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

/**
 * 帮助页面界面 主要包含版本信息，官方网址，日志保存开关等
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHelpText,mHeadTitle;
	private ImageView mBack;
	private ImageView mAboutImg;
	private TextView mWebSite;
	private TextView mVersion;
    private CheckBox cbSaveLog;
    private PackageInfo packageInfo;
    private PackageManager manager;
    /**
     * Static so the choice survives leaving and reopening the screen while the process lives; it
     * starts as false.
     */
    private static boolean isCbSaveLogOpen=false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
	}
    @Override
    protected void onResume() {
        // Restores the checkbox from the static copy each time the screen comes back.
        cbSaveLog.setChecked(isCbSaveLogOpen);
        super.onResume();
    }
	private void initView() {
		mHeadTitle = (TextView) findViewById(R.id.head_title_name);
		mBack = (ImageView)findViewById(R.id.btn_back);
        mAboutImg = (ImageView)findViewById(R.id.about_tools);
        mWebSite = (TextView)findViewById(R.id.help_website);
		mVersion = (TextView)findViewById(R.id.app_version);
        cbSaveLog = (CheckBox) findViewById(R.id.cb_save_log);
		mHeadTitle.setText("帮助");
		mBack.setVisibility(View.VISIBLE);
		// The version name comes from InfoSource for this package.
		mVersion.setText("版本　v"+ InfoSource.getVersionName(this));
		mBack.setOnClickListener(this);
        mWebSite.setOnClickListener(this);
        cbSaveLog.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
        int id = v.getId();
        if(R.id.about_tools == id){
            Intent AboutIntent =new Intent(HelpActivity.this,AboutActivity.class);
            startActivity(AboutIntent);
        } else if(R.id.btn_back == id){
            finish();
        }
        if(R.id.help_website == id){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/vtouch/help/")));
        }
        // Runs after every handled click, not only the checkbox's, so back and the website link
        // also resend the current flag.
        isCbSaveLogOpen = cbSaveLog.isChecked();
        EventInjectUtil.sendisSaveLogtoSocket(isCbSaveLogOpen);
    }
}
