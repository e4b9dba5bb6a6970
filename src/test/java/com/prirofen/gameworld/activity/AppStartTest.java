package com.prirofen.gameworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirofen.host.AndroidHost;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does (the manifest's MAIN/LAUNCHER activity), lets the splash run to the store
 * home, saves a PNG of each screen under target/screens and prints each screen's visible texts. It is the README's
 * start command as well as the start test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherRunsToTheStoreHomeWithItsTabs() throws Exception {
        ReplacementServer.ensureStarted();
        AndroidHost.prepare();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        // The first run passes the floating-window guide, whose last page opens the splash again; the splash counts
        // down to the store home.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = null;
        for (int hop = 0; hop < 4; hop++) {
            next = null;
            for (int i = 0; i < 400 && next == null; i++) {
                AndroidHost.idle();
                if (i == (screen instanceof EntryActivity ? 5 : 20)) {
                    show(screen);
                }
                if (screen instanceof FWindowWarnActivity && i == 30) {
                    screen.findViewById(com.prirofen.gwlibrary.R.id.start).performClick();
                    ViewPager guide = screen.findViewById(R.id.pxcook_vpager);
                    guide.setCurrentItem(1, false);
                    AndroidHost.idle();
                    List<View> buttons = new ArrayList<>();
                    find(guide, View.class, buttons);
                    for (View b : buttons) {
                        if (b.getId() == R.id.open_gw_btn && b.isShown()) {
                            b.performClick();
                        }
                    }
                }
                next = shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull(screen.getClass().getSimpleName() + " opened nothing", next);
            if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 60; i++) {
            AndroidHost.idle();
        }
        show(home);
        List<TabLayout> tabs = new ArrayList<>();
        find(home.getWindow().getDecorView(), TabLayout.class, tabs);
        assertTrue("no tabs on the store home", !tabs.isEmpty() && tabs.get(0).getTabCount() >= 2);
    }

    static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Saves the screen as target/screens/<Activity>.png and prints its visible texts. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<TextView> texts = new ArrayList<>();
        find(root, TextView.class, texts);
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName() + " ==");
        for (TextView t : texts) {
            if (t.isShown() && t.getText().length() > 0) {
                sb.append("\n  ").append(t.getText());
            }
        }
        System.out.println(sb);
    }
}
