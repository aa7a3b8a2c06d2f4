/*
 * Clips the image view to a rounded rectangle whose radius comes from the first attribute of the
 * RoundAngleImageView2 styleable, defaulting to 12 pixels. onLayout stores the size, and onDraw
 * builds a closed outline from it and the radius, clips the canvas and then lets
 * AppCompatImageView draw inside the clip.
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
 * 这里我们使用到了 attrs.xml 文件中的属性值，只有四个角是圆角的图片处理，
 */
public class RoundAngleImageView2 extends AppCompatImageView {


    float viewWidth;
    float viewHeight;

    /**
     * This value is passed to getDimension as the default, so it remains when the attribute is
     * absent.
     */
    private int cornerRadius = 12;

    public RoundAngleImageView2(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public RoundAngleImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView2);
        // getDimension returns a float that the cast truncates, so 12.7 pixels becomes a radius of
        // 12.
        cornerRadius = (int) ta.getDimension(0, cornerRadius);
        ta.recycle();
        readAttributes(context, attrs);
    }

    public RoundAngleImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView2);
        cornerRadius = (int) ta.getDimension(0, cornerRadius);
        ta.recycle();

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Below API level 18 clipPath needs a software layer.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Canvas在进行draw系列操作时，可以对Canvas进行特定的变换，比如平移，旋转等变换
     * 虽然对Canvas进行操作，但是却不能对屏幕产生变化，最后产生画面效果是通过onDraw内带的canvas作用到屏幕上的，
     * 具体一点说 clipRect() 以及 clipPath() ，这一类方法可以对Canvas设置一些几何图形，
     * 而 drawXXX() ,则是将内容画到Canvas上
     * 而真正的变化是最终会把Canvas上的内容作用到View上，也就是View的onDraw上的方法内的canvas内
     * @param canvas
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is skipped before layout and when the radius exceeds the width or is not
        // smaller than the height; radius 12 on a 100 by 12 view draws unclipped.
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius){

            Path path = new Path();

            // 左上角
            path.moveTo(cornerRadius, 0);
            // 右上角
            path.lineTo(viewWidth - cornerRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            // 右下角
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            // With width 100, height 60 and radius 12 this bottom-right curve runs from (100,48)
            // through control point (100,60) to (88,60).
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            // 左下角
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            // 左上角
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            //这个裁剪区域一定得闭合的线条，也就是起点始终指向同一处，否则没有作用，
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are read after the parent's layout so the next onDraw clips to the current bounds.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

}
