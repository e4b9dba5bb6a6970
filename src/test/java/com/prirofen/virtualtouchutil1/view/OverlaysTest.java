package com.prirofen.virtualtouchutil1.view;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.model.AxisEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Over the game the floating menu shows the saved keys as tags, the pad's Select key brings
 * the pointer that the left stick moves and A taps with, the link item opens Bluetooth, and a drag
 * keeps the menu on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    @Test
    public void tagsPointerAndMenu() throws Exception {
        MappingServiceStandIn mapping = MappingServiceStandIn.start(app());
        KeyboardEditService service = launchGame(mapping);
        KeyboardViewNew editor = openEditor(service);
        place(editor, R.id.y, 220, 140);
        editor.findViewById(R.id.close_btn).performClick();
        settle();

        ArcMenuLayout menu = window(ArcMenuLayout.class);
        menu.getChildAt(1).performClick();
        deliverStarted(service);
        KeyboardTagView tags = window(KeyboardTagView.class);
        assertNotNull(tags);
        assertFalse("only the key marks show over the game", tags.findViewById(R.id.rl_menu_bar).isShown());
        List<ImageView> shown = find(tags.findViewById(R.id.fl_main), ImageView.class);
        boolean atY = false;
        for (ImageView tag : shown) {
            int[] at = new int[2];
            tag.getLocationOnScreen(at);
            atY |= Math.abs(at[0] + tag.getWidth() / 2 - 220) <= 1 && Math.abs(at[1] + tag.getHeight() / 2 - 140) <= 1;
        }
        assertTrue("a tag sits on the saved Y key", atY);

        service.mOnGamepadEvent.onKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT);
        settle();
        assertTrue(service.getMpointerIsUsing());
        MousePointer pointer = window(MousePointer.class);
        final MousePointer cursor = pointer;
        final int startX = ((android.view.WindowManager.LayoutParams) pointer.getLayoutParams()).x;
        AxisEvent right = new AxisEvent();
        right.setLeft3DX(1f);
        right.setLeft3DY(0f);
        service.mOnGamepadEvent.onMotion(right);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ((android.view.WindowManager.LayoutParams) cursor.getLayoutParams()).x > startX;
            }
        });
        service.mOnGamepadEvent.onKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(String.valueOf(KeyEvent.ACTION_DOWN), mapping.await("MOUSE", 5000).get(0));
        service.mOnGamepadEvent.onKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT);
        settle();
        assertFalse(service.getMpointerIsUsing());

        menu.getChildAt(0).performClick();
        Intent bluetooth = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, bluetooth.getAction());

        // dragged far down, the menu stops at the screen's bottom; shrunk and opened again there, the
        // window that shrinks it on a tap lies below it, not over its items
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5, 5000, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5000, 0));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) menu.getLayoutParams();
        Display display = app().getSystemService(WindowManager.class).getDefaultDisplay();
        assertEquals(display.getHeight() - ArcMenuLayout.viewHeight, at.y);
        menu.Shrink();
        settle();
        window(FWMoveImageView.class).performClick();
        settle();
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(WindowManager.class));
        WindowManager.LayoutParams below = null;
        for (View view : wm.getViews()) {
            WindowManager.LayoutParams cover = (WindowManager.LayoutParams) view.getLayoutParams();
            if (view.getClass() == View.class && cover.x == 0 && cover.width == display.getWidth()) {
                below = cover;
            }
        }
        assertEquals(at.y + ArcMenuLayout.viewHeight, below.y);
    }
}
