package com.prirofen.gameworld.downloads;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.EntryActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.utils.DownloadUtils;
import com.prirofen.virtualtouchutil.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the store's downloads under Robolectric: FileDownloader's service
 * (its own process on a device) answers the app's bind in this process, and the services the app
 * starts are created. Each test calls prepare() first and release() last.
 */
public final class DownloadTestSupport {

    private DownloadTestSupport() {
    }

    public static void prepare() throws Exception {
        // The download singletons outlive a Robolectric test; each test starts them afresh.
        clear(DownloadManager.class, "INSTANCE");
        clear(DownloadService.class, "instance");
        clear(DownloadService.class, "getInstanceCallback");
        clear(AppOperator.class, "appOperator");
        clear(DownloadUtils.class, "downloadUtils");
        Application app = RuntimeEnvironment.getApplication();
        Intent fd = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, fd).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fd, fd.getComponent(), service.onBind(fd));
        FileDownloadHelper.holdContext(app);
    }

    public static void release() {
        FileDownloader.getImpl().unBindService();
    }

    /** The splash, which starts the downloader, skipped to the store home once its base info is in. */
    public static MainActivity openHome() throws Exception {
        final EntryActivity splash = StoreTestSupport.startSplash();
        startDownloadService();
        splash.findViewById(R.id.skip_frame).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MyApplication) RuntimeEnvironment.getApplication()).getBaseInfo() != null;
            }
        });
        StoreTestSupport.settle();
        return home;
    }

    /** Creates the DownloadService the app started and waits for FileDownloader's service. */
    public static void startDownloadService() throws Exception {
        runStartedServices();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileDownloader.getImpl().isServiceConnected();
            }
        });
    }

    /** Creates and starts each of the app's services that were started since the last call. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(DownloadService.class.getName())) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(InstallService.class.getName())) {
                Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
            }
        }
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
