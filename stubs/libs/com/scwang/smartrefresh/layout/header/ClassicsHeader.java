// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** An arrow while the content is pulled down, then the refreshing text while the refresh runs. */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";

    /**
     * Unlike the library, shows no update time.
     */
    public ClassicsHeader(Context context) {
        super(context, "\u2193");
    }

    @Override
    protected String workingText() {
        return REFRESH_HEADER_REFRESHING;
    }
}
