/*
 * Holds one photo in the photo-clean list: its path, its selection flag, its capture time, its
 * size and the grid row it sits in.
 */
package com.vm.applockpro.CleanerOtherModule.booster.model;

import java.io.Serializable;

public class PhotoCleanInfo  implements Serializable {
	private static final long serialVersionUID = 1427195926639873647L;
	//图片路径
	private String path;
	//是否被选中
	private boolean checked;
	//拍照时间
	private Long takeTime;
	//文件大小
	private Long size;
	//第几行
	private int rowIndex;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Returns a boxed Long, which is null until setTakeTime is called; unboxing it before then
	 * throws.
	 */
	public Long getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(Long takeTime) {
		this.takeTime = takeTime;
	}

	/**
	 * Also boxed and null until setSize is called, so callers that add sizes need it set first.
	 */
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

}
