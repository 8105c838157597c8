package hide.custompicturesgallery;

import android.content.Context;

import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;

/**
 * Unit conversion for the gallery grids.
 */
public class Utils {

    public static int dpToPx(Context c, int dp) {
        return TCommonUtils.dip2px(c, dp);
    }
}
