/*
 * Builds a small tip popup whose text depends on a time value, shows it horizontally centred near
 * the top of an anchor view, and dismisses it on the main thread 1.5 seconds later. The
 * constructor fixes the text and the vertical offset. show must be called afterwards to set the
 * size, touch handling and placement.
 */
package com.eldavik.im.function.quicktalk;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.util.DisplayUtils;

public class CountRunOutPopupWindow extends PopupWindow {

    /**
     * Gap in pixels (55dp converted for the screen density), subtracted from the anchor's top so
     * the popup sits above it.
     */
    private int offsetY;

    private final View anchorView;

    public CountRunOutPopupWindow(Context context, long limitTimeMinutes, View anchorView) {
        super(context);
        offsetY = DisplayUtils.dpToPx(context, 55);
        this.anchorView = anchorView;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_quick_talk_count_run_out_tips, null);
        TextView contentTextView = (TextView) contentView;
        // The value is split by 60. When the whole part is above zero, a non-zero remainder rounds
        // it up: 125 gives 2 remainder 5, so 3 is shown, while 120 shows 2. Values under 60, such
        // as 45, use the other string with the raw number.
        long minutes = limitTimeMinutes / 60;
        if (minutes > 0) {
            long seconds = limitTimeMinutes % 60;
            contentTextView.setText(context.getString(R.string.tips_quick_talk_count_run_out2,
                    seconds > 0 ? minutes + 1 : minutes));
        } else {
            contentTextView.setText(context.getString(R.string.tips_quick_talk_count_run_out1,
                    limitTimeMinutes));
        }

        setContentView(contentView);
    }

    public void show() {
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);

        Rect rect = getAnchorRect(null, anchorView);
        Logger.info("CountRunOutPopupWindow", "show : " + rect);
        // The y offset is counted from the top edge and comes from the anchor position that
        // getAnchorRect computes.
        showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, rect.top - offsetY);

        // Dismissal is posted to the main handler for 1500 ms later, whether or not an outside
        // touch has already closed the popup.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }

    /**
     * Walks up from the anchor, adding each parent's left and top and subtracting its scroll,
     * until it reaches rootView or a parent that is not a View. With rootView null, that is the
     * root of the hierarchy. The horizontal sum is kept in offsetTop and the vertical sum in
     * offsetLeft, and they become the Rect's left and top.
     */
    private Rect getAnchorRect(View rootView, View anchor) {
        int offsetTop = anchor.getLeft();
        int offsetLeft = anchor.getTop();
        ViewParent parent = anchor.getParent();
        while (parent instanceof View && parent != rootView) {
            View viewParent = (View) parent;
            offsetTop = offsetTop - viewParent.getScrollX() + viewParent.getLeft();
            offsetLeft = offsetLeft - viewParent.getScrollY() + viewParent.getTop();
            parent = parent.getParent();
        }
        if (parent == rootView && rootView != null) {
            offsetTop -= rootView.getScrollX();
            offsetLeft -= rootView.getScrollY();
        }
        return new Rect(offsetTop, offsetLeft, offsetTop + anchor.getWidth(), offsetLeft + anchor.getHeight());
    }
}
