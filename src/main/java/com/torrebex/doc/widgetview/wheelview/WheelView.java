package com.torrebex.doc.widgetview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: a column of labels dragged up and down, settling with one item in the
 * middle row. Each label carries a value; getCenterItem returns the middle item's value.
 */
public class WheelView extends View {
    /**
     * Sets only the preferred height: 5 rows of 40dp give 200dp.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> labels = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Item height is 40dp in pixels, so it is 80 at density 2.
     */
    private final float itemHeight;

    /**
     * Stays within 0 to size - 1 on a non-empty wheel, and stays 0 on an empty one.
     */
    private int centerIndex;
    /** Drag distance in pixels since the last settle; positive moves the items down. */
    private float offset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(17 * density);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#2EA04A"));
        linePaint.setStrokeWidth(density);
    }

    public void addItem(String label, Object value) {
        labels.add(label);
        values.add(value);
        invalidate();
    }

    /**
     * Value of the item in the middle row, or null when the wheel is empty.
     */
    public Object getCenterItem() {
        if (values.isEmpty()) {
            return null;
        }
        return values.get(centerIndex);
    }

    /**
     * Puts the item at index in the middle row; an index out of range is clamped to the list.
     */
    public void setCenterItem(int index) {
        // On an empty wheel size - 1 is -1 and the outer max makes the index 0.
        centerIndex = Math.max(0, Math.min(labels.size() - 1, index));
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, but an exact or smaller height from the parent wins.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top of the middle row. A height of 400 with rows of 80 gives 160.
        float centerTop = (getHeight() - itemHeight) / 2;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        for (int i = 0; i < labels.size(); i++) {
            // Each row sits as many item heights from the middle row as its index is from
            // centerIndex, shifted by the drag.
            float top = centerTop + (i - centerIndex) * itemHeight + offset;
            // Rows wholly above or below the view are skipped.
            if (top + itemHeight < 0 || top > getHeight()) {
                continue;
            }
            // The middle item is highlighted only while it is dragged less than half a row away.
            boolean center = i == centerIndex && Math.abs(offset) < itemHeight / 2;
            Paint paint = center ? centerPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the text vertically in its row. Ascent is negative, so subtracting half of
            // ascent plus descent moves the baseline down.
            float baseline = top + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(labels.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each full item height dragged moves the middle row on by one item.
                while (offset >= itemHeight / 2 && centerIndex > 0) {
                    centerIndex--;
                    offset -= itemHeight;
                }
                while (offset <= -itemHeight / 2 && centerIndex < labels.size() - 1) {
                    centerIndex++;
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps back to the current middle item at once.
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
