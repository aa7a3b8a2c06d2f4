/*
 * Clips the canvas to a circle in onDraw before the ImageView draws, so the image shows only
 * inside the circle. The Path is one field that is reset and reused on every draw.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle that fits its bounds (round avatar).
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            clip.reset();
            // The circle is centred in the view and its radius is half the shorter side, so a
            // 200×100 view gets centre (100, 50) and radius 50.
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
