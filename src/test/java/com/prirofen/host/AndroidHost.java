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
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the parts of Android that Robolectric leaves to the test: services the app starts are created (once each,
 * as the system would, a later start going to the running one), FileDownloader's service, which runs in its own
 * process on a device, answers the app's bind from this process, the manifest's INTERNET permission is granted, https
 * goes through Android's URL stack, and time passes while the main looper runs what is due.
 */
public final class AndroidHost {

    private static final Map<String, ServiceController<? extends Service>> CREATED = new HashMap<>();
    private static boolean httpsHandlerSet;
    private static int startId;

    private AndroidHost() {
    }

    /** Call first in a test that starts the store (its download manager binds FileDownloader's service). */
    public static void prepare() {
        CREATED.clear();
        CREATED.put(FileDownloadService.SeparateProcessService.class.getName(), null);
        Application app = RuntimeEnvironment.getApplication();
        // INTERNET is a normal permission: granted at install to an app whose manifest asks for it
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // https URLs open through Android's own URL stack, as on a device (the JDK's would send a GET with a chunked body)
        if (!httpsHandlerSet) {
            try {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
            } catch (Error setInAnotherSandbox) {
                // a test of this JVM in another graphics mode (another sandbox) has set it already
            }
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

    /**
     * Hands each start of a service of this app to it, creating it first if it is not running yet (FileDownloader's
     * separate-process service is answered by prepare()); others' services are left alone.
     */
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                continue;
            }
            String name = info.serviceInfo.name;
            if (!CREATED.containsKey(name)) {
                CREATED.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            ServiceController<? extends Service> running = CREATED.get(name);
            if (running != null) {
                running.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }
}
