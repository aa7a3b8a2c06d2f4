// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** An arrow while the content is pulled down, then the refreshing text while the refresh runs. */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";

    private final TextView arrowView;
    private final TextView titleView;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        arrowView = new TextView(context);
        arrowView.setText("\u2193");
        addView(arrowView);
        titleView = new TextView(context);
        titleView.setVisibility(GONE);
        addView(titleView);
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
        titleView.setText(REFRESH_HEADER_REFRESHING);
        titleView.setVisibility(working ? VISIBLE : GONE);
        arrowView.setVisibility(working ? GONE : VISIBLE);
    }
}
