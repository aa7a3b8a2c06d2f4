// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while it is pulled down and while the refresh runs. */
public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** true while the refresh runs, false when it has ended. */
    void showWorking(boolean working);
}
