package com.prirofen.virtualtouchutil1.view;

import android.widget.ListView;

import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Double-tapping a placed key opens its settings; OK keeps a plain key plain and rapid fire
 * with a faster speed, a stick switched to slide mode and resized is put back by close, and the
 * saved file holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonSettingsTest {

    @Test
    public void keyAndStickSettings_okKeepsCloseRestores() throws Exception {
        KeyboardEditService service = launchGame(MappingServiceStandIn.start(app()));
        KeyboardViewNew editor = openEditor(service);
        place(editor, R.id.b, 300, 120);
        place(editor, R.id.rocker_left, 120, 200);
        place(editor, R.id.a, 400, 120);

        // A plain key confirmed as it opened stays a plain key.
        doubleTap(placed(editor, Btn.A));
        BtnSettingDialogView plainDialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BtnSettingDialogView.class).get(0);
        plainDialog.findViewById(R.id.ok_btn).performClick();
        settle();
        assertEquals(0, ConfigUtil.getBtnMode(Btn.A));

        doubleTap(placed(editor, Btn.B));
        BtnSettingDialogView keyDialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BtnSettingDialogView.class).get(0);
        ListView modes = (ListView) keyDialog.findViewById(R.id.title_listview);
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        settle();
        keyDialog.findViewById(R.id.speed_edit_increase).performClick();
        keyDialog.findViewById(R.id.ok_btn).performClick();
        settle();
        assertEquals(4, ConfigUtil.getBtnMode(Btn.B));
        assertEquals(6, ConfigUtil.getBtnComboSpeed(Btn.B));

        doubleTap(placed(editor, Btn.L));
        JoystickSettingDialogView stickDialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), JoystickSettingDialogView.class).get(0);
        ListView stickModes = (ListView) stickDialog.findViewById(R.id.title_listview);
        stickModes.performItemClick(stickModes.getChildAt(1), 1, 1);
        settle();
        assertTrue(ConfigUtil.getBtnMode(Btn.L) == 1 || ConfigUtil.getBtnMode(Btn.L) == 2);
        int radius = ConfigUtil.getBtnRadius(Btn.L);
        stickDialog.findViewById(R.id.radius_edit_increase).performClick();
        settle();
        assertTrue(ConfigUtil.getBtnRadius(Btn.L) != radius);
        stickDialog.findViewById(R.id.close_btn).performClick();
        settle();
        assertEquals(0, ConfigUtil.getBtnMode(Btn.L));
        assertEquals(radius, ConfigUtil.getBtnRadius(Btn.L));

        editor.findViewById(R.id.close_btn).performClick();
        settle();
        String saved = ConfigUtil.getConfigString(app());
        assertTrue(saved, saved.contains("\"sp_btn_b_m\" value=\"4\""));
        assertTrue(saved, saved.contains("\"sp_btn_b_comboSpeed\" value=\"6\""));
    }
}
