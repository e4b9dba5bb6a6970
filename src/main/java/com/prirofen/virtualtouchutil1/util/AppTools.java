package com.prirofen.virtualtouchutil1.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prirofen.virtualtouchutil1.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app listing and the icon conversions used by the game grids and their database.
 */
public class AppTools {

	/**
	 * @return the apps the user installed (system apps left out), with label and icon
	 */
	public static ArrayList<AppInfo> getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo pi : packages) {
			ApplicationInfo ai = pi.applicationInfo;
			if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfo info = new AppInfo();
			info.setPackageName(pi.packageName);
			info.setAppName(ai.loadLabel(pm).toString());
			info.setIcon(ai.loadIcon(pm));
			apps.add(info);
		}
		return apps;
	}

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap fitBitmap(Bitmap target, int newWidth) {
		int width = target.getWidth();
		int height = target.getHeight();
		float scale = ((float) newWidth) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(target, 0, 0, width, height, matrix, true);
	}

	/**
	 * @return values holding the icon as PNG bytes in the appIcon column
	 */
	public static ContentValues getValues(Drawable icon) {
		ContentValues values = new ContentValues();
		if (icon != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put(DatabaseUtil.MyHelper.APPICON, out.toByteArray());
		}
		return values;
	}

	/**
	 * @return the icon stored by getValues, or null when there is none
	 */
	public static Drawable getDrawable(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
