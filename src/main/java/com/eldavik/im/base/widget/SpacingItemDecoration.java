/*
 * create reads the spacing from the BaseRecyclerView attributes, with the horizontal and vertical
 * values falling back to itemSpacing; the owner then sets orientation and span count to match its
 * layout manager. getItemOffsets derives each child's gap from its adapter position alone: a grid
 * splits the column gap across its cells, and a list puts the gap before every item except the
 * first.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.eldavik.im.R;

/**
 * Spacing between the items of a BaseRecyclerView, taken from its layout attributes
 * (itemSpacing, or itemSpacingHorizontal / itemSpacingVertical): between the columns of a grid and
 * between its rows, or between the items of a list along its orientation.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int horizontal;
	private final int vertical;
	private int orientation = RecyclerView.VERTICAL;
	private int spanCount = 1;

	public SpacingItemDecoration(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public static SpacingItemDecoration create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRecyclerView, defStyleAttr, defStyleRes);
		int spacing = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacing, 0);
		int horizontal = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacingHorizontal, spacing);
		int vertical = a.getDimensionPixelSize(R.styleable.BaseRecyclerView_itemSpacingVertical, spacing);
		// The TypedArray has to be recycled once the values are read.
		a.recycle();
		return new SpacingItemDecoration(horizontal, vertical);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setSpanCount(int spanCount) {
		// Counts below 1 become 1, which sends every item through the list branch.
		this.spanCount = Math.max(1, spanCount);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// A child with no adapter position, such as one being removed, gets no offsets.
		if (position == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		if (spanCount > 1) {
			// Each column gives up the same share of the gaps, so all cells stay equally wide.
			int column = position % spanCount;
			// With horizontal 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets
			// 10 and 10, column 2 gets 20 and 0. Each cell gives up 20 px, and each pair of
			// neighbours adds up to a 30 px gap.
			outRect.left = column * horizontal / spanCount;
			outRect.right = horizontal - (column + 1) * horizontal / spanCount;
			// The first row (positions below spanCount) gets no top gap; every later row is pushed
			// down by vertical.
			outRect.top = position >= spanCount ? vertical : 0;
			outRect.bottom = 0;
		} else if (orientation == RecyclerView.HORIZONTAL) {
			// The gap goes on the leading side of every item except the first, so there is none
			// before position 0 or after the last item.
			outRect.set(position > 0 ? horizontal : 0, 0, 0, 0);
		} else {
			outRect.set(0, position > 0 ? vertical : 0, 0, 0);
		}
	}
}
