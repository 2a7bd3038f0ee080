package com.ValroTia.Utilities;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Converts density-independent pixels to pixels at the display's density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
