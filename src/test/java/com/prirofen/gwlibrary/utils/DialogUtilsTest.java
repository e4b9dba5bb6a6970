package com.prirofen.gwlibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;

import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The installed-games list asks through showCustomDialog whether to uninstall too: the OK button
 * hands the listener the shown dialog, whose custom layout holds the uninstall box; the buttons
 * leave dismissing to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    private Dialog okDialog;
    private boolean cancelled;

    @Test
    public void customDialogHandsItsViewsToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showCustomDialog(activity, new DialogUtils.OnClickDialogLinstener() {
            @Override
            public void clickOK(Dialog mBindDialog) {
                okDialog = mBindDialog;
            }

            @Override
            public void clickCancel(Dialog mBindDialog) {
                cancelled = true;
            }
        }, R.layout.uninstall_game_layout, R.string.delete_prompt, new int[]{R.string.dialog_sure, R.string.dialog_cancel});

        Dialog shown = ShadowDialog.getLatestDialog();
        ((CheckBox) shown.findViewById(R.id.uninstall_cbox)).setChecked(true);
        shown.findViewById(com.prirofen.gwlibrary.R.id.gw_dialog_ok).performClick();

        assertSame(shown, okDialog);
        assertTrue(((CheckBox) okDialog.findViewById(R.id.uninstall_cbox)).isChecked());
        assertTrue(shown.isShowing());
        assertFalse(cancelled);
    }
}
