/*
 * Screen contract giving the presenter its shop browser plus title, reload and state callbacks.
 */
package com.torrebex.doc.kyj_yzmall.view;

import com.youzan.androidsdkx5.YouzanBrowser;

public interface YouzanBrowserView {

    public YouzanBrowser getBrowser();

    public void showTitle(String title);

    public void reloadPage();

    public void onStateChanged();
}
