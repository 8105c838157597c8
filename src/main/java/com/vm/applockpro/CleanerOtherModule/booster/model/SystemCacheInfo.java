/*
 * Holds one app's cache entry for SystemCacheListActivity. Each new entry starts checked, so it is
 * preselected for cleaning.
 */
package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SystemCacheInfo implements Serializable {

	private static final long serialVersionUID = 1853874630730981369L;
	public Drawable icon; //icon
	public String applicationname; //app name
	public String packname;// package name
	public long systemcachesize;// 这个程序的缓存大小
	public boolean checked=true;// 这个选项是否被选中（给checbox使用）

}
