package com.prirofen.virtualtouchutil1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;
import com.prirofen.virtualtouchutil1.view.BtnDialogViewNew;
import com.prirofen.virtualtouchutil1.view.DragImageView;
import com.prirofen.virtualtouchutil1.view.KeyboardView;
import com.prirofen.virtualtouchutil1.view.MyLocalConfigView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older editor screen: an unassigned key dropped on the board becomes the pad key
 * pressed, its dialog sets rapid fire, save sends it and keeps a named copy; BtnDialogActivity
 * sets a stick's mode.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEditActivityTest {

    @Test
    public void olderEditorAndStickDialog() throws Exception {
        MappingServiceStandIn mapping = MappingServiceStandIn.start(app());
        ConfigUtil.setAPKpackageName(app(), GAME);
        InjectService inject = Robolectric.buildService(InjectService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), InjectService.class), inject.onBind(new Intent()));
        KeyboardEditActivity activity = Robolectric.buildActivity(KeyboardEditActivity.class).setup().get();
        settle();
        KeyboardView board = (KeyboardView) activity.findViewById(R.id.view_keyboard);
        assertTrue("the editor opens with its menu bar", board.findViewById(R.id.rl_menu_bar).isShown());

        board.findViewById(R.id.iv_menu_btn_btn).performLongClick();
        board.onDrag(board.findViewById(R.id.fl_main),
                DragEvent.obtain(DragEvent.ACTION_DROP, 160, 120, 0, 0, 0, null, null, null, null, null, false));
        settle();
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
        settle();
        DragImageView x = null;
        for (DragImageView v : find(board, DragImageView.class)) {
            if (v.getTag() == Btn.X) {
                x = v;
            }
        }
        assertNotNull(x);
        int[] at = new int[2];
        x.getLocationOnScreen(at);
        assertEquals(at[0] + x.getWidth() / 2, ConfigUtil.getBtnRowX(Btn.X));

        doubleTap(x);
        BtnDialogViewNew dialog = inLatestDialog(BtnDialogViewNew.class);
        dialog.findViewById(R.id.hits_radio).performClick();
        dialog.findViewById(R.id.dialog_keybard_rock_edit_exit).performClick();
        settle();
        assertEquals(4, ConfigUtil.getBtnMode(Btn.X));

        board.findViewById(R.id.iv_save).performClick();
        settle();
        List<String> sent = mapping.await("KEY_DATA", 5000);
        assertTrue(sent.get(1).contains("\"sp_btn_x_m\" value=\"4\""));
        MyLocalConfigView mine = inLatestDialog(MyLocalConfigView.class);
        GridView grid = (GridView) mine.findViewById(R.id.mygameconfig_gv);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.layout_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.title_edittext)).setText("old1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        StateAllInfoList saved = (StateAllInfoList) ObjectUtils.String2Object(SPConfig.getUsedPreferences(app())
                .getString(GAME + "_MyConfigList", ""));
        assertEquals("old1", saved.getList().get(0).getDescription());

        BtnDialogActivity stick = Robolectric.buildActivity(BtnDialogActivity.class,
                new Intent().putExtra("btn", Btn.L.getName())).setup().get();
        stick.findViewById(R.id.full_screen_txt).performClick();
        assertEquals(2, app().getSharedPreferences("sp_key_" + GAME, Context.MODE_PRIVATE).getInt("sp_joystick_l_m", -1));
    }
}
