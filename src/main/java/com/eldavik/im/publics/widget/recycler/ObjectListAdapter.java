/*
 * Keeps a RecyclerView adapter's items in its own list and sends matching change notifications for
 * adds, replacements, moves and removals, while subclasses supply the views.
 */
package com.eldavik.im.publics.widget.recycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ObjectListAdapter<VH extends ItemViewHolder, ObjectType> extends RecyclerView.Adapter<VH> {

	/**
	 * getItems hands out this list itself, so changes made through it send no notifications.
	 */
	protected final List<ObjectType> items = new ArrayList<>();

	public List<ObjectType> getItems() {
	    return items;
    }

	public ObjectType getItem(int position) {
		checkPosition(position);
		return items.get(position);
	}

	public void addItem(ObjectType item) {
	    if (item != null) {
            this.items.add(item);
            notifyItemInserted(items.size() - 1);
        }
	}

	/**
	 * Contents are copied, so later changes to the argument don't affect the adapter, and null
	 * just empties it.
	 */
	public void setItems(List<ObjectType> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	private void checkPosition(int position) {
		if (position < 0 || position > items.size()) {
			throw new IndexOutOfBoundsException("Invalid position: " + position + " for current list size: " + items.size());
		}
	}

	@Override
	public int getItemCount(){
		return items.size();
	}

	/**
	 * Shifts by adjacent swaps so the items in between keep their order: moving [A,B,C,D] from 1
	 * to 3 gives [A,C,D,B]. A target past the end is clamped to the last index.
	 */
	public boolean moveItem(int from, int to) {
		int max = items.size() - 1;
		if (to >= items.size()) {
			to = max;
		}
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(items, i, i + 1);
			}
		} else {
			for (int i = from; i > to; i--) {
				Collections.swap(items, i, i - 1);
			}
		}
		notifyItemMoved(from, to);
		return true;
	}

	public void removeItem(int adapterPosition) {
		items.remove(adapterPosition);
		notifyItemRemoved(adapterPosition);
	}
}
