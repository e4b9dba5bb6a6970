package com.prirofen.virtualtouchutil1.model;

import android.graphics.drawable.Drawable;

/**
 * An app shown in the game grids: package name, label and icon. The "add" tile has no package
 * name.
 */
public class AppInfo {
	private String packageName;
	private String appName;
	private Drawable icon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
