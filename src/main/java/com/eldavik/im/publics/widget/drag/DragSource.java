/*
 * Told by DragObject how a drag from it finished: end, drop or cancel.
 */
package com.eldavik.im.publics.widget.drag;

public interface DragSource {

    void onDragEnd(DragObject dragObject);

    void onDropCompleted(DragObject dragObject);

    void onDragCancelled(DragObject dragObject);

}
