package com.prirofen.gameworld.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.EntryActivity;
import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.activity.LoginActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.activity.TagGamelistActivity;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.HomeGameList;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend, games and assistant tabs of the store home, reached from the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTabsTest {

    private static <T extends Fragment> T page(MainActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    private static TextView text(View root, int id, String text) {
        for (TextView t : StoreTestSupport.find(root, TextView.class)) {
            if (t.getId() == id && text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** One row per classification of the base info; its "more" opens the tag list, a tile the detail. */
    @Test
    public void recommendTabShowsTheClassificationRows() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        View page = page(home, GameRecommendFragment.class).getView();
        List<HomeGameList> rows = ((MyApplication) home.getApplication()).getBaseInfo().getClassification();
        assertFalse(rows.isEmpty());

        HomeGameList first = rows.get(0);
        View row = (View) text(page, R.id.title, first.getTitle()).getParent();
        row.findViewById(R.id.more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(TagGamelistActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(first.getParams(), more.getStringExtra("tabKey"));

        RecyclerView tiles = (RecyclerView) row.findViewById(R.id.home_gridview_special);
        assertEquals(first.getApplist().size(), tiles.getAdapter().getItemCount());
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 300);
        TextView tile = (TextView) tiles.getChildAt(0).findViewById(R.id.name);
        assertEquals(first.getApplist().get(0).getGameName(), tile.getText().toString());
        tile.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getApplist().get(0).getGameId(), detail.getLongExtra("id", -1));
    }

    /** The first three games of type 3 go to the podium, the rest to the paged list. */
    @Test
    public void gamesTabSplitsTheRankingFromTheList() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        TabLayout tabs = (TabLayout) page(home, MainHomeFragment.class).getView().findViewById(R.id.id_stickynavlayout_indicator);
        tabs.getTabAt(1).select();
        final GamesFragment games = page(home, GamesFragment.class);
        assertNotNull(games);
        final RecyclerView podium = (RecyclerView) games.getView().findViewById(R.id.mRecyclerView);
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return podium.getAdapter().getItemCount() == 3;
            }
        });
        // The server ranks its five games by downloads: three on the podium, two in the list.
        podium.measure(0, 0);
        podium.layout(0, 0, 1000, 400);
        assertEquals("Dungeon Rush", ((TextView) podium.getChildAt(0).findViewById(R.id.gameName)).getText().toString());
        ListView list = StoreTestSupport.find(games.getView(), ListView.class).get(0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(2, adapter.getWrappedAdapter().getCount());
        assertEquals("Block Logic", ((GameItem) adapter.getWrappedAdapter().getItem(0)).getGameName());
    }

    /** Google Play build: the second tab is OtherGamesFragment with the server's type-2 list. */
    @Test
    public void googlePlayBuildListsTheOtherGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "googleplay");
        MainActivity home = StoreTestSupport.openStoreHome();
        TabLayout tabs = (TabLayout) page(home, MainHomeFragment.class).getView().findViewById(R.id.id_stickynavlayout_indicator);
        assertEquals(home.getString(R.string.main_tab_other), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        StoreTestSupport.settle();
        ListView list = StoreTestSupport.find(page(home, OtherGamesFragment.class).getView(), ListView.class).get(0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(3, adapter.getWrappedAdapter().getCount());
        assertEquals("Sky Racer", ((GameItem) adapter.getWrappedAdapter().getItem(0)).getGameName());
    }

    /** With the server down at the start the recommend tab offers a retry, which then fills it. */
    @Test
    public void recommendTabRetriesAfterTheServerWasDown() throws Exception {
        ReplacementServer.ensureStarted();
        // Only meaningful when this JVM's server is the one on port 80 (another test run may hold it).
        Object ours = ReflectionHelpers.getStaticField(ReplacementServer.class, "server");
        assumeTrue(ours != null);
        ReplacementServer.stop();
        final EntryActivity splash = StoreTestSupport.startSplash();
        StoreTestSupport.settle();
        assertNull(((MyApplication) splash.getApplication()).getBaseInfo());
        MainActivity home = StoreTestSupport.skipToStoreHome(splash);
        View page = page(home, GameRecommendFragment.class).getView();
        View retry = page.findViewById(com.prirofen.gwlibrary.R.id.retryButton);
        assertTrue(retry != null && retry.isShown());

        ReplacementServer.ensureStarted();
        retry.performClick();
        StoreTestSupport.settle();
        assertFalse(retry.isShown());
        assertNotNull(text(page, R.id.title, "Gamepad games"));
    }

    /** The assistant's touch-tool row asks a signed-out user to log in first. */
    @Test
    public void assistantTabToolRowAsksForLogin() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        ((TabLayout) home.findViewById(R.id.store_tabs)).getTabAt(1).select();
        StoreTestSupport.settle();
        View page = page(home, MainAssistantFragment.class).getView();
        TextView tool = text(page, R.id.task_name_tv, home.getString(R.string.zenverex_virtual_util));
        assertNotNull(tool);
        ((View) tool.getParent().getParent()).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("WIZARDLOGIN_STATE", false));
    }
}
