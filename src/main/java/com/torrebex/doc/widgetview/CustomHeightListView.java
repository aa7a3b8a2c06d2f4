/*
 * ListView that ignores its parent's height limit when measuring. It asks for up to a very large
 * AT_MOST height so it takes the full height of all its items.
 */
package com.torrebex.doc.widgetview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView，高度随内容完全展开
 */
public class CustomHeightListView extends ListView {
    public CustomHeightListView(Context context) {
        super(context);
    }

    public CustomHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomHeightListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以AT_MOST模式和极大的高度重新测量，使所有条目完全展开
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        // Shifting by 2 keeps the size inside the 30 bits a MeasureSpec holds next to its 2 mode
        // bits.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
