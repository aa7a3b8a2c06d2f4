// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

/**
 * The SDK's set-up, shop login and logout. The stand-in keeps no session of its own: the shop pages
 * here take the login from the token each YouzanBrowser is synced with.
 */
public class YouzanSDK {
    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
    }

    public static void sync(Context context, YouzanToken token) {
    }

    public static void userLogout(Context context) {
    }
}
