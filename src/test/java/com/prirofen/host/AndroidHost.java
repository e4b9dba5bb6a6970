package com.prirofen.host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.android.okhttp.HttpsHandler;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the parts of Android that Robolectric leaves to the test: services the app starts are created (once each,
 * as the system would), FileDownloader's service, which runs in its own process on a device, answers the app's bind
 * from this process, the manifest's INTERNET permission is granted, https goes through Android's URL stack, and
 * time passes while the main looper runs what is due.
 */
public final class AndroidHost {

    private static final Set<String> CREATED = new HashSet<>();
    private static boolean httpsHandlerSet;

    private AndroidHost() {
    }

    /** Call first in a test that starts the store (its download manager binds FileDownloader's service). */
    public static void prepare() {
        CREATED.clear();
        CREATED.add(FileDownloadService.SeparateProcessService.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        // INTERNET is a normal permission: granted at install to an app whose manifest asks for it
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // https URLs open through Android's own URL stack, as on a device (the JDK's would send a GET with a chunked body)
        if (!httpsHandlerSet) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
            httpsHandlerSet = true;
        }
        Intent fd = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, fd).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fd, fd.getComponent(), service.onBind(fd));
    }

    /** Lets 50 ms pass: network replies arrive, the main looper runs what is due, started services are created. */
    public static void idle() throws Exception {
        Thread.sleep(25);
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
    }

    /** Creates each service of this app that was started and is not running yet; others' services are left alone. */
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null && CREATED.add(info.serviceInfo.name)) {
                Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
    }
}
