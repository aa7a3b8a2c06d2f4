// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written from this app's calls; no registry serves it.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** What the classic header and footer share: an arrow while pulled, then a text while working. */
public abstract class InternalClassics extends LinearLayout {
    protected final TextView arrowView;
    private final TextView titleView;

    protected InternalClassics(Context context, String arrow) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        arrowView = new TextView(context);
        arrowView.setText(arrow);
        addView(arrowView);
        titleView = new TextView(context);
        titleView.setVisibility(GONE);
        addView(titleView);
    }

    /** The text shown while working. */
    protected abstract String workingText();

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            arrowView.setTextColor(colors[1]);
            titleView.setTextColor(colors[1]);
        }
    }

    public void showWorking(boolean working) {
        titleView.setText(workingText());
        titleView.setVisibility(working ? VISIBLE : GONE);
        arrowView.setVisibility(working ? GONE : VISIBLE);
    }
}
