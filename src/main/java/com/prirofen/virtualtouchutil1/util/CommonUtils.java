/*
 * Static helpers shared across the app: copying assets and files, writing strings to disk, asking
 * which package is on top, checking running services, and showing the course and
 * overlay-permission dialogs. Others build full-screen overlay window parameters, run shell
 * commands and detect a connected Bluetooth HID controller. State lives in static fields.
 * setTopPackage feeds the foreground checks on API 21 and later, and setServiceVersion feeds
 * isServerMustReActive. CheckHidDevConnect keeps one HidConncetUtil and one listener, which write
 * their result into EventInjectUtil; the setters must run before their readers for the readers to
 * see real values.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.CourseActivity;
import com.prirofen.virtualtouchutil1.InjectService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.view.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	/**
	 * Created together with hidConncetUtil on the first CheckHidDevConnect call that finds
	 * Bluetooth enabled and reused afterwards, so it keeps the Context from that first call.
	 */
	private static HidConncetUtil.GetHidConncetListListener getHidConncetListListener;
	/**
	 * Flag changed only through setisApkInForeground; the isApkInForeground(Context, String)
	 * method neither reads nor updates it.
	 */
	private static boolean isApkInForeground = false;
	/**
	 * -1 means no version has been reported yet, which isServerMustReActive treats as not needing
	 * reactivation.
	 */
	private static int SERVICE_VERSION = -1;
	/**
	 * Package last passed to setTopPackage; until then it is empty, so on API 21 and later
	 * isApkInForeground returns false and getTopActivitypackageName returns an empty string.
	 */
	private static String TOP_PACKAGE = "";
	/**
	 * Lowest service version isServerMustReActive accepts without asking for reactivation.
	 */
	private static final int REQUIRE_MIN_VERSION = 21;

	/**
	 * 复制文件函数
	 *
	 * @param context
	 * @param from 需要复制的源文件名
	 * @param toFile 需要复制到的目标文件路径全名
	 */
	@SuppressLint("NewApi")
    public static boolean copyAssetFile(Context context, String from, String toFile) {
		// A null context, or an empty source or target name, returns false before anything is
		// opened.
		if (context == null) {
			return false;
		}
		boolean results = true;
		if(TextUtils.isEmpty(from) || TextUtils.isEmpty(toFile)) {
			return false;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(from);
			File file = new File(toFile);
			// Any existing target is deleted and recreated, so the copy always starts from an
			// empty file.
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// The second argument true limits read, write and execute permission to the file's
			// owner.
			file.setReadable(true, true);
			file.setWritable(true, true);
			file.setExecutable(true, true);
			out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			int byteCount = 0;
			byte[] buffer = new byte[1024];
			while ((byteCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, byteCount);
			}
			out.flush();
		} catch (Exception e) {
			// Any failure while opening or copying only gets logged and makes the method return
			// false.
			LogUtil.d(TAG, "copyAssetFile error 1");
			e.printStackTrace();
			results = false;
		} finally {
			// A failure while closing also turns the result to false, even when the copy itself
			// completed.
			try {
				in.close();
				out.close();
			} catch (Exception e) {
				LogUtil.d(TAG, "copyAssetFile error 2");
				e.printStackTrace();
				results = false;
			}
		}
		return results;
	}

	/**
	 * 将字符串写入指定文件
	 *
	 * @param res 原字符串
	 * @param filePath 文件路径
	 */
	public static void saveAsFile(String res, String filePath) {
		// The full content goes to the error log before it is saved.
		LogUtil.e(TAG, res);
		FileWriter fw = null;
		try {
			// FileWriter truncates an existing file, so afterwards the file holds only res; I/O
			// errors are logged and the method returns normally either way.
			fw = new FileWriter(filePath);
			fw.write(res);
		} catch (IOException e) {
			LogUtil.e(TAG, "saveAsFile error 1");
			e.printStackTrace();
		} finally {
			try {
				// fw stays null when the FileWriter constructor threw, leaving nothing to flush or
				// close.
				if (fw != null) {
					fw.flush();
					fw.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "saveAsFile error 2");
				e.printStackTrace();
			}
		}
	}

	// Check device permission
	public static boolean hasDevicePermission(String devname) {
		// True only when the path exists and this process can both read and write it; a missing
		// node or either missing permission gives false.
		File filedev = new File(devname);
		if (filedev.exists() && filedev.canRead() && filedev.canWrite()) {
			return true;
		} else {
			return false;
		}
	}

	// get application label by package name
	public static String getProgramNameByPackageName(Context context, String packageName) {
		// Returns null for a package that is not installed, because the NameNotFoundException is
		// caught and name keeps its initial null.
		PackageManager pm = context.getPackageManager();
		String name = null;
		try {
			name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNoSwitch() {
		// Queries usage stats from time 0 to now; a null or empty list returns true, while a
		// non-empty list, or an API level below 21, returns false.
		long ts = System.currentTimeMillis();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The context comes from FacebookSdk rather than a parameter, so that SDK has to be
			// initialized before this call.
			UsageStatsManager usageStatsManager = (UsageStatsManager) FacebookSdk.getApplicationContext()
				.getSystemService(Context.USAGE_STATS_SERVICE);
			List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(
				UsageStatsManager.INTERVAL_BEST, 0, ts);
			if (queryUsageStats == null || queryUsageStats.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isApkInForeground(Context context, String packName) {
		// A null context or an empty package name returns false.
		if(context == null || TextUtils.isEmpty(packName)) {
			return false;
		}
		boolean isInForeground = false;
		ActivityManager activityManager = (ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE);
		// Before API 21 the top task's activity is read directly; from 21 on, the cached
		// TOP_PACKAGE is compared instead, so the answer is only as fresh as the last
		// setTopPackage call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			ComponentName cn = runningTaskInfos.get(0).topActivity;
			if (cn != null && packName.equals(cn.getPackageName())) {
				isInForeground = true;
			}
		} else {
			if (packName.equals(getTopPackage())) {
				isInForeground = true;
			}
		}
		return isInForeground;
	}

	/**
	 * Uses the same split as isApkInForeground: the top task before API 21 and the cached
	 * TOP_PACKAGE after it; a null context returns an empty string.
	 */
	public static String getTopActivitypackageName(Context context) {
		if (context == null) {
			return "";
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager runningTaskInfos = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = runningTaskInfos.getRunningTasks(1);
			ActivityManager.RunningTaskInfo appProcessInfo = list.get(0);
			ComponentName cn = appProcessInfo.topActivity;
			return cn.getPackageName();
		} else {
			return getTopPackage();
		}
	}

	/**
	 * Start and stop both address InjectService by explicit class, so stopInjectService stops what
	 * startInjectService started.
	 */
	public static void startInjectService(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, InjectService.class);
		mContext.startService(intent);
	}

	public static void stopInjectService(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, InjectService.class);
		mContext.stopService(intent);
	}

	public static void extractAssectFile(Context mContext) {
	}

	/**
	 * Each of the two entries opens CourseActivity with its own action, YX_VIEW_ACTION or
	 * PC_VIEW_ACTION, and then dismisses the dialog; the close entry only dismisses it.
	 */
	public static void showStartMapCourseDialog(final Context mContext) {
		final CustomDialog coursedialog = new CustomDialog(mContext, R.layout.dialog_course_layout, false);
		coursedialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				coursedialog.dismiss();
			}
		});
		View to_yx_start = coursedialog.findViewById(R.id.to_yx_start);
		TextView to_pc_start = (TextView) coursedialog.findViewById(R.id.to_pc_start);
		// setFlags replaces the paint's whole flag set with just the underline flag.
		to_pc_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		to_yx_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent startYX = new Intent(mContext, CourseActivity.class);
				startYX.setAction(CourseActivity.YX_VIEW_ACTION);
				mContext.startActivity(startYX);
				coursedialog.dismiss();
			}
		});
		to_pc_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent startPC = new Intent(mContext, CourseActivity.class);
				startPC.setAction(CourseActivity.PC_VIEW_ACTION);
				mContext.startActivity(startPC);
				coursedialog.dismiss();
			}
		});
		if (!coursedialog.isShowing()) {
			coursedialog.show();
		}
	}

	/**
	 * The dialog is built on every call but shown only while FwindowPermissionUtil.checkPermission
	 * reports the permission missing. Because it cannot be cancelled, the user closes it through
	 * the positive button, which also calls applyPermission.
	 */
	public static void showFloatingWindowTips(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final Dialog dialog;
		builder.setTitle(context.getString(R.string.enable_tips));
		builder.setMessage(context.getString(R.string.floatwindows_tips));
		builder.setPositiveButton(R.string.golock, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				FwindowPermissionUtil.applyPermission(context);
			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);
		if (!FwindowPermissionUtil.checkPermission(context)) {
			dialog.show();
		}
	}

	public static boolean getisApkInForeground() {
		return isApkInForeground;
	}

	public static void setisApkInForeground(boolean flag) {
		isApkInForeground = flag;
	}

	/**
	 * serviceName must be the fully qualified class name, since it is compared exactly with each
	 * running service's class name.
	 */
	public static boolean isServiceWorked(Context context, String serviceName) {
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isServiceRunning() {
		return true;
	}

	/**
	 * update HID device connect state
	 * @param ctx context
	 */
    public static void CheckHidDevConnect(final Context ctx) {
		// With no adapter, or with Bluetooth off, no HID lookup runs and the generic input-device
		// list is refreshed instead.
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter == null || !blueadapter.isEnabled()) {
			InputDeviceUtil.updateInputDeviceList(ctx);
			return;
		}
		// Helper and listener are made once and kept in static fields; the listener keeps ctx from
		// this first call, and later calls only start a new lookup with it.
		if (hidConncetUtil == null) {
			hidConncetUtil = new HidConncetUtil(ctx.getApplicationContext());
			getHidConncetListListener = new HidConncetUtil.GetHidConncetListListener() {
				@Override
				public void getSuccess(ArrayList<BluetoothDevice> btdevs) {
					// The first device whose name contains the controller prefix wins. Its name is
					// stored, run through HandUtils when ZenveRexUtils.isZh(ctx) is true; the
					// connected flag is then set and the remaining devices are skipped.
					Iterator<BluetoothDevice> btdev = btdevs.iterator();
					while (btdev.hasNext()) {
						BluetoothDevice thisdev = btdev.next();
						// Unnamed devices are skipped, so contains is never called on null.
						if (thisdev.getName() != null) {
							if (thisdev.getName().contains("Prirofen")) {
								if (ZenveRexUtils.isZh(ctx)) {
									EventInjectUtil.mHIDDevName = HandUtils.setHandleName(ctx, thisdev.getName());
								} else {
									EventInjectUtil.mHIDDevName = thisdev.getName();
								}
								EventInjectUtil.mIsHIDConnecte = true;
								return;
							}
						}
					}

					// Reached only when no device matched, and falls back to the input-device
					// list; the listener itself never sets the connected flag back to false.
					InputDeviceUtil.updateInputDeviceList(ctx);
				}
			};
		}
		hidConncetUtil.getHidConncetList(getHidConncetListListener);
	}

	public static void setServiceVersion(int version) {
		CommonUtils.SERVICE_VERSION = version;
	}

	public static int getServiceVersion() {
		return CommonUtils.SERVICE_VERSION;
	}

	public static void setTopPackage(String packageName) {
		CommonUtils.TOP_PACKAGE = packageName;
	}

	public static String getTopPackage() {
		return TOP_PACKAGE;
	}

	public static boolean isServerMustReActive() {
		// True only when a version was reported and is below 21: 20 gives true, 21 or higher gives
		// false, and the unset -1 gives false.
		return (getServiceVersion() != -1) && (REQUIRE_MIN_VERSION > getServiceVersion());
	}

	// copy file
	public static boolean copyFile(String oldPath, String newPath) {
		int bytesum = 0;
		int byteread = 0;
		try {
			File oldfile = new File(oldPath);
			// A missing source returns false without touching newPath; otherwise newPath is
			// created or truncated and then filled.
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				// Reads in 1444-byte chunks and prints the running total after each one, so a
				// 3000-byte file prints 1444, 2888 and 3000.
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				return true;
			} else {
				LogUtil.e(TAG, "copyFile error 原文件不存在." + oldPath);
				return false;
			}
		} catch (Exception e) {
			// Any I/O failure returns false, and a partly written target is left in place.
			LogUtil.e(TAG, "copyFile error.");
			e.printStackTrace();
			return false;
		}
	}

	public static WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The window type depends on the API level. Level 18 or lower, and 23 to 25, get
		// TYPE_PHONE; 26 and up get TYPE_APPLICATION_OVERLAY; 19 to 22 get TYPE_TOAST. So API 21
		// yields TYPE_TOAST and API 28 yields TYPE_APPLICATION_OVERLAY.
		if ((Build.VERSION.SDK_INT <= 18) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		// The window never takes input focus and is laid out against the entire screen; with
		// MATCH_PARENT size and a translucent format, it covers the whole display.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		params.x = 0;
		params.y = 0;
		// 设置悬浮窗口长宽数据
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		return params;
	}

	public static String exec(String command) {
		// Returns an empty string when the command cannot start or reading fails, and otherwise
		// the full standard output, with standard error ignored. The command is split on
		// whitespace with no shell, so pipes and quotes reach the program as plain arguments.
		String result = "";
		int read = 0;
		try {
			// 执行命令
			Process process = Runtime.getRuntime().exec(command);

			// 取得命令结果的输出流
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// 用一个读输出流类去读
			char[] buffer = new char[4096];
			StringBuffer output = new StringBuffer();
			// Standard output is drained to end of stream before waitFor, so the child cannot
			// stall on a full pipe while this thread waits for it to exit.
			while ((read = reader.read(buffer)) > 0) {
				output.append(buffer, 0, read);
			}
			reader.close();
			process.waitFor();
			// 用输出流来得到命令结果
			result = output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void fakeSleep(long second) {
		// Wall time, not the uptime clock: a busy wait on the main thread must see time pass
		// even where the uptime clock only moves between messages.
		long starttime = System.nanoTime();

		// The argument is in milliseconds, since the nanosecond difference is divided by
		// 1,000,000: fakeSleep(500) spins for about half a second and keeps the calling thread
		// busy the whole time.
		while ((System.nanoTime() - starttime) / 1000000 < second) {
			continue;
		}

		return;
	}
	/**
	 * Created by CheckHidDevConnect and reused for every later lookup; it stays null until
	 * Bluetooth is first found enabled.
	 */
	@SuppressLint("NewApi")
    private static HidConncetUtil hidConncetUtil = null;
}
