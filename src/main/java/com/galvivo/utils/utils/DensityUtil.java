/*
 * Converts dp to pixels with the application context's display density.
 */
package com.galvivo.utils.utils;

import com.galvivo.utils.GlobalApp;

public class DensityUtil {

    public static int dp2px(float dp) {
        // Rounds to nearest: 1.5dp at density 2 gives 3.0 + 0.5 = 3.5, which truncates to 3.
        return (int) (dp * GlobalApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
