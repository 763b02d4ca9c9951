/*
 * Area that supplies its hit rect to DragController and hears DragObject's enter, over, exit and
 * drop calls.
 */
package com.eldavik.im.publics.widget.drag;

import android.graphics.Rect;

public interface DropTarget {

    void getHitRect(Rect rect);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onDrop(DragObject dragObject);

}
