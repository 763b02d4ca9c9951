/*
 * Draws divider lines from a configurable drawable over the children of a horizontal or vertical
 * LinearLayout. The constructor reads the drawable, the divider thickness and the margins from
 * styled attributes. dispatchDraw lets the children paint first, then takes the horizontal or
 * vertical path according to the orientation, and only when that path's thickness is positive.
 * Each divider sits at the leading edge of a visible child, with optional borders at the layout's
 * start and end edges.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eldavik.im.resources.AppResources;

/**
 * 可设置分割线的LinearLayout, 添加这几个属性:
 * <ul>
 * <li>dividerDrawable: 分割线的绘制</li>
 * <li>dividerWidthSize: 分割线宽度</li>
 * <li>dividerHeightSize: 分割线高度</li>
 * <li>drawStart: 是否在开头绘制分割线(垂直布局时即绘制上边框)</li>
 * <li>drawEnd: 是否在末尾绘制分割线(垂直布局时即绘制下边框)</li>
 * <li>dividerHorMargin: 分割线的左右间距(垂直布局时生效)</li>
 * <li>dividerVerMargin: 分割线的上下间距(水平布局时生效)</li>
 * <li>dividerTopMargin: 分割线的顶部间距(优先级高于 dividerVerMargin, 相应地其余三个)</li>
 * </ul>
 *
 **/
public class DividerLineLinearLayout extends LinearLayout {

	// 分割线Drawable
	private Drawable dividerDrawable;

	// 分割线宽高
	private int dividerWidth;
	/**
	 * Thickness in pixels: dividerHeight is used only in vertical orientation, and dividerWidth
	 * only in horizontal orientation.
	 */
	private int dividerHeight;

	// 分割线上下左右的Margin
	private int dividerTopMargin;
	/**
	 * Top and bottom trim the dividers' vertical extent in horizontal layouts; left and right trim
	 * the horizontal extent in vertical layouts.
	 */
	private int dividerBottomMargin;
	private int dividerLeftMargin;
	private int dividerRightMargin;

	// 是否绘制开头及结尾的分割线
	private boolean drawStart;
	private boolean drawEnd;

	public DividerLineLinearLayout(Context context) {
		this(context, null);
	}

	public DividerLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the ViewGroup default that marks this view as not drawing its own content.
		setWillNotDraw(false);

		TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.DividerLinearLayout);
		dividerDrawable = ta.getDrawable(AppResources.Styleable.DividerLinearLayout_dividerDrawable);
		dividerWidth = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerWidthSize, 0);
		dividerHeight = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerHeightSize, 0);

		// Each per-side margin falls back to the shared horizontal or vertical margin. For
		// example, dividerVerMargin=8px with dividerTopMargin=2px gives a top margin of 2 and a
		// bottom margin of 8.
		int dividerHor = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerHorMargin, 0);
		int dividerVer = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerVerMargin, 0);
		// 取设置的四个边距或者水平/垂直边距(默认为0)
		dividerTopMargin = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerTopMargin, dividerVer);
		dividerBottomMargin = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerBottomMargin, dividerVer);
		dividerLeftMargin = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerLeftMargin, dividerHor);
		dividerRightMargin = ta.getDimensionPixelSize(AppResources.Styleable.DividerLinearLayout_dividerRightMargin, dividerHor);

		drawStart = ta.getBoolean(AppResources.Styleable.DividerLinearLayout_drawStart, false);
		drawEnd = ta.getBoolean(AppResources.Styleable.DividerLinearLayout_drawEnd, false);

		// Returns the TypedArray to the framework, so nothing may be read from it after this call.
		ta.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the dividers paint on top of them.
		super.dispatchDraw(canvas);

		int orientation = getOrientation();
		Drawable divider = dividerDrawable;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Nothing is drawn without a drawable, or before the view has a non-zero size.
		if (divider != null && viewWidth > 0 && viewHeight > 0) {
			if (orientation == LinearLayout.HORIZONTAL && dividerWidth > 0) {
				drawHorizontalDividers(canvas);
			} else if (orientation == LinearLayout.VERTICAL && dividerHeight > 0) {
				drawVerticalDividers(canvas);
			}
		}
	}

	private void drawHorizontalDividers(Canvas canvas) {
		final int childCount = getChildCount();
		Drawable divider = dividerDrawable;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// With height 48, top margin 8 and bottom margin 8, dividers span y 8 to 40. If the
		// margins meet or cross, nothing is drawn.
		int top = dividerTopMargin;
		int bottom = viewHeight - dividerBottomMargin;
		if (bottom <= top) {
			return;
		}

		if (childCount > 0 && drawStart) {
			// The start border occupies x 0 to dividerWidth, drawn over the first child.
			divider.setBounds(0, top, dividerWidth, bottom);
			divider.draw(canvas);
		}

		// Starting at index 1 skips the leading edge of the first child. Each later visible child
		// gets a divider beginning at its left edge, overlapping it by dividerWidth instead of
		// taking layout space.
		for (int i = 1; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				int left = child.getLeft();
				divider.setBounds(left, top, left + dividerWidth, bottom);
				divider.draw(canvas);
			}
		}
		if (childCount > 0 && drawEnd) {
			// With width 300 and dividerWidth 2, the end border covers x 298 to 300.
			int left = viewWidth - dividerWidth;
			divider.setBounds(left, top, left + dividerWidth, bottom);
			divider.draw(canvas);
		}
	}

	private void drawVerticalDividers(Canvas canvas) {
		final int childCount = getChildCount();
		Drawable divider = dividerDrawable;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int left = dividerLeftMargin;
		int right = viewWidth - dividerRightMargin;
		if (right <= left) {
			return;
		}

		// Counts visible children, so the first visible child gets no divider above it even when
		// gone children precede it.
		int visibleCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (visibleCount > 0) {
					int top = child.getTop();
					// The divider runs from the child's top down dividerHeight pixels, inside the
					// child's area.
					divider.setBounds(left, top, right, top + dividerHeight);
					divider.draw(canvas);
				}
				visibleCount++;
			}
		}
		// Start and end borders here need at least one visible child, unlike the horizontal path,
		// which only needs any child.
		if (visibleCount > 0 && drawStart) {
			divider.setBounds(left, 0, right, dividerHeight);
			divider.draw(canvas);
		}
		if (visibleCount > 0 && drawEnd) {
			int top = viewHeight - dividerHeight;
			divider.setBounds(left, top, right, top + dividerHeight);
			divider.draw(canvas);
		}
	}
}
