/*
 * ScrollView whose height wraps its content up to maxHeight. onMeasure resets the height to
 * wrap_content and measures. If the first child is taller than the cap, it pins the layout height
 * to maxHeight and requests another layout pass.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.eldavik.im.resources.AppResources;

/**
 * 最大高度ScrollView
 *
 **/
public class MaxHeightScrollView extends ScrollView {
	/**
	 * Zero or less disables the cap; the constructor without attrs leaves it at 0.
	 */
	private int maxHeight = 0;

	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(attrs);
	}


	private void loadAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.MaxHeightScrollView);
		maxHeight = array.getDimensionPixelSize(AppResources.Styleable.MaxHeightScrollView_maxHeight, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Resetting to wrap_content on every measure lets the view shrink again once the child
		// becomes shorter.
		getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		getHeight();
		if (getChildCount() > 0) {
			Log.i("MaxWidthScrollView", "getChildAt(0).getMeasuredHeight() = " + getChildAt(0).getMeasuredHeight());
		}
		// With maxHeight 300, a 500px child pins the height to 300, while a 200px child keeps
		// wrap_content at 200.
		if (maxHeight > 0 && getChildCount() > 0 && getChildAt(0).getMeasuredHeight() > maxHeight) {
			getLayoutParams().height = maxHeight;
			requestLayout();
		}

	}

	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Requests no layout, so a new cap takes effect on the next measure pass.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
}
