package com.torrebex.doc.widgetview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MaxLinesTextView extends AppCompatTextView {

    public MaxLinesTextView(Context context) {
        super(context);
    }

    public MaxLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLinesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shortens the text again whenever the width changes, using the new width w.
        this.setResultText(w);
    }

    /**
     * 按最大行数省略显示文本
     */
    public void setResultText(int w) {
        String text = getText().toString();
        TextPaint paint = this.getPaint();
        int leftPadding = this.getPaddingLeft();
        int rightPadding = this.getPaddingRight();
        int maxLines = this.getMaxLines();
        int maxTextWidthForOneLine = w - leftPadding - rightPadding;
        // Lines are added up as one long line, so word wrapping can still push the text past
        // maxLines. The product is a long so it stays in range when maxLines is Integer.MAX_VALUE.
        long maxTextWidthForMultiLine = (long) maxTextWidthForOneLine * maxLines;
        // 预留一个字符的宽度
        float charSize = this.getTextSize() * 1;
        CharSequence disPlayText = TextUtils.ellipsize(text, paint, maxTextWidthForMultiLine - charSize, TextUtils.TruncateAt.END);
        // Replaces the text with the shortened version, so the full text is lost after this call.
        setText(disPlayText);
    }
}
