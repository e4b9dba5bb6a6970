/*
 * Shows a setup guide whose title, buy-button text and visible course section depend on the action
 * of the starting intent, and offers shortcuts from it. onCreate inflates the layout and enables
 * swipe-back through ZenveRexUtils. It then finds the views and wires their clicks in initView,
 * after which initData picks the section. Clicks open the system developer settings, close the
 * screen, or open SimpleWebActivity and request the "yx" link, whose result decides the address
 * handed to that page.
 */
package com.prirofen.virtualtouchutil1;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.entity.Url;

import okhttp3.Call;

public class CourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent actions that initData compares the incoming action against with equals.
     */
    public static String ROOT_VIEW_ACTION = "ROOT_VIEW_ACTION";
    public static String YX_VIEW_ACTION = "YX_VIEW_ACTION";
    public static String PC_VIEW_ACTION = "PC_VIEW_ACTION";
    private TextView guide2_tv, gotousbdev_tv;
    private ImageView mBack;
    private TextView mTitle;
    private View root_course_layout, xy_course_layout, pc_course_layout;
    private RoundButton buy_yx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notroot_active_mapping);
        ZenveRexUtils.backSlidr(this);
        initView();
        initData();
    }

    private void initData() {
        Intent data = getIntent();
        String action = data.getAction();
        // A null or empty action, or one matching neither YX_VIEW_ACTION nor PC_VIEW_ACTION
        // (ROOT_VIEW_ACTION included), leaves the layout's own title, button text and visibility.
        if (action != null && action.length() >= 1) {
            if (action.equals(YX_VIEW_ACTION)) {
                mTitle.setText(R.string.to_yx_start);
                buy_yx.setText(getString(R.string.noyx_buy_yx_btnstr));
                xy_course_layout.setVisibility(View.VISIBLE);
            } else if (action.equals(PC_VIEW_ACTION)) {
                mTitle.setText(R.string.to_pc_start);
                buy_yx.setText(getString(R.string.nopc_buy_yx_btnstr));
                pc_course_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        xy_course_layout = findViewById(R.id.xy_course_layout);
        root_course_layout = findViewById(R.id.xxxx_course_layout);
        pc_course_layout = findViewById(R.id.pc_course_layout);
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        guide2_tv = (TextView) findViewById(R.id.guide2_tv);
        gotousbdev_tv = (TextView) findViewById(R.id.gotousbdev_tv);
        buy_yx = (RoundButton) findViewById(R.id.buy_yx);
        mBack.setOnClickListener(this);
        guide2_tv.setOnClickListener(this);
        gotousbdev_tv.setOnClickListener(this);
        buy_yx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guide2_tv || id == R.id.gotousbdev_tv) {
                try {
                    // Opens the developer options screen as a new task; startActivity throws
                    // ActivityNotFoundException when no activity handles the action, and the catch
                    // turns that into a toast.
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    MyToast.showToast(this, R.string.development_settings_fail_tips);
                }
        } else if (id == R.id.back) {
                finish();
        } else if (id == R.id.buy_yx) {
                // This page is opened at once with only a title extra, before the link request
                // below has answered.
                Intent intent = new Intent(this, SimpleWebActivity.class);
                intent.putExtra("title", getString(R.string.buy_yx_title));
                startActivity(intent);
                // GetLink answers through the callback; the address reaches SimpleWebActivity
                // through its static mAddress field, which each callback sets before its launch.
                InfoSource.getInstance(this).GetLink("yx", new GenericsCallback<Url>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a request error a toast is shown and the page is opened with mAddress
                        // set to the literal string "address".
                        Toast.makeText(CourseActivity.this, R.string.network_fail, Toast.LENGTH_SHORT).show();
                        SimpleWebActivity.mAddress = "address";
                        Intent intent = new Intent(CourseActivity.this, SimpleWebActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onResponse(Url data, int id) {
                        // Status -1 takes the same fallback as a request error, with the havnt_url
                        // message instead; any other status uses the returned URL.
                        if (data.getStatus() == -1) {
                            Toast.makeText(CourseActivity.this, R.string.havnt_url, Toast.LENGTH_SHORT).show();
                            SimpleWebActivity.mAddress = "address";
                            Intent intent = new Intent(CourseActivity.this, SimpleWebActivity.class);
                            startActivity(intent);
                        } else {
                            SimpleWebActivity.mAddress = data.getUrl();
                            Intent intent = new Intent(CourseActivity.this, SimpleWebActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        }
    }
}
