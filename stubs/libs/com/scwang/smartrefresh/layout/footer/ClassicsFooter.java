// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** An arrow while the content is pulled up, then the loading text while more is loading. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_LOADING = "正在加载...";

    private final TextView arrowView;
    private final TextView titleView;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        arrowView = new TextView(context);
        arrowView.setText("\u2191");
        addView(arrowView);
        titleView = new TextView(context);
        titleView.setVisibility(GONE);
        addView(titleView);
    }

    /** Size of the arrow, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            arrowView.setTextColor(colors[1]);
            titleView.setTextColor(colors[1]);
        }
    }

    @Override
    public void showWorking(boolean working) {
        titleView.setText(REFRESH_FOOTER_LOADING);
        titleView.setVisibility(working ? VISIBLE : GONE);
        arrowView.setVisibility(working ? GONE : VISIBLE);
    }
}
