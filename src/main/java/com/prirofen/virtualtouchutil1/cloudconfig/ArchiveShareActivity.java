/*
 * Shows a NetWhichStateFragment built with "isHideRecomend" set to true as soon as the activity is
 * created, and keeps it in step with the activity lifecycle. A pause dismisses it and sets noshow,
 * so the next resume shows it again; the first resume after onCreate does not show it a second
 * time. Destroying the activity clears ConfigUtil.isopenCloud. Activity results go to the
 * fragment's qqloginlisrener through the Tencent SDK.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

public class ArchiveShareActivity extends Activity {
    private String gameid;
    private NetWhichStateFragment mStateFragment;
    SharedPreferences qqinfo_sp;
    private boolean noshow = false;

    private Tencent mTencent;

    private UserInfo mInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mStateFragment = new NetWhichStateFragment(this);
        //拼装去fragment里面必要的参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHideRecomend", true);
        mStateFragment.setArguments(bundle);
        mStateFragment.show();
    }

    @Override
    protected void onPause() {
        mStateFragment.dismiss();
        // Set only after a pause, so onResume shows the fragment again only when a pause has
        // dismissed it.
        noshow = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(noshow){
            mStateFragment.show();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.isopenCloud = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data,mStateFragment.qqloginlisrener);
        // For this one request and result code pair, the same data is also passed to
        // handleResultData with the same listener.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, mStateFragment.qqloginlisrener);
        }
    }

}
