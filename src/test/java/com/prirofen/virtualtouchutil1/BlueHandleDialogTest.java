package com.prirofen.virtualtouchutil1;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirofen.gwlibrary.utils.PopupWindowsHelper;
import com.prirofen.stubpad.PadStandIn;
import com.prirofen.virtualtouchutil1.bluetooth.ble.SampleGattAttributes;
import com.prirofen.virtualtouchutil1.entity.BlueHandle;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.zenverex.virtualtouchutil.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prirofen.virtualtouchutil1.PadTests.row;
import static com.prirofen.virtualtouchutil1.PadTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The pad screen finds, pairs, connects (HID), renames and unpairs the stand-in pad, and lists a USB/2.4G pad. */
@RunWith(RobolectricTestRunner.class)
public class BlueHandleDialogTest {
    private Application app;
    private PadStandIn pad;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pad = PadTests.newPad(app);
    }

    @Test
    public void findPairConnectRenameUnpair() throws Exception {
        MainActivity tool = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlueHandleDialog screen = PadTests.openPadDialog(tool);
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        pad.advertise();
        ListView list = screen.findViewById(R.id.blue_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.blue_list_item_button).performClick();
        pad.completePairing();
        waitFor(() -> EventInjectUtil.getIsHIDconnect()
                && "hid_connect".equals(((BlueHandle) list.getAdapter().getItem(0)).getHid_status()));
        assertEquals(PadTests.PAD_NAME, EventInjectUtil.mHIDDevName);
        TextView link = tool.findViewById(R.id.connect_state);
        waitFor(() -> link.getText().toString().startsWith(PadTests.PAD_NAME));

        row(list, 0).performClick();
        row(list, 0).findViewById(R.id.item_send).performClick();
        ((EditText) PopupWindowsHelper.mPopupWindow.getContentView().findViewById(R.id.blue_rename_edit)).setText("Sofa pad");
        PopupWindowsHelper.mPopupWindow.getContentView().findViewById(R.id.blue_rename_yes).performClick();
        assertEquals("Sofa pad", pad.classic().getAlias());
        assertEquals(screen.getString(R.string.blue_rename_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Sofa pad", ((TextView) row(list, 0).findViewById(R.id.blue_handle_name)).getText().toString());

        row(list, 0).findViewById(R.id.item_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(pad.isBonded());
    }

    /** A 2.4G pad plugged in is listed; its first key goes through the USB path and marks the row linked. */
    @Test
    public void usbPadKeyLinksRow() throws Exception {
        PadStandIn usbPad = new PadStandIn(app, "Prirofen-G3w", "85:55:A1:B2:C3:D5", SampleGattAttributes.PRIROFEN_BLE_SERVICE_UUID_STR,
                SampleGattAttributes.PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR);
        BlueHandleDialog screen = PadTests.openPadDialog(app);
        usbPad.plugUsb(556);
        ListView list = screen.findViewById(R.id.blue_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        screen.dispatchKeyEvent(usbPad.usbKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        BlueHandle row = (BlueHandle) list.getAdapter().getItem(0);
        assertEquals("usb_connect", row.getUsb_status());
        assertEquals("2.4G", row.getWhich_usb());
    }
}
