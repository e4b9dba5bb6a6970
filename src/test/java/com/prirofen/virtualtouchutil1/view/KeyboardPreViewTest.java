package com.prirofen.virtualtouchutil1.view;

import android.support.v7.widget.RecyclerView;

import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigNetAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.Call;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A second account previews a layout another one shared, saves it to its list and uses it;
 * the editor then shows the shared key where it was placed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPreViewTest {

    @Test
    public void previewSaveAndUse() throws Exception {
        ReplacementServer.ensureStarted();
        signIn("sharer");
        KeyboardEditService service = launchGame(MappingServiceStandIn.start(app()));
        KeyboardViewNew editor = openEditor(service);
        place(editor, R.id.b, 300, 200);
        editor.findViewById(R.id.close_btn).performClick();
        settle();
        final String title = "pv" + System.nanoTime() % 100000;
        final DefaultReturn[] shared = new DefaultReturn[1];
        AccountData sharer = AccountData.getInstance(app());
        InfoSource.getInstance(app()).shareConfig(sharer.getUID(), sharer.getSession(), title, "Race", GAME,
                ConfigUtil.getConfigString(app()), "1", new GenericsCallback<DefaultReturn>() {
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void onResponse(DefaultReturn response, int id) {
                        shared[0] = response;
                    }
                });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shared[0] != null;
            }
        });

        signIn("player");
        editor = openEditor(service);
        editor.findViewById(R.id.clear_btn).performClick();
        editor.findViewById(R.id.close_btn).performClick();
        settle();
        editor = openEditor(service);
        assertNull(placed(editor, Btn.B));
        editor.findViewById(R.id.config_btn).performClick();
        settle();
        GameConfigDialogView manager = (GameConfigDialogView) editor.configdialog;
        manager.findViewById(R.id.tv_config_tab_net).performClick();
        settle();
        GameConfigDialogViewTest.row((RecyclerView) manager.findViewById(R.id.ll_config_left_tab_layout), 1).performClick();
        final RecyclerView net = (RecyclerView) manager.findViewById(R.id.rv_config_net_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return net.getAdapter() != null && GameConfigDialogViewTest.indexOf((ConfigNetAdapter) net.getAdapter(), title) >= 0;
            }
        });
        GameConfigDialogViewTest.row(net, GameConfigDialogViewTest.indexOf((ConfigNetAdapter) net.getAdapter(), title))
                .findViewById(R.id.tv_config_net_item_see).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return inLatestDialog(KeyboardPreView.class) != null;
            }
        });
        KeyboardPreView preview = inLatestDialog(KeyboardPreView.class);
        assertTrue(Math.abs(ConfigUtil.getBtnRowX(Btn.B) - 300) <= 5);

        preview.findViewById(R.id.iv_resave).performClick();
        StateAllInfoList mine = (StateAllInfoList) ObjectUtils.String2Object(SPConfig.getUsedPreferences(app())
                .getString(GAME + "_MyConfigList", ""));
        assertEquals(title, mine.getList().get(mine.getList().size() - 1).getDescription());
        final KeyboardViewNew board = editor;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ConfigUtil.mRecoveryConfig;
            }
        });
        assertNull(placed(board, Btn.B));

        GameConfigDialogViewTest.row(net, GameConfigDialogViewTest.indexOf((ConfigNetAdapter) net.getAdapter(), title))
                .findViewById(R.id.tv_config_net_item_see).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return inLatestDialog(KeyboardPreView.class) != null && inLatestDialog(KeyboardPreView.class).isAttachedToWindow();
            }
        });
        inLatestDialog(KeyboardPreView.class).findViewById(R.id.iv_usenow).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ConfigUtil.mHasUseCloudData && placed(board, Btn.B) != null;
            }
        });
        assertTrue(Math.abs(app().getSharedPreferences("sp_key_" + GAME, 0).getInt("sp_btn_b_row_x", -1) - 300) <= 5);
        assertNotNull(placed(board, Btn.B));
    }
}
