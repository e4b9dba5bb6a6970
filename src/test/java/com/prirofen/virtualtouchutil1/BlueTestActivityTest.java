package com.prirofen.virtualtouchutil1;

import android.app.Application;
import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pad tester, opened from the pad screen, shows a HID pad's keys, d-pad and sticks. */
@RunWith(RobolectricTestRunner.class)
public class BlueTestActivityTest {

    @Test
    public void hidPadKeysAndSticksShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PadTests.newPad(app).completePairing();
        BlueHandleDialog screen = PadTests.openPadDialog(app);
        screen.findViewById(R.id.handle_test).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        BlueTestActivity tester = Robolectric.buildActivity(BlueTestActivity.class, next).setup().get();

        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y));
        assertTrue(tester.findViewById(R.id.Y).isSelected());
        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y));
        assertFalse(tester.findViewById(R.id.Y).isSelected());

        tester.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        ImageView cross = tester.findViewById(R.id.ltrb);
        assertEquals(R.drawable.handshank_check_cross_top, shadowOf(cross.getDrawable()).getCreatedFromResId());

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -0.5f);
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, props,
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(tester.onGenericMotionEvent(stick));
        assertEquals("0.5\n-0.5", BlueTestActivity.L_motion.getText().toString());
    }
}
