/*
 * Places children left to right and wraps to a new line when the running width reaches the spec
 * width, with no limit on line count, so every child gets real bounds. onMeasure measures each
 * child, works out its rectangle through computeChildLeft and the shared scratch fields, and
 * stores it in boundsMap, which onLayout then applies. bindChildClicks gives each child and its
 * iv_del image a ChildClickListener. That listener reports (line, index) and, on delete, the
 * item's name, then removes the child and rebinds the rest.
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
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

import java.util.Hashtable;

public class AutoListenNextLinearLayout3 extends LinearLayout {
	/**
	 * Pixel gaps. Only the two-argument constructor reads them; the others leave 0.
	 */
	int horizontalSpacing = 0;
	int verticalSpacing = 0;

	// 缓存所有孩子元素的位置，以便 onLayout时使用
	Hashtable boundsMap;
	/**
	 * Per instance, so each layout keeps its own listeners.
	 */
	private OnItemClickListener itemClickListener = null;
	private OnItemDelClickListener itemDelClickListener = null;

	private class ChildBounds {
		int left, top, right, bottom;

	}

	@SuppressLint("NewApi")
	public AutoListenNextLinearLayout3(Context context, AttributeSet attrs,
                                       int defStyle) {
		super(context, attrs, defStyle);
		boundsMap = new Hashtable();
		initSelf();
	}

	/**
	 * 如出现在xml中，则会调用本构造方法，构造方法中调用readAttributes
	 */
	public AutoListenNextLinearLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundsMap = new Hashtable();
		readAttributes(context, attrs);
		initSelf();
	}

	public AutoListenNextLinearLayout3(Context context) {
		super(context);
		boundsMap = new Hashtable();
		initSelf();
	}

	/**
	 * Absent attributes fall back to 0.1f, truncated to 0 by the int cast.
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

	private AutoListenNextLinearLayout3 self = null;

	private void initSelf() {
		self = this;
	}

	/**
	 * Scratch state of onMeasure, reset each pass: the current line index and the rectangle of the
	 * child being placed.
	 */
	int lineCount = 0;
	int left;
	int right;
	int top;
	int bottom;

	/**
	 * Returns paddingLeft plus the width and spacing of each of the beforNum earlier children on
	 * the line, summed by recursion over measured widths. Example: padding 0, spacing 10, widths
	 * 50 and 60: (1, 1) gives 60, so with the extra 10 from onMeasure the second child starts at
	 * 70.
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
	 * Each child must contain iv_del and tv_name views. All get the same line and their index at
	 * the time of binding.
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
			// The name is read before the view is removed. The listener sees the old index, and
			// rebinding then shifts each later child's index down by one.
			if (isDelete) {
				TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				String name = tv_name.getText().toString();
				if (itemDelClickListener != null) {
					itemDelClickListener.onItemDelete(line, index);
					itemDelClickListener.onItemNameDelete(name);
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
			// A 0 spec is UNSPECIFIED with size 0, so children report their natural size.
			child.measure(0, 0);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example: width 200, spacing 10, widths 80, 80, 80 give 90, 180, 270, so the third
			// child starts a new line and linewidth restarts at 80.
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
				this.right = this.left + child.getMeasuredWidth();
				// The line advance uses the tallest child of the previous line plus the spacing.
				h = lineHeight + verticalSpacing;
				this.top += h;
				lineHeight = 0;
				linewidth = w;
				beginIndex = i;
			}
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// bottom follows the last child placed, so the measured height below is that child's
			// bottom, not the tallest bottom on the last line.
			this.bottom = this.top + child.getMeasuredHeight();
			childBounds.left = this.left;
			childBounds.top = this.top;
			childBounds.right = this.right;
			childBounds.bottom = this.bottom;
			boundsMap.put(child, childBounds);

		}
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

		void onItemNameDelete(String name);
	}

	/**
	 * 条目点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(int line, int index);
	}
}
