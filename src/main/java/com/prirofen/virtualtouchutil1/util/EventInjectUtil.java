package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.content.Context;
import android.content.Intent;

import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.AppInfo;
import com.prirofen.virtualtouchutil1.model.BtnParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Link state of the pads and of the mapping ("inject") service, and the commands sent to that
 * service. The mapping service is a separate privileged program listening on 127.0.0.1 port
 * SERVER_PORT. Each command is one connection: an int count of strings, then each string as an
 * int byte length and its UTF-8 bytes; the service answers with one string the same way.
 * Commands other than checkServer are queued on one background thread, so they keep their order
 * and never block the caller.
 */
public class EventInjectUtil {
	private static final String TAG = "EventInjectUtil";
	public static final int SERVER_PORT = 39460;
	private static final int CONNECT_TIMEOUT = 500;
	private static final int READ_TIMEOUT = 2000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static final String CMD_HELLO = "HELLO";
	public static final String CMD_KEY_DATA = "KEY_DATA";
	public static final String CMD_TEST_KEY_DATA = "TEST_KEY_DATA";
	public static final String CMD_ORIENTATION = "ORIENTATION";
	public static final String CMD_INJECTION = "INJECTION";
	public static final String CMD_START_GAME = "START_GAME";
	public static final String CMD_RESTART = "RESTART";
	public static final String CMD_SAVE_LOG = "SAVE_LOG";
	public static final String CMD_IN_KEYBOARD_VIEW = "IN_KEYBOARD_VIEW";
	public static final String CMD_MOUSE = "MOUSE";

	public static volatile boolean mIsInjectServerStart = false;
	public static volatile boolean mIsSppConnecte = false;
	public static volatile boolean mIsHIDConnecte = false;
	public static volatile boolean mIsBleConnecte = false;
	public static volatile String mSppDevName = null;
	public static volatile String mHIDDevName = null;
	public static volatile String mBleDevName = null;
	private static volatile String mSppMac = null;
	private static volatile String mBleMac = null;

	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static boolean getIsSPPconnect() {
		return mIsSppConnecte;
	}

	public static void setIsSPPconnect(boolean state) {
		mIsSppConnecte = state;
	}

	public static void setSppMac(String mac) {
		mSppMac = mac;
	}

	public static String getSppMac() {
		return mSppMac;
	}

	public static void setSppName(String name) {
		mSppDevName = name;
	}

	public static boolean getIsHIDconnect() {
		return mIsHIDConnecte;
	}

	public static void setIsHIDconnect(boolean state) {
		mIsHIDConnecte = state;
	}

	public static boolean getIsBleConnecte() {
		return mIsBleConnecte;
	}

	public static void setIsBleConnecte(boolean state) {
		mIsBleConnecte = state;
	}

	public static void setBleMac(String mac) {
		mBleMac = mac;
	}

	public static void setBleName(String name) {
		mBleDevName = name;
	}

	public static String getBleName() {
		return mBleDevName;
	}

	/**
	 * @return true when a pad is linked by SPP, HID or BLE
	 */
	public static boolean isHandleConnecte() {
		return mIsSppConnecte || mIsHIDConnecte || mIsBleConnecte;
	}

	/**
	 * Asks the mapping service for its version, on the calling thread.
	 * @return the version it answers, or -1 when it cannot be reached
	 */
	public static int checkServer() {
		String answer = send(CMD_HELLO);
		if (answer == null) {
			return -1;
		}
		try {
			return Integer.parseInt(answer.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Sends the saved key layout of the current game (ConfigUtil package).
	 */
	public static void sendKeyData(Context context) {
		post(CMD_KEY_DATA, ConfigUtil.getAPKpackageName(), ConfigUtil.getConfigString(context));
	}

	/**
	 * Sends the layout being edited (not yet saved) so test mode maps with it.
	 */
	public static void sendTestKeyData() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Btn, BtnParams> entry : ConfigUtil.getBtnParams().entrySet()) {
			sb.append(entry.getKey().getName()).append('=').append(entry.getValue()).append('\n');
		}
		for (Map.Entry<Integer, BtnParams> entry : ConfigUtil.getMixBtnParams().entrySet()) {
			sb.append("mix_").append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		post(CMD_TEST_KEY_DATA, ConfigUtil.getAPKpackageName(), sb.toString());
	}

	public static void sendScreenOrientation() {
		post(CMD_ORIENTATION, String.valueOf(ConfigUtil.mScreenOrientation),
				String.valueOf(ConfigUtil.mScreenWidth), String.valueOf(ConfigUtil.mScreenHeight));
	}

	public static void enableInjection() {
		post(CMD_INJECTION, "1");
	}

	public static void disableInjection() {
		post(CMD_INJECTION, "0");
	}

	public static void sendReStartServicetoSocket() {
		post(CMD_RESTART);
	}

	public static void sendisSaveLogtoSocket(boolean isSave) {
		post(CMD_SAVE_LOG, isSave ? "1" : "0");
	}

	public static void sendisInKeyboardViewtoSocket(boolean isIn) {
		post(CMD_IN_KEYBOARD_VIEW, isIn ? "1" : "0");
	}

	public static void sendMouseDatatoSocket(int action, int x, int y) {
		post(CMD_MOUSE, String.valueOf(action), String.valueOf(x), String.valueOf(y));
	}

	/**
	 * Hands the game's package and saved layout to the mapping service, turns injection on and
	 * starts the game.
	 * @return false when the game has no launch activity
	 */
	public static boolean startInjectGame(Context context, AppInfo appInfo) {
		String packageName = appInfo.getPackageName();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch == null) {
			LogUtil.e(TAG, "no launch intent for " + packageName);
			return false;
		}
		ConfigUtil.setAPKpackageName(context.getApplicationContext(), packageName);
		ConfigUtil.setStartAPKName(appInfo.getAppName());
		post(CMD_START_GAME, packageName);
		sendKeyData(context);
		sendScreenOrientation();
		enableInjection();
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launch);
		return true;
	}

	private static void post(final String... command) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				if (send(command) == null) {
					LogUtil.w(TAG, "mapping service did not take " + command[0]);
				}
			}
		});
	}

	/**
	 * @return the service's answer, or null when it cannot be reached
	 */
	private static String send(String... command) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress("127.0.0.1", SERVER_PORT), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(command.length);
			for (String part : command) {
				byte[] bytes = (part == null ? "" : part).getBytes(UTF8);
				out.writeInt(bytes.length);
				out.write(bytes);
			}
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int count = in.readInt();
			String answer = "";
			for (int i = 0; i < count; i++) {
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				answer = new String(bytes, UTF8);
			}
			return answer;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
