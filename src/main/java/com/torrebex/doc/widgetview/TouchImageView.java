package com.torrebex.doc.widgetview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted to the view, zooms it with two fingers (up to 4x) and
 * pans the zoomed image with one finger, keeping it from leaving the edges.
 */
public class TouchImageView extends ImageView {
    /**
     * The limit is relative to fitScale, not an absolute scale: a fitted scale of 0.5 allows up to
     * 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /** Scale of the fitted image; zoom is measured against it. */
    private float fitScale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped to fitScale through 4x fitScale, and the factor is
                // then recomputed so postScale lands exactly on it. With fitScale 0.5, current 1.8
                // and a gesture factor of 1.5, the target 2.7 is clamped to 2.0 and the factor
                // becomes 2.0 / 1.8.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus point can uncover an edge, so the image is pulled back.
                // This call also applies the matrix.
                keepInBounds();
                return true;
            }
        });
        // At this point the view has no size yet, so the matrix stays identity and fitScale is 1
        // until onSizeChanged fits the image.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new image starts fitted, dropping any zoom or pan on the previous one.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the image, so zoom and pan are lost on every resize.
        fitImage();
    }

    /**
     * Centres the whole image in the view at the largest scale that fits.
     */
    private void fitImage() {
        // setImageDrawable runs from the super constructor, before the fields are set.
        if (matrix == null) {
            return;
        }
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a size or intrinsic dimensions, the matrix stays identity and
        // fitScale becomes 1.
        matrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // CENTER keeps the aspect ratio, so the X scale read here is also the Y scale.
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading only the X scale holds because the matrix only ever gets uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image on an axis where it is smaller than the view, else stops it from
     * uncovering the view's edge.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            setImageMatrix(matrix);
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the image's bounds to where it is drawn now, measured inside the padding.
        matrix.mapRect(rect);
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        if (rect.width() <= vw) {
            // A view 1000 wide with an image 600 wide at left 100 gives dx = 200 - 100 = 100,
            // moving the left edge to 200.
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // The image is wider than the view, so a gap at the left or the right is closed by
            // moving that edge onto the view's edge.
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on panning from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger move outside a scale gesture pans. The last point is still
                // updated below, so panning resumes without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Claims every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
