package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Part of the Mob tools stand-in: the host activity that runs a FakeActivity page (declared in
 * the manifest).
 */
public class MobUIShell extends Activity {

    static final String EXTRA_PAGE = "mob_fake_activity_page";
    private static final HashMap<String, FakeActivity> pages = new HashMap<String, FakeActivity>();
    private static int nextKey;

    private FakeActivity page;

    static synchronized String register(FakeActivity page) {
        String key = String.valueOf(++nextKey);
        pages.put(key, page);
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (MobUIShell.class) {
            page = pages.remove(getIntent().getStringExtra(EXTRA_PAGE));
        }
        if (page == null) {
            finish();
            return;
        }
        page.setActivity(this);
        page.onCreate();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
