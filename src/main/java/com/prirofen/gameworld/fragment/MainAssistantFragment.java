/*
 * Shows a screen whose list header is an auto-turning image banner and whose rows are tool entries
 * that open an activity when tapped. On activity creation, banner pages are copied from the
 * application's base info, the header is inflated and attached before the adapter is set, and
 * loadData fills the one list the adapter reads. Auto-turning is tied to onResume and onPause, so
 * it runs only while the fragment is resumed. Banner taps go through onItemClick to ActionUtils,
 * and row taps build an Intent that redirects to a login screen when the account is not
 * registered.
 */
package com.prirofen.gameworld.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.prirofen.gameworld.activity.LoginActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gameworld.entity.Generalize;
import com.prirofen.gameworld.utils.ActionUtils;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.base.BaseFragment;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.prirofen.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.prirofen.gwlibrary.view.convenientbanner.holder.Holder;
import com.prirofen.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.prirofen.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MainAssistantFragment extends BaseFragment implements OnItemClickListener {


    /**
     * Pages shown by the banner and indexed by onItemClick; this same list instance is handed to
     * setPages after it has been filled.
     */
    private List<Generalize> banners = new ArrayList<Generalize>();
    private ConvenientBanner convenientBanner;

    @BindView(R.id.mListView)
    ListView mListView;

    /**
     * Rows backing AssistantAdapter, which holds this same list, so entries added in loadData
     * appear after notifyDataSetChanged.
     */
    private List<IAssistant> iAssistants = new ArrayList<>();
    private AssistantAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {

        // Base info may be null or have no top items; then banners stays empty and onItemClick
        // ignores every tap.
        BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
        if (baseInfo != null) {
            List<Generalize> recommendtop = baseInfo.getIndextop();
            if (recommendtop != null && recommendtop.size() > 0) {
                banners.addAll(recommendtop);
            }
        }



        adapter = new AssistantAdapter(getActivity(), iAssistants);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        // Each page view comes from a new BannerImageHolderView, which loads the image for its
        // Generalize item.
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        convenientBanner.setOnItemClickListener(this);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(header);
        mListView.setAdapter(adapter);

        loadData();

    }


    /**
     * Adds one fixed entry that launches MainActivity by class name, then tells the adapter the
     * list changed so the row is drawn.
     */
    private void loadData() {

        iAssistants.add(new IAssistant() {
            @Override
            public String getName() {
                return getString(R.string.zenverex_virtual_util);
            }

            @Override
            public int getIcon() {
                return R.mipmap.handler_icon;
            }

            @Override
            public String getDesc() {
                return getString(R.string.zenverex_virtual_util_tips);
            }

            @Override
            public String getAction() {
                // The class name serves both as the Intent target and as the key the row click
                // handler compares to decide whether login is needed.
                return MainActivity.class.getName();
            }
        });


        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewResID() {
        return R.layout.fragment_main_assistant;
    }

    @Override
    public void onResume() {
        //开始自动翻页
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    @Override
    public void onPause() {
        // 停止自动翻页
        convenientBanner.stopTurning();
        super.onPause();
    }


    /**
     * Builds one banner page: createView makes a Fresco view stretched to fill the page, and
     * UpdateUI points it at the item's icon path.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Generalize data) {

            // The icon path is appended to the fixed host string with no separator added; only
            // onFinalImageSet acts, and the other callbacks are left empty.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("http://img.cdn.example" + data.getIcon())).setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                    int h = imageInfo.getHeight();

                    // The height is set only while the banner has no positive height, so the first
                    // image to finish sizes it, e.g. a 300px-high image makes the banner 300px
                    // tall; once laid out, later images leave it as is.
                    if (convenientBanner.getHeight() <= 0) {

                        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
                        layoutParams.height = h;
                        convenientBanner.setLayoutParams(layoutParams);
                    }


                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }
            }).build();

            imageView.setController(controller);
        }
    }

    /**
     * Hands the tapped page to ActionUtils; the bounds check makes an empty list or a position
     * past the end do nothing.
     */
    @Override
    public void onItemClick(int position) {

        if (banners.size() > 0 && position <= banners.size() - 1) {
            Generalize generalize = banners.get(position);
            ActionUtils.goForAction(getActivity(), generalize);
        }

    }


    /**
     * Row adapter over the shared assistant list; each row id is simply its position.
     */
    private class AssistantAdapter extends BaseAdapter {

        private List<IAssistant> iAssistants;
        private Context context;

        public AssistantAdapter(Context context, List<IAssistant> iAssistants) {
            this.iAssistants = iAssistants;
            this.context = context;
        }

        @Override
        public int getCount() {
            return iAssistants.size();
        }

        @Override
        public Object getItem(int position) {
            return iAssistants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_assistant, null, false);
            TextView name = (TextView) view.findViewById(R.id.task_name_tv);
            TextView desc = (TextView) view.findViewById(R.id.desc_layout);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.icon);
            view.findViewById(R.id.action_btn);

            final IAssistant iAssistant = iAssistants.get(position);
            name.setText(iAssistant.getName());
            desc.setText(iAssistant.getDesc());

            Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + iAssistant.getIcon());
            simpleDraweeView.setImageURI(uri);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // By default the Intent targets the class named by getAction within the
                    // current app.
                    intent.setClassName(getActivity(), iAssistant.getAction());

                    // For the MainActivity entry only, an unregistered account switches the target
                    // to LoginActivity with the wizard-login flag and shows a hint toast;
                    // registered accounts go straight to the tool.
                    if (iAssistant.getAction().equals(MainActivity.class.getName())) {

                        //需要登陆
                        if (!AccountData.getInstance(getActivity()).isRegist()) {
                            intent.setClass(getActivity(), LoginActivity.class);
                            intent.putExtra("WIZARDLOGIN_STATE", true);
                            MyToast.showToast(getActivity(), R.string.assistant_login_tips);
                        }
                    }

                    getActivity().startActivity(intent);
                }
            });
            return view;

        }
    }


    /**
     * One tool row: label, icon resource id, description, and the fully qualified activity class
     * to start.
     */
    private interface IAssistant {

        public String getName();

        public int getIcon();

        public String getDesc();

        public String getAction();

    }


}
