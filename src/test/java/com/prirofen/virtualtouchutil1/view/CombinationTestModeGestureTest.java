package com.prirofen.virtualtouchutil1.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A two-key combination made by holding L1 and A on the pad, test mode handing the edited
 * layout to the mapping service, and a gesture recorded for a key.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinationTestModeGestureTest {

    @Test
    public void combinationTestAndGesture() throws Exception {
        MappingServiceStandIn mapping = MappingServiceStandIn.start(app());
        KeyboardEditService service = launchGame(mapping);
        KeyboardViewNew editor = openEditor(service);
        // the game has no template: the default combinations are in the grid at once
        assertEquals(ConfigUtil.getMixBtnParams().size(), ((GridView) editor.findViewById(R.id.mixbtn_gridview)).getAdapter().getCount());
        assertEquals(6, ConfigUtil.getMixBtnParams().size());

        editor.findViewById(R.id.mixbtn_menu).performClick();
        editor.findViewById(R.id.add_mixbtn_btn).performClick();
        settle();
        service.mOnGamepadEvent.onKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
        service.mOnGamepadEvent.onKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        settle();
        int l1a = Btn.L1.getBitvalue() | Btn.A.getBitvalue();
        assertTrue(ConfigUtil.hasMixBtn(l1a));
        assertTrue(editor.mixBtnEditAdapter.getItems().contains(l1a));

        editor.findViewById(R.id.test_btn).performClick();
        assertNotNull(mapping.await("TEST_KEY_DATA", 5000));
        editor.findViewById(R.id.iv_back).performClick();
        settle();

        place(editor, R.id.x, 250, 100);
        doubleTap(placed(editor, Btn.X));
        BtnSettingDialogView dialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BtnSettingDialogView.class).get(0);
        ListView modes = (ListView) dialog.findViewById(R.id.title_listview);
        modes.performItemClick(modes.getChildAt(3), 3, 3);
        settle();
        dialog.findViewById(R.id.gesture_tvbtn).performClick();
        settle();
        GestureView gesture = (GestureView) editor.findViewById(R.id.view_gesture_test);
        assertEquals(View.VISIBLE, gesture.getVisibility());
        drag(gesture, 80, 40);
        editor.findViewById(R.id.iv_back).performClick();
        settle();
        assertEquals(3, ConfigUtil.getBtnMode(Btn.X));
        assertTrue(ConfigUtil.getBtnGesture(Btn.X).split(";").length >= 3);

        editor.findViewById(R.id.close_btn).performClick();
        settle();
        String saved = ConfigUtil.getConfigString(app());
        assertTrue(saved, saved.contains(":" + l1a + ":") || saved.contains(">" + l1a + ":"));
    }
}
