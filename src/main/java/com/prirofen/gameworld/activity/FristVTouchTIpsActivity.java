/*
 * Shows a tips screen for the virtual touch feature with three choices. One opens the virtual
 * touch MainActivity; the other two open a cloud game list or a native game list in
 * TagGamelistActivity. Each choice first records in the "Entry" preferences that the screen has
 * been passed, then starts the chosen screen and finishes this one.
 */
package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

public class FristVTouchTIpsActivity extends BaseActivity{

        @Override
        protected void initVariables() {

        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            ZenveRexUtils.hideNavigationBar(getWindow().getDecorView());
        }

        @Override
        public int getContentViewResID() {
            return R.layout.activity_fristvt;
        }

        @Override
        protected void loadData() {

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ButterKnife.bind(this);
        }
        @OnClick({R.id.open_vt_btn,R.id.download_nativegame,R.id.download_cloudgame})
        public void onClick(View v){
            // The isfristopen_vt flag is set to false for all three buttons before switching, and
            // commit writes it synchronously before the next screen starts. MODE_MULTI_PROCESS
            // makes the preferences reread the file when another process may have changed it.
            SharedPreferences preferences = getSharedPreferences("Entry",MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isfristopen_vt", false);
            editor.commit();
            switch (v.getId()) {
                case R.id.open_vt_btn:
                    startActivity(new Intent(this, com.zenverex.virtualtouchutil.MainActivity.class));
                    finish();
                    break;
                case R.id.download_cloudgame:
                    // Both list buttons open TagGamelistActivity; they differ only in the tagname
                    // title extra and the tabKey query string.
                    Intent cloudIntent = new Intent(this, TagGamelistActivity.class);
                    cloudIntent.putExtra("tagname",
                            getString(R.string.cloudgame_title));
                    cloudIntent.putExtra("tabKey",
                            "tag_type=cloudadapter&orderby=hot");
                    startActivity(cloudIntent);
                    finish();
                    break;
                case R.id.download_nativegame:
                    Intent localIntent = new Intent(this, TagGamelistActivity.class);
                    localIntent.putExtra("tagname",
                            getString(R.string.officialxiaojigame_title));
                    localIntent.putExtra("tabKey",
                            "tag_id=10&orderby=hot");
                    startActivity(localIntent);
                    finish();
                    break;
            }
        }
    }
