/*
 * Subclasses supply only the row holders. onCreateViewHolder gets a holder from inflateItemHolder
 * and hooks click and long-click on the whole row; onBindViewHolder passes the context, position
 * and item to the holder's bindItem. The listeners are read when a tap happens, so they can be set
 * or replaced after rows already exist.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

/**
 * A RecyclerView adapter over a list the caller owns: changes to the list show after a
 * notifyDataSetChanged. Rows are ItemHolders; taps go to the item listeners with the row's
 * position.
 */
public abstract class DataRecyclerAdapter<T> extends RecyclerView.Adapter<DataRecyclerAdapter.ItemHolder<T>> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(View view, int position);
	}

	/**
	 * Binds its annotated views when created, then lets the subclass set up the row once.
	 */
	public abstract static class ItemHolder<T> extends RecyclerView.ViewHolder {

		public ItemHolder(View itemView) {
			super(itemView);
			// Binding happens before initView, so the subclass finds its annotated fields already
			// filled in.
			ButterKnife.bind(this, itemView);
			// Called from the constructor, before a subclass's own field initializers have run, so
			// initView may rely only on the bound views.
			initView(itemView);
		}

		protected abstract void initView(View view);

		protected abstract void bindItem(Context context, int position, T item);
	}

	private final Context context;
	private final LayoutInflater inflater;
	private final List<T> data;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public DataRecyclerAdapter(Context context, List<T> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return data != null ? data.size() : 0;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	protected abstract ItemHolder<T> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

	@Override
	public ItemHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
		final ItemHolder<T> holder = inflateItemHolder(inflater, parent, viewType);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, not when the holder is created,
				// because a holder is reused for other rows. NO_POSITION means the row is being
				// removed or the data changed without a new layout yet.
				int position = holder.getAdapterPosition();
				if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = holder.getAdapterPosition();
				// Returns true only when a listener handled the long click; false leaves the touch
				// to end as a normal click.
				return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
						&& onItemLongClickListener.onItemLongClick(v, position);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ItemHolder<T> holder, int position) {
		// The item is read from the caller's list at bind time, so the list must match the count
		// last reported to the RecyclerView.
		holder.bindItem(context, position, getItem(position));
	}
}
