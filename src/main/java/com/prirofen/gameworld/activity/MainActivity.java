package com.prirofen.gameworld.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prirofen.gameworld.adapter.FragmentViewPagerAdapter;
import com.prirofen.gameworld.fragment.MainAssistantFragment;
import com.prirofen.gameworld.fragment.MainHomeFragment;
import com.prirofen.gameworld.utils.ShareHelper;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store home opened by the splash: the store page and the assistant page under two tabs, a bar
 * opening search, downloads, collection, settings, the share sheet and the account, and the account
 * name kept up to date from ACTION_ACCOUNT_CHANGE.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView accountName;

    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAccount();
        }
    };

    @Override
    public int getContentViewResID() {
        return R.layout.activity_store_main;
    }

    @Override
    protected void initVariables() {
        registerReceiver(accountReceiver, new IntentFilter(Constants.Action.ACTION_ACCOUNT_CHANGE));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        accountName = (TextView) findViewById(R.id.store_account);
        accountName.setOnClickListener(this);
        findViewById(R.id.store_search).setOnClickListener(this);
        findViewById(R.id.store_downloads).setOnClickListener(this);
        findViewById(R.id.store_collection).setOnClickListener(this);
        findViewById(R.id.store_settings).setOnClickListener(this);
        findViewById(R.id.store_share).setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainHomeFragment());
        fragments.add(new MainAssistantFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.store_viewpager);
        new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        TabLayout tabs = (TabLayout) findViewById(R.id.store_tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.getTabAt(0).setText(R.string.store_tab_home);
        tabs.getTabAt(1).setText(R.string.store_tab_assistant);
    }

    @Override
    protected void loadData() {
        showAccount();
    }

    private void showAccount() {
        AccountData accountData = AccountData.getInstance(this);
        if (accountData.isRegist()) {
            accountName.setText(accountData.getName());
        } else {
            accountName.setText(R.string.store_login);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_account:
                // The account dialog is for a signed-in account; without one the login opens.
                if (AccountData.getInstance(this).isRegist()) {
                    startActivity(new Intent(this, AccountSettingDialogActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.store_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.store_downloads:
                startActivity(new Intent(this, DownloadListActivity.class));
                break;
            case R.id.store_collection:
                startActivity(new Intent(this, CollectionlistActivity.class));
                break;
            case R.id.store_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.store_share:
                ShareHelper.share(this, getString(R.string.app_name), getString(R.string.store_share_text),
                        com.prirofen.virtualtouchutil1.bluetooth.Constants.my_share_url, "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(accountReceiver);
        super.onDestroy();
    }
}
