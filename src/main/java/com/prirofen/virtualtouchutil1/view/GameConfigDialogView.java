/*
 * A RelativeLayout that builds a config picker with three pages (mine, shared, official) in a
 * ViewPager, a row of top tabs and a vertical list of left tabs, and shows itself inside a dialog.
 * Construction inflates the layout, finds the views, hands them to four controllers that fill the
 * lists and tip views, selects page 0 and requests a game logo. A top tab click restyles the tabs
 * and moves the pager, and the page change then rebuilds the left tabs and starts that page's
 * load. A left tab click goes from the inner adapter to selected(), which picks the action from
 * the pager's current page. The view and the adapter share leftTabData.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.prirofen.virtualtouchutil1.entity.LogoBean;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GameConfigDialogView extends RelativeLayout implements ViewPager.OnPageChangeListener, LeftTabSelectListener {
    Context mContext;
    TextView tabMy,tabNet,tabofficial;
    SimpleDraweeView logo;
    RelativeLayout cloudBtns;
    RelativeLayout cloudLoginTip;
    RelativeLayout emptyMineTip;
    RelativeLayout emptyLocalTip;
    RecyclerView leftTabLayout;
    RecyclerView netItemsList;
    LinearLayout netClassLayout;
    RecyclerView officialItemList;
    RecyclerView myItemsList;
    View emptyOfficialTip;
    View viewMyConfig,viewNetConfig,viewOfficialConfig;
    ImageView close;
    LinearLayout topTabLayout;
    ViewPager content;
    View netDelTip;
    View netLoginTip;
    View netEmptyTip;
    ConfigCloudController cloudController;
    ConfigMyController myController;
    ConfigOfficialController officialController;
    ConfigNetController netController;
    List<String> leftTabData;
    Drawable topTabSelect;
    LeftTabsAdapter leftTabsAdapter;
    private KeyboardViewNew mkeyboardView;
    List<View> views;
    public GameConfigDialogView(Context context) {
        super(context);
        init(context);
    }

    public GameConfigDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameConfigDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: initUI must find the views before initController hands them over, and
     * tapTop(0) needs myController. mkeyboardView is still null at this point, so it reaches the
     * controller only through setKeyboardView later.
     */
    private void init(Context context) {
        mContext = context;
        views = new ArrayList<>();
        leftTabData = new ArrayList<>();
        leftTabsAdapter = new LeftTabsAdapter();
        leftTabsAdapter.setListener(this);
        LayoutInflater.from(context).inflate(R.layout.dialog_gameconfig_view29, this, true);
        initUI();
        initController();
        tapTop(0);
        loadGameLogo();
    }

    private void initUI() {
        // One Drawable instance serves as the background of whichever top tab is selected.
        topTabSelect = getResources().getDrawable(R.drawable.bg_config_tab_h);
        tabMy = (TextView) findViewById(R.id.tv_config_tab_my);
        tabNet = (TextView) findViewById(R.id.tv_config_tab_net);
        tabofficial = (TextView) findViewById(R.id.tv_config_tab_official);
        // The indices 0, 1 and 2 match the order the pages are added to views below: mine, net,
        // official.
        tabMy.setOnClickListener(new TabClick(0));
        tabNet.setOnClickListener(new TabClick(1));
        tabofficial.setOnClickListener(new TabClick(2));
        logo = (SimpleDraweeView) findViewById(R.id.iv_config_game_logo);
        leftTabLayout = (RecyclerView) findViewById(R.id.ll_config_left_tab_layout);
        topTabLayout = (LinearLayout) findViewById(R.id.ll_config_top_tab_layout);
        content = (ViewPager) findViewById(R.id.vp_config_content);
        LayoutInflater lf = LayoutInflater.from(mContext);
        viewMyConfig = lf.inflate(R.layout.item_config_my,null);
        viewNetConfig = lf.inflate(R.layout.item_config_net,null);
        viewOfficialConfig = lf.inflate(R.layout.item_config_official,null);
        views.add(viewMyConfig);
        views.add(viewNetConfig);
        views.add(viewOfficialConfig);
        new ViewPagerAdapter(content,views);
        content.setOnPageChangeListener(this);
        close = (ImageView) findViewById(R.id.iv_config_close);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // myItemsList is given to both myController and cloudController, so the local and cloud
        // categories draw into the same list.
        myItemsList = (RecyclerView) viewMyConfig.findViewById(R.id.rv_config_my_list);
        cloudLoginTip = (RelativeLayout) viewMyConfig.findViewById(R.id.layout_config_my_login);
        cloudLoginTip.findViewById(R.id.btn_config_mine_item_use).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        emptyMineTip = (RelativeLayout) viewMyConfig.findViewById(R.id.layout_config_my_empty);
        // emptyOfficialTip below uses the same id, but it is looked up in a different page view,
        // so the two are separate views.
        emptyLocalTip = (RelativeLayout) viewMyConfig.findViewById(R.id.layout_config_net_empty);


        cloudBtns = (RelativeLayout) viewMyConfig.findViewById(R.id.layout_config_cloud_btns);

        netItemsList = (RecyclerView) viewNetConfig.findViewById(R.id.rv_config_net_list);
        netClassLayout = (LinearLayout) viewNetConfig.findViewById(R.id.layout_config_net_class);
        netLoginTip = viewNetConfig.findViewById(R.id.layout_config_net_login);
        netLoginTip.findViewById(R.id.btn_config_net_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        netEmptyTip = viewNetConfig.findViewById(R.id.layout_config_net_empty);
        netDelTip = viewNetConfig.findViewById(R.id.tv_config_share_mine_del_tip);

        officialItemList = (RecyclerView) viewOfficialConfig.findViewById(R.id.rv_config_official_list);
        emptyOfficialTip = viewOfficialConfig.findViewById(R.id.layout_config_net_empty);
    }

    /**
     * Opens the login screen by class name, then closes the dialog.
     */
    private void goLogin() {
        Intent intent = new Intent();
        intent.setClassName(getContext(),"com.prirofen.gameworld.activity.LoginActivity");
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
    }

    /**
     * This runs from init, so mkeyboardView is always null when myController is created.
     */
    private void initController() {
        myController = ConfigMyController.create(myItemsList,mkeyboardView,emptyLocalTip,this);
        cloudController = ConfigCloudController.create(myItemsList,cloudLoginTip,emptyMineTip,cloudBtns);
        netController = ConfigNetController.create(netItemsList,netClassLayout,netLoginTip,netEmptyTip,netDelTip);
        officialController = ConfigOfficialController.create(officialItemList,this,emptyOfficialTip);
    }

    /**
     * Restyles the top tabs, then rebuilds the left tabs and triggers the page's load; TabClick
     * uses only the first half.
     */
    private void tapTop(int index){
        tapTopOnly(index);
        updateLeftTabs(index);
    }

    private void tapTopOnly(int index) {
            // The last child is left out of the loop, and each child before it is cast to
            // TextView. With four children, for example, only indices 0 to 2 are styled.
            int count = topTabLayout.getChildCount()-1;
        for(int i =0;i< count;i++){
            // Each unselected tab gets a new ColorDrawable on every call.
            topTabLayout .getChildAt(i).setBackgroundDrawable(index==i?topTabSelect : new ColorDrawable(getResources().getColor(R.color.color_config_tab_normal)));
            TextView tv = (TextView) topTabLayout.getChildAt(i);
            tv.setTextColor(getResources().getColor(index!=i? R.color.color_config_text :R.color.color_config_active));
        }
    }

    private void changePage(int position){
        content.setCurrentItem(position);
    }

    /**
     * Fills leftTabData for the given page and starts that page's load. For page 2 nothing is
     * added here, so the list stays empty unless the public overload below replaces it.
     */
    private void updateLeftTabs(int index) {
        leftTabData.clear();
        switch (index){
            case 0://我的
                leftTabData.add(getResString(R.string.config_mine_cat_local));
                leftTabData.add(getResString(R.string.config_mine_cat_cloud));
                cloudLoginTip.setVisibility(GONE);
                emptyMineTip.setVisibility(GONE);
                cloudBtns.setVisibility(GONE);
                myItemsList.setVisibility(VISIBLE);
                myController.updateDataAndView();
                break;
            case 1://分享
                leftTabData.add(getResString(R.string.config_net_cat_hot));
                leftTabData.add(getResString(R.string.config_net_cat_new));
                leftTabData.add(getResString(R.string.config_net_cat_my));
                netController.loadHot();
                break;
            case 2:
                officialController.loadDataAndUpdateView();
                officialController.loadClazzTabs();
                break;
        }
        // Selection goes back to the first left tab, and the adapter and a new layout manager are
        // set again on every call.
        leftTabsAdapter.setSelect(0);
        leftTabLayout.setAdapter(leftTabsAdapter);
        leftTabLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Copies the given names into the shared list, so a null list throws from the for-each.
     * officialController receives this view at creation and can call this overload.
     */
    public void updateLeftTabs(List<String> tabs){
        leftTabData.clear();
        for(String string :tabs){
            leftTabData.add(string);
        }
        leftTabsAdapter.setSelect(0);
        leftTabLayout.setAdapter(leftTabsAdapter);
        leftTabLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Created on the first show and reused after that.
     */
    Dialog gcdialog = null;
    public void show(){
        // Does nothing if the dialog is already showing.
        if(gcdialog==null||!gcdialog.isShowing()){
            FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            dlp.gravity = Gravity.CENTER;
            if(gcdialog==null){
                // If this view is not attached to a window, getRootView returns this view itself.
                gcdialog =  new CustomDialog(mContext,getRootView());
                ZenveRexUtils.hideNavigationBar(gcdialog.getWindow().getDecorView());
                gcdialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // onKey fires for both the down and the up event, so dismiss may run
                        // twice; the isShowing check makes the second call a no-op. Returning
                        // false lets the dialog's default back handling run as well.
                        if(keyCode==KeyEvent.KEYCODE_BACK){
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            gcdialog.show();
        }
    }

    /**
     * Safe to call before show, because a null or hidden dialog is skipped.
     */
    public void dismiss(){
        if(gcdialog!=null&&gcdialog.isShowing())gcdialog.dismiss();
    }

    /**
     * Call this after construction: the controller was created with a null keyboard and receives
     * it only here.
     */
    public void setKeyboardView(KeyboardViewNew keyboardView){
        mkeyboardView = keyboardView;
        myController.setAdapterKeyboardView(keyboardView);
    }

    public KeyboardViewNew getKeyboardView(){
        return mkeyboardView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires when the pager moves to another page, whether from a swipe or from TabClick's
     * setCurrentItem, and runs the full tab update with its data load.
     */
    @Override
    public void onPageSelected(int position) {
        tapTop(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The left tab position means different things on each page, so the current pager item decides
     * how it is handled.
     */
    @Override
    public void selected(int position) {
        int topSelected = content.getCurrentItem();
        switch (topSelected){
            case 0:
                myLeftTabSwitch(position);
                break;
            case 1:
                netLeftTabSwitch(position);
                break;
            case 2:
                officialLeftTabSwitch(position);
                break;
        }
    }

    /**
     * The cloud case only hides emptyLocalTip and shows cloudBtns. The shared list and the other
     * tips are left to cloudController.
     */
    private void myLeftTabSwitch(int index){
        switch (index){
            case 0://local
                cloudLoginTip.setVisibility(GONE);
                emptyMineTip.setVisibility(GONE);
                cloudBtns.setVisibility(GONE);
                myItemsList.setVisibility(VISIBLE);
                myController.updateDataAndView();
                break;
            case 1://cloud
                emptyLocalTip.setVisibility(GONE);
                cloudBtns.setVisibility(VISIBLE);
                cloudController.updateDataAndView();
                break;
        }
    }
    private void netLeftTabSwitch(int index){
        switch (index){
            case 0:
                netController.loadHot();
                break;
            case 1:
                netController.loadNew();
                break;
            case 2:
                netController.loadMine();
                break;
        }
    }
    /**
     * The left tab index goes straight to the controller as a class index.
     */
    private void officialLeftTabSwitch(int index){
        officialController.loadClazz(index);
    }

    private String getResString(@StringRes int resId){
        return getResources().getString(resId);
    }

    /**
     * Asks InfoSource for the logo by package name. An empty or null icon URL, or an error, leaves
     * the current image in place.
     */
    private void loadGameLogo(){
        InfoSource source = InfoSource.getInstance(getContext());
        source.getGameLogo(ConfigUtil.getAPKpackageName(), new GenericsCallback<LogoBean>() {
            @Override
            public void onResponse(LogoBean logo, int id) {
                String iconUrl = logo.getIcon();
                if(!StringUtil.isNullOrEmpty(iconUrl))
                replaceLogo(iconUrl);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void replaceLogo(String url){
        logo.setImageURI(url);
    }

    /**
     * Holds the single TextView of a left tab row.
     */
    class LeftTabsHolder extends RecyclerView.ViewHolder{

        TextView leftTab;

        LeftTabsHolder(View itemView) {
            super(itemView);
            leftTab = (TextView) itemView.findViewById(R.id.tv_config_left_tab_item);
        }
    }

    /**
     * Draws leftTabData from the outer view and keeps the selected index. It reports clicks to a
     * listener, which init sets to this view.
     */
    private class LeftTabsAdapter extends RecyclerView.Adapter<LeftTabsHolder> {

        LeftTabSelectListener listener;
        private int select = 0;

        public LeftTabSelectListener getListener() {
            return listener;
        }

        public void setListener(LeftTabSelectListener listener) {
            this.listener = listener;
        }

        public int getSelect() {
            return select;
        }

        /**
         * Calls notifyDataSetChanged, so every row rebinds and picks up the new highlight and text
         * color.
         */
        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        public LeftTabsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root's layout params in the item layout are
            // not applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_left_tab,null,false);
            return new LeftTabsHolder(v);
        }

        @Override
        public void onBindViewHolder(LeftTabsHolder holder, final int position) {
            holder.leftTab.setText(leftTabData.get(position));
            holder.leftTab.setSelected(select == position);
                holder.leftTab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSelect(position);
                        if(listener!=null)listener.selected(position);
                    }
                });
            // The text color follows the selection state, in the same way tapTopOnly colors the
            // top tabs.
            holder.leftTab.setTextColor(getResources().getColor( select!=position? R.color.color_config_text :R.color.color_config_active));
        }

        @Override
        public int getItemCount() {
            return leftTabData.size();
        }
    }

    /**
     * This click does not call updateLeftTabs itself. The left tabs are rebuilt by onPageSelected
     * when the pager actually changes page.
     */
    private class TabClick implements OnClickListener{

        private int index;
        public TabClick(int index){
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            tapTopOnly(index);
            changePage(index);
        }
    }

}
