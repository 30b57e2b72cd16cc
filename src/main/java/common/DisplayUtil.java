/*
 * Converts dp to pixels and reads the screen width from the system display metrics.
 */
package common;

import android.content.res.Resources;

/**
 * Sizes from the system display metrics, so they need no Context.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        // At density 3 (xxhdpi), 16dp gives 48px, and fractions are rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
