/*
 * Receives DragController's notice whenever a drag starts and ends.
 */
package com.eldavik.im.publics.widget.drag;

public interface DragListener {

    void onDragStart(DragObject dragObject);

    void onDragEnd(DragObject dragObject);


}
