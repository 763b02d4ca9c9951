/*
 * Shrinks the text size one pixel at a time until the text, measured at the view's current width,
 * fits inside a height limit. The limit is the layout params' fixed height or, failing that, the
 * max height. A check runs after each setText, and after each layout that changed the bounds. The
 * size only shrinks here and is never raised again.
 */
package com.eldavik.im.function.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

	/**
	 * Lower bound in pixels for the shrink loop; fitTextToWidth does nothing when the current size
	 * is already at or below it.
	 */
	private int minTextSize = 1;

	public AutoSizeTextView(Context context) {
		super(context);
	}

	public AutoSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Before the first layout getWidth() is 0, so fitsInHeight reports a fit and nothing
		// shrinks; the posted check in onLayout handles that case.
		fitTextToWidth(getWidth());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && r-l > 0 && getText() != null && getText().length() > 0) {
			final int width = r-l;
			post(new Runnable() {
				@Override
				public void run() {
					fitTextToWidth(width);
				}
			});

		}
	}

	private void fitTextToWidth(int width) {
		// Rounds the float pixel size to the nearest int, e.g. 23.6px becomes 24.
		int textSize = (int) (getTextSize() + 0.5);
		if (textSize <= minTextSize) {
			return;
		}

		while (textSize >= minTextSize) {
			if (fitsInHeight(width)) {
				break;
			} else {
				textSize--;
				setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}
	
	private boolean fitsInHeight(int width) {
		if (width <= 0) {
			return true;
		}
		
		int heightLimit = 0;
		// A positive layout height is a fixed pixel height; MATCH_PARENT and WRAP_CONTENT are
		// negative, so they fall through to the max height.
		if (getLayoutParams() != null && getLayoutParams().height > 0) {
			heightLimit = getLayoutParams().height;
		} else {
			heightLimit = getMaxHeight();
		}
		
		if (heightLimit <= 0) {
			return true;
		}
		
		// Measure without the height cap, then restore it
		setMaxHeight(Integer.MAX_VALUE);
		measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (heightLimit < getMeasuredHeight()) {
			setMaxHeight(heightLimit);
			return false;
		} else {
			setMaxHeight(heightLimit);
			return true;
		}

	}
}
