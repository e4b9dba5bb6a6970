package com.prirofen.gameworld.downloads;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gwlibrary.view.DownloadRoundButton;
import com.prirofen.virtualtouchutil.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.utils.DownloadUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download tests' part of the system: fresh download singletons per test (they outlive a
 * Robolectric test), the unpack service the app starts, and the screens it starts. The store is
 * opened with StoreTestSupport, which also creates the download service and FileDownloader's.
 * The download tests extend it for their common set-up.
 */
public class DownloadTestSupport {

    protected Application app;

    protected DownloadTestSupport() {
    }

    @Before
    public void setUp() throws Exception {
        prepare();
        app = RuntimeEnvironment.getApplication();
    }

    public static void prepare() throws Exception {
        // A request the previous test left running would answer on this test's main looper against
        // the new singletons, so it ends and is delivered first.
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 400 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        clear(DownloadManager.class, "INSTANCE");
        clear(DownloadService.class, "instance");
        clear(DownloadService.class, "getInstanceCallback");
        clear(AppOperator.class, "appOperator");
        clear(DownloadUtils.class, "downloadUtils");
        // Butter Knife's click debounce is one static flag, re-armed by a post to a looper that
        // ends with the test that clicked last.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Free storage: Robolectric's StatFs has none, and FileDownloader checks it when the server gives a file's length.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * The store home, with the main looper quiet and no screen left queued: the splash's countdown
     * runs at once under Robolectric's clock and may still ask for the home after the skip.
     */
    public static MainActivity openStoreHome() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        quiet();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        return home;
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

    /** The game page, opened as the store's tiles open it, and its download button until the file is in. */
    public static GameDetailActivity downloadFromDetail(MainActivity home, final long gameId) throws Exception {
        GameDetailActivity.start(home, "game", gameId);
        final GameDetailActivity detail = open(GameDetailActivity.class, nextStartedActivity());
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.download_button).hasOnClickListeners();
            }
        });
        detail.findViewById(R.id.download_button).performClick();
        int status = -1;
        for (int i = 0; i < 1000 && status != DownloadManager.DOWNLOAD_STATUS_COMPLETED
                && status != DownloadManager.DOWNLOAD_STATUS_UNCOMPRESSING; i++) {
            StoreTestSupport.idle();
            status = DownloadManager.getInstance().getDownloadStatus(gameId);
        }
        GameEntity entity = DownloadManager.getInstance().getDownloadEntity(gameId);
        assertTrue("download ended in status " + status + " code " + (entity == null ? "" : entity.getCode()), status == DownloadManager.DOWNLOAD_STATUS_COMPLETED
                || status == DownloadManager.DOWNLOAD_STATUS_UNCOMPRESSING);
        StoreTestSupport.settle(); // the completion reaches the page's button through the main looper
        return detail;
    }

    /** The system installs the package (with a launcher screen) and announces it. */
    public static void installPackage(String packageName, int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Downloads and unpacking run on real threads; a loaded machine needs more than waitFor's 10 s. */
    public static void waitLong(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            StoreTestSupport.idle();
        }
        assertTrue("timed out waiting", condition.call());
    }

    public static Callable<Boolean> status(final long gameId, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadStatus(gameId) == status;
            }
        };
    }

    public static String buttonText(GameDetailActivity detail) {
        DownloadRoundButton button = (DownloadRoundButton) detail.findViewById(R.id.download_button);
        TextView text = StoreTestSupport.find(button, TextView.class).get(0);
        return text.getText().toString();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
