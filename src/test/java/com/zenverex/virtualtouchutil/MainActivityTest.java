package com.zenverex.virtualtouchutil;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.CourseActivity;
import com.prirofen.virtualtouchutil1.InjectService;
import com.prirofen.virtualtouchutil1.InstalledGameActivity;
import com.prirofen.virtualtouchutil1.OpenServiceGuideDialog;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.SimpleWebActivity;
import com.prirofen.virtualtouchutil1.adapter.AddGameAdapter;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.util.AppTools;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.DatabaseUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The touch tool's main screen against the mapping-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME = "com.example.skyracer";
    private Application app;
    private ServiceController<InjectService> injectService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MappingServiceStandIn.stop();
        EventInjectUtil.mIsInjectServerStart = false;
        EventInjectUtil.setIsSPPconnect(false);
        EventInjectUtil.setIsHIDconnect(false);
        EventInjectUtil.setIsBleConnecte(false);
        CommonUtils.setServiceVersion(-1);
    }

    @After
    public void tearDown() {
        if (injectService != null) {
            injectService.destroy();
        }
        MappingServiceStandIn.stop();
        System.clearProperty(MappingServiceStandIn.VERSION_PROPERTY);
        EventInjectUtil.mIsInjectServerStart = false;
        EventInjectUtil.setIsSPPconnect(false);
        CommonUtils.setServiceVersion(-1);
    }

    /** The tool's rows follow the mapping service and the pad link, refreshed each second. */
    @Test
    public void statusRowsFollowServiceAndPad() throws Exception {
        MainActivity tool = startTool(null);
        TextView state = tool.findViewById(R.id.xxxx_state);
        TextView pad = tool.findViewById(R.id.connect_state);
        waitFor(() -> state.getText().toString().equals(tool.getString(R.string.start_service_title)));
        assertEquals(tool.getString(R.string.search_zenverex_handle_dialog), pad.getText().toString());

        MappingServiceStandIn.start(app);
        waitFor(() -> state.getText().toString().equals(tool.getString(R.string.xxxxed)));
        EventInjectUtil.setIsSPPconnect(true);
        EventInjectUtil.setSppName("Pad One");
        waitFor(() -> pad.getText().toString().equals("Pad One connected"));

        MappingServiceStandIn.stop();
        EventInjectUtil.setIsSPPconnect(false);
        waitFor(() -> state.getText().toString().equals(tool.getString(R.string.start_service_title)));
        assertEquals(tool.getString(R.string.search_zenverex_handle_dialog), pad.getText().toString());
    }

    /**
     * A service at version 5, known only from its HELLO answer (its broadcast came before
     * this process), must be re-activated with the PC tool; no restart is sent to it.
     */
    @Test
    public void oldServiceIsRefused() throws Exception {
        System.setProperty(MappingServiceStandIn.VERSION_PROPERTY, "5");
        MappingServiceStandIn service = MappingServiceStandIn.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        CommonUtils.setServiceVersion(-1);
        MainActivity tool = startTool(null);
        TextView state = tool.findViewById(R.id.xxxx_state);
        waitFor(() -> state.getText().toString().equals("映射版本过旧"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("电脑激活工具"));

        tool.findViewById(R.id.restartservice_btn).performClick();
        Intent guide = shadowOf(tool).getNextStartedActivity();
        assertEquals(OpenServiceGuideDialog.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("isReStart", false));
        assertNull(service.await(EventInjectUtil.CMD_RESTART, 500));
    }

    /** A tap on a game with a service that must be re-activated tells so and starts nothing. */
    @Test
    public void serviceToReactivateStartsNoGame() throws Exception {
        System.setProperty(MappingServiceStandIn.VERSION_PROPERTY, "15");
        MappingServiceStandIn service = MappingServiceStandIn.start(app);
        saveGame();
        MainActivity tool = startTool(null);
        waitFor(() -> CommonUtils.getServiceVersion() == 15 && EventInjectUtil.mIsInjectServerStart);
        ((GridView) tool.findViewById(R.id.game_view)).performItemClick(null, 0, 0);
        assertEquals(tool.getString(R.string.oldservice_tips), ShadowToast.getTextOfLatestToast());
        assertNull(service.await(EventInjectUtil.CMD_START_GAME, 500));
    }

    /** Add an installed app from the installed list, then long-press it away. */
    @Test
    public void addAndRemoveGame() throws Exception {
        installGame();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity tool = controller.get();
        GridView grid = tool.findViewById(R.id.game_view);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(InstalledGameActivity.class.getName(), next.getComponent().getClassName());

        InstalledGameActivity installed = Robolectric.buildActivity(InstalledGameActivity.class, next).setup().get();
        GridView offers = installed.findViewById(R.id.game_view);
        AddGameAdapter offerAdapter = (AddGameAdapter) offers.getAdapter();
        int at = indexOf(offerAdapter, GAME);
        View cell = offerAdapter.getView(at, null, offers);
        cell.findViewById(R.id.icon).performClick();
        installed.findViewById(R.id.addgame_btn).performClick();
        assertTrue(installed.isFinishing());

        controller.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(GAME, ((AppInfo) grid.getAdapter().getItem(0)).getPackageName());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(new DatabaseUtil(tool).queryAll().isEmpty());
    }

    /**
     * A game tile fetches the server template, copies it as the game's config and starts the
     * game mapped; a change to that config stays at the next launch.
     */
    @Test
    public void launchGameWithTemplate() throws Exception {
        ReplacementServer.ensureStarted();
        MappingServiceStandIn service = MappingServiceStandIn.start(app);
        installGame();
        for (AppInfo installed : AppTools.getInstalledApps(app)) {
            if (GAME.equals(installed.getPackageName())) {
                new DatabaseUtil(app).Insert(installed);
            }
        }
        MainActivity tool = startTool(null);
        waitFor(() -> EventInjectUtil.mIsInjectServerStart);

        ((GridView) tool.findViewById(R.id.game_view)).performItemClick(null, 0, 0);
        File prefs = new File(tool.getFilesDir(), "../shared_prefs");
        File config = new File(prefs, "sp_key_" + GAME + ".xml");
        waitFor(() -> config.exists());
        String template = new String(Files.readAllBytes(new File(prefs, "sp_key_" + GAME + "_template.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(template.contains("<map"));
        assertEquals(template, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(GAME, service.await(EventInjectUtil.CMD_START_GAME, 2000).get(0));
        List<String> keyData = service.await(EventInjectUtil.CMD_KEY_DATA, 2000);
        assertEquals(GAME, keyData.get(0));
        assertEquals(template.trim(), keyData.get(1).trim());
        assertEquals("1", service.await(EventInjectUtil.CMD_INJECTION, 2000).get(0));
        Intent started = shadowOf(tool).getNextStartedActivity();
        assertEquals(GAME, started.getComponent().getPackageName());
        assertFalse(tool.getSharedPreferences("state", Context.MODE_MULTI_PROCESS).getBoolean("frist_startgame", true));

        tool.getSharedPreferences("sp_key_" + GAME, Context.MODE_MULTI_PROCESS).edit().putInt("sp_btn_a_m", 4).commit();
        ((GridView) tool.findViewById(R.id.game_view)).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("\"sp_btn_a_m\" value=\"4\""));
    }

    /** A saved game that can no longer be launched closes the wait dialog and sends nothing to the service. */
    @Test
    public void gameWithoutLauncherIsNotStarted() throws Exception {
        ReplacementServer.ensureStarted();
        MappingServiceStandIn service = MappingServiceStandIn.start(app);
        saveGame();
        MainActivity tool = startTool(null);
        waitFor(() -> EventInjectUtil.mIsInjectServerStart);
        ((GridView) tool.findViewById(R.id.game_view)).performItemClick(null, 0, 0);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
        assertNull(service.await(EventInjectUtil.CMD_START_GAME, 500));
        assertNull(shadowOf(tool).getNextStartedActivity());
    }

    /** With no service running, the start button offers the course; the PC course opens. */
    @Test
    public void startButtonOpensCourse() throws Exception {
        MainActivity tool = startTool(null);
        tool.findViewById(R.id.restartservice_btn).performClick();
        Dialog course = ShadowDialog.getLatestDialog();
        course.findViewById(R.id.to_pc_start).performClick();
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(CourseActivity.PC_VIEW_ACTION, next.getAction());
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, next).setup().get();
        assertEquals(page.getString(R.string.to_pc_start), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pc_course_layout).getVisibility());
    }

    /** A current service is restarted over the socket and the guide reports it running again. */
    @Test
    public void restartCurrentService() throws Exception {
        MappingServiceStandIn service = MappingServiceStandIn.start(app);
        MainActivity tool = startTool(null);
        TextView state = tool.findViewById(R.id.xxxx_state);
        waitFor(() -> state.getText().toString().equals(tool.getString(R.string.xxxxed)));
        tool.findViewById(R.id.restartservice_btn).performClick();
        assertNotNull(service.await(EventInjectUtil.CMD_RESTART, 2000));
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isReStart", false));
        OpenServiceGuideDialog guide = Robolectric.buildActivity(OpenServiceGuideDialog.class, next).setup().get();
        assertEquals(guide.getString(R.string.restarting_mapping), ((TextView) guide.findViewById(R.id.nickname)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rooted_startserviceed_tips_dialog_layout).getVisibility());
    }

    /** The menu's common problems open the web page at the link the server gives for "cp". */
    @Test
    public void helpLinkOpensWebPage() throws Exception {
        ReplacementServer.ensureStarted();
        SimpleWebActivity.mAddress = null;
        MainActivity tool = startTool(null);
        tool.findViewById(R.id.menu).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.common_problem).performClick();
        Intent first = shadowOf(tool).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(tool.getString(R.string.common_problem), first.getStringExtra("title"));
        waitFor(() -> SimpleWebActivity.mAddress != null);
        assertTrue(SimpleWebActivity.mAddress.endsWith("/cp.html"));
        assertEquals(SimpleWebActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }

    /** Started by the cloud app (another app, so the screen is exported) with a package, the tool launches that game at once. */
    @Test
    public void cloudAppStartLaunchesGame() throws Exception {
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).exported);
        installGame();
        MainActivity tool = startTool(new Intent(app, MainActivity.class)
                .putExtra("formCloudApp", true).putExtra("APPpackageName", GAME));
        Intent started = shadowOf(tool).getNextStartedActivity();
        assertEquals(GAME, started.getComponent().getPackageName());
    }

    private MainActivity startTool(Intent intent) throws Exception {
        MainActivity tool = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        startInjectService();
        return tool;
    }

    /** Runs the InjectService the screen asked for, as the system would. */
    private void startInjectService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && InjectService.class.getName().equals(intent.getComponent().getClassName())) {
                injectService = Robolectric.buildService(InjectService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("InjectService not started");
    }

    /** The game kept in the tool's grid (mygamedata.db), whether or not it is installed. */
    private void saveGame() {
        AppInfo game = new AppInfo();
        game.setPackageName(GAME);
        game.setAppName("Sky Racer");
        new DatabaseUtil(app).Insert(game);
    }

    private void installGame() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static int indexOf(AddGameAdapter adapter, String pkg) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (pkg.equals(adapter.getAppInfo(i).getPackageName())) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not offered");
    }

    /** Runs the main looper (with short real pauses for socket and HTTP threads), up to about 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting", condition.call());
    }
}
