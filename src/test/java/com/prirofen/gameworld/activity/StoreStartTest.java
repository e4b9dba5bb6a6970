package com.prirofen.gameworld.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gwlibrary.utils.Constants;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash and the store home, from the launcher screen against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreStartTest {

    /** Base info kept on the application, its packages handed to ConfigUtil, promo tap, skip. */
    @Test
    public void splashKeepsBaseInfoOpensPromoAndSkipsToStoreHome() throws Exception {
        ReplacementServer.ensureStarted();
        final EntryActivity splash = StoreTestSupport.startSplash();
        final MyApplication app = (MyApplication) splash.getApplication();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getBaseInfo() != null && splash.findViewById(R.id.loader_imgae).hasOnClickListeners();
            }
        });
        BaseInfo baseInfo = app.getBaseInfo();
        assertFalse(baseInfo.getPackagelist().isEmpty());
        assertEquals(baseInfo.getPackagelist(), Arrays.asList(ConfigUtil.FuzzyMatchingPkglist));

        // Under Robolectric the countdown thread's sleeps take no time, so it may have opened the
        // home already; that is dropped before the taps.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            continue;
        }
        // The server's promo is the game 101 ("game" action): its detail page opens.
        splash.findViewById(R.id.loader_imgae).performClick();
        Intent promo = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(101L, promo.getLongExtra("id", -1));

        splash.findViewById(R.id.skip_frame).performClick();
        assertEquals(MainActivity.class.getName(), StoreTestSupport.startedClass(splash));
        assertTrue(splash.isFinishing());
    }

    /** Two tabs, the bar's screens, and the account name following ACTION_ACCOUNT_CHANGE. */
    @Test
    public void storeHomeHasTabsOpensItsScreensAndFollowsTheAccount() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.store_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(home.getString(R.string.store_tab_assistant), tabs.getTabAt(1).getText().toString());

        int[] buttons = {R.id.store_search, R.id.store_downloads, R.id.store_collection, R.id.store_settings, R.id.store_account};
        Class<?>[] screens = {SearchActivity.class, DownloadListActivity.class, CollectionlistActivity.class,
                SettingsActivity.class, LoginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), StoreTestSupport.startedClass(home));
        }

        AccountData account = AccountData.getInstance(home);
        account.setUID(42L);
        account.setName("player42");
        home.sendBroadcast(new Intent(Constants.Action.ACTION_ACCOUNT_CHANGE));
        StoreTestSupport.idle();
        assertEquals("player42", ((TextView) home.findViewById(R.id.store_account)).getText().toString());
        home.findViewById(R.id.store_account).performClick();
        assertEquals(AccountSettingDialogActivity.class.getName(), StoreTestSupport.startedClass(home));
    }
}
