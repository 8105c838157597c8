package hide.custompicturesgallery;

import android.content.Context;

/**
 * Unit conversion for the gallery grids.
 */
public class Utils {

    public static int dpToPx(Context c, int dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }
}
