/*
 * Serializable data holder for one app: names, APK path (empty by default), storage and system
 * flags, a selection flag and a size.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import java.io.Serializable;

public class SoftInfo implements Serializable {

	private static final long serialVersionUID = -6189333496515367080L;

	public String appName;
	public String packageName;
	public String apkPath = "";
	public boolean isInSd;
	public boolean isSystemApp;

	public boolean isSelected;

	public long size;

}
