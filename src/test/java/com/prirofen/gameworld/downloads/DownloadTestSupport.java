package com.prirofen.gameworld.downloads;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.utils.DownloadUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download tests' part of the system: fresh download singletons per test (they outlive a
 * Robolectric test), the unpack service the app starts, and the screens it starts. The store is
 * opened with StoreTestSupport, which also creates the download service and FileDownloader's.
 */
public final class DownloadTestSupport {

    private DownloadTestSupport() {
    }

    public static void prepare() throws Exception {
        clear(DownloadManager.class, "INSTANCE");
        clear(DownloadService.class, "instance");
        clear(DownloadService.class, "getInstanceCallback");
        clear(AppOperator.class, "appOperator");
        clear(DownloadUtils.class, "downloadUtils");
    }

    public static void release() {
        FileDownloader.getImpl().unBindService();
    }

    /** Creates and starts the unpack service if the app started it. */
    public static void runInstallService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(InstallService.class.getName())) {
                Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Runs the main looper until nothing is left to run: Robolectric's setup() idles at a fixed
     * time, where the store home's pull-to-refresh scroller would post itself forever.
     */
    public static void quiet() throws Exception {
        int still = 0;
        for (int i = 0; i < 200 && still < 5; i++) {
            StoreTestSupport.idle();
            still = shadowOf(Looper.getMainLooper()).isIdle() ? still + 1 : 0;
        }
    }

    /** Starts the screen the intent names once the main looper is quiet. */
    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws Exception {
        quiet();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
