/*
 * Places children left to right and starts a new line when the running width reaches the available
 * width, showing at most two lines. onMeasure measures each child, works out its rectangle with
 * computeChildLeft and the shared left/right/top/bottom fields, and caches it in boundsMap.
 * onLayout only applies those cached rectangles, so it depends on a prior measure pass.
 * bindChildClicks hooks each child and its iv_del image to ChildClickListener, which reports
 * (line, index) to the listeners given through the setters.
 */
package com.torrebex.doc.widgetview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.tools.Logger;

import java.util.Hashtable;

public class AutoListenNextLinearLayout extends LinearLayout {
	/**
	 * Pixel gaps between children and between lines. Only the two-argument constructor reads them,
	 * so the other constructors keep 0.
	 */
	int horizontalSpacing = 0;
	int verticalSpacing = 0;

	// 缓存所有孩子元素的位置，以便 onLayout时使用
	Hashtable boundsMap;
	/**
	 * Held per instance, so each instance uses the listener set on it.
	 */
	private OnItemClickListener itemClickListener = null;
	private OnItemDelClickListener itemDelClickListener = null;
	private int maxLine = 2;

	private class ChildBounds {
		int left, top, right, bottom;
	}

	@SuppressLint("NewApi")
	public AutoListenNextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boundsMap = new Hashtable();
		initSelf();
	}

	/**
	 * 如出现在xml中，则会调用本构造方法，构造方法中调用readAttributes
	 */
	public AutoListenNextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundsMap = new Hashtable();
		readAttributes(context, attrs);
		initSelf();
	}

	public AutoListenNextLinearLayout(Context context) {
		super(context);
		boundsMap = new Hashtable();
		initSelf();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// A missing attribute falls back to 0.1f, which the int cast turns into 0.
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

	private AutoListenNextLinearLayout self = null;

	private void initSelf() {
		self = AutoListenNextLinearLayout.this;
	}

	/**
	 * Scratch state of onMeasure, reset at the start of every pass: the current line index and the
	 * rectangle of the child being placed.
	 */
	int lineCount = 0;
	int left;
	int right;
	int top;
	int bottom;

	/**
	 * Adds to paddingLeft the measured width and horizontalSpacing of each of the beforNum
	 * children before childIndex, by recursion, so those children must already be measured.
	 * Example: padding 0, spacing 10, widths 50 and 60 give computeChildLeft(1, 1) = 60, and
	 * onMeasure adds 10, so the second child starts at 70.
	 */
	public int computeChildLeft(int beforNum, int childIndex) {
		if (beforNum > 0) {
			return computeChildLeft(beforNum - 1, childIndex - 1)
					+ getChildAt(childIndex - 1).getMeasuredWidth()
					+ horizontalSpacing;
		} else {
			return getPaddingLeft();
		}
	}

	/**
	 * Each child must contain an iv_del view. Every child gets the same line value and its current
	 * index, so indices go stale after any removal and must be rebound.
	 */
	public void bindChildClicks(final int line) {
		for (int index = 0; index < self.getChildCount(); index++) {
			View childView = self.getChildAt(index);
			final ImageView iv_del = (ImageView) childView.findViewById(R.id.iv_del);
			// 为删除按钮添加事件
			iv_del.setOnClickListener(new ChildClickListener(line, index, true, childView));
			// 为item添加点击事件
			childView.setOnClickListener(new ChildClickListener(line, index,
					false, childView));
		}

	}

	private class ChildClickListener implements OnClickListener {
		private boolean isDelete;
		private int line, index;
		private View itemView;

		public ChildClickListener(int line, int index, boolean isDelete,
								  View itemView) {
			this.line = line;
			this.index = index;
			this.isDelete = isDelete;
			this.itemView = itemView;
		}

		@Override
		public void onClick(View v) {
			// The listener sees the index before removal. Rebinding after it shifts later children
			// down, so removing index 1 of three makes the old index 2 report 1.
			if (isDelete) {
				if (itemDelClickListener != null) {
					itemDelClickListener.onItemDelete(line, index);
				}
				self.removeView(itemView);
				self.bindChildClicks(line);
			} else {
				if (itemClickListener != null)
					itemClickListener.onItemClick(line, index);
			}
		}
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A child that was never stored in boundsMap (one not yet measured) is not laid out and
			// only logs.
			ChildBounds childBounds = (ChildBounds) boundsMap.get(child);
			if (childBounds != null) {
				child.layout(childBounds.left, childBounds.top,
						childBounds.right, childBounds.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int lineMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int linewidth = 0;
		int count = getChildCount();
		// 重置
		this.left = 0;
		this.right = 0;
		this.top = 0;
		this.bottom = 0;
		lineCount = 0;
		int beginIndex = 0;
		int lineHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			//父容器在MeasureSpec.AT_MOST模式下，传给子View的size为剩余部分的最大尺寸，并非是剩余尺寸
			//子View默认填充父容器可用空间，所以此处计算错误，手动排除item宽度过大问题
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example: max width 200, spacing 10, widths 80, 80, 80 give 90, 180, 270, so the
			// third child wraps and linewidth restarts at 80.
			int tempWidth = linewidth + w + horizontalSpacing;
			ChildBounds childBounds = new ChildBounds();
			this.left = computeChildLeft(i - beginIndex, i)
					+ horizontalSpacing;
			this.right = left + child.getMeasuredWidth();
			if (tempWidth < lineMaxWidth) {
				linewidth = tempWidth;
			} else {
				// 换行
				lineCount++;
				this.left = horizontalSpacing + getPaddingLeft();
				this.right = left + child.getMeasuredWidth();
				// The new line moves down by the tallest child of the previous line plus
				// verticalSpacing.
				h = lineHeight + verticalSpacing;
				this.top += h;
				lineHeight = 0;
				linewidth = w;
				beginIndex = i;
				Logger.print("line++");
			}
			// This is taken after the wrap reset, so a wrapping child counts toward its new line's
			// height.
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// Children on lines at or beyond maxLine get empty bounds, so they are laid out with
			// zero size.
			if (lineCount < maxLine) {
				this.bottom = this.top + child.getMeasuredHeight();
				Logger.print("line++" + this.bottom);
				childBounds.left = this.left;
				childBounds.top = this.top;
				childBounds.right = this.right;
				childBounds.bottom = this.bottom;
				boundsMap.put(child, childBounds);
			} else {
				boundsMap.put(child, new ChildBounds());
			}
		}
		Logger.print("--->line++" + this.bottom);
		// The height is the bottom of the last child within maxLine. With no children it is 0, and
		// heightMeasureSpec is ignored.
		setMeasuredDimension(lineMaxWidth, this.bottom); // 把父容器设为包括所有内容那么大，好让父容器能正确的滚动可能超出显示区域外的内容
	}

	public void setOnitemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnitemDelClickListener(OnItemDelClickListener listener) {
		this.itemDelClickListener = listener;
	}

	/**
	 * 条目删除点击监听
	 */
	public interface OnItemDelClickListener {
		void onItemDelete(int line, int index);
	}

	/**
	 * 条目点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(int line, int index);
	}
}
