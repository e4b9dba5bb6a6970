package com.prirofen.virtualtouchutil1;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import android.view.DragEvent;

import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.view.ArcMenuLayout;
import com.prirofen.virtualtouchutil1.view.DragImageView;
import com.prirofen.virtualtouchutil1.view.KeyboardViewNew;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the key-mapping service up the way the app does: a game is installed and launched
 * through EventInjectUtil with the mapping-service stand-in running; the stand-in's TOP_PACKAGE
 * broadcast makes ServerReceiver start KeyboardEditService with the floating menu, and the menu
 * opens the editor.
 */
public final class KeymapTestSupport {
    public static final String GAME = "com.example.racegame";
    private static KeyboardEditService lastService;

    private KeymapTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a game with a launcher activity. */
    public static void installGame(String pkg) throws Exception {
        ComponentName game = new ComponentName(pkg, pkg + ".GameActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, filter);
    }

    /**
     * Launches the game with mapping and returns the service the TOP_PACKAGE broadcast started,
     * with its floating menu shown.
     */
    public static KeyboardEditService launchGame(MappingServiceStandIn service) throws Exception {
        // App statics outlive a test: start from the launcher being in front, and keep the
        // service of an earlier test (its timer still runs) away from the shared flags.
        if (lastService != null) {
            org.robolectric.util.ReflectionHelpers.setField(lastService, "mKeyboardView", null);
        }
        CommonUtils.setisApkInForeground(false);
        CommonUtils.setTopPackage("");
        installGame(GAME);
        AppInfo game = new AppInfo();
        game.setPackageName(GAME);
        game.setAppName("Race");
        assertEquals(true, EventInjectUtil.startInjectGame(app(), game));
        assertNotNull(service.await("START_GAME", 5000));
        Intent start = null;
        long end = System.currentTimeMillis() + 15000;
        while (start == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedService();
            while (next != null && start == null) {
                if (KeyboardEditService.ACTION_SHOW_FLOATINGWINDOW_STATE.equals(next.getAction())) {
                    start = next;
                }
                next = shadowOf(app()).getNextStartedService();
            }
            Thread.sleep(20);
        }
        assertNotNull("the game in front starts the floating menu", start);
        ServiceController<KeyboardEditService> controller = Robolectric.buildService(KeyboardEditService.class, start);
        KeyboardEditService keyboardService = controller.create().startCommand(0, 1).get();
        lastService = keyboardService;
        settle();
        return keyboardService;
    }

    /** Sends the service an intent the way startService would. */
    public static void deliver(KeyboardEditService service, Intent intent) {
        service.onStartCommand(intent, 0, 2);
        settle();
    }

    /** Hands the service the intents started since the last call (its own menu's and views'). */
    public static void deliverStarted(KeyboardEditService service) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            if (next.getComponent() != null && KeyboardEditService.class.getName().equals(next.getComponent().getClassName())) {
                deliver(service, next);
            }
        }
    }

    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The overlay windows of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T window(Class<T> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(WindowManager.class));
        T found = null;
        for (View view : wm.getViews()) {
            if (type.isInstance(view)) {
                found = (T) view;
            }
        }
        return found;
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(root, type, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** A one-finger drag of the view by (dx, dy) screen pixels. */
    public static void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, x, y);
        touch(view, MotionEvent.ACTION_MOVE, t + 50, x + dx / 2f, y + dy / 2f);
        touch(view, MotionEvent.ACTION_MOVE, t + 100, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, t + 150, x + dx, y + dy);
        settle();
    }

    private static void touch(View view, int action, long t, float rawX, float rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        e.setLocation(rawX - at[0], rawY - at[1]);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
    /** Taps the floating menu's "key settings" item until the editor is open. */
    public static KeyboardViewNew openEditor(KeyboardEditService service) {
        ArcMenuLayout menu = window(ArcMenuLayout.class);
        assertNotNull("floating menu shown over the game", menu);
        for (int i = 0; i < 4 && window(KeyboardViewNew.class) == null; i++) {
            menu.getChildAt(2).performClick();
            deliverStarted(service);
        }
        KeyboardViewNew editor = window(KeyboardViewNew.class);
        assertNotNull("editor opened from the floating menu", editor);
        // let the editor's template request (a worker thread) come back first
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return editor;
    }

    public static DragImageView placed(KeyboardViewNew editor, Btn btn) {
        for (DragImageView v : find(editor, DragImageView.class)) {
            if (v.getTag() == btn) {
                return v;
            }
        }
        return null;
    }

    /** Drags a palette icon onto the board at (x, y). */
    public static void place(KeyboardViewNew editor, int paletteId, float x, float y) {
        View icon = editor.findViewById(paletteId);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.onDrag(editor.findViewById(R.id.fl_main),
                DragEvent.obtain(DragEvent.ACTION_DROP, x, y, 0, 0, 0, null, null, null, null, null, false));
        settle();
    }


    /** Two taps on the view, as a double click. */
    public static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
            view.dispatchTouchEvent(down);
            MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0);
            view.dispatchTouchEvent(up);
        }
        settle();
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        settle();
    }

    /** Signs a new account in (as the login screen leaves it in AccountData). */
    public static void signIn(String name) throws Exception {
        org.json.JSONObject login = new org.json.JSONObject(com.prirofen.stubserver.ReplacementServer
                .createAccount(name + System.nanoTime() % 1000000, "secret1", "139" + (System.nanoTime() % 100000000L)));
        com.prirofen.sdk.account.AccountData account = com.prirofen.sdk.account.AccountData.getInstance(app());
        account.setUID(login.getLong("uid"));
        account.setTicket(login.getString("ticket"));
        account.setSession(login.getString("session"));
    }

    /** Save in the editor, naming the copy kept in my list. */
    public static void saveAs(KeyboardViewNew editor, String name) {
        editor.findViewById(R.id.resave_btn).performClick();
        settle();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.title_edittext)).setText(name);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle();
    }

    /** The view of the given class in the latest dialog. */
    public static <T extends View> T inLatestDialog(Class<T> type) {
        List<T> found = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        return found.isEmpty() ? null : found.get(0);
    }
}
