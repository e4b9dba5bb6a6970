package com.prirofen.virtualtouchutil1.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigNetAdapter;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A saved layout in the config manager: shared (listed under Hot, liked, deleted from my shares),
 * uploaded to the cloud, dropped locally and merged back from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConfigDialogViewTest {

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(final ConfigNetAdapter adapter, String title) {
        for (int i = 0; i < adapter.data.size(); i++) {
            if (title.equals(adapter.data.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void shareLikeDeleteUploadMerge() throws Exception {
        ReplacementServer.ensureStarted();
        signIn("km");
        KeyboardEditService service = launchGame(MappingServiceStandIn.start(app()));
        KeyboardViewNew editor = openEditor(service);
        place(editor, R.id.a, 200, 150);
        final String title = "km" + System.nanoTime() % 100000;
        saveAs(editor, title);

        editor.findViewById(R.id.config_btn).performClick();
        settle();
        final GameConfigDialogView manager = (GameConfigDialogView) editor.configdialog;
        final RecyclerView mine = (RecyclerView) manager.findViewById(R.id.rv_config_my_list);
        assertEquals(1, mine.getAdapter().getItemCount());

        row(mine, 0).findViewById(R.id.iv_config_mine_item_share).performClick();
        final DialogShareInput input = inLatestDialog(DialogShareInput.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) input.findViewById(R.id.sp_config_class)).getAdapter() != null;
            }
        });
        ((EditText) input.findViewById(R.id.et_config_share_des)).setText(title);
        ((Spinner) input.findViewById(R.id.sp_config_class)).setSelection(1);
        input.findViewById(R.id.btn_config_share_input_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !input.isAttachedToWindow();
            }
        });

        manager.findViewById(R.id.tv_config_tab_net).performClick();
        settle();
        RecyclerView tabs = (RecyclerView) manager.findViewById(R.id.ll_config_left_tab_layout);
        final RecyclerView net = (RecyclerView) manager.findViewById(R.id.rv_config_net_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return net.getAdapter() != null && indexOf((ConfigNetAdapter) net.getAdapter(), title) >= 0;
            }
        });
        row(net, indexOf((ConfigNetAdapter) net.getAdapter(), title)).findViewById(R.id.tv_config_net_item_good).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ConfigNetAdapter shared = (ConfigNetAdapter) net.getAdapter();
                NetConfigItem.ConfigItem item = shared.data.get(indexOf(shared, title));
                return item.getIsdigg() == 1 && item.getDigg_count() == 1;
            }
        });
        row(tabs, 2).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                int at = indexOf((ConfigNetAdapter) net.getAdapter(), title);
                return at >= 0 && ((android.widget.TextView) row(net, at).findViewById(R.id.tv_config_net_item_see))
                        .getText().toString().equals(app().getString(R.string.delete));
            }
        });
        row(net, indexOf((ConfigNetAdapter) net.getAdapter(), title)).findViewById(R.id.tv_config_net_item_see).performClick();
        settle();
        inLatestDialog(DialogConfigDelShare.class).findViewById(R.id.btn_config_share_del_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return indexOf((ConfigNetAdapter) net.getAdapter(), title) < 0;
            }
        });

        manager.findViewById(R.id.tv_config_tab_my).performClick();
        settle();
        row(tabs, 1).performClick();
        manager.findViewById(R.id.btn_config_mine_cloud_up).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getAdapter().getItemCount() >= 1 && mine.getVisibility() == View.VISIBLE
                        && mine.getAdapter().getClass().getSimpleName().equals("ConfigCloudAdapter");
            }
        });
        row(tabs, 0).performClick();
        row(mine, 0).findViewById(R.id.iv_config_mine_item_del).performClick();
        settle();
        inLatestDialog(AlertDialog.class).findViewById(R.id.btn_alert_dialog_ok).performClick();
        settle();
        assertEquals(0, mine.getAdapter().getItemCount());
        row(tabs, 1).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getAdapter().getClass().getSimpleName().equals("ConfigCloudAdapter")
                        && mine.getAdapter().getItemCount() >= 1;
            }
        });
        manager.findViewById(R.id.btn_config_mine_cloud_re).performClick();
        row(tabs, 0).performClick();
        assertEquals(1, mine.getAdapter().getItemCount());
        assertTrue(((android.widget.TextView) row(mine, 0).findViewById(R.id.tv_config_mine_item_title)).getText().toString().equals(title));
    }
}
