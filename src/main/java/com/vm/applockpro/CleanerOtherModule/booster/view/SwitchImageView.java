/*
 * Image view that keeps an on/off flag and shows the matching on or off drawable. Only
 * setSwitchStatus changes the flag, so until the first call it is false and the view shows
 * whatever image the layout set.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

import com.vm.applockpro.R;

/**
 * On/off switch drawn as an image; the owner sets the state with setSwitchStatus.
 */
public class SwitchImageView extends ImageView {

    private boolean switchStatus;

    public SwitchImageView(Context context) {
        super(context);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwitchStatus(boolean on) {
        switchStatus = on;
        setImageResource(on ? R.drawable.switch_image_on : R.drawable.switch_image_off);
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }
}
