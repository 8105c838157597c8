package com.vm.applockpro.model;

/**
 * One row of a settings list (drawer or settings screen).
 * type: 0 switch, 1 next, 2 detail text, 3 plain, 4 section title.
 */
public class SettingItem {
    private int key;
    private int picId;
    private int titleId;
    private int detailOnId;
    private int detailOffId;
    private int type;

    public SettingItem(int key, int picId, int titleId, int detailOnId, int detailOffId, int type) {
        this.key = key;
        this.picId = picId;
        this.titleId = titleId;
        this.detailOnId = detailOnId;
        this.detailOffId = detailOffId;
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public int getPicId() {
        return picId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getType() {
        return type;
    }
}
