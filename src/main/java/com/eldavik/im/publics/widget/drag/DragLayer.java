/*
 * RelativeLayout that hosts drag views and passes its touch events to the DragController given in
 * setup, falling back to plain RelativeLayout handling when there is no controller or it declines
 * the event.
 */
package com.eldavik.im.publics.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragLayer extends RelativeLayout {

    private DragController dragController;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (dragController != null && dragController.onTouchEvent(ev)) || super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is running this returns true, so children get a cancel and the rest of the
        // gesture goes to onTouchEvent.
        return (dragController != null && dragController.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

}
