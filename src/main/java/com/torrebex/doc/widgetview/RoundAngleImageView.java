/*
 * Clips the image view to a rectangle with fixed 12-pixel rounded corners before
 * AppCompatImageView draws into it. onLayout records the width and height, and onDraw builds the
 * closed outline from them and clips the canvas; no attributes are read.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 只有四角圆角的图片
 */
public class RoundAngleImageView extends AppCompatImageView {


    float viewWidth;
    float viewHeight;

    public RoundAngleImageView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // clipPath needs a software layer on API levels below 18.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Views narrower than 12 pixels or not taller than 12, and any view before its first
        // layout, are drawn unclipped.
        if (viewWidth >= 12 && viewHeight > 12){

            Path path = new Path();

            // 左上角
            path.moveTo(12, 0);
            // 右上角
            path.lineTo(viewWidth - 12, 0);
            // Each corner is a quadratic curve with its control point on the corner, e.g. from
            // (88,0) to (100,12) for a width of 100.
            path.quadTo(viewWidth, 0, viewWidth, 12);
            // 右下角
            path.lineTo(viewWidth, viewHeight - 12);
            path.quadTo(viewWidth, viewHeight, viewWidth - 12, viewHeight);
            // 左下角
            path.lineTo(12, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - 12);
            // 左上角
            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

}
