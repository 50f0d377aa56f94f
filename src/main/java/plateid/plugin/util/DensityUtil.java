package plateid.plugin.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes of the plate screens to pixels.
 */
public class DensityUtil {

    /** dp to px at the context's display density, unrounded. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
