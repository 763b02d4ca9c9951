/*
 * Supplies an image grid with its items, layouts and click handling from a list of image entries
 * and a parallel list of URLs for the full-screen preview. With exactly four images, a blank entry
 * is put at index 2 and a flag records it. Item types, column count and click positions all
 * account for that blank, so in that case the image list is one longer than the URL list.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.ItemSource;
import com.eldavik.im.core.tagging.TagListFactory;
import com.eldavik.im.function.compat.ImagePreviewFactory;

import java.util.List;

public class ImageGridAdapter implements ItemSource {
    private final Context context;
    private final List<String> images;
    private final List<String> imageUrls;
    private boolean hasPlaceholder;

    public ImageGridAdapter(Context context, List<String> images, List<String> imageUrls) {
        this.context = context;
        this.images = images;
        this.imageUrls = imageUrls;
        // The caller's list is changed in place, so it must be mutable: [A,B,C,D] becomes
        // [A,B,"",C,D], and if the grid fills rows of three, A and B share the first row with the
        // blank and C and D take the next.
        if (images.size() == 4) {
            images.add(2, "");
            hasPlaceholder = true;
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parentView, int viewType) {
        return inflater.inflate(layoutForType(viewType), parentView, false);
    }

    private int layoutForType(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_images_display_single;
            case 2:
                return R.layout.item_images_display_empty;
            default:
                return R.layout.item_images_display_multiple;
        }
    }

    @Override
    public int getItemType(int position) {
        // getViewTypeCount returns the number of entries, blank included, not a count of layout
        // types. One entry gives type 0 (single layout), the blank gives 2, and anything else
        // gives 1.
        int count = getViewTypeCount();
        if (hasPlaceholder) {
            return position == 2 ? 2 : 1;
        }
        return count <= 1 ? 0 : 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions past the blank map back to the URL list by subtracting one, so positions 3 and
        // 4 open URLs 2 and 3; tapping the blank does nothing.
        if (hasPlaceholder && position >= 2) {
            if (position == 2) {
                return;
            }
            position--;
        }
        ImagePreviewFactory.GENERIC
                .launchAt(view.getContext(), TagListFactory.fromLabels(imageUrls), position);
    }

    @Override
    public int getViewTypeCount() {
        return images.size();
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.pic_default_homeavatar;
    }

    @Override
    public List<String> getUrls() {
        return images;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getColumnCount() {
        return getViewTypeCount() > 1 ? 3 : 1;
    }
}
