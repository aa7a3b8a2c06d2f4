// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

/** Keeps the shop client id and the logged-in user's token for the app's shop browsers. */
public class YouzanSDK {
    private static Context appContext;
    private static String clientId;
    private static YouZanSDKX5Adapter adapter;
    private static YouzanToken token;

    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
        YouzanSDK.appContext = context.getApplicationContext();
        YouzanSDK.clientId = clientId;
        YouzanSDK.adapter = adapter;
    }

    /** Logs the shop in as the holder of this token. */
    public static void sync(Context context, YouzanToken token) {
        YouzanSDK.token = token;
    }

    /** Logs the shop user out. */
    public static void userLogout(Context context) {
        token = null;
    }
}
