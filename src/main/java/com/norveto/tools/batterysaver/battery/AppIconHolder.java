/*
 * Wraps a single app icon Drawable so it can be stored and read back.
 */
package com.norveto.tools.batterysaver.battery;

import android.graphics.drawable.Drawable;

public class AppIconHolder {
	Drawable icon;

	public AppIconHolder(Drawable icon, String appName) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}
}
