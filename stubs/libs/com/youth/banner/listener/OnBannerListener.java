// Stand-in for youth Banner 1.4 (com.youth.banner), written from this app's calls; no registry serves it.
package com.youth.banner.listener;

/** Told which page of the banner was clicked, counted from 0 in the order of the images given. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
