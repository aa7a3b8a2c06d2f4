/*
 * Clips an image view to a rectangle with rounded corners before the image is drawn. onLayout
 * stores the view's width and height, and onDraw builds a closed outline from them and the radius,
 * clips the canvas to it and then lets AppCompatImageView draw inside the clip. The radius is read
 * in whole pixels from the first attribute of the CustomRoundAngleImageView styleable, and
 * setCircular can replace it.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bitepeng.quiknoscic.R;

/**
 * 自定义带圆角的图片
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    int cornerRadius = 12;
    float viewWidth;
    float viewHeight;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);
        // When the attribute is absent the radius becomes 0, replacing the field's 12, and the
        // clip is then a plain rectangle once the view has height.
        cornerRadius = ta.getDimensionPixelSize(0,0);
        // Canvas.clipPath needs a software layer below API level 18, so older devices draw this
        // view in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius){

            Path path = new Path();

            // 左上角
            path.moveTo(cornerRadius, 0);
            // 右上角
            path.lineTo(viewWidth - cornerRadius, 0);
            // The control point sits on the corner itself, so each corner is a quadratic curve:
            // with width 100 and radius 12 the top-right corner bends from (88,0) through (100,0)
            // to (100,12).
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            // 右下角
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            // 左下角
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            // 左上角
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);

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

    /***
     * 单独设置圆角半径
     * @param radius
     */
    public void setCircular(int radius) {
        // The new radius is used on the next onDraw; nothing here asks for a redraw.
        cornerRadius = radius;
    }
}
