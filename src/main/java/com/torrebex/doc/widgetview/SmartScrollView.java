package com.torrebex.doc.widgetview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滑动距离以及滑动到顶端、底端的ScrollView
 */
public class SmartScrollView extends ScrollView {
    /**
     * 两个回调接口，一个用于监听顶端与底端，一个用于监听滑动的距离。
     */
    private OnScrollEdgeListener scanScrollListener;
    private OnScrollChangedListener scrollListener;

    /**
     * Starts true, so the first top edge event after a listener is set is reported even if the
     * view has never left the top.
     */
    private boolean reachedTop = true;
    private boolean reachedBottom = false;

    /**
     * @param context
     * @param attrs
     */
    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 检查滑动的边缘状态。  true 则回调
     */
    private void checkEdgeState() {

        // Each flag is cleared when a listener gets the callback, and reaching the bottom also
        // clears a pending top; with no listener an edge stays pending, and a top edge takes
        // priority over a pending bottom one.
        if (reachedTop) {
            // 已经到了顶端
            if (scanScrollListener != null) {
                scanScrollListener.onReachTop();
                reachedTop = false;
            }
        } else if (reachedBottom) {
            // 已经到了底端
            if (scanScrollListener != null) {
                scanScrollListener.onReachBottom();
                reachedBottom = false;
            }
        }
    }

    /**
     * 当滑动（手拖动或者Fling）到达边缘时候
     *
     * @param scrollX
     * @param scrollY
     * @param clampedX
     * @param clampedY
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At the bottom the scroll offset plus the inner height equals the child's height; this
        // assumes there is exactly one child at index 0.
        if (this.getScrollY() + this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() == this.getChildAt(0).getHeight()) {
            reachedTop = false;
            reachedBottom = true;
            checkEdgeState();
        } else if (this.getScrollY() == 0) {
            reachedTop = true;
            checkEdgeState();
        }
    }

    /**
     * onscroll 事件函数， 当滚动条发生变化时系统调用
     *  SDK 9以上是通过 onOverScrolled()来处理的。
     *  实现监听 边缘状态时 ，逻辑一样
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Before API 9 onOverScrolled does not exist, so the same edge check runs here.
        if (Build.VERSION.SDK_INT < 9) {
            if (this.getScrollY() + this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() == this.getChildAt(0).getHeight()) {
                reachedTop = false;
                reachedBottom = true;
                checkEdgeState();
            } else if (this.getScrollY() == 0) {
                reachedTop = true;
                checkEdgeState();
            }
        }

        if (this.scrollListener != null) {
            // Called on every scroll change, whether or not an edge was reached.
            this.scrollListener.onScrolled(l, t);
        }
    }

    /**
     * 设置滑动距离监听器
     */
    public void setOnScrollListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滑动到 边缘的状态 监听
     * @param listener
     */
    public void setScanScrollChangedListener(OnScrollEdgeListener listener) {
        this.scanScrollListener = listener;
    }


    /************************* 回调接口 **********************************/
    //滑动距离回调
    public interface OnScrollChangedListener {
        void onScrolled(int x, int y);
    }

    //顶端与底端回调
    public interface OnScrollEdgeListener {
        void onReachBottom();

        void onReachTop();
    }

}
