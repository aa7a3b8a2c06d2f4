package com.torrebex.doc.base;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * A fragment whose layout (getLayoutId) holds a shop browser under the id getBrowserViewId.
 */
public abstract class BrowserFragment extends BaseFragment {

    protected abstract int getBrowserViewId();

    protected abstract int getLayoutId();

    /**
     * The browser in this fragment's view; null before the view is created.
     */
    protected YouzanBrowser getBrowser() {
        // Looked up on each call; the cast throws if the view under that id is not a
        // YouzanBrowser.
        return getView() == null ? null : (YouzanBrowser) getView().findViewById(getBrowserViewId());
    }
}
