/*
 * Wraps an item view as the holder type that ObjectListAdapter and DragSwipeCallback expect.
 */
package com.eldavik.im.publics.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

	public ItemViewHolder(View itemView) {
		super(itemView);
	}
}
