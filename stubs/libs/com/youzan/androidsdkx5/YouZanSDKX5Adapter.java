// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdkx5;

/** Tells YouzanSDK.init that the shop pages show in the Tencent X5 WebView (YouzanBrowser). */
public class YouZanSDKX5Adapter {
}
