/*
 * Places children left to right, wrapping when the running width reaches the spec width, and shows
 * only lines below maxLine. Children on later lines get zero-size bounds. onMeasure caches each
 * child's rectangle in boundsMap and onLayout only applies them, so layout depends on a prior
 * measure. bindChildClicks attaches ChildClickListener to each child and its iv_del image. A
 * delete reports the index and name, removes the child and rebinds the rest so indices stay
 * current.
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

public class AutoListenNextLinearLayout2 extends LinearLayout {
	/**
	 * Pixel gaps, read only by the two-argument constructor and otherwise 0.
	 */
	int horizontalSpacing = 0;
	int verticalSpacing = 0;

	// 缓存所有孩子元素的位置，以便 onLayout时使用
	Hashtable boundsMap;
	/**
	 * Held per instance of this class.
	 */
	private OnItemClickListener itemClickListener = null;
	private OnItemDelClickListener itemDelClickListener = null;

	private class ChildBounds {
		int left, top, right, bottom;
	}

	@SuppressLint("NewApi")
	public AutoListenNextLinearLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boundsMap = new Hashtable();
		initSelf();
	}

	/**
	 * 如出现在xml中，则会调用本构造方法，构造方法中调用readAttributes
	 */
	public AutoListenNextLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		boundsMap = new Hashtable();
		readAttributes(context, attrs);
		initSelf();
	}

	public AutoListenNextLinearLayout2(Context context) {
		super(context);
		boundsMap = new Hashtable();
		initSelf();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// An absent max-line attribute gives 2. Absent spacings give 0.1f, which the int cast
		// truncates to 0.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoNextLinearLayout);
		// 索引1为水平间距，索引0为垂直间距，索引2为最大行数
		horizontalSpacing = (int) a.getDimension(1, 0.1f);
		verticalSpacing = (int) a.getDimension(0, 0.1f);
		maxLine = a.getInt(2, 2);

	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	private AutoListenNextLinearLayout2 self = null;

	private void initSelf() {
		self = AutoListenNextLinearLayout2.this;
	}

	int lineCount = 0;
	int left;
	int right;
	int top;
	int bottom;

	/**
	 * 计算左边距
	 * @param beforNum 行内计数
	 * @param childIndex 总计数
	 */
	public int computeChildLeft(int beforNum, int childIndex) {
		// Recursion adds each earlier child's measured width plus horizontalSpacing to
		// paddingLeft. Example: padding 0, spacing 10, widths 50 and 60: (1, 1) returns 60, and
		// onMeasure adds 10, so the second child starts at 70.
		if (beforNum > 0) {
			return computeChildLeft(beforNum - 1, childIndex - 1)
					+ getChildAt(childIndex - 1).getMeasuredWidth()
					+ horizontalSpacing;
		} else {
			return getPaddingLeft();
		}
	}

	/**
	 * Each child must hold an iv_del image and, for deletes, a tv_name TextView. All children get
	 * the same line and their index at bind time.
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
			if (isDelete) {
				// The name is read before removal. Both callbacks fire only when a delete listener
				// is set, and the view is removed either way.
				TextView tv_name = (TextView)itemView.findViewById(R.id.tv_name);
				String name = tv_name.getText().toString();
				if (itemDelClickListener != null) {
					itemDelClickListener.onItemDelete(line, index);
					itemDelClickListener.onItemNameDelete(name);
				}
				self.removeView(itemView);
				// Rebinding gives later children their shifted index: the old index 2 becomes 1
				// after index 1 is removed.
				self.bindChildClicks(line);
			} else {
				if (itemClickListener != null)
					itemClickListener.onItemClick(line, index);
			}
		}
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		// The bounds passed in are ignored, and each child gets the rectangle cached by the last
		// onMeasure.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Children past maxLine have empty bounds.
			ChildBounds childBounds = (ChildBounds) boundsMap.get(child);
			if (childBounds != null) {
				child.layout(childBounds.left, childBounds.top,
						childBounds.right, childBounds.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	/**
	 * Field initializers run after super() and before the constructor body. So this 3 holds for
	 * the one- and three-argument constructors, while readAttributes replaces it in the XML
	 * constructor.
	 */
	private int maxLine = 3;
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
		int beginIndex = 0;	//一行中的起始序列
		int lineHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED mode with size 0, so each child reports its natural size
			// regardless of the available width.
			child.measure(0, 0);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			//判断行内是否能放得下
			int tempWidth = linewidth + w + horizontalSpacing;
			ChildBounds childBounds = new ChildBounds();

			// 计算横坐标
			this.left = computeChildLeft(i - beginIndex, i) + horizontalSpacing;
			this.right = left + child.getMeasuredWidth();

			if (tempWidth >= lineMaxWidth) {
				// 换行
				lineCount++;
				h = lineHeight + verticalSpacing;	//添加行间距
				this.top += h;
				lineHeight = 0;
				beginIndex = i;
				linewidth = w;
				this.left = horizontalSpacing + getPaddingLeft();
				this.right = this.left + child.getMeasuredWidth();
			} else {
				linewidth = tempWidth;
			}
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// Hidden lines still advance top, but this.bottom stops at the last visible line,
			// which also sets the measured height. Hidden children get empty bounds.
			if (lineCount < maxLine) {//超过的行不显示
				this.bottom = this.top + child.getMeasuredHeight();
				childBounds.left = this.left;
				childBounds.top = this.top;
				childBounds.right = this.right;
				childBounds.bottom = this.bottom;
				boundsMap.put(child, childBounds);
			} else {
				boundsMap.put(child, new ChildBounds());
			}
		}
		setMeasuredDimension(lineMaxWidth, this.bottom);
	}

	/**
	 * Takes effect at the next measure pass, and this setter does not request one.
	 */
	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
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
