package com.prirofen.gameworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;

import com.facebook.FacebookSdk;
import com.prirofen.gameworld.activity.EntryActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.downloads.DownloadTestSupport;
import com.prirofen.host.AndroidHost;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the store from the launcher screen for the store tests: the splash past its first-run
 * guide, the main looper while the replacement server answers, and view look-ups.
 */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    /**
     * Starts the splash the way the launcher does, with the first-run guide already passed.
     * Robolectric keeps static state between tests where a device would have a fresh process:
     * the Facebook SDK keeps the first Application it was given (GameRecommendFragment reads it
     * there), and Butter Knife's click debouncing stays off when the post that turns it on again
     * was dropped at the end of the previous test; the download singletons outlive it too. All
     * are put as a new process has them.
     */
    public static EntryActivity startSplash() throws Exception {
        DownloadTestSupport.prepare();
        AndroidHost.prepare();
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("Entry", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("isfristopen", false).commit();
        return Robolectric.buildActivity(EntryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Splash until the base info is in, then skip to the store home it opens. */
    public static MainActivity openStoreHome() throws Exception {
        ReplacementServer.ensureStarted();
        final EntryActivity splash = startSplash();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MyApplication) splash.getApplication()).getBaseInfo() != null;
            }
        });
        return skipToStoreHome(splash);
    }

    /** Taps skip and starts the store home the splash asks for. */
    public static MainActivity skipToStoreHome(EntryActivity splash) throws Exception {
        splash.findViewById(R.id.skip_frame).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        startServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        // The countdown thread's sleeps take no time here, so its end, queued before the skip,
        // asks for the home once more; on a device the skip stops it first. That start is dropped.
        Intent again;
        while ((again = shadowOf(splash).peekNextStartedActivity()) != null
                && MainActivity.class.getName().equals(again.getComponent().getClassName())) {
            shadowOf(splash).getNextStartedActivity();
        }
        return home;
    }

    /** Creates the services the app asked to start (the download service), as Android would. */
    public static void startServices() throws Exception {
        AndroidHost.startServices();
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Gives pending network replies and delayed posts (such as the list auto-refresh) time to run. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
        }
    }

    /**
     * Lets the network threads answer, then runs the main looper's tasks due in the next 50 ms,
     * moving the clock on by 1 ms after each: a task that posts itself again (the pull-to-refresh
     * scroller) sees time pass as on a device instead of running forever at one instant.
     */
    public static void idle() throws InterruptedException {
        Thread.sleep(30);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 50;
        for (int i = 0; i < 5000; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    public static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        find(root, type, out);
        return out;
    }

    private static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
