package com.prirofen.virtualtouchutil1;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.sdk.appstore.impl.InfoSource;

/**
 * About page opened from the help page: the tool's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.head_title_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.app_version)).setText("版本　v" + InfoSource.getVersionName(this));
		ImageView back = (ImageView) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
