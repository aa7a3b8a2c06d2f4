// Stand-in for Umeng analytics (com.umeng.analytics), written from this app's calls; no registry serves it.
package com.umeng.analytics;

import android.content.Context;

/** Page statistics; nothing is collected or sent. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
