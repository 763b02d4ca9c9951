/*
 * All data come from the ItemSource when asked: the count and each url from getUrls, view types
 * and cell views from the source's own methods, and clicks go back to it with the row position.
 * Binding finds the first ImageView in the cell and hands the url to Universal Image Loader with
 * options built once, using the source's placeholder and caching in memory and on disk.
 */
package com.eldavik.im.base.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the urls of an ItemSource as images, one cell each; an empty url is a blank cell.
 */
public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final ItemSource source;
	private final LayoutInflater inflater;
	private final DisplayImageOptions options;

	public StringListAdapter(ItemSource source) {
		this.source = source;
		this.inflater = LayoutInflater.from(source.getContext());
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(source.getPlaceholderResId())
				.showImageOnFail(source.getPlaceholderResId())
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getItemCount() {
		return source.getUrls().size();
	}

	@Override
	public int getItemViewType(int position) {
		return source.getItemType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// An anonymous subclass, because RecyclerView.ViewHolder is abstract.
		final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(source.createItemView(inflater, parent, viewType)) {
		};
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, because holders are reused; taps on
				// rows that have no position are dropped.
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					source.onItemClick(v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		String url = source.getUrls().get(position);
		ImageView imageView = findImageView(holder.itemView);
		if (imageView != null && !TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, imageView, options);
		} else if (imageView != null) {
			// A reused cell may still be loading an older url; cancelling that load and clearing
			// the drawable stops the old image from appearing in a blank cell.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Depth-first search in child order, in which the cell itself counts if it is an ImageView;
	 * null means none, and then binding leaves the cell unchanged.
	 */
	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImageView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
