/*
 * A LinearLayout subclass with no added behaviour; each constructor hands its arguments straight
 * to LinearLayout, so children lay out exactly as there.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayout1 extends LinearLayout {
    public LinearLayout1(Context context) {
        super(context);
    }

    public LinearLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
