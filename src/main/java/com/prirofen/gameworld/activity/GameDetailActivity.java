/*
 * Shows one game's detail page and drives its download buttons. initVariables reads the game id,
 * name and gift flag from the launching Intent. loadData then asks InfoSource for the game's
 * details. When the reply arrives, init fills the header, tags, screenshots, gift row and
 * collection icon, and initDownloadInfo picks the buttons' first state. Download state is held by
 * DownloadManager and keyed by gameId. Clicks read that state live, and listener callbacks redraw
 * the main button. The pause, resume and destroy callbacks act on that listener through the tag
 * field, and the destroyed flag makes a late detail reply touch no views.
 */
package com.prirofen.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.adapter.PreViewAdapter;
import com.prirofen.gameworld.adapter.TagAdapter;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.IAppOperator;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadListener;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.DefaultReturn;
import com.prirofen.gameworld.entity.GameDetail;
import com.prirofen.gameworld.entity.GameDetailResult;
import com.prirofen.gameworld.entity.GetDownloadUrlResult;
import com.prirofen.gameworld.entity.TagItem;
import com.prirofen.gameworld.utils.DownloadUtils;
import com.prirofen.gameworld.view.MyWebView;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.DownloadRoundButton;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.util.SignatureTool;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * initVariables must run before loadData, because loadData reads the gameId and mAccountData that
 * initVariables sets.
 */
public class GameDetailActivity extends BaseActivity {

    @BindView(R.id.btn_collection)
    ImageView btnCollection;
    /**
     * Bound with an id from the com.facebook R class, not the app's own R.
     */
    @BindView(com.facebook.R.id.icon)
    SimpleDraweeView iconView;
    @BindView(R.id.tv_name)
    TextView nameText;
    @BindView(R.id.tv_desc)
    TextView descText;//简介
    @BindView(R.id.tv_title)
    TextView titleText;
    @BindView(R.id.tv_shortdes)
    TextView shortdesText;
    @BindView(R.id.rl_tags)
    RecyclerView tagRecyclerView;
    @BindView(R.id.rl_preview)
    RecyclerView previewRecyclerView;

    @BindView(R.id.download_button)
    DownloadRoundButton downloadRoundButton;
    @BindView(R.id.download2_button)
    DownloadRoundButton download2RoundButton;


    @BindView(R.id.is_online_tv)
    TextView isOnlineTv;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    @BindView(R.id.language_tv)
    TextView languageTv;
    @BindView(R.id.updata_time_tv)
    TextView updataTimeTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.cloud_tips)
    TextView cloudTipstv;
    @BindView(R.id.gift)
    LinearLayout gift;
    @BindView(R.id.giftWebView)
    MyWebView giftWebView;

    /**
     * Holds the application context, set in onCreate, and not the activity itself; toasts,
     * InfoSource and dip conversions use it.
     */
    private Context mContext;
    /**
     * Stays 0 when the Intent carries no id under either a long or an int type.
     */
    private long gameId;
    private String gameName;
    private AccountData mAccountData;
    private IAppOperator appOperator;
    private DownloadUtils downloadUtils;
    /**
     * The value "1" shows the gift row. It is first read from the Intent, then replaced by the
     * server's value in init.
     */
    private String hasgiftbag;
    /**
     * Set first thing in onDestroy and checked by the detail response callback before it touches
     * any view.
     */
    private boolean destroyed;
    /**
     * This value is the listener key passed to DownloadManager. onPause, onResume and onDestroy
     * pass this same boxed Long, so they act on the listener registered below.
     */
    private long tag = this.hashCode();
    /**
     * The string form of tag followed by the simple class name; for example, a tag of 12345 gives
     * "12345GameDetailActivity". Listener callbacks compare their tag argument with this string
     * and ignore any other event.
     */
    private String downloadTag = tag + this.getClass().getSimpleName();
    /**
     * Starts as an empty list so that init can test its size even when the server sends no tags.
     */
    List<TagItem> tags = new ArrayList<>();

    /**
     * Without a hasgiftbag extra the field is null, so the gift row stays hidden until the server
     * reply sets it.
     */
    public static void start(Context context, String name, long id) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.setClass(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing "1" shows the gift row at once in initViews, before the detail request returns.
     */
    public static void start(Context context, String name, long id, String hasGiftBag) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("hasgiftbag", hasGiftBag);
        intent.setClass(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Fills the @BindView fields and wires the @OnClick handler; those views are null until
        // this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        appOperator = AppOperator.getInstance();
        downloadUtils = DownloadUtils.getInstance(this);
        gameName = getIntent().getStringExtra("name");
        // getLongExtra returns the default 0 when the value was stored under another type.
        gameId = getIntent().getLongExtra("id", 0);
        // Fallback for callers that put the id as an int. For example, an int 42 gives 0 from
        // getLongExtra above and then 42 here.
        if (gameId == 0) {
            gameId = getIntent().getExtras().getInt("id");
        }
        hasgiftbag = getIntent().getStringExtra("hasgiftbag");
        // The account object is fetched only once per activity instance.
        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(this);
        }
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    public int getContentViewResID() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title comes from the Intent first; init fills it from the server only when no name
        // was passed.
        if (gameName != null) {
            titleText.setText(gameName);
        }
        if ("1".equals(hasgiftbag)) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }
        // A color of 0 is fully transparent, so only the image shows over the row's background.
        giftWebView.setBackgroundColor(0);
        // The gif asset is wrapped in HTML and centred inside the WebView.
        giftWebView.loadDataWithBaseURL(null, "<HTML><body ><div align=center style='border:none;background:transparent'><IMG src='file:///android_asset/gift.gif'/></div></body></html>", "text/html", "UTF-8", null);
    }

    @Override
    protected void loadData() {
        // Guests send uid -1 and an empty session; signed-in users send their own uid and session.
        long uid = -1;
        String session = "";
        if (mAccountData.isRegist()) {
            uid = mAccountData.getUID();
            session = mAccountData.getSession();
        }
        // Errors are dropped, so a failed request leaves the page showing only the Intent's title.
        InfoSource.getInstance(mContext).getGameDetail(gameId, uid, session, new GenericsCallback<GameDetailResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(GameDetailResult response, int id) {
                // Skips the update after onDestroy or when the reply has no game info.
                if (destroyed || response == null || response.getGameinfo() == null) {
                    return;
                }
                // init runs first because it sets both buttons' visibility. updateDownloadStatus,
                // reached from initDownloadInfo, may then hide the cloud button; the reverse order
                // would show it again.
                init(response.getGameinfo());
                initDownloadInfo(response.getGameinfo());
            }
        });

    }

    /**
     * Picks the first button state from one of three sources, in order: an existing download
     * record, an installed package, or neither. It then registers the progress listener and both
     * click handlers, all of which capture this gameinfo.
     */
    private void initDownloadInfo(final GameDetail gameinfo) {
        GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameId);
        if (gameEntity != null) {
            //检查是否有更新
            if (gameEntity.getDownloadStatus() == 6) {
                // Packages that pass isZenverexSign are compared against the cloud version code. All
                // others are compared against the native version code. For example, local 5
                // against server 6 gives status 7.
                if (SignatureTool.isZenverexSign(mContext, gameinfo.getPackageName())) {
                    if (gameEntity.getVersioncode() < gameinfo.getCloudversioncode()) {
                        gameEntity.setDownloadStatus(7);
                    }
                } else {
                    if (gameEntity.getVersioncode() < gameinfo.getVersioncode()) {
                        gameEntity.setDownloadStatus(7);
                    }
                }

            }
            // Copies the stored URL, file name and save path into gameinfo so the object the
            // clicks may enqueue points at the same file.
            updateDownloadStatus(gameEntity);
            gameinfo.setDownloadUrl(gameEntity.getDownloadUrl());
            gameinfo.setFileName(gameEntity.getFileName());
            gameinfo.setSavePath(gameEntity.getSavePath());
        } else {
            // No record exists, so an installed package with the same name is checked next.
            PackageInfo packageInfo = DownloadManager.getInstance().isAppInstalled(gameinfo.getPackageName());
            if (packageInfo != null) {
                // Inserts a record with status 6 and reads it back by the detail's own game id. An
                // installed version lower than the server's is then marked 7; for example,
                // installed 3 against 4 gives 7.
                DownloadManager.getInstance().insertInstalledApkEntity(gameinfo, 6);
                GameEntity gameEntity1 = DownloadManager.getInstance().getDownloadEntity(gameinfo.getGameid());
                //检查是否有更新
                if (SignatureTool.isZenverexSign(mContext, gameinfo.getPackageName())) {
                    if (packageInfo.versionCode < gameinfo.getCloudversioncode()) {
                        gameEntity1.setDownloadStatus(7);
                    }
                } else {
                    if (packageInfo.versionCode < gameinfo.getVersioncode()) {
                        gameEntity1.setDownloadStatus(7);
                    }
                }
                updateDownloadStatus(gameEntity1);

            } else {
                // Neither a record nor an install exists, so both buttons show their default
                // labels and sizes.
                initDownloadStatus(gameinfo);
            }
        }


        // Registered under gameId together with tag and downloadTag. Each callback redraws the
        // main button only when the event's tag equals downloadTag.
        DownloadManager.getInstance().addFileDownloadListener(gameId, tag, downloadTag, new DownloadListener() {
            @Override
            public void onError(Object tag, Throwable e, int errorCode, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onProgress(Object tag, GameEntity gameEntity, long speed) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onWaiting(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onCompleted(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onStart(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onPause(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onInstalled(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }

            @Override
            public void onDelete(Object tag, GameEntity gameEntity) {
                if (tag.equals(downloadTag)) {
                    updateDownloadStatus(gameEntity);
                }
            }
        });

        // Acts on the status DownloadManager holds at the moment of the click, not on the label
        // shown. 6 launches the app, 4 installs it, 1 pauses it, and 0 shows a toast. 7, 2, 3 and
        // 5 start or resume a download, and any other value does nothing.
        downloadRoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = DownloadManager.getInstance().getDownloadStatus(gameId);
                boolean isUpdate = false;
                switch (status) {
                    case 6:
                        appOperator.startApk(mContext, gameinfo);
                        break;
                    case 4:
                        appOperator.installApk(mContext, gameinfo);
                        break;
                    case 7:
                        isUpdate = true;
                        // falls through: an update is downloaded like a new game
                    case 2:
                    case 3:
                    case 5:
                        if (gameinfo.getIscopyright() < 1) {
                            WebViewActivity.start(GameDetailActivity.this, gameinfo.getGameName(), gameinfo.getStoreurl());
                        } else {
                            GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameId);
                            // A stored record is re-queued only when it is not an update and its
                            // URL, file name and save path are all non-empty. An update always
                            // asks for a new URL.
                            if (gameEntity != null && !isUpdate && !TextUtils.isEmpty(gameEntity.getDownloadUrl()) && !TextUtils.isEmpty(gameEntity.getFileName()) && !TextUtils.isEmpty(gameEntity.getSavePath())) {
                                DownloadManager.getInstance().enQueue(gameEntity);
                            } else {
                                // The button stays disabled until the URL callback re-enables it
                                // on either success or error.
                                view.setEnabled(false);
                                // The native build is requested by default. Only an update of a
                                // package that passes isZenverexSign asks for "cloud", and it also
                                // copies the cloud version code into gameinfo before gameinfo is
                                // enqueued.
                                String type = "native";
                                if (isUpdate) {
                                    if (SignatureTool.isZenverexSign(mContext, gameEntity.getPackageName())) {
                                        type = "cloud";
                                        gameinfo.setVersioncode(gameinfo.getCloudversioncode());
                                    }
                                }
                                downloadUtils.getDownloadUrl(gameId, type, new DownloadUtils.OnGetUrlCallBack() {
                                    @Override
                                    public void onCall(String url, GetDownloadUrlResult result) {
                                        // downloadRoundButton is the same view as the clicked one,
                                        // which was disabled above.
                                        downloadRoundButton.setEnabled(true);
                                        gameinfo.setDownloadUrl(url);
                                        gameinfo.setFileName(result.getFilename());
                                        // The file name is appended straight to SAVE_PATH with no
                                        // separator added; for example, "a.apk" becomes SAVE_PATH
                                        // + "a.apk".
                                        gameinfo.setSavePath(AppConfig.SAVE_PATH + result.getFilename());
                                        DownloadManager.getInstance().enQueue(gameinfo);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        downloadRoundButton.setEnabled(true);
                                        // Failures are only logged; re-enabling the button above
                                        // lets the user tap again.
                                        L.d("Exception", e.getLocalizedMessage());
                                    }
                                });
                            }
                        }
                        break;
                    case 1:
                        DownloadManager.getInstance().pause(gameId);
                        break;
                    case 0:
                        MyToast.showToast(mContext, R.string.mission_ishas);
                        break;
                    default:
                        break;
                }

            }
        });
        download2RoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(gameId);
                if (gameEntity != null && !TextUtils.isEmpty(gameEntity.getDownloadUrl()) && !TextUtils.isEmpty(gameEntity.getFileName()) && !TextUtils.isEmpty(gameEntity.getSavePath())) {
                    DownloadManager.getInstance().enQueue(gameEntity);
                } else {
                    view.setEnabled(false);
                    // The cloud version code is written into gameinfo before the request, so it
                    // stays changed even if the request fails.
                    gameinfo.setVersioncode(gameinfo.getCloudversioncode());
                    downloadUtils.getDownloadUrl(gameId, "cloud", new DownloadUtils.OnGetUrlCallBack() {
                        @Override
                        public void onCall(String url, GetDownloadUrlResult result) {
                            download2RoundButton.setEnabled(true);
                            gameinfo.setDownloadUrl(url);
                            gameinfo.setFileName(result.getFilename());
                            gameinfo.setSavePath(AppConfig.SAVE_PATH + result.getFilename());
                            DownloadManager.getInstance().enQueue(gameinfo);
                        }

                        @Override
                        public void onError(Exception e) {
                            download2RoundButton.setEnabled(true);
                            L.d("Exception", e.getLocalizedMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Labels show each build's size with an "M" suffix; for example, a size of 120 gives the
     * nativegame text followed by " (120M)".
     */
    private void initDownloadStatus(GameDetail gameinfo) {
        downloadRoundButton.setNormal();
        downloadRoundButton.setText(getString(R.string.nativegame) + " (" + gameinfo.getSize() + "M)");
        download2RoundButton.setNormal();
        download2RoundButton.setText(getString(R.string.cloudgame) + " (" + gameinfo.getCloud_size() + "M)");
    }

    /**
     * Once any record exists, this shows only the main button, hides the cloud one, and resets the
     * text size to 16, overriding the 12 that init may set. It returns at once if views were never
     * bound.
     */
    public void updateDownloadStatus(GameEntity gameEntity) {
        if (downloadRoundButton == null) {
            return;
        }
        int status = gameEntity.getDownloadStatus();
        // Hands the record and the button's progress bar to DownloadUtils, which draws the
        // progress.
        downloadUtils.setSpeed(gameEntity, downloadRoundButton.getProgressBar());
        downloadRoundButton.setVisibility(View.VISIBLE);
        download2RoundButton.setVisibility(View.GONE);
        downloadRoundButton.setTextSize(16);
        switch (status) {
            case 7:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_update));
                break;
            case 6:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_start));
                break;
            // Statuses 2 and 3 share the resume label, but only 2 switches the button to its
            // downloading style.
            case 2:
                downloadRoundButton.setText(getString(R.string.btn_resume_downloading) + " (" + downloadUtils.getSize(gameEntity) + ")");
                downloadRoundButton.setDownloadingStatus();
                break;
            case 3:
                downloadRoundButton.setText(getString(R.string.btn_resume_downloading) + " (" + downloadUtils.getSize(gameEntity) + ")");
                break;
            case 0:
                downloadRoundButton.setText(getString(R.string.realy_dl));
                downloadRoundButton.setDownloadingStatus();
                break;
            case 4:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_install));
                break;
            case 8:
                downloadRoundButton.setNormal();
                downloadRoundButton.setText(getString(R.string.btn_uncompressing));
                break;
            case 1:
                downloadRoundButton.setDownloadingStatus();
                downloadRoundButton.setText(getString(R.string.btn_downloading) + " (" + downloadUtils.getSize(gameEntity) + ")");
                break;
            default:
                // Only this default label appends "M" after getSize; the other size labels show
                // getSize as it is.
                downloadRoundButton.setText(getString(R.string.btn_download) + " (" + downloadUtils.getSize(gameEntity) + "M)");
                break;
        }

    }

    /**
     * Of the six bound ids, only back, gift and collection have cases here. The online, category
     * and language labels fall to the default case and do nothing.
     */
    @OnClick({R.id.btn_back, R.id.gift, R.id.btn_collection, R.id.is_online_tv, R.id.category_tv, R.id.language_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collection:
                // The icon flips only when the reply's status is "1". Guests get a login toast and
                // are sent to LoginActivity instead.
                if (mAccountData.isRegist()) {
                    InfoSource.getInstance(mContext).Collectiongame(gameId, mAccountData.getUID(),
                            mAccountData.getSession(), new GenericsCallback<DefaultReturn>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(DefaultReturn response, int id) {
                                    if (response != null && response.getStatus().equals("1")) {
                                        ChangeCollection();
                                    }
                                }
                            });
                } else {
                    MyToast.showToast(mContext, R.string.assistant_login_tips, 0);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.gift:
                // The gift list needs a signed-in user; guests are sent to log in, as with
                // collection.
                if (mAccountData.isRegist()) {
                    GiftActivity.start(this, gameId);
                } else {
                    MyToast.showToast(mContext, R.string.assistant_login_tips, 0);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void init(GameDetail gameinfo) {
        // The icon path from the server is appended to a fixed image host prefix.
        iconView.setImageURI(Uri.parse("http://img.gamestore.example" + gameinfo.getIcon()));
        nameText.setText(gameinfo.getGamename());
        shortdesText.setText(gameinfo.getShortdes());

        // The native button is shown only when hasnative is exactly "1".
        if (!TextUtils.isEmpty(gameinfo.getHasnative()) && gameinfo.getHasnative().equals("1")) {
            downloadRoundButton.setVisibility(View.VISIBLE);
        } else {
            downloadRoundButton.setVisibility(View.GONE);
        }
        // Any non-empty cloudadapter value shows the cloud button and the note, which is parsed
        // from HTML.
        if (!TextUtils.isEmpty(gameinfo.getCloudadapter())) {
            download2RoundButton.setVisibility(View.VISIBLE);
            cloudTipstv.setVisibility(View.VISIBLE);
            cloudTipstv.setText(StringUtil.fromHtml(gameinfo.getNc_note()));
        } else {
            download2RoundButton.setVisibility(View.GONE);
            cloudTipstv.setVisibility(View.GONE);
        }

        // Both fields only need to be non-empty. A hasnative of "0" hides the native button but
        // still shrinks both labels to 12.
        if (!TextUtils.isEmpty(gameinfo.getHasnative()) && !TextUtils.isEmpty(gameinfo.getCloudadapter())) {
            downloadRoundButton.setTextSize(12);
            download2RoundButton.setTextSize(12);
        }

        // An empty server list keeps the current list, which starts empty, so the tag row is then
        // hidden.
        if (gameinfo.getTaglist().size() > 0) {
            tags = gameinfo.getTaglist();
        }

        if (tags.size() > 0) {
            tagRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            tagRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Puts a 6dp gap before every tag, including the first.
                    outRect.left = DensityUtil.dip2px(mContext, 6);
                }
            });
            tagRecyclerView.setAdapter(new TagAdapter(mContext, tags));
        } else {
            tagRecyclerView.setVisibility(View.GONE);
        }

        // A null list hides the row; an empty list leaves it visible with no adapter.
        if (gameinfo.getScreens() != null) {
            if (gameinfo.getScreens().size() > 0) {
                previewRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                previewRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // The first screenshot gets no left gap; every later one gets 6dp.
                        if (parent.getChildLayoutPosition(view) != 0) {
                            outRect.left = DensityUtil.dip2px(mContext, 6);
                        }
                    }
                });
                // A landscape value of 1 tells the adapter the screenshots are landscape.
                previewRecyclerView.setAdapter(new PreViewAdapter(this, gameinfo.getScreens(), gameinfo.islandscape() == 1));
            }
        } else {
            previewRecyclerView.setVisibility(View.GONE);
        }
        // The server's flag replaces whatever came in the Intent.
        hasgiftbag = gameinfo.getHasgiftbag();
        if ("1".equals(hasgiftbag)) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }
        // "0" sets the empty icon with tag false, and "1" sets the filled icon with tag true. Any
        // other value leaves the tag unset, so ChangeCollection then does nothing.
        if (gameinfo.getHascollection().equals("0")) {
            btnCollection.setImageResource(R.mipmap.list_icon_collection_nomal);
            btnCollection.setTag(false);
        } else if (gameinfo.getHascollection().equals("1")) {
            btnCollection.setImageResource(R.mipmap.list_icon_collection_pressed);
            btnCollection.setTag(true);
        }


        // Used only when the Intent carried no name, so a passed name is never overwritten.
        if (gameName == null) {
            titleText.setText(gameinfo.getGamename());
        }
        descText.setText(gameinfo.getDescription());

        if (!TextUtils.isEmpty(gameinfo.getOnline())) {
            isOnlineTv.setVisibility(View.VISIBLE);
            isOnlineTv.setText(gameinfo.getOnline());
        } else {
            isOnlineTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(gameinfo.getCategory())) {
            categoryTv.setVisibility(View.VISIBLE);
            categoryTv.setText(gameinfo.getCategory());
        } else {
            categoryTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gameinfo.getLanguage())) {
            languageTv.setVisibility(View.VISIBLE);
            languageTv.setText(gameinfo.getLanguage());
        } else {
            languageTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(gameinfo.getUpdatedtime())) {
            // The update time fills the updata_time_tv format string; when it is empty, the view
            // keeps its layout text.
            updataTimeTv.setText(String.format(getString(R.string.updata_time_tv), gameinfo.getUpdatedtime()));
        }
        if (!TextUtils.isEmpty(gameinfo.getVersion())) {
            versionTv.setText(String.format(getString(R.string.version_tv), gameinfo.getVersion()));
        }

    }

    /**
     * Flips the icon, the Boolean tag and the toast based on the current tag. It does nothing
     * until init has set a tag.
     */
    public void ChangeCollection() {
        if (btnCollection.getTag() != null) {
            if ((Boolean) btnCollection.getTag()) {
                MyToast.showToast(mContext, R.string.cancel_collect);
                btnCollection.setImageResource(R.mipmap.list_icon_collection_nomal);
                btnCollection.setTag(false);
            } else {
                btnCollection.setImageResource(R.mipmap.list_icon_collection_pressed);
                MyToast.showToast(mContext, R.string.ok_collect);
                btnCollection.setTag(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears Fresco's in-memory image caches each time the page leaves the foreground.
        Fresco.getImagePipeline().clearMemoryCaches();
        // Progress events for this page's listener are paused while the page is hidden; onResume
        // restarts them.
        DownloadManager.getInstance().pauseDownloadProgressListener(tag);
    }

    @Override
    public void onResume() {
        // Restarts the listener before super.onResume so redraws resume with the page.
        DownloadManager.getInstance().resumeDownloadProgressListener(tag);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Set first so a detail reply arriving during teardown returns early.
        destroyed = true;
        // Detaching the adapters lets the tag and screenshot rows release their item views.
        tagRecyclerView.swapAdapter(null, true);
        previewRecyclerView.swapAdapter(null, true);
        if (giftWebView != null) {
            // The WebView is removed from its parent before destroy is called, and the field is
            // then cleared so the null check skips a second pass.
            ViewGroup parent = (ViewGroup) giftWebView.getParent();
            if (parent != null) {
                parent.removeView(giftWebView);
            }
            giftWebView.removeAllViews();
            giftWebView.destroy();
            giftWebView = null;
        }
        // Removes the listener registered in initDownloadInfo, found by the same tag value.
        DownloadManager.getInstance().unRegisterDownloadProgressListener(tag);
        System.gc();
        super.onDestroy();
    }
}
