/*
 * Arranges children left to right in rows and starts a new row when the next child's width plus
 * its horizontal margins would pass the available width. onMeasure and onLayout each apply the
 * same wrapping rule. onMeasure adds up row widths and heights to size the group. onLayout
 * rebuilds the parallel lists lineViews and lineHeights (one entry per row, cleared each pass)
 * from the measured sizes, then places each row below the previous one.
 */
package com.eldavik.im.function.info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局的ViewGroup
 */
public class FlowLayout extends ViewGroup {

    /**
     * 存储每一行的子View
     */
    private List<List<View>> lineViews = new ArrayList<>();

    /**
     * 存储每一行的行高
     */
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Only android:background is read from the XML attributes; when it is absent, a
        // transparent color is set as the background instead.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.background});
        if (ta.getDrawable(0) == null) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        ta.recycle();
    }

    /**
     * Children get MarginLayoutParams whether they come from XML, from other params or from the
     * wrap_content default below, because both onMeasure and onLayout cast every child's params to
     * that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * ViewGroup在子View不确定宽高的时候需要自己循环测量子View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //存储当前行的行宽和行高
        int lineWidth = 0;
        int lineHeight = 0;
        //当前ViewGroup的总行宽和总高度
        int totalWidth = 0;
        int totalHeight = 0;

        //当前ViewGroup中子View的数量
        int childCount = getChildCount();

        //开始测量每个子View的宽高
        for (int index = 0; index < childCount; index++) {
            final View child = getChildAt(index);
            // A GONE child takes no space. If it is the last child, the open row still has to be
            // added to the totals here, because the end-of-loop check below is skipped for it.
            if (child.getVisibility() == View.GONE) {
                if (index == childCount - 1) {
                    totalWidth = Math.max(lineWidth, totalWidth);
                    totalHeight += lineHeight;
                }
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The child is measured against the group's width less the child's own horizontal
            // margins, keeping the group's width mode and passing the height spec unchanged;
            // measureChild also subtracts the group's padding.
            measureChild(child,
                    MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, widthMode),
                    heightMeasureSpec);

            //测量子View的宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //子View的宽高需要加上外边距
            childWidth += lp.leftMargin + lp.rightMargin;
            childHeight += lp.topMargin + lp.bottomMargin;


            /*
                如果当前行的宽度大于ViewGroup的宽度，就进行换行。需要从子View的数量进行判断。
                满足换行条件，首先需要确定的是这是一个新行，需要保存之前行保存的数据（行高，行宽），更新总宽高（具体到新行高、宽）。
                不满足换行条件，换行成功了就要保存当前行的宽度，不换行直接在原来的补上原有的宽度就好了。获取宽高的最大值就好了。
            */
            if (lineWidth + childWidth > width) {
                totalWidth = Math.max(totalWidth, Math.max(lineWidth, childWidth));
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            //判断要是最后一行，保存最后一行的数据
            if (index == childCount - 1) {
                totalWidth = Math.max(lineWidth, totalWidth);
                totalHeight += lineHeight;
            }
        }

        /*
            记录的totalWidth 和 totalHeigh 是I Viewgroup的宽高
            保存的数据都是每一行的数据不是当前ViewGroup的数据，因为需要去测量子View的位置。
        */
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? width : totalWidth;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? height : totalHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清除当前ViewGroup的数据并设置。列表是高度的集合，View是View的集合。
        lineHeights.clear();
        lineViews.clear();

        // 当前的ViewGroup宽度
        int width = getMeasuredWidth();

        // 当前行的宽高
        int lineWidth = 0;
        int lineHeight = 0;

        // 保存每行的View
        List<View> lineViewList = new ArrayList<>();
        // 子View的数量
        int childCount = getChildCount();
        // 遍历存储ViewGroup中的子View
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // As in onMeasure, GONE children never join a row, but a GONE last child must still
            // store the open row.
            if (child.getVisibility() == View.GONE) {
                if (index == childCount - 1) {
                    lineHeights.add(lineHeight);
                    lineViews.add(lineViewList);
                }
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            //子View的宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // mRight is the child's full horizontal footprint (left margin, width, right margin),
            // matching childWidth in onMeasure; mHeight likewise includes the vertical margins.
            int mLeft = lp.leftMargin + childWidth;
            int mRight = mLeft + lp.rightMargin;
            int mHeight = childHeight + lp.topMargin + lp.bottomMargin;

            // 换行条件  之前行的宽度+新加入View的宽度  大于 ViewGroup最大宽度
            if (mRight + lineWidth > width) {
                // 将之前的数据保存进列表中
                lineHeights.add(lineHeight);
                lineViews.add(lineViewList);
                lineViewList = new ArrayList<>();
                lineWidth = mRight;
                lineHeight = mHeight;

                //不换行，需要记录当前行的宽度和高度
            } else {
                //需要加Margin，前面已经加过了
                lineWidth += mRight;
                lineHeight = Math.max(lineHeight, mHeight);
            }
            // 将子View加入当前行
            lineViewList.add(child);

            // The open row is stored at the last index, since no later wrap will store it.
            if (index == childCount - 1) {
                lineHeights.add(lineHeight);
                lineViews.add(lineViewList);
            }
        }

        //放置View的时候确定childView的位置
        int left = 0;
        int top = 0;

        // 子View位置的摆放  每一个行开始放
        // 每一行遍历子View进行放置
        int lineCount = lineViews.size();
        // Rows start at the group's top-left corner (0,0). Each child sits at the running left
        // offset plus its left margin, and the offset then advances by the child's full footprint.
        // After each row, left resets to 0 and top grows by that row's height, which already
        // includes the vertical margins.
        for (int index = 0; index < lineCount; index++) {
            //从集合中获取每一行的View和行高
            lineViewList = lineViews.get(index);
            lineHeight = lineHeights.get(index);
            //从每一行中获取子View
            int viewCount = lineViewList.size();
            //遍历行中的子View
            for (int num = 0; num < viewCount; num++) {
                //从行中获取childView
                View child = lineViewList.get(num);
                //如果子View是隐藏的，就不需要摆放
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                //计算子View的摆放位置
                // child 的左上右下是以PerantView左上角为准的
                int cLeft = left + lp.leftMargin;
                int cTop = top + lp.topMargin;
                child.layout(cLeft, cTop, cLeft + child.getMeasuredWidth(), cTop + child.getMeasuredHeight());

                // 重新定义父视图的左，表示右一个头的位置
                //是ViewGroup的左=之前的左+视图本身+Magin
                left = left + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
            left = 0;
            //每个位置的高 累加
            top += lineHeight;
        }
    }

}
