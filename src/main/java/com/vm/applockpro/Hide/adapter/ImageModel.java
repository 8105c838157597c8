/*
 * Holds one media file's path for the image grid, with a checked flag that ImagesAdapter sets and
 * reads directly.
 */
package com.vm.applockpro.Hide.adapter;

public class ImageModel {
    public boolean isChecked;
    public String path;

    public ImageModel(String path) {
        this.path = path;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getchecked() {
        return this.isChecked;
    }
}
