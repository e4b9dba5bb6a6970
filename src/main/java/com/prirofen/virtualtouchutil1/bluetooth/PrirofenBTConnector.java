/*
 * Opens a Bluetooth link to one found device on an AsyncTask background thread, choosing the path
 * by the UUID string given at construction. The SPP UUID makes a secure RFCOMM socket from the
 * service record; any other UUID makes two L2CAP sockets, control on channel 17 and interrupt on
 * 19, through a hidden BluetoothSocket constructor reached by reflection. Both paths store their
 * sockets on the found device held by BluetoothInstance, then stop discovery and unregister
 * listeners. The SPP path also sets the static connected flag, broadcasts success and runs a
 * PrirofenDriver thread over the socket streams, retrying failed connects by recursion.
 */
package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelUuid;

import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class PrirofenBTConnector extends AsyncTask<Void, Void, Void> {
	private BluetoothSocket interruptSocket, controlSocket;
	private final BluetoothDevice hostDevice;
	private FoundDevice host;
	private UUID uuid;
	private int mode;
	
	/**
	 * terminate is read once, at the start of doInBackground; setting it after that does not stop
	 * a connect or retry already in progress.
	 */
	private boolean terminate = false, usingSPP = false;
	/**
	 * Counts SPP attempts: doInBackground sets it to 1 and each failed attempt adds one before
	 * retrying.
	 */
	private int reconnect = 0;
	private boolean reprogram = false;
	public PrirofenDriver prirofenDriver;
	private final String TAG="PrirofenBTConnector";
	public static final int HIDP_CONTROL_CHANNEL = 17;
	public static final int HIDP_INTERRUPT_CHANNEL = 19;


	private Service service;


	/**
	 * usingSPP needs an exact string match with Constants.SPP_UUID; UUID.fromString throws
	 * IllegalArgumentException for a malformed string, so no connector is built from one.
	 */
	public PrirofenBTConnector(FoundDevice host, String uuid, int mode,
							  Service service) {
		this.host = host;
		hostDevice = host.DEVICE;
		usingSPP = uuid.equals(Constants.SPP_UUID);
		this.uuid = UUID.fromString(uuid);
		this.mode = mode;
		this.service = service;

		LogUtil.i(TAG, "new PrirofenBTConnector");
	}

	public void stopDriverThread() {
		if (prirofenDriver != null) {
			prirofenDriver.terminateStopDriver();
		}
	}

	/**
	 * Stops the current driver before restarting it; with no driver yet, both calls are skipped
	 * and nothing happens.
	 */
	public void startDriverThread(Activity activity) {
		stopDriverThread();
		if (prirofenDriver != null) {
			prirofenDriver.terminateStartDriver();
			LogUtil.e(TAG, "再次启动解析线程");
		}
	}

	/**
	 * Static, so one flag is shared by every connector instance; whichever write comes last sets
	 * it for all of them.
	 */
	private static boolean isConnected = false;

	public static  boolean isConnected() {
		return isConnected;
	}

	/**
	 * Takes a boxed Boolean: passing null fails with NullPointerException when it is unboxed into
	 * the primitive field.
	 */
	public static void setConnected(Boolean isConnected) {
		PrirofenBTConnector.isConnected = isConnected;
	}

	public PrirofenDriver getDriver() {
		if (prirofenDriver != null) {
			return prirofenDriver;
		}
		return null;
	}

	public void terminateConnectionAttempts() {
		terminate = true;
	}

	/**
	 * The three reflective lookups run once, at class initialisation; a missing member leaves the
	 * field null instead of failing, and the matching create method then throws
	 * NoSuchMethodException.
	 */
	private static final Method _createInsecureRfcommSocket = getMethod(
			BluetoothDevice.class, "createInsecureRfcommSocket",
			new Class[] { int.class });

	private static final Method _createRfcommSocket = getMethod(
			BluetoothDevice.class, "createRfcommSocket",
			new Class[] { int.class });

	private static final Constructor<?> _socketConstructor = getConstructor(
			BluetoothSocket.class, new Class[] { int.class, int.class,
					boolean.class, boolean.class, BluetoothDevice.class,
					int.class, ParcelUuid.class });

	private static Method getMethod(Class<?> cls, String name, Class<?>[] args) {
		Method result = null;
		try {
			result = cls.getMethod(name, args);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * getDeclaredConstructor reaches non-public constructors, and setAccessible lets newInstance
	 * call one; any failure, including a security refusal, yields null.
	 */
	private static Constructor<?> getConstructor(Class<?> cls,
			Class<?>[] argTypes) {
		Constructor<?> result = null;
		try {
			result = cls.getDeclaredConstructor(argTypes);
			if (!result.isAccessible())
				result.setAccessible(true);

		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns null instead of throwing when the socket cannot be created, so a caller that
	 * connects the result gets a NullPointerException, which the insecure retry loop catches as a
	 * failed attempt.
	 */
	private BluetoothSocket initInsecureLCAPSocket(int CHANNEL) {
		BluetoothSocket localSocket = null;
		msg(">>>>>>>>>>>>STARTING insecure LCAP socket on port: " + CHANNEL);
		try {
			localSocket = createInsecureLCAPSocket(CHANNEL);
		} catch (Exception err) {
			msg(">>>>>>>>>>>>ERROR establishing LCAP socket on port: "
					+ CHANNEL + " because: " + err);
		}

		return localSocket;
	}

	private static void closeQuietly(BluetoothSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignore) {
			}
		}
	}

	public UUID getUuid() {
		return uuid;
	}

	/**
	 * Besides storing the UUID, builds an insecure socket on the interrupt channel and closes it
	 * at once without connecting it.
	 */
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
		closeQuietly(initInsecureLCAPSocket(HIDP_INTERRUPT_CHANNEL));
	}

	/**
	 * Tries a secure control socket first. The insecure retries run if the secure socket could not
	 * be created or connected. The interrupt channel then
	 * uses the same security as the control channel.
	 */
	protected void L2cap_hid_connect_process() {

		msg("Trying to connect to HIDP_CONTROL_CHANNEL ");

		/**
		 * The hidden BluetoothSocket constructor is obtained via reflection and
		 * used to open an L2CAP socket on port 17, the HIDP control port.
		 */
		boolean secure = true;


		// Getting a secure socket.
		try {
			msg(" =========== TRYING TO CONNECT TO LCAP Socket "
					+ HIDP_CONTROL_CHANNEL + " SECURELY ===========");
			controlSocket = createLCAPSocket(HIDP_CONTROL_CHANNEL);

			// Make a connection to the HIP_CONTROL port
			controlSocket.connect();
		} catch (Exception e) {
			msg("[ERROR] Establishing SECURE LCAP socket on port "
					+ HIDP_CONTROL_CHANNEL + " because: " + e);
			secure = false;
			closeQuietly(controlSocket);
			controlSocket = null;
		}

		// Up to three insecure attempts, ending at the first connect that returns; if all three
		// fail, controlSocket is left holding a closed socket, or null, and the interrupt step
		// below still runs.
		int max_connect_attempts = 3;
		// Tell the system not to make sure the user authorized the connection
		if (!secure) {
			for (byte i = 0; i < max_connect_attempts; i++) {
				try {
					msg(" =========== TRYING TO CONNECT TO LCAP Socket "
							+ HIDP_CONTROL_CHANNEL + " INSECURELY ===========");
					controlSocket = initInsecureLCAPSocket(HIDP_CONTROL_CHANNEL);
					controlSocket.connect();
					break;
				} catch (Exception err) {
					closeQuietly(controlSocket);
					msg("[ERROR] Establishing INSECURE LCAP socket on port "
							+ HIDP_CONTROL_CHANNEL + " because: " + err);
				}
			}
		}

		// Connect the HIDP_INTERUPT_CHANNEL
		try {
			msg("Trying to connect to HIDP_INTERRUPT_CHANNEL "
					+ ((secure) ? "SECURE" : "INSECURE"));

			// The interrupt socket uses the security the control socket ended with; a failure here
			// is only logged, and outputStream1 then keeps its previous value.
			interruptSocket = (secure) ? createLCAPSocket(HIDP_INTERRUPT_CHANNEL)
					: createInsecureLCAPSocket(HIDP_INTERRUPT_CHANNEL);


			interruptSocket.connect();
			outputStream1 = interruptSocket.getOutputStream();
			msg("_________________________________CONNECTION SUCCESFUL_____________________________________");
		} catch (Exception e) {
			msg("[ERROR] Establishing "
					+ ((secure) ? "SECURE" : "INSECURE")
					+ " LCAP socket on port " + HIDP_INTERRUPT_CHANNEL
					+ " because: " + e);
		}

		msg(" ++ Starting the Driver Translator *******");
		// A found device already held by BluetoothInstance is kept, not replaced by host, but it
		// receives this connector's sockets even when they failed to connect.
		if (BluetoothInstance.get().getFoundDevice() == null) {
			BluetoothInstance.get().setFoundDevice(host);
		}
		BluetoothInstance.get().getFoundDevice().setControlSocket(controlSocket);
		BluetoothInstance.get().getFoundDevice().setInterruptSocket(interruptSocket);
		BluetoothInstance.get().stopDiscovery();
		BluetoothInstance.get().unregisterListeners();

	}

	protected void L2cap_spp_connect_process() {
		LogUtil.i(TAG,"L2cap_spp_connect_process");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				// Making a secure bonded connection to the device for the SPP channel
				closeQuietly(controlSocket);
				controlSocket =  hostDevice.createRfcommSocketToServiceRecord( uuid);
				controlSocket.connect();
				
				// This is set before the broadcast and driver start. If a later step throws, the
				// catch sees this connector's socket connected and does not retry.
				isConnected = true;
				if (BluetoothInstance.get().getFoundDevice() == null) {
					BluetoothInstance.get().setFoundDevice(host);
				}
				BluetoothInstance.get().getFoundDevice().setControlSocket(controlSocket);
				BluetoothInstance.get().getFoundDevice().setInterruptSocket(interruptSocket);
				BluetoothInstance.get().stopDiscovery();
				BluetoothInstance.get().unregisterListeners();

				Intent mintent = new Intent();
				mintent.setAction("spp_success");
				mintent.putExtra("connect_driver", hostDevice.getAddress());
				mintent.putExtra("connect_name", hostDevice.getName());
				service.sendBroadcast(mintent);

				EventInjectUtil.setIsSPPconnect(true);
				EventInjectUtil.setSppMac(hostDevice.getAddress());
				EventInjectUtil.setSppName(hostDevice.getName());
				// prirofenDriver is assigned before the thread starts, so stop and restart calls
				// can reach it as soon as this returns.
				Thread thread = new Thread(prirofenDriver = new PrirofenDriver (hostDevice.getName(), controlSocket.getInputStream(), controlSocket.getOutputStream(), true, service, hostDevice.getAddress()));
				thread.setName("spp thread");
				thread.start();
				LogUtil.i(TAG,"spp已经连接");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(TAG, "Exception e" + reconnect + "次");

				// Trace from doInBackground with reconnect = 1: failures at 1, 2 and 3 each
				// broadcast that count and recurse with one more, and a failure at 4 takes the
				// else branch and broadcasts 4 without BLUE_CONNECT_ERR, so at most four connects
				// are tried. When the count is at most 3 and the socket is connected, a later step
				// threw, and nothing is sent or retried.
				if (reconnect <= 3) {// 尝试连接3次，当达到3次时候将会广播手动连接手柄
					if (controlSocket == null || !controlSocket.isConnected()) {
						LogUtil.i(TAG, "Threadconnect尝试连接第" + reconnect + "次");
						
						Intent mintent = new Intent();
						LogUtil.i(TAG, "connect尝试连接第" + reconnect + "次");
						mintent.setAction(Constants.BLUE_RECONNECT);
						mintent.putExtra(Constants.BLUE_RECONNECT_TIME,
								reconnect);// 第几次
						mintent.putExtra(Constants.BLUE_CONNECT_ERR,
								e.toString());
						mintent.putExtra(Constants.BLUE_MAC,
								hostDevice.getAddress());
						mintent.putExtra(Constants.CONNECT_NAME, hostDevice.getName());
						service.sendBroadcast(mintent);
						reconnect++;
						L2cap_spp_connect_process();
					}
				}else{
					Intent mintent = new Intent();
					mintent.setAction(Constants.BLUE_RECONNECT);
					mintent.putExtra(Constants.BLUE_RECONNECT_TIME,
							reconnect);// 第几次
					mintent.putExtra(Constants.BLUE_MAC,
							hostDevice.getAddress());
					mintent.putExtra(Constants.CONNECT_NAME, hostDevice.getName());
					service.sendBroadcast(mintent);
				}
				
			}

		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (!terminate) {
			if (usingSPP) {
				reconnect = 1;
				L2cap_spp_connect_process();
			} else {
				L2cap_hid_connect_process();
			}
		}

		return null;
	}

	public BluetoothSocket createInsecureRfcommSocket(int port)
			throws Exception {
		if (_createInsecureRfcommSocket == null)
			throw new NoSuchMethodException("createInsecureRfcommSocket");
		// Unwraps InvocationTargetException so callers see the socket call's own exception, such
		// as an IOException; a non-Exception cause leaves the wrapper to be thrown.
		try {
			return (BluetoothSocket) _createInsecureRfcommSocket.invoke(
					hostDevice, port);
		} catch (InvocationTargetException ite) {
			if (ite.getCause() instanceof Exception) {
				throw (Exception) ite.getCause();
			} else {
				throw (ite);
			}
		}
	}

	public BluetoothSocket createRfcommSocket(int port) throws Exception {
		if (_createRfcommSocket == null)
			throw new NoSuchMethodException("createRfcommSocket");
		try {
			return (BluetoothSocket) _createRfcommSocket.invoke(hostDevice,
					port);
		} catch (InvocationTargetException ite) {
			if (ite.getCause() instanceof Exception) {
				throw (Exception) ite.getCause();
			} else {
				throw (ite);
			}
		}
	}

	public BluetoothSocket createLCAPSocket(int port) throws Exception {
		if (_socketConstructor == null)
			throw new NoSuchMethodException("new BluetoothSocket");
		try {
			// The secure and insecure L2CAP variants differ only in the two booleans passed here,
			// true, true against false, false; the UUID argument is null in both.
			return (BluetoothSocket) _socketConstructor.newInstance(3, -1, true,
					true, hostDevice, port, null);
		} catch (InvocationTargetException ite) {
			if (ite.getCause() instanceof Exception) {
				throw (Exception) ite.getCause();
			} else {
				throw (ite);
			}
		}
	}

	public BluetoothSocket createInsecureLCAPSocket(int port) throws Exception {
		if (_socketConstructor == null)
			throw new NoSuchMethodException("new BluetoothSocket");
		try {
			return (BluetoothSocket) _socketConstructor.newInstance(3, -1, false,
					false, hostDevice, port, null);
		} catch (InvocationTargetException ite) {
			if (ite.getCause() instanceof Exception) {
				throw (Exception) ite.getCause();
			} else {
				throw (ite);
			}
		}
	}

	public void msg(String msg) {
		Thread t = new Thread() {
			@Override
			public void run() {
			}
		};

		t.run();
	}

	public void closeConnectionWithHost() {
		try {
			if (controlSocket != null) {
				// The null check is needed because getName can return null; the four-byte write is
				// made only for names containing the matched text. An IOException from the write
				// or close skips setConnected(false), leaving the flag as it was.
				if(hostDevice.getName()!=null)
				if(hostDevice.getName().contains("Mojing")){
					// Mojing手柄：关闭前写入固定命令
					byte [] data = new byte[]{0x5a, 0x02, 0x0c, 0x02};
					controlSocket.getOutputStream().write(data);
				}
				controlSocket.close();
				setConnected(false);
			}
		} catch (IOException ex) {
		}
	}

	public BluetoothSocket getSocket() {
		// Spins without sleeping until some connect path assigns a non-null controlSocket, then
		// returns it.
		while (controlSocket == null) {
		}
		return controlSocket;
	}

	  /**
	   * Set only by the HID path, from the interrupt socket after it connects.
	   */
	  public OutputStream outputStream1;
	  private InputStream mInputStream;
	  private OutputStream mOutputStream;


	public void runHIDDriver() {
		boolean isRun = true;
		int errCount = 0;
		byte[] data = new byte[128];
		int totalSize = 0;
		int defaultWriteSize = 20;

		// errCount is never reset: from the second error each one sleeps 100 × errCount ms (200
		// ms, then 300 ms, up to 1000 ms at the tenth, 5.4 s in all), and the eleventh error ends
		// the loop.
		while (isRun) {
			try {


				InputStream is = controlSocket.getInputStream();
				// Reads at most 20 bytes into the 128-byte buffer; a read of -1 at end of stream
				// gives c = -1, which is clamped to 0.
				int size = is.read(data, 0, defaultWriteSize);

				int c = parseInputData(data, size, is);
				if (c < 0)
					c = 0;
				// Since parseInputData returns the length it was given, c equals size: for a
				// 20-byte read, 20 < 118 sets totalSize to 20, and size == c skips the copy.
				if (c < data.length - 10)
					totalSize = c;
				else
					totalSize = 0;
				if (totalSize > 0) {
					if (size != c) {
						System.arraycopy(data, size - c, data, 0, c);
					}
				}
			} catch (Exception err) {

				errCount++;

				if (errCount > 10) {
					msg("Error: " + err);
					isRun = false;
					break;
				}

				if (errCount > 1) {
					try {
						Thread.sleep(100 * errCount);
					} catch (Exception ignore) {
					}
				}

			}
		}
	}

	/**
	 * Returns a new int array of the same length; the input bytes are not changed.
	 */
	public static int[] signedToUnsigned(byte[] signed) {
		int[] unsigned = new int[signed.length];
		for (int i = 0; i < signed.length; i++)
			unsigned[i] = byteToUnsignedInt(signed[i]);
		return unsigned;
	}

	public static int byteToUnsignedInt(byte b) {
		// 0x00 << 8 is zero, so the result is b & 0xFF: the byte 0xF0 (-16) becomes 240.
		return 0x00 << 8 | b & 0xFF;
	}

	protected int parseInputData(byte[] data, int dataLength, InputStream is) {

		signedToUnsigned(data);
		String msg = "0x11,";

		try {

			byte[] cmsg = new byte[26];
			int pos = 0;
			cmsg[pos++] = (byte) 0x11;

			for (byte b = 1; b <= 25; b++) {
				cmsg[pos++] = b;
				msg += b + ",";
			}

			msg("Writing command: 0x10");

			msg="";
			byte[] data1 = new byte[26];
			// Reads one more block of up to 26 bytes straight from the stream into its own buffer,
			// so those bytes never reach runHIDDriver's data array; all 26 slots are formatted
			// even when fewer were read, the rest staying zero.
			int size = is.read(data1);
			for (int i = 0; i <= 25; i++) {
				msg += byteToUnsignedInt(data1[i]) + ",";
			}

			msg("Reading input. Num read: " + size
					+ " data: " + msg);

		} catch (IOException ex) {
			msg("Testing write to full controller failed");
			ex.printStackTrace();

		}

		// Returns dataLength unchanged, whatever the reads above did.
		return dataLength;
	}

}
