package com.prirofen.gameworld.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.downloads.DownloadTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.SimpleWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static com.prirofen.gameworld.downloads.DownloadTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's screens, each reached from the store home the way the app reaches it,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.prepare();
    }

    /** Game info and tags; a tag opens its game list by tagid and tagtype. */
    @Test
    public void gameDetailShowsTheGameAndItsTagOpensTheTagList() throws Exception {
        GameDetailActivity detail = openDetail(101);
        assertEquals("Sky Racer", text(detail, R.id.tv_name));
        RecyclerView tags = (RecyclerView) detail.findViewById(R.id.rl_tags);
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals("Gamepad", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent tagIntent = nextStartedActivity();
        assertEquals(10, tagIntent.getIntExtra("tagid", -1));
        assertEquals("feature", tagIntent.getStringExtra("tagtype"));

        TagGamelistActivity tagList = DownloadTestSupport.open(TagGamelistActivity.class, tagIntent);
        StoreTestSupport.settle();
        assertEquals("Gamepad", text(tagList, R.id.title));
        assertTrue(rows(tagList) >= 2);
    }

    /**
     * A screenshot opens the pager at that image; a long press offers to save it; a tap closes it. A device has
     * Fresco's native memory and transcoder libraries and decodes into reused bitmaps: here the pipeline keeps
     * its bytes in Java buffers, and Robolectric's native graphics decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotOpensThePreviewPager() throws Exception {
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        GameDetailActivity detail = openDetail(101);
        RecyclerView screens = (RecyclerView) detail.findViewById(R.id.rl_preview);
        screens.getChildAt(1).findViewById(R.id.mSimpleDraweeView).performClick();
        ImagePreviewActivity preview = DownloadTestSupport.open(ImagePreviewActivity.class, nextStartedActivity());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.save_photo_text) != null;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }

    /** Gifts of the game (login first); claiming one copies its code. */
    @Test
    public void giftCodeIsClaimedAndCopied() throws Exception {
        JsonObject login = new JsonParser().parse(ReplacementServer.createAccount("giftfan", "gift1234", "13800000042")).getAsJsonObject();
        AccountData account = AccountData.getInstance(RuntimeEnvironment.getApplication());
        account.setUID(login.get("uid").getAsLong());
        account.setSession(login.get("session").getAsString());
        GameDetailActivity detail = openDetail(101);
        detail.findViewById(R.id.gift).performClick();
        final GiftActivity gifts = DownloadTestSupport.open(GiftActivity.class, nextStartedActivity());
        final RecyclerView list = (RecyclerView) gifts.findViewById(R.id.mRecyclerView);
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.gift_btn).performClick();
        final ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clipboard.getText() != null;
            }
        });
        assertTrue(clipboard.getText().toString().startsWith("SKY-"));
        assertEquals(clipboard.getText().toString(), text(list.getChildAt(0), R.id.gift_btn));
    }

    /**
     * Hot words from the server; a hot word searches, fills the results and is kept in the history; a later
     * search with more than a page loads page 2 when its list is scrolled to the end.
     */
    @Test
    public void searchByHotWordShowsResultsAndKeepsHistory() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        openHome().findViewById(R.id.store_search).performClick();
        SearchActivity search = DownloadTestSupport.open(SearchActivity.class, nextStartedActivity());
        StoreTestSupport.settle();
        GridView hot = (GridView) search.findViewById(R.id.search_grid_hot);
        assertEquals(4, hot.getAdapter().getCount());
        // Robolectric's Activity shadow reports a focused view only when told: hand it the window's, as a device
        // does (a hot-word tap runs Search.allSearch, which hides the keyboard through getCurrentFocus()).
        shadowOf(search).setCurrentFocus(search.getWindow().getCurrentFocus());
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        StoreTestSupport.settle();
        assertEquals("racer", ((TextView) search.findViewById(R.id.search_edittext)).getText().toString());
        assertEquals(1, rows(search));
        assertEquals("racer", search.getSharedPreferences("Config_Setting", Context.MODE_PRIVATE)
                .getString("zenverex_history", ""));

        for (int i = 1; i <= 13; i++) {
            ReplacementServer.publishGame("Kart " + i, "com.example.kart" + i);
        }
        ((TextView) search.findViewById(R.id.search_edittext)).setText("kart");
        search.findViewById(R.id.search_btn).performClick();
        StoreTestSupport.settle();
        assertEquals(12, rows(search));
        ListView list = StoreTestSupport.find(search.getWindow().getDecorView(), ListView.class).get(0);
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StoreTestSupport.settle();
        assertEquals(13, rows(search));
        ReplacementServer.reset();
    }

    /** Without an account the collection answers -9 and the login screen opens. */
    @Test
    public void collectionWithoutAccountSendsToLogin() throws Exception {
        openHome().findViewById(R.id.store_collection).performClick();
        final CollectionlistActivity collection = DownloadTestSupport.open(CollectionlistActivity.class, nextStartedActivity());
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(collection.findViewById(R.id.nodataView).getVisibility() != View.VISIBLE);
    }

    /** A game without copyright opens its store page in WebViewActivity. */
    @Test
    public void uncopyrightedGameOpensItsStorePage() throws Exception {
        GameDetailActivity detail = openDetail(105);
        detail.findViewById(R.id.download_button).performClick();
        Intent web = nextStartedActivity();
        WebViewActivity page = DownloadTestSupport.open(WebViewActivity.class, web);
        assertEquals("Star Tactics", text(page, R.id.title));
        WebView webView = (WebView) page.findViewById(R.id.mWebView);
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.getStringExtra("url").isEmpty());
    }

    /** First start shows the floating-window warning; its tutorial link and guide lead to the splash. */
    @Test
    public void firstStartShowsTheWarningAndGuideThenTheSplash() throws Exception {
        com.prirofen.stubserver.ReplacementServer.ensureStarted();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        FWindowWarnActivity warn = DownloadTestSupport.open(FWindowWarnActivity.class, nextStartedActivity());

        warn.findViewById(R.id.open_fw_tutorial_btn).performClick();
        assertEquals(SimpleWebActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        SimpleWebActivity web = DownloadTestSupport.open(SimpleWebActivity.class, nextStartedActivity());
        assertEquals(SimpleWebActivity.mAddress, shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertTrue(SimpleWebActivity.mAddress.startsWith("http"));

        // The start button works once its 10 s countdown is over.
        StoreTestSupport.settle();
        for (int i = 0; i < 15; i++) {
            StoreTestSupport.idle();
        }
        warn.findViewById(com.prirofen.gwlibrary.R.id.start).performClick();
        assertEquals(View.VISIBLE, warn.findViewById(R.id.vpager_layout).getVisibility());
        ViewPager guide = (ViewPager) warn.findViewById(R.id.pxcook_vpager);
        guide.setCurrentItem(1, false);
        StoreTestSupport.idle();
        View open = null;
        for (View v : StoreTestSupport.find(guide, View.class)) {
            if (v.getId() == R.id.open_gw_btn && v.getVisibility() == View.VISIBLE) {
                open = v;
            }
        }
        open.performClick();
        assertEquals(EntryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(warn.getSharedPreferences("Entry", Context.MODE_MULTI_PROCESS).getBoolean("isfristopen", true));
    }

    /** The tool row opens the touch tool; its menu's About shows the tool's tips, a tip button writes the flag. */
    @Test
    public void toolRowOpensToolAndItsMenuShowsTips() throws Exception {
        AccountData.getInstance(RuntimeEnvironment.getApplication()).setUID(42L);
        openHome();
        ((TabLayout) home.findViewById(R.id.store_tabs)).getTabAt(1).select();
        StoreTestSupport.settle();
        toolRow().performClick();
        Intent toolStart = nextStartedActivity();
        assertEquals(com.zenverex.virtualtouchutil.MainActivity.class.getName(), toolStart.getComponent().getClassName());
        com.zenverex.virtualtouchutil.MainActivity tool = DownloadTestSupport.open(com.zenverex.virtualtouchutil.MainActivity.class, toolStart);
        tool.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.about_gamesirspirit).performClick();
        FristVTouchTIpsActivity tips = DownloadTestSupport.open(FristVTouchTIpsActivity.class, nextStartedActivity());
        tips.findViewById(R.id.download_cloudgame).performClick();
        Intent cloud = nextStartedActivity();
        assertEquals(TagGamelistActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("tag_type=cloudadapter&orderby=hot", cloud.getStringExtra("tabKey"));
        assertFalse(tips.getSharedPreferences("Entry", Context.MODE_MULTI_PROCESS).getBoolean("isfristopen_vt", true));
    }

    /** The assistant tab's touch-tool row. */
    private View toolRow() {
        for (TextView t : StoreTestSupport.find(home.findViewById(R.id.store_viewpager), TextView.class)) {
            if (t.isShown() && home.getString(R.string.zenverex_virtual_util).equals(t.getText().toString())) {
                return (View) t.getParent().getParent();
            }
        }
        throw new AssertionError("no tool row");
    }

    /** Settings show the version; the update check offers the server's new version. */
    @Test
    public void settingsShowVersionAndOfferTheUpdate() throws Exception {
        openHome().findViewById(R.id.store_settings).performClick();
        SettingsActivity settings = DownloadTestSupport.open(SettingsActivity.class, nextStartedActivity());
        assertEquals("1.0", text(settings, R.id.tvVersion));
        settings.findViewById(R.id.btnUpdate).performClick();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.gw_dialog_title)).endsWith("2.0.0"));
    }

    private MainActivity openHome() throws Exception {
        home = DownloadTestSupport.openStoreHome();
        return home;
    }

    /** The game page as the store's tiles open it, once its info is in. */
    private GameDetailActivity openDetail(long gameId) throws Exception {
        GameDetailActivity.start(openHome(), null, gameId);
        final GameDetailActivity detail = DownloadTestSupport.open(GameDetailActivity.class, nextStartedActivity());
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_name).length() > 0;
            }
        });
        StoreTestSupport.settle();
        return detail;
    }

    /** Game rows in the screen's list, headers left out. */
    private static int rows(android.app.Activity activity) {
        List<ListView> lists = StoreTestSupport.find(activity.getWindow().getDecorView(), ListView.class);
        ListView list = lists.get(0);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
