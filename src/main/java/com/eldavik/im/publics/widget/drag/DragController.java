/*
 * Drives drag-and-drop inside a DragLayer, which forwards its touch events here. The down position
 * is remembered, and an outside call to startDrag turns it into the origin of a new DragObject
 * carrying a bitmap copy of the touched view. While a drag runs, the intercept path returns true,
 * so moves reach onTouchEvent, which finds the drop target under the finger and hands it to
 * DragObject. Up ends the drag and cancel aborts it. Targets and listeners stay in their lists,
 * since this class has no way to remove them.
 */
package com.eldavik.im.publics.widget.drag;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.eldavik.im.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DragController {

    // list of DropTargets
    private List<DropTarget> dropTargets = new ArrayList<>();

    private List<DragListener> dragListeners = new ArrayList<>();

    // init in constructor
    private final DragLayer dragLayer;

    // init in onDown
    private int touchStartX;
    private int touchStartY;

    // init in startDrag
    private DragObject dragObject;

    // temporary hit rect, so we don't need to create a new one every drag event
    private Rect hitRect = new Rect();

    public DragController(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    /**
     * start dragging a item, add drag view and init dragObject,
     * notify all drag listeners drag started.
     */
    public void startDrag(View view, DragSource source) {
        Logger.info("DragController", "startDrag");
        DragView dragView = new DragView(dragLayer, DragView.createBitmap(view));
        dragObject = new DragObject(source, dragView);
        // Listeners run before dragObject.start, so during onDragStart isDragging() is still false
        // and the drag view is not yet in the layer.
        for (DragListener dragListener : dragListeners) {
            dragListener.onDragStart(dragObject);
        }
        // The origin is the last down position, and moving to that same point right away picks the
        // first drop target and leaves the drag view with zero translation.
        dragObject.start(touchStartX, touchStartY);
        updateDragPosition(touchStartX, touchStartY);
    }

    public void addDropTarget(DropTarget dropTarget) {
        dropTargets.add(dropTarget);
    }

    public void addDragListener(DragListener dragListener) {
        dragListeners.add(dragListener);
    }

    /**
     * Only down, up and cancel are handled here, because moves reach onTouchEvent once this
     * returns true and the layer takes over the gesture.
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        Logger.error("DragController", "onInterceptTouchEvent : " + action + ", " + isDragging());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                break;
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return isDragging();
    }


    boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) return false;

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        Logger.info("DragController", "onTouchEvent : " + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                break;
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragPosition(x, y);
                break;
        }
        return true;
    }

    public boolean isDragging() {
        return dragObject != null && dragObject.isDragging();
    }

    private void endDrag() {
        // dragObject is kept after a drag finishes, so listeners are notified again on each later
        // up or cancel, while DragObject.end itself returns early.
        if (null != dragObject) {
            dragObject.end();
            for (DragListener dragListener : dragListeners) {
                dragListener.onDragEnd(dragObject);
            }
        }
    }

    private void cancelDrag() {
        if (null != dragObject) {
            dragObject.cancel();
            for (DragListener dragListener : dragListeners) {
                dragListener.onDragEnd(dragObject);
            }
        }
    }

    private void updateDragPosition(int x, int y) {
        if (null != dragObject) {
            DropTarget dropTarget = findDropTarget(x, y);
            dragObject.move(dropTarget, x, y);
        }
    }

    /**
     * find out the target of the drag item
     */
    private DropTarget findDropTarget(int x, int y) {
        final Rect hitRect = this.hitRect;
        // Targets are checked in the order they were added, and the first whose rect contains the
        // point wins. The rect is compared with layer coordinates, as the touch point is, and null
        // means no target.
        for (DropTarget dropTarget : dropTargets) {
            dropTarget.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return dropTarget;
            }
        }
        return null;
    }


}
