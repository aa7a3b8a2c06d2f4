package com.torrebex.doc.widgetview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView showing a message's HTML inside a list row: it takes no touches, so a tap on it
 * reaches the row's click listener.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false declines the whole gesture from its first event, so the touches go back to
     * the parent row and its click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
