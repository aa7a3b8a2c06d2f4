package com.torrebex.doc.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    /**
     * Dark status-bar icons on a light bar, where the platform has them (API 23 and above).
     */
    public static void setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing keeps the decor view's other system UI flags as they were.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
