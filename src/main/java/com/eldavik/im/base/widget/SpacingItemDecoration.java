package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.R;

/**
 * Spacing around each item of a BaseRecyclerView, taken from its layout attributes
 * (itemSpacing, or itemSpacingHorizontal / itemSpacingVertical).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int horizontal;
	private final int vertical;

	public SpacingItemDecoration(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public static SpacingItemDecoration create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRecyclerView, defStyleAttr, defStyleRes);
		int spacing = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacing, 0);
		int horizontal = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacingHorizontal, spacing);
		int vertical = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacingVertical, spacing);
		a.recycle();
		return new SpacingItemDecoration(horizontal, vertical);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
	}
}
