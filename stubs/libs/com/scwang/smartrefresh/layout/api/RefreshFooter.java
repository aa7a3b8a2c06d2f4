// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown below the content while it is pulled up and while more is loading. */
public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    /** true while loading runs, false when it has ended. */
    void showWorking(boolean working);
}
