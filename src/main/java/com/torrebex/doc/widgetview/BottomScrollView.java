/*
 * ScrollView that notifies listeners about scrolling. Every scroll change is forwarded with its
 * offsets, and a bottom callback fires from over-scroll reports or from an upward swipe when the
 * content is shorter than the view.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 监听ScrollView是否滑到底部
 * 封装为一个ScrollView的子类
 */
public class BottomScrollView extends ScrollView {
    private OnScrollToBottomListener scrollToBottomListener;
    private OnScrollChangedListener scrollChangedListener;
    private float touchDownY;
    private float touchUpY;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Any positive scrollY triggers the callback, with clampedY telling whether the scroll hit
        // its limit. A negative scrollY only logs.
        if (scrollY > 0 && scrollToBottomListener != null) {
            // 滑到底部
            scrollToBottomListener.onScrollToBottom(clampedY);
            Log.e("SCROLLVIEW", scrollY + "," + clampedY);
        } else if (scrollY < 0 && scrollToBottomListener != null) {
            // 滑到顶部
            Log.e("SCROLLVIEW", scrollY + "到顶了," + clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrolled(l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down position is kept so the up event can measure the swipe distance.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchUpY = ev.getY();
            // A finger moving up more than 50 px counts as a swipe. The content height comes from
            // the first child, which must exist.
            if (touchDownY - touchUpY > 50) {
                int h1 = this.getHeight();
                int h2 = this.getChildAt(0).getHeight();
                // Only when the view is taller than its content, which then cannot scroll, does
                // the swipe report the bottom.
                if (h1 > h2 && scrollToBottomListener != null) {
                    scrollToBottomListener.onScrollToBottom(true);
                }
            } else if (touchUpY - touchDownY > 50) {
            }
        }
        // The event always goes on to ScrollView, so scrolling works whatever the callbacks do.
        return super.onTouchEvent(ev);
    }

    /**
     * 滑动改变监听
     */
    public interface OnScrollChangedListener {
        public void onScrolled(int l,int t);
    };
    /**
     * 设置滚动接口
     *
     * @param listener
     */
    public void setOnScrollChangedLintener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * 滑动到底时接口
     */
    public interface OnScrollToBottomListener {
        public void onScrollToBottom(boolean isBottom);
    }

    /**
     * 设置底部接口
     *
     * @param listener
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.scrollToBottomListener = listener;
    }
}
