/*
 * Converts density-independent pixels to pixels using the display density.
 */
package wang.eyin.tools.util;

import android.content.Context;

public class DensityUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
