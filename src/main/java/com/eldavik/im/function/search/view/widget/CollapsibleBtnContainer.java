/*
 * Wrapping row layout: it places children left to right and starts a new row when the next child,
 * not counting its right margin, would pass the container width. onMeasure walks the children with
 * a row counter, caps rows at maxLine, sets moreThanMax when a child falls past the cap, then adds
 * padding and the minHeight floor. onLayout regroups the children into rows from their measured
 * sizes, filling lineViews and lineHeights, which getLineCount reads, and then positions each row
 * below the previous one. Child layout params are cast to MarginLayoutParams in both passes.
 */
package com.eldavik.im.function.search.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行布局
 */
public class CollapsibleBtnContainer extends RelativeLayout {
    /**
     * Parallel per-row lists rebuilt on every onLayout; index i of each describes the same row.
     */
    private List<List<View>> lineViews = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();
    /**
     * Unlimited by default; set from cbc_max_line or setMaxLine.
     */
    private int maxLine = Integer.MAX_VALUE;
    /**
     * Floor for the computed height, applied after padding is added.
     */
    private int minHeight;
    /**
     * Recomputed on each measure pass; true when at least one child would start a row beyond
     * maxLine.
     */
    private boolean moreThanMax = false;

    public CollapsibleBtnContainer(Context context) {
        super(context);
        initView();
    }

    public CollapsibleBtnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        readAttributes(attrs);
    }

    public CollapsibleBtnContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        readAttributes(attrs);
    }

    private void initView() {

    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable
                .CollapsibleBtnContainer);
        maxLine = array.getInteger(R.styleable.CollapsibleBtnContainer_cbc_max_line, Integer.MAX_VALUE);
        minHeight = array.getDimensionPixelSize(R.styleable.CollapsibleBtnContainer_cbc_min_height, 0);
        array.recycle();
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // A new cap changes which children are collapsed, so a fresh measure is requested.
        requestLayout();
    }

    public boolean getIsMoreThanMax() {
        return moreThanMax;
    }

    public int getLineCount() {
        // Row count from the last onLayout, so it is 0 before the first layout pass.
        return lineViews == null ? 0 : lineViews.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 保存每行的宽高
        int selfWidth = 0, lineWidth = 0;
        int selfHeight = 0, lineHeight = 0;

        //获得子view的个数
        int cCount = getChildCount();

        // 当前行数
        int count = 1;
        // count holds the row number of the current child, starting at row 1.
        moreThanMax = false;

        for (int i = 0; i < cCount; i++) {

            View child = getChildAt(i);

            // 超过最大行数后，所有子view不计算大小
            if (count > maxLine) {
                // Children after the cap are measured against a zero-size parent spec so that they
                // take little or no room.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            } else {
                //测量每个子view
                //这里会调用每个view的measure(wMS,hMS)并通过setMeasuredDimension来保存测量好的宽，高
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child may use the container width minus its own horizontal margins, under
                // the parent's width mode.
                int childWidth = width - lp.leftMargin - lp.rightMargin;
                int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, widthMode);
                measureChild(child, widthSpec, heightMeasureSpec);

                int childWidthUnit = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                //如果加入当前的控件,宽度超出了父View的宽度,进行换行处理
                if (lineWidth + childWidthUnit - lp.rightMargin > width) {
                    // The child now belongs to the next row.
                    count++;
                    if (count <= maxLine) {
                        // Keeps the widest of the rows so far, the closed row and the new child.
                        selfWidth = Math.max(selfWidth, Math.max(lineWidth, childWidthUnit));
                        lineWidth = childWidthUnit;
                        selfHeight += lineHeight;
                        lineHeight = childHeight;
                    } else {
                        // The first child of row maxLine + 1 is collapsed and flagged; every later
                        // child takes the first branch, because count stays above the cap.
                        measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                        moreThanMax = true;
                    }
                } else {
                    //累加行宽和行高
                    lineWidth += childWidthUnit;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
            }

            // 处理最后一组
            if (i == cCount - 1) {
                // The open row's height is added only here, including the last kept row when the
                // cap was hit; with no children the loop is skipped and only padding and minHeight
                // count.
                selfHeight += lineHeight;
                selfWidth = Math.max(lineWidth, selfWidth);
            }
        }

        //需要保存并计算出View的宽和高
        selfHeight += getPaddingTop() + getPaddingBottom();
        selfHeight = minHeight > selfHeight ? minHeight : selfHeight;
        // EXACTLY modes keep the given size; any other mode reports the content size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : selfWidth,
                heightMode == MeasureSpec.EXACTLY ? heightMeasure : selfHeight);
    }

    //设置每个元素的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from scratch on each layout pass.
        lineHeights.clear();
        lineViews.clear();
        // 第三步: 根据父容器的width获得所有的元素
        // 获取父容器的宽度
        int width = getMeasuredWidth();
        List<View> lineViewsTemp = new ArrayList<>();

        int lineWidth = 0, lineHeight = 0;
        // 遍历所有的孩子
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //如果已经需要换行
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrap test as onMeasure, but without the maxLine cap, so collapsed children are
            // grouped as well.
            if (lineWidth + childWidth - lp.rightMargin > width) {
                lineHeights.add(lineHeight);
                lineViews.add(lineViewsTemp);
                //重置行宽高
                lineWidth = childWidth;
                lineHeight = childHeight;
                lineViewsTemp = new ArrayList<>();
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            // Added after the wrap decision, so a wrapping child opens the new row.
            lineViewsTemp.add(child);

            // 处理最后一组
            if (i == cCount - 1) {
                lineHeights.add(lineHeight);
                lineViews.add(lineViewsTemp);
            }
        }

        // 第四步: 根据所有的子view,进行摆放
        //记录当前的left，Top
        int left = 0, top = getPaddingTop() + getPaddingBottom();

        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            //当前行的views和高度
            lineViewsTemp = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            int len = lineViewsTemp.size();
            for (int j = 0; j < len; j++) {
                View child = lineViewsTemp.get(j);
                // GONE children stay in their row's list but are not placed and do not advance
                // left.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                //进行子View的layout                左上右下（相对父View的坐标）
                child.layout(lc, tc, rc, bc);
                // Advances by the child's full margin box, the same width used for the wrap test.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = 0;
            // The next row starts below this row's tallest child plus its vertical margins.
            top += lineHeight;
        }
    }
}
