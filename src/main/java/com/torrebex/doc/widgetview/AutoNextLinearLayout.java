/*
 * Places children left to right and wraps when the running width reaches the spec width, with no
 * line limit and no click handling. onMeasure caches each child's rectangle in boundsMap and
 * onLayout applies it, so layout depends on a prior measure.
 */
package com.torrebex.doc.widgetview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bitepeng.quiknoscic.R;

import java.util.Hashtable;

public class AutoNextLinearLayout extends LinearLayout {
	int horizontalSpacing = 0;
	int verticalSpacing = 0;

	// 缓存所有孩子元素的位置，以便 onLayout时使用
	Hashtable boundsMap;

	private class ChildBounds {
		int left, top, right, bottom;
	}

	@SuppressLint("NewApi")
	public AutoNextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boundsMap = new Hashtable();
	}

	/**
	 * 如出现在xml中，则会调用本构造方法，构造方法中调用readAttributes
	 */
	public AutoNextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundsMap = new Hashtable();
		readAttributes(context, attrs);
	}

	public AutoNextLinearLayout(Context context) {
		super(context);
		boundsMap = new Hashtable();
	}

	/**
	 * Only the two-argument constructor calls this. Absent attributes give 0.1f, truncated to 0.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoNextLinearLayout);

		// 索引1为水平间距，索引0为垂直间距
		horizontalSpacing = (int) a.getDimension(1, 0.1f);
		verticalSpacing = (int) a.getDimension(0, 0.1f);

	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	int left;
	int right;
	int top;
	int bottom;

	public int computeChildLeft(int beforNum, int childIndex) {
		if (beforNum > 0) {

			return computeChildLeft(beforNum - 1, childIndex - 1)
					+ getChildAt(childIndex - 1).getMeasuredWidth()
					+ horizontalSpacing;
		} else {
			return getPaddingLeft();
		}
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			// 根据曾经在计算阶段缓存的每个子View的边界，分别调用它们的layout函数
			ChildBounds cb = (ChildBounds) boundsMap.get(child);
			if (cb != null) {
				child.layout(cb.left, cb.top, cb.right, cb.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int lineStartIdx = 0;
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int totalWidth = 0;// 每行目前累积的宽度
		// Lowest bottom of any child placed so far. It is never reset, so each new line starts
		// below everything above it.
		int lineBottom = 0;
		int cc = getChildCount();
		left = 0;
		right = 0;
		this.top = 0;
		bottom = 0;
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			// 计算tempTotalWidth时，因为还不知道该View是否是一行中最后一个View
			// 所有其边界先默认成和前一個View水平相接
			child.measure(0, 0);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int tempTotalWidth = totalWidth + childWidth + horizontalSpacing;
			ChildBounds cb = new ChildBounds();
			left = computeChildLeft(i - lineStartIdx, i) + horizontalSpacing;
			right = left + child.getMeasuredWidth();
			if (tempTotalWidth >= w) {
				// 表明一行不能再容纳尺寸更大的View了。将该该View放到下一行
				left = horizontalSpacing + 0;
				right = left + child.getMeasuredWidth();
				// 该View放不下去，将首尾边界移到下一行

				top = lineBottom + verticalSpacing;
				totalWidth = childWidth;
				lineStartIdx = i;
			} else {
				totalWidth = tempTotalWidth;
			}

			// 记录该View简单版的最新的边界

			{
				bottom = top + child.getMeasuredHeight();
				lineBottom = Math.max(lineBottom, bottom);
				cb.left = left;
				cb.top = top;
				cb.right = right;
				cb.bottom = bottom;

				boundsMap.put(child, cb);
			}
		}
		// The height is the last child's bottom, 80 in the example, and with no children it is 0.
		this.setMeasuredDimension(w, bottom);
	}

}
