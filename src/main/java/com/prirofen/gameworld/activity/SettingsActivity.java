/*
 * Settings screen that shows the installed version name and offers an update check. Butter Knife
 * binds the annotated views and sends clicks from the back button, the update button and the
 * avatar to onClick. There, back finishes the activity, update starts an update check and the
 * avatar does nothing.
 */
package com.prirofen.gameworld.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.appstore.AccountOperator;
import com.prirofen.gameworld.entity.UpdateApk;
import com.prirofen.gameworld.utils.UpdateApkUtils;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imageBtn_avatar)
    SimpleDraweeView imageAvatar;
    @BindView(R.id.app_name)
    TextView appName;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvUpdate)
    TextView tvUpdate;
    @BindView(R.id.btnUpdate)
    RoundButton btnUpdate;
    @BindView(R.id.tvUserGroup)
    TextView tvUserGroup;
    @BindView(R.id.back)
    ImageView back;
    UpdateApk mUpdateApk;
    AccountOperator mAccountOperator;

    @Override
    protected void initVariables() {
        // Both objects are created before initViews runs, alongside enabling swipe-back.
        mAccountOperator = AccountOperator.getInstance(this);
        mUpdateApk = new UpdateApk();
        //侧滑返回
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The version name is looked up for this app's own package name.
        tvVersion.setText(ZenveRexUtils.getVersionName(this, getPackageName()));
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void loadData() {

    }

    /**
     * The switch on the view id decides which of the three bound views was tapped.
     */
    @OnClick({R.id.back, R.id.btnUpdate, R.id.imageBtn_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.imageBtn_avatar:
                break;
            case R.id.btnUpdate:
                //更新
                checkUpdate();
                break;
        }
    }

    private void checkUpdate() {

        // A new UpdateApkUtils is created on each tap and runs CheckUpdate with true.
        new UpdateApkUtils(this).CheckUpdate(true);
    }
}
