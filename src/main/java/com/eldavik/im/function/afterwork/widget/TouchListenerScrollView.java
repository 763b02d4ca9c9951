/*
 * A ScrollView that reports every scroll position change to one optional listener, after the base
 * class has handled the change.
 */
package com.eldavik.im.function.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TouchListenerScrollView extends ScrollView{

    public TouchListenerScrollView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchListenerScrollView(Context context) {
        super(context);
    }

    public TouchListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            scrollListener.onScroll(l,t,oldl,oldt);
        }
    }

    /**
     * Only one listener is held: setting a new one replaces the old one, and setting null stops
     * reporting.
     */
    private OnScrollListener scrollListener;

    public interface OnScrollListener{
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
