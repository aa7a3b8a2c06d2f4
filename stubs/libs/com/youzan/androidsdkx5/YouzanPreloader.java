// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdkx5;

import android.content.Context;

/** Warms the web cache for a shop page; the stand-in loads nothing ahead, pages load when opened. */
public class YouzanPreloader {
    public static void preloadHtml(Context context, String url) {
    }
}
