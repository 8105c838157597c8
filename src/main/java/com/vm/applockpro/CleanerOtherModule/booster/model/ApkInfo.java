package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One scanned APK file. isSelected starts true, so new entries are chosen unless cleared.
 */
public class ApkInfo implements Serializable{
	private static final long serialVersionUID = 5060115008558096445L;
	public Drawable icon; //App icon
	public String appName; //App name
	public String apkPath; //apk file path
	public String packageName = ""; //package name
	public String versionName; //version name
	public int versionCode; //version code
	public long size; //File size
	public boolean isSelected = true; //Selected or not
	public boolean isDamaged;
}
