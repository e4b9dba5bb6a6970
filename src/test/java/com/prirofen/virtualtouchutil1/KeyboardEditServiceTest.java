package com.prirofen.virtualtouchutil1;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;
import com.prirofen.virtualtouchutil1.view.DragImageView;
import com.prirofen.virtualtouchutil1.view.KeyboardViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The overlay editor over a launched game: place, move, save (file, mapping service, my
 * list), and the saved layout comes back when the editor opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEditServiceTest {

    @Test
    public void editorOverGame_placeMoveSave_reloadsSamePositions() throws Exception {
        MappingServiceStandIn mapping = MappingServiceStandIn.start(app());
        KeyboardEditService service = launchGame(mapping);
        KeyboardViewNew editor = openEditor(service);

        place(editor, R.id.a, 200, 150);
        DragImageView a = placed(editor, Btn.A);
        assertNotNull(a);
        assertEquals(200, ConfigUtil.getBtnRowX(Btn.A));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.a).getVisibility());

        drag(a, 60, 30);
        int[] at = new int[2];
        a.getLocationOnScreen(at);
        int rowX = at[0] + a.getWidth() / 2;
        int rowY = at[1] + a.getHeight() / 2;
        assertEquals(rowX, ConfigUtil.getBtnRowX(Btn.A));
        assertEquals(rowY, ConfigUtil.getBtnRowY(Btn.A));

        editor.findViewById(R.id.resave_btn).performClick();
        settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.title_edittext)).setText("race1");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        List<String> sent = mapping.await("KEY_DATA", 5000);
        assertEquals(GAME, sent.get(0));
        assertTrue(sent.get(1).contains("sp_btn_a_row_x\" value=\"" + rowX));
        StateAllInfoList mine = (StateAllInfoList) ObjectUtils.String2Object(SPConfig.getUsedPreferences(app())
                .getString(GAME + "_MyConfigList", ""));
        assertEquals("race1", mine.getList().get(0).getDescription());

        editor.findViewById(R.id.close_btn).performClick();
        settle();
        ConfigUtil.resetBtnParams(Btn.A);
        KeyboardViewNew again = openEditor(service);
        DragImageView reloaded = placed(again, Btn.A);
        assertNotNull(reloaded);
        reloaded.getLocationOnScreen(at);
        assertEquals(rowX, at[0] + reloaded.getWidth() / 2);
        assertEquals(rowY, at[1] + reloaded.getHeight() / 2);
        assertTrue(app().getSharedPreferences("sp_key_" + GAME, Context.MODE_PRIVATE).getInt("sp_btn_a_row_y", -1) == rowY);
    }
}
