// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.event;

/** An event a shop page can send; YouzanBrowser.subscribe registers one. */
public interface Event {
}
