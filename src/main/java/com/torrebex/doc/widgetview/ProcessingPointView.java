/*
 * Draws a count as text split at the decimal point: setText splits the string and calls
 * requestLayout and invalidate, so onMeasure sizes the view to the parts and onDraw paints them.
 * The whole part uses the large bold paint; the fractional part, with its point, uses the small
 * paint and is placed to the right and raised.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torrebex.doc.tools.DensityUtil;

/**
 * 进行中铺铺编号
 */
public class ProcessingPointView extends View {

    private Paint bigPaint;
    private Paint smallPaint;
    private String[] textParts;

    private static String bigTextColor = "#2E2E40";
    private static String smallTextColor = "#2E2E40";
    /**
     * These sizes and the gap are static, so every instance shares them and each init overwrites
     * them using its own context.
     */
    private static float bigTextSize;
    private static float smallTextSize;
    private static int textGap = 0;

    public ProcessingPointView(Context context) {
        super(context);
        init();
    }

    public ProcessingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProcessingPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //默认进行中0铺
        textParts = new String[]{"0"};

        bigPaint = new Paint();
        bigPaint.setColor(Color.parseColor(bigTextColor));

        smallPaint = new Paint();
        smallPaint.setColor(Color.parseColor(smallTextColor));
        smallPaint.setAntiAlias(true);

        bigTextSize = DensityUtil.dpToPx(getContext(), 35.0F);
        bigPaint.setTextSize(bigTextSize);
        bigPaint.setFakeBoldText(true);
        bigPaint.setAntiAlias(true);

        smallTextSize = DensityUtil.dpToPx(getContext(), 15.0F);
        smallPaint.setTextSize(smallTextSize);
        smallPaint.setFakeBoldText(true);

        textGap = (int) (smallTextSize/5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (textParts != null && textParts.length > 0) {
            // 绘制第一部分文本
            canvas.drawText(textParts[0], 0, bigTextSize, bigPaint);

            // 绘制第二部分文本
            if (textParts.length > 1) {
                float bigTextWidth = bigPaint.measureText(textParts[0]);
                // The small text's baseline sits smallTextSize above the big one; with sizes 70
                // and 30 the gap is 6, so for "12.5" the part ".5" starts 6 pixels after "12" on
                // baseline 40.
                canvas.drawText(textParts[1], bigTextWidth + textGap, bigTextSize - smallTextSize, smallPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算测量的宽度和高度
        if (textParts != null) {
            //控件宽度
            int desiredWidth;
            if (textParts.length == 1) {
                desiredWidth = (int) bigPaint.measureText(textParts[0]);
            } else {//两个段落
                float part1Width = bigPaint.measureText(textParts[0]);
                float part2Width = smallPaint.measureText(textParts[1]);
                // The width adds smallTextSize/5 unrounded, matching the gap onDraw uses; the
                // height is bigTextSize plus the gap, e.g. 70 + 6 = 76. The measure specs from the
                // parent are not consulted.
                desiredWidth = (int) (part1Width + part2Width+smallTextSize/5);
            }
            int desiredHeight = (int) (bigTextSize + textGap);
            //测量时候的宽和高
            setMeasuredDimension(desiredWidth, desiredHeight);
        }
    }

    /**
     * 设置进行的铺数（参数为字符串数字）
     *
     * @param num
     */
    public void setText(String num) {
        if(!TextUtils.isEmpty(num)){
            // Only a two-part result gets its point back: "3.25" gives "3" and ".25", ".5" gives
            // "" and ".5", "5." gives just "5", and "1.2.3" keeps three parts, of which the first
            // two are drawn with no point added.
            textParts = num.split("\\.");
            if (textParts != null && textParts.length == 2) {
                textParts[1] = "." + textParts[1];
            }
            Log.i("ProcessingPointView", "datas   长度" + textParts.length);
        }else{
            // Null or empty input shows 0.
            textParts=new String[]{"0"};//默认进行中0铺
        }
        // 触发重新布局和重绘
        requestLayout();
        invalidate();
    }
}
