/*
 * Shows a splash screen with a circular countdown that leads to the main screen, unless the
 * floating-window guide still has to be shown first. loadData starts two requests and a worker
 * thread; the thread posts progress steps to delayHandler, which fills the bar and opens
 * MainActivity at step 360. The home-page reply swaps in a tappable banner and sets the step delay
 * from its show time, while the base-info reply is stored on the application. The skip button, a
 * double back press and a banner tap each stop or redirect the countdown through the shared
 * hasClose and clickHomePage flags.
 */
package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.appstore.IInfoSource;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gameworld.entity.HomePage;
import com.prirofen.gameworld.utils.ActionUtils;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.CircularProgressBar;
import com.prirofen.sdk.utils.ChannelUtil;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class EntryActivity extends BaseActivity  {

    @BindView(R.id.loader_imgae)
    SimpleDraweeView loader_imgae;
    IInfoSource iInfoSource;
    @BindView(R.id.circular_progress_bar)
    CircularProgressBar mProgress;
    /**
     * Milliseconds slept between progress steps; 360 steps at the default 10 ms take about 3.6
     * seconds. The home-page reply may change it while the thread already runs.
     */
    private  int time = 10;
    /**
     * Set when a banner tap opened a non-static action; it stops step 360 from opening the main
     * screen and lets the next resume do it instead.
     */
    private boolean clickHomePage = false ;
    /**
     * Counts onResume calls so the first one, from the normal launch, is told apart from returns
     * to this screen.
     */
    private int resumeInt  = 0 ;
    private int progress = 0 ;
    /**
     * Created with the activity, so its messages are handled on the main thread, where the bar may
     * be changed.
     */
    private final Handler delayHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    int progress = (int) msg.obj ;
                    // Step 360 fills the bar, whose max is 360, and ends the countdown; step 361,
                    // sent just after, only falls into the else branch.
                    if(progress==360){
                        if(!clickHomePage && !hasClose){
                            goToMain();
                        }
                    }else{
                        mProgress.setProgress((int) msg.obj);
                    }
                    break;

            }
        }
    };
    /**
     * Two back releases less than this many milliseconds apart close the screen.
     */
    private static final long INTERVAL_CAN_EXITE = 2000;
    private long mTimeLastReleaseBack;
    /**
     * Read by the worker thread on each pass, so a write from the main thread stops the countdown;
     * volatile makes that write visible.
     */
    private volatile boolean hasClose = false ;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends steps 1 to 361 and then stops, or stops early once hasClose is set; steps are
            // posted rather than applied because views may only change on the main thread.
            while (!hasClose){
                if(progress!=361) {
                    synchronized (delayHandler) {
                        progress++;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = progress;
                        delayHandler.sendMessage(msg);
                        SystemClock.sleep(time);
                    }
                }else{
                    break;
                }
            }
        }
    };
    @Override
    protected void initVariables() {
        iInfoSource = InfoSource.getInstance(this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_entry;
    }

    @Override
    protected void loadData() {
        // Until the floating-window guide has been passed once, it opens instead of the splash.
        // Its last page writes the flag and starts this screen again.
        if (getSharedPreferences("Entry", MODE_MULTI_PROCESS).getBoolean("isfristopen", true)) {
            startActivity(new Intent(this, FWindowWarnActivity.class));
            finish();
            return;
        }
        //初始化友盟统计
        MobclickAgent.UMAnalyticsConfig  umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this, ZenveRexUtils.getApplicationMetaData(this,"UMENG_APPKEY"), ChannelUtil.getChannel(this));
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        // The replies to both requests arrive later and may change the banner and step delay while
        // the countdown is already running.
        getHomePage();
        getBaseInfo();
        ((MyApplication)getApplication()).DownlaoderInit();
        startProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes from launch; on a later one, after a banner action opened another
        // screen, the main screen opens if that action was not static.
        resumeInt++;
        if(resumeInt>1){
            if(clickHomePage){
                goToMain();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Only the back release is handled here and it is always consumed; example: a release at 0
        // ms only records the time, another at 1500 ms closes the screen, one at 2500 ms just
        // restarts the window.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
            if (System.currentTimeMillis() - mTimeLastReleaseBack >= INTERVAL_CAN_EXITE) {//表示按下的时间间隔大于阀值，不退出
                mTimeLastReleaseBack = System.currentTimeMillis();
            } else {
                mTimeLastReleaseBack = System.currentTimeMillis();
                // Set before finish so the worker thread stops and a late step 360 cannot open the
                // main screen.
                hasClose = true;
                finish();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }


    /**
     * Sets the bar to 360 steps and starts the worker thread that drives it.
     */
    private void startProgress(){
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setCirclePadding(2);
        mProgress.setMax(360);
        new Thread(runnable).start();
    }
    private  void goToMain(){
        startActivity(new Intent(EntryActivity.this,MainActivity.class));
        finish();
    }
    @OnClick(R.id.skip_frame)
    public void onClick() {
        // Stopping the thread and dropping queued steps keeps a pending step 360 from opening the
        // main screen a second time.
        hasClose = true ;
        delayHandler.removeMessages(1);
        goToMain();
    }

    /**
     * Uses the first recommended item as the banner; the caller passes only lists with at least
     * one item.
     */
    private void setHomePage(final HomePage data, ImageView loader_imgae) {
        loader_imgae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.goForAction(EntryActivity.this, data.getRecommendtop().get(0));
                // An empty or "static" action leaves the countdown in charge; any other action
                // hands navigation to onResume.
                if (!"static".equals(data.getRecommendtop().get(0).getAction()) && !"".equals(data.getRecommendtop().get(0).getAction())) {
                    clickHomePage = true ;
                }else{
                    clickHomePage = false ;
                }
            }
        });
        // The icon value is a path appended to a fixed image host.
        loader_imgae.setImageURI(Uri.parse("http://img.gsw.vgabc.com" + data.getRecommendtop().get(0).getIcon()));
    }

    /**
     * On success the reply goes to the application and its package list to ConfigUtil; errors are
     * only logged.
     */
    private void getBaseInfo() {
        iInfoSource.getBaseInfo(new GenericsCallback<BaseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("demouser","exception"+e.getMessage());
            }

            @Override
            public void onResponse(BaseInfo response, int id) {
                LogUtil.i("demouser","BaseInfo"+response.getMsg());
                ((MyApplication)getApplicationContext()).setBaseInfo(response);

                ConfigUtil.setFuzzyMatchingPkglist(response.getPackagelist());
            }
        });
    }

    /**
     * On an error or empty list the default banner and step delay stay.
     */
    private  void getHomePage(){
        iInfoSource.getHomePage(new GenericsCallback<HomePage>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(final HomePage response, int id) {
                if(response!=null&&response.getRecommendtop().size()>0) {
                    setHomePage(response,loader_imgae);
                    try {
                        int t2 = response.getRecommendtop().get(0).getShow_time();
                        // Spreads the show time, in seconds, over 360 steps with integer division:
                        // 5 seconds gives 5000/360 = 13 ms a step, about 4.7 seconds in all.
                        time = t2*1000/360 ;
                    }catch (Exception e){
                        // Any failure in reading the show time falls back to the 10 ms default.
                        time = 10 ;
                    }
                }
            }
        });
    }





}
