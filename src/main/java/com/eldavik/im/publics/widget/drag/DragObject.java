package com.eldavik.im.publics.widget.drag;

import com.eldavik.im.base.log.Logger;

/**
 * State of a single drag: where it started, where the finger is now, and which drop target it is
 * over. Once a drag has ended it cannot be restarted.
 */
public class DragObject {

    private final DragSource source;

    private final DragView dragView;

    private boolean dragging;

    // the point where the drag item was grabbed, relative to the drag layer
    private int originX;
    private int originY;

    // the current touch position, relative to the drag layer
    private int touchX;
    private int touchY;

    private DropTarget dropTarget;

    public DragObject(DragSource source, DragView dragView) {
        this.source = source;
        this.dragView = dragView;
    }

    public boolean isDragging() {
        return dragging;
    }

    private void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    void start(int x, int y) {
        // A second start is ignored, so the origin stays at the first grab point.
        if (isDragging()) return;
        Logger.info("DragObject", "start");
        this.originX = x;
        this.originY = y;
        setDragging(true);
        dragView.attach(this);
    }

    public DragView getDragView() {
        return dragView;
    }

    /**
     * drag is end without cancellation, handle drop here or send drop completed message back
     */
    void end() {
        // Ends only once; later end or cancel calls do nothing.
        if (!isDragging()) return;
        Logger.info("DragObject", "end");
        setDragging(false);
        dragView.detach();
        // Exit is sent before drop, so the target always sees enter and exit in pairs.
        if (dropTarget != null) {
            dropTarget.onDragExit(this);
            dropTarget.onDrop(this);
            source.onDropCompleted(this);
            dropTarget = null;
        } else {
            // With no target the source gets onDragEnd rather than onDropCompleted.
            source.onDragEnd(this);
        }
    }

    /**
     * drag is cancelled, nothing to drop; if over a drop target, exit it and
     * send cancellation message to source
     */
    void cancel() {
        if (!isDragging()) return;
        Logger.info("DragObject", "cancel");
        setDragging(false);
        dragView.detach();
        // Cancelling away from any target tells the source nothing.
        if (dropTarget != null) {
            dropTarget.onDragExit(this);
            source.onDragCancelled(this);
            dropTarget = null;
        }
    }

    /**
     * change the drop target to an new one, and send notification to both
     * old drop target and the new one.
     */
    private void changeDropTarget(DropTarget dropTarget) {
        DropTarget old = this.dropTarget;
        // Exit and enter are sent only when the target actually changes; onDragOver is sent on
        // every move.
        if (dropTarget != old) {
            Logger.info("DragObject", "attach");
            if (old != null) {
                old.onDragExit(this);
            }
            setDropTarget(dropTarget);
            if (dropTarget != null) {
                dropTarget.onDragEnter(this);
            }
        }
        if (dropTarget != null) {
            dropTarget.onDragOver(this);
        }
    }

    /**
     * drag object position changed reorganize drop target
     */
    void move(DropTarget dropTarget, int absoluteTouchX, int absoluteTouchY) {
        // The touch point is stored before the dragging check, so it keeps tracking even after the
        // drag has ended.
        this.touchX = absoluteTouchX;
        this.touchY = absoluteTouchY;
        if (!isDragging()) return;
        Logger.info("DragObject", "move");
        changeDropTarget(dropTarget);
        dragView.updatePosition(absoluteTouchX, absoluteTouchY);
    }

    int getOriginX() {
        return originX;
    }

    int getOriginY() {
        return originY;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    private void setDropTarget(DropTarget dropTarget) {
        this.dropTarget = dropTarget;
    }

    public DragSource getSource() {
        return source;
    }

    public DropTarget getDropTarget() {
        return dropTarget;
    }

    @Override
    public String toString() {
        return "DragObject(dragging=" + dragging + ", touchX=" + touchX + ", touchY=" + touchY + ")";
    }
}
