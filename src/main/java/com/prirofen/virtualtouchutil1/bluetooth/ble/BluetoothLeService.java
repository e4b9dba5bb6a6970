/*
 * Runs as an Android service that connects to one Bluetooth LE controller by MAC address and turns
 * the controller's GATT reads into gamepad state. A start intent with "blue_address" runs
 * initialize, then connect; the callback chain after that is service discovery, a single write of
 * Constants.VIBRATION_DATA to the handle characteristic, then a read that re-issues itself after
 * every successful read while isRunning holds. Each payload is decrypted according to a scheme
 * detected from the first frames of the connection, then decoded into the shared buttonValue,
 * motionValue and touchValue arrays. Those arrays go out either as a broadcast or through
 * SppDataHelper.receiver.
 */
package com.prirofen.virtualtouchutil1.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.example.bluetooth.le.Gamesir;
import com.prirofen.virtualtouchutil1.bluetooth.Constants;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.SppDataHelper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	private final static String TAG = "BluetoothLeService";

	private static final boolean D = false;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	/**
	 * Axis state reused across reports: slots 0–3 are the sticks and 4–5 the triggers, all in [-1,
	 * 1] after myIntToFloat8, and slots 6–7 are the hat as x/y in {-1, 0, 1}.
	 */
	float[] motionValue = new float[8];
	/**
	 * Per-button 0/1 flags updated in place each report: 0–5 come from the first button byte, 6–9,
	 * 14, 15 and 16 from the second, and 10–13 are hat up/down/left/right.
	 */
	int[] buttonValue = new int[17];
    /**
     * Touch state for two points: [0] and [3] are per-point flags taken from the report header,
     * and [1],[2] and [4],[5] are the x/y of the first and second point.
     */
    int[] touchValue = new int[6];
	/**
	 * Hat direction as a bit mask built in parseData: up 1, down 2, left 4, right 8, with
	 * diagonals as the OR of two bits (up-right = 9).
	 */
	public int hatchange;
	private static final boolean press = true;
	private static final boolean unpress = false;

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final UUID PRIROFEN_BLE_SERVICE_UUID = UUID.fromString(SampleGattAttributes.PRIROFEN_BLE_SERVICE_UUID_STR);

    public static final UUID PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID = UUID.fromString(SampleGattAttributes.PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR);

	/**
	 * Only compared against STATE_DISCONNECTED in connect, to decide whether a repeated request
	 * for the same address can keep the current link.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	/**
	 * GATT callbacks arrive on a Binder thread, not the main thread, and share the connection
	 * fields and detection counters with the rest of the service.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// On connect, the device is broadcast, service discovery starts, and the
			// scheme-detection counters are zeroed so that each new link detects its decryption
			// scheme afresh.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
                showMessage("--1111---onConnectionStateChange  status = ACTION_GATT_CONNECTED");
                String intentAction = "ble_connect";
				mConnectionState = STATE_CONNECTED;
                Intent intent = new Intent(intentAction);
                intent.putExtra("DEVICE",gatt.getDevice());
                sendBroadcast(intent);
				// Discovery completes asynchronously in onServicesDiscovered, which starts the
				// write-then-read chain.
				mBluetoothGatt.discoverServices();

                EventInjectUtil.setIsBleConnecte(true);
                // Zero means the scheme is not yet chosen, so broadcastUpdate drops 16-byte frames
                // until GetDecryRandomIndex settles on 1 or 2.
                SelectedDecryRandomIndex = 0;
                RecvNormalDataNum = 0;
                RecvYuneecDataNum = 0;
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                showMessage("--1111---onConnectionStateChange  status = ACTION_GATT_DISCONNECTED");
                String intentAction = "ble_disconnect";
				mConnectionState = STATE_DISCONNECTED;
                Intent intent = new Intent(intentAction);
                intent.putExtra("DEVICE",gatt.getDevice());
                sendBroadcast(intent);

                Intent intent2 = new Intent("BLEDEVICE_IS_DISCONNECTED");
                sendBroadcast(intent2);
                EventInjectUtil.setIsBleConnecte(false);
				gatt.close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            showMessage("--2222---onServicesDiscovered  status = " + status);
			// With a successful discovery the service list is scanned for the handle
			// characteristic; on failure nothing is written or read, so no input flows.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				displayGattServices(getSupportedGattServices());
			} else {
				System.out.println("onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
                showMessage("--3333---onCharacteristicRead  status = " + status);
				// Only the handle characteristic is decoded and re-read; reads of any other
				// characteristic end here.
				if (SampleGattAttributes.PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals(characteristic.getUuid().toString())) {
					broadcastUpdate("KEY_CODE_FROM_SERVICE", characteristic);
					// Re-issuing the read from its own completion turns this into a continuous
					// polling loop; stopRead clears the flag to end it after the current read.
					if (isRunning)
						readCharacteristic(characteristic);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            showMessage("--4444---onCharacteristicChanged  status ");
            // Notifications take the same decode path as polled reads, so duplicate suppression in
            // broadcastUpdate also applies across both sources.
            broadcastUpdate("KEY_CODE_FROM_SERVICE", characteristic);
		}


		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
            showMessage("--5555---onCharacteristicWrite  characteristic uuid = " + SampleGattAttributes.lookup(characteristic.getUuid().toString(), " unkonw"));
            // After the initial write in displayGattServices, this read starts the polling loop;
            // readCharacteristic also sets isRunning back to true, so any later write restarts
            // polling even after stopRead.
            readCharacteristic(characteristic);
		}

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            showMessage("--6666---onReadRemoteRssi  status = " + status);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            showMessage("--7777---onReliableWriteCompleted  status = " + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            showMessage("--8888---onDescriptorRead  status = " + status);
            super.onDescriptorRead(gatt, descriptor, status);
        }
        
          @Override
          public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
              showMessage("--9999---onDescriptorWrite  status = " + status);
              super.onDescriptorWrite(gatt, descriptor, status);
	}
	};

    /**
     * Scheme chosen for 16-byte frames: 0 undecided, 1 for decryJoyData, 2 for the alternative
     * 16-byte routine; the two counters tally how many sample frames each routine decoded to its
     * expected header.
     */
    int SelectedDecryRandomIndex = 0;
    int RecvNormalDataNum = 0;
    int RecvYuneecDataNum = 0;

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

    /**
     * Read by onCharacteristicRead to decide whether to poll again.
     */
    private boolean isRunning = true;
    public void stopRead() {
        this.isRunning = false;
        LogUtil.i("BleLogTag", "stopRead() isRunning = " + this.isRunning);
    }

    /**
     * Last raw payload seen; a payload equal to it is ignored, so an unchanged controller state is
     * decoded once rather than on every poll.
     */
    private byte[] lastDatas = null;
	/**
	 * 发送广播
	 */
	private void broadcastUpdate(final String action,final BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
        // Empty or null payloads and payloads identical to the previous one are skipped entirely.
        if(null != data && data.length > 0 && !Arrays.equals(data, lastDatas)) {
            lastDatas = data;
            // Widening copies bytes with sign extension, so 0xF0 becomes -16 here; the 0xFF mask
            // further down restores the unsigned range after decryption.
            int[] data_int = new int[data.length];
            for (int i = 0; i < data_int.length; i++) {
                data_int[i] = data[i];
            }
            // Frame length selects the path: 16 bytes is a plain controller report, 20 bytes a
            // report with touch data, and any other length is masked and parsed without
            // decryption.
            if (data_int.length == 16) {
                if (SelectedDecryRandomIndex == 0) {
                    // During detection each 16-byte frame only feeds the counters and is not
                    // parsed, so the first several inputs after connecting produce no output.
                    SelectedDecryRandomIndex = GetDecryRandomIndex(data_int);
                    return;
                } else if (SelectedDecryRandomIndex == 1)
                //解密16字节数据
                {
                    if (data_int.length == 16)
                        data_int = Gamesir.decryJoyData(data_int);
                } else if (SelectedDecryRandomIndex == 2) {
                    if (data_int.length == 16)
                        data_int = Gamesir.decryJoyDataYuneec(data_int);
                }
            } else if (data_int.length == 20) {
   		            //解密20字节数据
                data_int = Gamesir.decryJoytouchData(data_int);

                // Touch reports carry a header of 0xB0, 0xB1 or 0xB2; 0xC4 is inserted at index 1
                // and the rest shifted up by one, giving the 21-element layout that parseData
                // recognises by length.
                if (data_int[0] == 0xB0 || data_int[0] == 0xB1 || data_int[0] == 0xB2) {
                    int[] data_touch = new int[data_int.length + 1];
                    data_touch[0] = data_int[0];
                    data_touch[1] = 0xc4;
                    for (int i = 1; i < data_int.length; i++)
                        data_touch[i + 1] = data_int[i];
                    data_int = data_touch;
                }
            }
            for (int i = 0; i < data_int.length; i++)
                data_int[i] &= 0x00FF;

            // Scheme 2 frames carry 0x25 as their header; rewriting it to 0xA1 lets them share
            // parseData's 0xA1 case.
            if (SelectedDecryRandomIndex == 2 && data_int[0] == 0x25) {
                data_int[0] = 0xA1;
            }
            parseData(data_int);
        }
	}

	/**
	 * Decrypts one 16-byte frame with both routines and counts a hit for whichever yields its
	 * expected header (0xa1 for scheme 1, 0x25 for scheme 2); counts persist across calls until
	 * the next connect.
	 */
	int GetDecryRandomIndex(int[] data) {
		// Stays 0 until one counter reaches 5; if both reach 5 in the same call, scheme 1 wins
		// because it is tested first. Example: four frames decoding to 0xa1 return 0, and the
		// fifth returns 1.
		int random_index = 0;

		if (data.length == 16) {
			// Each routine gets its own copy, so the second decryption starts from the original
			// frame rather than from the first routine's output.
			int[] data_int = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				data_int[i] = data[i];
			}
			data_int = Gamesir.decryJoyData(data_int);
			for (int i = 0; i < data_int.length; i++)
				data_int[i] &= 0x00FF;

            int[] data_int2 = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                data_int2[i] = data[i];
            }
            data_int2 = Gamesir.decryJoyDataYuneec(data_int2);
            for (int i = 0; i < data_int2.length; i++)
                data_int2[i] &= 0x00FF;

            Log.e("sdk", "data_int[0]:" + data_int[0]);
            if (data_int[0] == 0xa1)
                RecvNormalDataNum++;
            Log.e("sdk", "data_int2[0]:" + data_int2[0]);
            if (data_int2[0] == 0x25)
                RecvYuneecDataNum++;

            if (RecvNormalDataNum >= 5)
                random_index = 1;
            else if (RecvYuneecDataNum >= 5)
                random_index = 2;
		}

		return random_index;
	}

	private String out = "";
	/**
	 * Maps a byte 0–255 to about [-1, 1] centred on 128, snapping near the ends and near zero.
	 * Examples: 0 gives -1.0; 255 gives 127/128 ≈ 0.992, above 0.98, so 1.0; 130 gives ≈ 0.0156,
	 * inside the dead zone, so 0; 200 gives 0.5625.
	 */
	private float myIntToFloat8(int data) {
		float res = data;
		res = (res - 128f) / 128f;
		if (res < -0.98)
			res = -1.0f;
		if (res > 0.98)
			res = 1.0f;
		if (res > -0.02 && res < 0.02)
			res = 0f;
		return res;
	}

	/**
	 * 解析数据
	 */
    private void parseData(int[] data) {
        final int KEY_A =               (0x0001 << 0);
        final int KEY_B =               (0x0001 << 1);
        final int KEY_X =               (0x0001 << 3);
        final int KEY_Y =               (0x0001 << 4);
        final int KEY_LB =              (0x0001 << 6);
        final int KEY_RB =              (0x0001 << 7);

        final int KEY_LT_DIGITAL =      (0x0001 << 0);
        final int KEY_RT_DIGITAL =      (0x0001 << 1);
        final int KEY_LS =              (0x0001 << 2);
        final int KEY_RS =              (0x0001 << 3);
        final int KEY_XBOX =            (0x0001 << 4);
        final int KEY_SELECT1 =         (0x0001 << 5);
        final int KEY_START =           (0x0001 << 6);

        final int HAT_UP_LEFT = 5, HAT_UP = 1, HAT_UP_RIONGHT = 9;
        final int HAT_LEFT = 4, HAT_RIONGHT = 8;
        final int HAT_DOWN_LEFT = 6, HAT_DOWN = 2, HAT_DOWN_RIONGHT = 10;

        final int HAT_MOTION_LEFT = -1, HAT_MOTION_UP = -1;
        final int HAT_MOTION_CENTER = 0;
        final int HAT_MOTION_RIONGHT = 1, HAT_MOTION_DOWN = 1;

        Intent intent = new Intent("KEY_CODE_FROM_SERVICE");

        // The header byte picks the report type: 0xA1 and the touch headers 0xB0–0xB2 are input
        // reports, 0xC9 is a version/battery status report, and anything else is ignored.
        switch (data[0]) {
            case 0xB0:
            case 0xB1:
            case 0xB2:
            case 0xA1:
                // Indices 2 through 10 are read below (four sticks, two triggers, two button
                // bytes, hat), so shorter frames are dropped without touching any state.
                if (data.length < 11) {
                    break;
                }
                // Layout from index 2: LX, LY, RX, RY, LT, RT, first button byte, second button
                // byte, hat.
                int i = 2;
                motionValue[0] = myIntToFloat8(data[i++]);//LX
                motionValue[1] = myIntToFloat8(data[i++]);//LY
                motionValue[2] = myIntToFloat8(data[i++]);//RX
                motionValue[3] = myIntToFloat8(data[i++]);//RY
                {
                    float tmp = 0.0f;
                    // Trigger values are clamped to [0, 1]: a resting trigger at raw 0 maps to -1
                    // and is then raised to 0 by the 0.002 floor, while raw 200 keeps 0.5625.
                    tmp = myIntToFloat8(data[i++]);//LT
                    if (tmp > 0.98)
                        tmp = 1.0f;
                    if (tmp < 0.002)
                        tmp = 0.0f;
                    motionValue[4] = tmp;
                }

                {
                    float tmp = 0.0f;
                    tmp = myIntToFloat8(data[i++]);//RT
                    if (tmp > 0.98)
                        tmp = 1.0f;
                    if (tmp < 0.002)
                        tmp = 0.0f;
                    motionValue[5] = tmp;
                }

                //A
                if ((data[i] & KEY_A) == KEY_A) {
                    if (buttonValue[0] != 1) {
                        buttonValue[0] = 1;
                    }
                } else if (buttonValue[0] != 0) {
                    buttonValue[0] = 0;
                }
                //B
                if ((data[i] & KEY_B) == KEY_B) {
                    if (buttonValue[1] != 1) {
                        buttonValue[1] = 1;
                    }
                } else if (buttonValue[1] != 0) {
                    buttonValue[1] = 0;
                }
                //X
                if ((data[i] & KEY_X) == KEY_X) {
                    if (buttonValue[2] != 1) {
                        buttonValue[2] = 1;
                    }
                } else if (buttonValue[2] != 0) {
                    buttonValue[2] = 0;
                }
                //Y
                if ((data[i] & KEY_Y) == KEY_Y) {
                    if (buttonValue[3] != 1) {
                        buttonValue[3] = 1;
                    }
                } else if (buttonValue[3] != 0) {
                    buttonValue[3] = 0;
                }
                //LB
                if ((data[i] & KEY_LB) == KEY_LB) {
                    if (buttonValue[4] != 1) {
                        buttonValue[4] = 1;
                    }
                } else if (buttonValue[4] != 0) {
                    buttonValue[4] = 0;
                }
                //RB
                if ((data[i] & KEY_RB) == KEY_RB) {
                    if (buttonValue[5] != 1) {
                        buttonValue[5] = 1;
                    }
                } else if (buttonValue[5] != 0) {
                    buttonValue[5] = 0;
                }
                // Advances to the second button byte, whose bits 0–6 map to slots 6, 7, 8, 9, 16,
                // 14 and 15 in bit order.
                i++;

                //LTH
                if ((data[i] & KEY_LT_DIGITAL) == KEY_LT_DIGITAL) {
                    if (buttonValue[6] != 1) {
                        buttonValue[6] = 1;
                    }
                } else if (buttonValue[6] != 0) {
                    buttonValue[6] = 0;
                }
                //RTH
                if ((data[i] & KEY_RT_DIGITAL) == KEY_RT_DIGITAL) {
                    if (buttonValue[7] != 1) {
                        buttonValue[7] = 1;
                    }
                } else if (buttonValue[7] != 0) {
                    buttonValue[7] = 0;
                }
                //LS
                if ((data[i] & KEY_LS) == KEY_LS) {
                    if (buttonValue[8] != 1) {
                        buttonValue[8] = 1;
                    }
                } else if (buttonValue[8] != 0) {
                    buttonValue[8] = 0;
                }
                //RS
                if ((data[i] & KEY_RS) == KEY_RS) {
                    if (buttonValue[9] != 1) {
                        buttonValue[9] = 1;
                    }
                } else if (buttonValue[9] != 0) {
                    buttonValue[9] = 0;
                }

                //XBOX
                if ((data[i] & KEY_XBOX) == KEY_XBOX) {
                    if (buttonValue[16] != 1) {
                        buttonValue[16] = 1;
                    }
                } else if (buttonValue[16] != 0) {
                    buttonValue[16] = 0;
                }

                //SELECT
                if ((data[i] & KEY_SELECT1) == KEY_SELECT1) {
                    if (buttonValue[14] != 1) {
                        buttonValue[14] = 1;
                    }
                } else if (buttonValue[14] != 0) {
                    buttonValue[14] = 0;
                }
                //START
                if ((data[i] & KEY_START) == KEY_START) {
                    if (buttonValue[15] != 1) {
                        buttonValue[15] = 1;
                    }
                } else if (buttonValue[15] != 0) {
                    buttonValue[15] = 0;
                }
                i++;

                // The low nibble of the hat byte counts 1–8 clockwise from up; 0 and 9–15 mean
                // centred. Example: 2 gives up-right, so hatchange is 9, motionValue[6] is 1,
                // motionValue[7] is -1, and the bit tests below set buttonValue[10] and
                // buttonValue[13].
                switch (data[i] & 0x0f) {
                    case 1:
                        hatchange = HAT_UP;
                        motionValue[6] = HAT_MOTION_CENTER;
                        motionValue[7] = HAT_MOTION_UP;
                        break;
                    case 2:
                        hatchange = HAT_UP_RIONGHT;
                        motionValue[6] = HAT_MOTION_RIONGHT;
                        motionValue[7] = HAT_MOTION_UP;
                        break;
                    case 3:
                        hatchange = HAT_RIONGHT;
                        motionValue[6] = HAT_MOTION_RIONGHT;
                        motionValue[7] = HAT_MOTION_CENTER;
                        break;
                    case 4:
                        hatchange = HAT_DOWN_RIONGHT;
                        motionValue[6] = HAT_MOTION_RIONGHT;
                        motionValue[7] = HAT_MOTION_DOWN;
                        break;
                    case 5:
                        hatchange = HAT_DOWN;
                        motionValue[6] = HAT_MOTION_CENTER;
                        motionValue[7] = HAT_MOTION_DOWN;
                        break;
                    case 6:
                        hatchange = HAT_DOWN_LEFT;
                        motionValue[6] = HAT_MOTION_LEFT;
                        motionValue[7] = HAT_MOTION_DOWN;
                        break;
                    case 7:
                        hatchange = HAT_LEFT;
                        motionValue[6] = HAT_MOTION_LEFT;
                        motionValue[7] = HAT_MOTION_CENTER;
                        break;
                    case 8:
                        hatchange = HAT_UP_LEFT;
                        motionValue[6] = HAT_MOTION_LEFT;
                        motionValue[7] = HAT_MOTION_UP;
                        break;
                    default:
                        hatchange = 0;
                        motionValue[6] = HAT_MOTION_CENTER;
                        motionValue[7] = HAT_MOTION_CENTER;
                        break;
                }

                //HAT_UP
                if ((hatchange & HAT_UP) == HAT_UP) {
                    if (buttonValue[10] != 1) {
                        buttonValue[10] = 1;
                    }
                } else if (buttonValue[10] != 0) {
                    buttonValue[10] = 0;
                }
                //HAT_DOWN
                if ((hatchange & HAT_DOWN) == HAT_DOWN) {
                    if (buttonValue[11] != 1) {
                        buttonValue[11] = 1;
                    }
                } else if (buttonValue[11] != 0) {
                    buttonValue[11] = 0;
                }
                //HAT_LEFT
                if ((hatchange & HAT_LEFT) == HAT_LEFT) {
                    if (buttonValue[12] != 1) {
                        buttonValue[12] = 1;
                    }
                } else if (buttonValue[12] != 0) {
                    buttonValue[12] = 0;
                }

                //HAT_RIGHT
                if ((hatchange & HAT_RIONGHT) == HAT_RIONGHT) {
                    if (buttonValue[13] != 1) {
                        buttonValue[13] = 1;
                    }
                } else if (buttonValue[13] != 0) {
                    buttonValue[13] = 0;
                }

                // Touch slots are zeroed on every input report, so 16-byte reports always deliver
                // zero touch points and flags.
                for (int z = 0; z < touchValue.length; z++) {
                    touchValue[z] = 0;
                }
                // Only 20-byte touch frames reach 21 elements after the 0xC4 insert; each point
                // then takes five bytes, at 12–16 and 17–21 of which 12–15 and 17–20 are read.
                if (data.length == 21) {
                    // 触屏
                    {
                        out += "\n";
                        //解析出一个触屏事件1
                        int TAXIS1_0 =   data[12]&0xFF;
                        byte TAXIS1_1 = (byte) (data[13]&0xFF);
                        int TAXIS1_2 =   data[14]&0xFF;
                        byte TAXIS1_3 = (byte) (data[15]&0xFF);

                        out += "EVNETID1 : ";
                        // Coordinates are 12-bit: x is the low byte plus the low nibble of the
                        // shared middle byte, and y is its own byte plus the high nibble. Example:
                        // bytes 0x34, 0x21, 0x10 give x = 0x34 + 0x100 = 308 and y = 0x10 + 0x200
                        // = 528.
                        int TX = TAXIS1_0 + ((TAXIS1_1 & 0x0f) << 8);
                        int TY = TAXIS1_2 + ((TAXIS1_1 & 0xf0) << 4);
                        out += "TAXIS1_0:"+TAXIS1_0 + " TAXIS1_1:" + TAXIS1_1 + " TAXIS1_2:" + TAXIS1_2 ;
                        out += "\n";
                        out += "T1X:" + TX + " T1Y:" + TY;

                        int TI1 = (TAXIS1_3>>3)&0xf;
                        int TWA1 = TAXIS1_3&0x7;

                        touchValue[1] = TX;
                        touchValue[2] = TY;

                    }
                    {
                        //解析出另一个触屏事件2
                        int TAXIS2_0 =   data[17]&0xFF;
                        byte TAXIS2_1 = (byte) (data[18]&0xFF);
                        int TAXIS2_2 =   data[19]&0xFF;
                        byte TAXIS2_3 = (byte) (data[20]&0xFF);

                        out += "EVNETID2 : ";
                        int TX = TAXIS2_0 + ((TAXIS2_1 & 0x0f) << 8);
                        int TY = TAXIS2_2 + ((TAXIS2_1 & 0xf0) << 4);
                        out += "TAXIS2_0:"+TAXIS2_0 + " TAXIS2_1:" + TAXIS2_1 + " TAXIS2_2:" + TAXIS2_2 ;
                        out += "\n";
                        out += "T2X:" + TX + " T2Y:" + TY;

                        int TI2 = (TAXIS2_3>>3)&0xf;
                        int TWA2 = TAXIS2_3&0x7;

                        touchValue[4] = TX;
                        touchValue[5] = TY;

                    }


                    // Header sets the point flags: 0xB0 clears both, 0xB1 sets only the first, and
                    // 0xB2 sets both.
                    if(data[0] == 0xB0) {
                        touchValue[0] = 0;
                        touchValue[3] = 0;
                    }
                    if(data[0] == 0xB1) {
                        touchValue[0] = 1;
                        touchValue[3] = 0;
                    }
                    if(data[0] == 0xB2) {
                        touchValue[0] = 1;
                        touchValue[3] = 1;
                    }
                }

                // Output path: with the cloud-app setting on, the arrays and the device address go
                // out as extras on a broadcast; otherwise they go straight to
                // SppDataHelper.receiver. Both tag the data with index 100 and the name from
                // EventInjectUtil.
                if (ConfigUtil.getisCloudApp()) {
                    intent.putExtra("KEY_INDEX", 100);
                    intent.putExtra("KEY_CODE", buttonValue);
                    intent.putExtra("KEY_3D", motionValue);
                    intent.putExtra("KEY_TOUCH", touchValue);
                    intent.putExtra("KEY_MAC", mBluetoothDeviceAddress);
                    intent.putExtra("KEY_DEVNAME", EventInjectUtil.getBleName());
                    sendBroadcast(intent);
                } else {
                    SppDataHelper.receiver(buttonValue, motionValue, touchValue,100,EventInjectUtil.getBleName());
                }

                break;

            // Status report: bytes 7–12 hold three versions as major.minor (high byte second),
            // 13–18 a timestamp and 19 the battery level; index 19 is read, so at least 20 bytes
            // are needed.
            case 0xC9:
                if (data.length < 20) {
                    break;
                }

                StringBuilder dataStrs = new StringBuilder() ;

                dataStrs.append("电量、版本原始数据:");
                for(int eachData:data) {
                    dataStrs.append(String.format("%02x ",eachData&0xFF));
                }
                dataStrs.append("\n数据解析\n");
                dataStrs.append("硬件版本 =" + String.format(" %02d.%02d", data[8], data[7]));
                dataStrs.append("\t蓝牙版本 =" + String.format(" %02d.%02d", data[10], data[9]));
                dataStrs.append("\t软件版本 =" + String.format(" %02d.%02d", data[12], data[11]));

                // The two year bytes are joined as hex text, high byte data[14] first, then parsed
                // back as base 16. Example: 0x01 and 0x02 give "0102", which is 258.
                String yearHex = String.format("%02x",data[14])+String.format("%02x",data[13]);
                int year = Integer.valueOf(yearHex,16);

                dataStrs.append("\n"+year   + "年");
                dataStrs.append(String.format("%02d月",data[15]));
                dataStrs.append(String.format("%02d日",data[16]));
                dataStrs.append(String.format("%02d时",data[17]));
                dataStrs.append(String.format("%02d分",data[18]));
                dataStrs.append(String.format(" 电量:%02d",data[19]));

                intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA",dataStrs.toString());
                sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Hands bound clients the service instance itself, so they call connect, readCharacteristic
	 * and the other methods directly in the same process.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Release the GATT connection when the client unbinds from the Service.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Safe to call repeatedly: the manager is cached after the first lookup, while the adapter is
	 * fetched again on each call. A false return leaves connect unable to proceed because the
	 * adapter stays null.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LogUtil.e("BluetoothLeService", "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LogUtil.e("BluetoothLeService", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Looks for the handle characteristic inside the service whose UUID matches; each match is
	 * stored and immediately written with the fixed vibration payload, and that write's completion
	 * starts polling.
	 */
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (SampleGattAttributes.PRIROFEN_BLE_SERVICE_UUID_STR.equals(uuid)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					if (gattCharacteristic.getUuid().toString().equals(SampleGattAttributes.PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR)) {	// Handle（句柄）
                        vibrationCharacteristic = gattCharacteristic;
						writeLlsAlertLevel(vibrationCharacteristic,Constants.VIBRATION_DATA);
                    }
				}
			}
		}
	}
	private BluetoothGattCharacteristic vibrationCharacteristic = null;

	/**
	 * The start intent either disconnects, when "disconnect" is "disconnect", or connects to
	 * "blue_address". Any exception, including a null intent or a malformed address, is printed
	 * and swallowed, so a failed start leaves no connection.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
            String mDeviceAddress = intent.getStringExtra("blue_address");
			String disconnect = intent.getStringExtra("disconnect");
			if ("disconnect".equals(disconnect)) {
				disconnect();
			} else {
				initialize();
				// The controller MAC is handed to the decryption helper before connecting, so it
				// is in place before any frame arrives.
				byte[] btaddr = BtaddrToHex(mDeviceAddress);
				Gamesir.setBTMac(btaddr);
				connect(mDeviceAddress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Expects "XX:XX:XX:XX:XX:XX": it steps three characters at a time and parses two hex digits
	 * at each step, stopping after six bytes. "12:34:56:78:9A:BC" gives 0x12, 0x34, 0x56, 0x78,
	 * 0x9A, 0xBC; a null or truncated string throws.
	 */
	public byte[] BtaddrToHex(String btaddr) {
		byte[] local_bt_addr = new byte[6];
		int len = btaddr.length();
		for (int i = 0, j = 0; j < len; j += 3) {
			if (i >= 6)
				break;
			local_bt_addr[i++] = (byte) Integer.parseInt(btaddr.substring(j, j + 1)
					+ btaddr.substring(j + 1, j + 2), 16);
		}

		return local_bt_addr;
	}

	public boolean connect(final String address) {
		boolean result = false;
		if (mBluetoothAdapter != null && address != null) {
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if (device != null) {
				// A repeated request for the device already linking or linked keeps that link
				// (connectHid2Ble repeats it every second while BLE is down); another one
				// replaces it.
				if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)
						&& mConnectionState != STATE_DISCONNECTED) {
					return true;
				}
				// Any previous GATT object is closed before a new one is opened, so at most one
				// GATT object is held by the service.
				close();
				// autoConnect is false, so this is a direct connection attempt; the outcome
				// arrives later in onConnectionStateChange, and true here only means the request
				// was issued.
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
				mBluetoothDeviceAddress = address;
				mConnectionState = STATE_CONNECTING;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Requests the link drop and forgets the GATT reference at once; the disconnect callback then
	 * closes that object through its own gatt parameter.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtil.w("BluetoothLeService", "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();
		mBluetoothGatt = null;
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * Resets isRunning on every call, so an explicit read also re-enables the self-repeating poll
	 * in onCharacteristicRead. Returns false when there is no adapter or GATT object.
	 */
	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        isRunning = true;
		boolean result = false;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtil.w("BleLogTag", "BluetoothAdapter not initialized");
		}else {
			result = mBluetoothGatt.readCharacteristic(characteristic);
		}
		return result;
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtil.w("BluetoothLeService", "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	/**
	 * Null before any connect or after close/disconnect; displayGattServices treats null as
	 * nothing to scan.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	/**
	 * Assumes mBluetoothGatt is non-null, since it is dereferenced before any check. Writes with
	 * response, and the result reaches onCharacteristicWrite, which starts the read loop.
	 */
	public void writeLlsAlertLevel(BluetoothGattCharacteristic selectedCharacteristic, byte[] data) {
		BluetoothGattService linkLossService = mBluetoothGatt.getService(PRIROFEN_BLE_SERVICE_UUID);
		if (linkLossService == null) {
			showMessage("link loss Alert service not found!");
			return;
		}
		if (selectedCharacteristic == null) {
			showMessage("link loss Alert Level charateristic not found!");
			return;
		}
		selectedCharacteristic.setValue(data);
		selectedCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		boolean status = mBluetoothGatt.writeCharacteristic(selectedCharacteristic);
		showMessage("writeCharacteristic uuid = " + selectedCharacteristic.getUuid().toString() + "  writeCharacteristic status = " + status);
		// When the stack refuses the write, it retries every 5 ms up to 11 more times (counter 0
		// through 10), about 12 attempts in all, blocking the calling callback thread meanwhile.
		int counter = 0;
		// Retry the write a limited number of times while it is rejected
		while (!status && counter<=10) {
			try {
				Thread.sleep(5);
				status =  mBluetoothGatt.writeCharacteristic(selectedCharacteristic);
				showMessage("retry writeCharacteristic uuid = " + selectedCharacteristic.getUuid().toString() + "  writeCharacteristic status = " + status);
				counter++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打印
	 */
	private void showMessage(String msg) {
		LogUtil.e(TAG, msg);
	}

}
