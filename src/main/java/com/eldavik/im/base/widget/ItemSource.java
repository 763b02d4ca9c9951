/*
 * StringListAdapter reads the cell count and each url from getUrls, gets view types, cell views
 * and clicks from the source, and builds its image options from the placeholder resource.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The urls of an image grid and how their cells look and react; StringListAdapter shows it in a
 * RecyclerView.
 */
public interface ItemSource {
	View createItemView(LayoutInflater inflater, ViewGroup parentView, int viewType);

	int getItemType(int position);

	void onItemClick(View view, int position);

	/**
	 * The number of cells.
	 */
	int getViewTypeCount();

	int getPlaceholderResId();

	List<String> getUrls();

	Context getContext();

	int getColumnCount();
}
