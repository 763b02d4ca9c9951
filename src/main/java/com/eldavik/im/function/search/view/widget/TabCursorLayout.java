/*
 * Row of tabs that draws a fixed-size cursor bar centred on the selected child. setCurrentIndex
 * updates the children's selected state and animates cursorPosition toward the new child's centre
 * through ObjectAnimator on the "cursorPositionX" property, which calls setCursorPositionX and
 * redraws. A layout listener recomputes the position after each layout so that the cursor tracks
 * the child when sizes change. cursorGravity picks a top bar (1, the default) or a bottom bar (2);
 * any other value draws no cursor.
 */
package com.eldavik.im.function.search.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eldavik.im.R;

/**
 * Tabs with cursor
 */
public class TabCursorLayout extends LinearLayout {
    private Paint cursorPaint;
    private float cursorHeight = 0;
    private float cursorWidth = 0;
    private int cursorColor = 0xFF4791FF;

    /**
     * Left x of the cursor in pixels, relative to this layout.
     */
    private int cursorPosition = 0;
    private int currentIndex = 0;

    private int cursorGravity;

    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                oldTop, int oldRight, int oldBottom) {
            // Guards against an index left past the end after children are removed.
            if (currentIndex < getChildCount()) {
                cursorPosition = computeCursorX(currentIndex);
            }
        }
    };

    public TabCursorLayout(Context context) {
        super(context);
        initPaint();
    }

    public TabCursorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        readAttributes(attrs);
    }

    public TabCursorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        readAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabCursorLayout(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Read by namespace and attribute name rather than through a styleable array; 1 (top) is
        // used when the attribute is absent.
        cursorGravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                "cursorGravity", 1);
    }

    public void setCurrentIndex(int index) {
        // Indices at or past the child count are ignored.
        if (index < getChildCount()) {
            int lastIndex = currentIndex;
            currentIndex = index;

            // All children are deselected before one is selected, so exactly one child ends up
            // selected.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            //设置选中项
            getChildAt(currentIndex).setSelected(true);

            // Reselecting the same index starts no animation, so the cursor stays where the last
            // layout or animation left it.
            if (lastIndex != currentIndex) {
                animateCursorTo(currentIndex);
            }
        }
    }

    /**
     * ObjectAnimator finds this setter by the property name "cursorPositionX", so its name and
     * public access must stay in step with that string.
     */
    public void setCursorPositionX(int x) {
        cursorPosition = x;
        invalidate();
    }

    private void animateCursorTo(int newIndex) {
        int newPos = computeCursorX(newIndex);
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "cursorPositionX", cursorPosition,
                newPos);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * The first selected child wins: setCurrentIndex deselects all the others, so later children
     * no longer report selected.
     */
    public void syncSelectedIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            View leafView = getChildAt(i);
            if (leafView.isSelected()) {
                setCurrentIndex(i);
            }
        }
    }

    private void initPaint() {
        // LinearLayout skips onDraw by default; without this the cursor would never be drawn.
        setWillNotDraw(false);
        // 初始化画笔
        cursorHeight = getContext().getResources().getDimension(R.dimen.dp_2_in_xhdpi);
        cursorWidth = getContext().getResources().getDimension(R.dimen.dp_57_in_xhdpi);
        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Centres the cursor on the child, e.g. left 100 and width 200 give centre 200, and a 114 px
     * cursor gives 200 - 57 = 143.
     */
    private int computeCursorX(int index) {
        // 计算指针Left位置
        // 相对于父容器的position
        View child = getChildAt(index);
        float left = child.getLeft();

        // 求出它的中心position
        float center = left + child.getWidth() * 0.5f;

        // 再求出中心指针正中间的position
        return (int) ((int) center - cursorWidth * 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制每个导航下面的指针, 1: 顶部, 2: 底部
        switch (cursorGravity) {
            case 1:
                canvas.drawRect(cursorPosition, 0, cursorWidth + cursorPosition, cursorHeight,
                        cursorPaint);
                break;
            case 2:
                canvas.drawRect(cursorPosition, getHeight() - cursorHeight, cursorWidth +
                        cursorPosition, getHeight(), cursorPaint);
                break;
        }
    }

    public void setCursorGravity(int gravity) {
        // No invalidate is made, so the new gravity shows at the next redraw.
        cursorGravity = gravity;
    }
}
