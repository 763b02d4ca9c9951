/*
 * A horizontal bottom bar of equal-width tabs built from an array of TabIcon, where each tab is a
 * TabItemView tagged with its index. The selected tab is stored only in the children's selected
 * state, and getSelectedTabIndex reads it back by scanning them. setSelectedTab changes the
 * selection and fires onTabSelected. A click or selectTab goes through setSelectedTab and then
 * also fires onTabChanged. Both callbacks fire only when the index actually changes.
 */
package com.eldavik.im.function.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.eldavik.im.R;

public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * When a tap or selectTab moves the selection, onTabSelected is called first and onTabChanged
     * after it; a direct setSelectedTab call fires only onTabSelected.
     */
    public interface OnTabSelectListener {
        void onTabChanged(int index);
        void onTabSelected(int index);
    }

    /**
     * Describes one tab. selectedIconRes is the alternate icon that TabItemView shows while its
     * red point is on, and 0 means there is none.
     */
    public static class TabIcon {

        @DrawableRes
        int iconRes;

        @DrawableRes
        int selectedIconRes;

        @DrawableRes
        int extraRes;

        @ColorRes
        int textColorRes;

        String tip;

        public TabIcon(int iconRes, int selectedIconRes, String tip, @ColorRes int textColor) {
            this(iconRes, selectedIconRes, 0, tip, textColor);
        }

        public TabIcon(int iconRes, String tip, @ColorRes int textColor) {
            this(iconRes, 0, 0, tip, textColor);
        }

        public TabIcon(int iconRes, int selectedIconRes, int extraRes, String tip, int textColor) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.extraRes = extraRes;
            this.tip = tip;
            this.textColorRes = textColor;
        }
    }

    private Paint paint;
    private Context context;
    private TabBar.OnTabSelectListener tabListener;

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in setIcons. The current index must be read before
        // setSelectedTab changes it, or the comparison below would always find the two equal.
        int tag = (int) v.getTag();
        int currentTab = getSelectedTabIndex();
        setSelectedTab(tag);
        if (tabListener != null && currentTab != tag) {
            tabListener.onTabChanged(tag);
        }
    }

    public void selectTab(int index) {
        int currentTab = getSelectedTabIndex();
        setSelectedTab(index);
        if (tabListener != null && currentTab != index) {
            tabListener.onTabChanged(index);
        }
    }

    public void setOnTabClickListener(OnTabSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setGravity(Gravity.BOTTOM);
        setOrientation(HORIZONTAL);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.main_text_gray_dark_color));
    }

    public void setIcons(TabIcon[] tabIcons) {
        // Tabs are appended after any children that are already present.
        for (int i = 0; i < tabIcons.length; i++) {
            TabItemView itemLayout = new TabItemView(context);
            itemLayout.setIconRes(tabIcons[i].iconRes, tabIcons[i].selectedIconRes);
            itemLayout.setImageTip(tabIcons[i].tip);
            itemLayout.setTextColor(getResources().getColorStateList(tabIcons[i].textColorRes));
            // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
            int tabHeight = getResources().getDimensionPixelSize(R.dimen.main_tabbar_real_height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, tabHeight);
            lp.weight = 1;
            itemLayout.setLayoutParams(lp);
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(this);
            // The middle tab gets the centre background: index 2 for 5 tabs, and also index 2 for
            // 4 tabs because of integer division.
            if (i == tabIcons.length / 2) {
                itemLayout.setBackground(R.drawable.main_tabbar_center_background);
            }
            addView(itemLayout);
        }

        refresh();
    }

    public int getSelectedTabIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                return i;
            }
        }
        // Returns -1 when no child is selected, as before the first selection.
        return -1;
    }

    public void setSelectedTab(int index) {
        // Does nothing when index is already selected, so no listener is called; otherwise index
        // must be a valid child position.
        if (getSelectedTabIndex() != index) {
            clearSelection();
            getChildAt(index).setSelected(true);

            if (tabListener != null) {
                tabListener.onTabSelected(index);
            }
        }
    }

    /**
     * Nothing happens for children that are not TabItemView, nor for an out-of-range index, since
     * getChildAt then returns null.
     */
    public void setTabRedPoint(int index, boolean shouldShow) {
        View tabItem = getChildAt(index);
        if (tabItem instanceof TabItemView) {
            ((TabItemView) tabItem).setShowRedPoint(shouldShow);
        }
    }

    private void refresh() {
        // invalidate may only be called on the main thread, so other threads post the redraw
        // instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
