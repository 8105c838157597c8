/*
 * Holds battery usage for one process. Equality and hashing use only the package name and ignore
 * case. equals compares pkgName with o.toString(), so a plain String such as "com.example" equals
 * a matching entry.
 */
package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Locale;

public class BatteryInfo implements Serializable{

	private static final long serialVersionUID = 5298885805095500670L;
	public Drawable icon;
	public String name;
	public int pid;
	public String pkgName;
	public double powerPercent;
	public long processTime;

	@Override
	public boolean equals(Object o) {
		// pkgName must be non-null here; a null argument also throws, because toString is called
		// on it.
		if (pkgName.equalsIgnoreCase(o.toString())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Lower-cases with Locale.ROOT so that names equal under equalsIgnoreCase hash the same
		// way whatever the device locale.
		return pkgName.toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return pkgName;
	}
}
