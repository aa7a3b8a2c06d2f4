// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** An arrow while the content is pulled up, then the loading text while more is loading. */
public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public static String REFRESH_FOOTER_LOADING = "正在加载...";

    public ClassicsFooter(Context context) {
        super(context, "\u2191");
    }

    /** Size of the arrow, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        // Sets the size of a text arrow, where the library sizes arrow and progress images.
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    @Override
    protected String workingText() {
        return REFRESH_FOOTER_LOADING;
    }
}
