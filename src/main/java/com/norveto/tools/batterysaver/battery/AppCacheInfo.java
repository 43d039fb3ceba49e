/*
 * Holds one installed app's row for cache cleaning: its icon, package name, label, version,
 * summary text, a selection flag, and its cache size both as a byte count and as display text.
 */
package com.norveto.tools.batterysaver.battery;

import android.graphics.drawable.Drawable;

public class AppCacheInfo {
	private boolean selected;
	private Drawable icon;
	private String packageName;
	private String label;
	private String summary;
	private String version;
	/**
	 * The byte count and the cacheSize text are stored separately, and setting one does not update
	 * the other, so callers must keep both in step.
	 */
	private int cacheBytes;
	/**
	 * Starts as "0 kb" until setCacheSize replaces it, so an unmeasured app still shows a size.
	 */
	private String cacheSize="0 kb";
	
	/**
	 * Only summary gets a value here, while label, version and packageName stay null until they
	 * are set.
	 */
	public AppCacheInfo() {
		summary="";
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getCacheSize() {
		return cacheSize;
	}
	
	public String getVersion() {
		return version;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getSummary() {
		return summary;
	}

	public int getCacheBytes() {
		return cacheBytes;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCacheBytes(int cacheBytes) {
		this.cacheBytes = cacheBytes;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
