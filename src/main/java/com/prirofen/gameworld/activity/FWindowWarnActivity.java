/*
 * Shows a warning screen whose start button unlocks after a ten-second countdown, then a two-page
 * guide whose last page records that the guide was seen and returns to EntryActivity. A worker
 * thread posts a tick to delayHandler once a second and decrements the shared countdown, and the
 * handler relabels the start button on the main thread. Pressing start once the countdown has run
 * out hides the warning layout and shows the pager. A tutorial button opens a web page whose
 * address comes from a link lookup, and back releases are swallowed so the back key cannot leave
 * the screen.
 */
package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.SimpleWebActivity;
import com.prirofen.virtualtouchutil1.entity.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FWindowWarnActivity extends BaseActivity {
    /**
     * Number of guide pages; imgResArr must have at least this many entries, since each page takes
     * its image by index.
     */
    private static final int GUIDE_PAGE_COUNT = 2;
    private int[] imgResArr = {R.mipmap.ic_launcher,R.mipmap.ic_launcher};
    private List<View> viewList; // 存放引导页各个页面的View
    @BindView(R.id.indicator)
    LinearLayout indicator;
    /**
     * One dot per page in the indicator row, kept in the same order as the pages.
     */
    private ImageView[] indicatorImgs;
    @BindView(R.id.open_fw_tutorial_btn)
    RoundButton openFwTutorialBtn;
    @BindView(R.id.pxcook_vpager)
    ViewPager pxcookVpager;
    @BindView(com.prirofen.gwlibrary.R.id.start)
    RoundButton start;
    @BindView(R.id.vpager_layout)
    RelativeLayout vpagerLayout;
    @BindView(R.id.warn_layout)
    RelativeLayout warnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Seconds left before start is accepted; both threads use it, so it is volatile, and onDestroy
     * sets it to -1 to end the worker loop.
     */
    private volatile int countdown= 10;
    @Override
    protected void initVariables() {
        start.setClickEffect(false);
        // Each pass of the thread posts a tick before sleeping and decrementing.
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ticks are sent while countdown is 10 down to 0, eleven in all, and the loop ends at
            // -1. A tick carries no value, so the handler reads countdown when it runs, normally
            // before the following decrement: labels show 10s down to 1s, then the plain title at
            // 0.
            while (countdown>=0){
                synchronized (delayHandler) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    delayHandler.sendMessage(msg);
                    SystemClock.sleep(1000);
                    countdown--;
                }
            }
        }
    };

    private final Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At zero the button is recoloured and its label loses the seconds suffix,
                    // matching the point where onClick starts accepting start.
                    if(countdown==0){
                        start.setClickEffect(true);
                        start.setRoundButtonBackground(getResources().getColor(R.color.colorPrimary));
                        start.setRoundButtonCircleColor(getResources().getColor(R.color.colorPrimary));
                        start.setText(getResources().getString(R.string.start_gamesirworld));
                    }else{
                        // Example: at 7 the label is the start text followed by "7s".
                        start.setText(getResources().getString(R.string.start_gamesirworld)+ countdown +"s");
                    }
                    break;
                default:break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void initViews(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_floatingwindow_warning;
    }

    @Override
    protected void loadData() {
        // Builds each page and its indicator dot in the same pass, so page i and dot i share an
        // index.
        indicatorImgs = new ImageView[GUIDE_PAGE_COUNT];
        viewList = new ArrayList<View>(GUIDE_PAGE_COUNT);
        for (int i = 0; i < GUIDE_PAGE_COUNT; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_guide_item, null);
            view.setBackgroundResource(R.color.white);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
            imageView.setBackgroundResource(imgResArr[i]);
            // Only the last of the two pages carries the button that leaves the guide.
            if(1==i){
                view.findViewById(R.id.open_gw_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.open_gw_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commit returns only after saving, so the EntryActivity started next
                        // reads false and shows the splash instead of this guide again.
                        SharedPreferences sharedPreferences = getSharedPreferences("Entry",MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isfristopen",false);
                        editor.commit();
                        startActivity(new Intent(FWindowWarnActivity.this,EntryActivity.class));
                        finish();
                    }
                });
            }
            viewList.add(view);

            indicatorImgs[i] = new ImageView(this);
            // The first dot starts focused to match the pager's first page; the others get a
            // 20-pixel left gap.
            if (i == 0) {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_page_indicator2_focused);
            } else {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_page_indicator2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                indicatorImgs[i].setLayoutParams(params);
            }
            indicator.addView(indicatorImgs[i]);
        }
        // Pages are built up front and kept in viewList, so the adapter only attaches and detaches
        // the same views; isViewFromObject works because instantiateItem returns the view itself.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }
        };
        pxcookVpager.setAdapter(pagerAdapter);
        pxcookVpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes move the focused dot to the newly selected page.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Only the back release is consumed, returning true without calling super, so back never
        // leaves this screen; every other event takes the normal path.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
            flag = true ;
        }else{
            flag = super.dispatchKeyEvent(event);
        }
        return flag ;
    }

    @OnClick({R.id.open_fw_tutorial_btn, com.prirofen.gwlibrary.R.id.start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_fw_tutorial_btn:
                Intent intent = new Intent(FWindowWarnActivity.this,SimpleWebActivity.class);
                intent.putExtra("title", getString(R.string.open_fw_permission_tutorial));
                startActivity(intent);
                // A web page with the title opens at once, and loads the address when the link lookup
                // returns. On error, a fixed placeholder address is used.
                InfoSource.getInstance(this).GetLink("fwt", new GenericsCallback<Url>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.showToast(FWindowWarnActivity.this,R.string.network_fail);
                        SimpleWebActivity.mAddress = "address";
                        Intent intent=new Intent(FWindowWarnActivity.this, SimpleWebActivity.class );
                        startActivity(intent);
                    }

                    @Override
                    public void onResponse(Url data, int id) {
                        // A status of -1 means no link is available and is handled like a network
                        // error, with its own message.
                        if(data.getStatus()==-1){
                            MyToast.showToast(FWindowWarnActivity.this,R.string.havnt_url);
                            SimpleWebActivity.mAddress = "address";
                            Intent intent=new Intent(FWindowWarnActivity.this, SimpleWebActivity.class );
                            startActivity(intent);
                        }else{
                            // The address travels through the static mAddress field rather than
                            // the intent, so it is set before startActivity.
                            SimpleWebActivity.mAddress = data.getUrl();
                            Intent intent = new Intent(FWindowWarnActivity.this,SimpleWebActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case com.prirofen.gwlibrary.R.id.start:
                // Start does nothing until the countdown has run out.
                if(countdown<=0){
                    vpagerLayout.setVisibility(View.VISIBLE);
                    warnLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting -1 ends the worker loop at its next check, and clearing the handler drops queued
        // ticks so none relabel the button after destroy.
        countdown = -1;
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Marks every dot focused, then resets all but targetIndex, leaving only that dot focused; for
     * 1, dot 0 becomes plain and dot 1 focused.
     */
    public void setIndicator(int targetIndex) {
        for (int i = 0; i < indicatorImgs.length; i++) {
            indicatorImgs[i].setBackgroundResource(R.drawable.ic_page_indicator2_focused);
            if (targetIndex != i) {
                indicatorImgs[i].setBackgroundResource(R.drawable.ic_page_indicator2);
            }
        }
    }

}
