/*
 * Holds one folder's path and display name for the album grid, plus a selection flag set by
 * setChecked and read by getchecked.
 */
package com.vm.applockpro.Hide.adapter;

public class DirModel {
    public boolean isChecked;
    public String path;
    public String fileName;

    public DirModel(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getchecked() {
        return this.isChecked;
    }
}
