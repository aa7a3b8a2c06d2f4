package com.torrebex.doc.tools;

import android.content.Context;

public class DensityUtil {
    /**
     * dp to pixels at the screen density of the given context.
     */
    public static float dpToPx(Context context, float dp) {
        // For example, 8dp at density 3 is 24px, and at density 1 it is 8px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
