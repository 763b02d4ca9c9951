/*
 * Shows stored Douban entries as images in a RecyclerView and marks the first selectedCount
 * entries as selected. onCreateViewHolder picks a square or rectangular item layout from the view
 * type and wraps it in an ImageViewHolder. onBindViewHolder loads the entry's image and sets the
 * selected look. A tap on an image reports the bound position to the ItemClickListener, if one is
 * set; the adapter itself never changes which entries are selected.
 */
package com.eldavik.im.function.info.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.function.profile.provider.DoubanLikeProvider.DoubanType;

import java.util.List;

public class DoubanImageAdapter extends RecyclerView.Adapter {

    /**
     * Index 0 is the rectangular item layout and index 1 the square one; createItemViewHolder
     * chooses between them.
     */
    private static int[] layoutIds = {
            R.layout.item_douban_ly_rectangle,
            R.layout.item_douban_ly_square,
    };

    private List<RealmDoubanInfo> items;

    private Context context;

    /**
     * Entries at positions below this count are drawn as selected, so the selected entries must
     * come first in items; with a count of 3, positions 0 to 2 are marked.
     */
    private int selectedCount;

    /**
     * May stay null, in which case image taps are ignored.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public DoubanImageAdapter(Context context, List<RealmDoubanInfo> items, int selectedCount) {
        this.context = context;
        this.items = items;
        this.selectedCount = selectedCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    /**
     * The image is loaded asynchronously by Universal Image Loader. Both branches set the
     * indicator visibility and the background colour, so a recycled holder never keeps the look of
     * the position it showed before.
     */
    public void bindItem(ImageViewHolder viewHolder, final int position) {
        ImageLoader.getInstance().displayImage(items.get(position).getImage(), viewHolder.icon);
        if (position < selectedCount) {
            viewHolder.selectIndicator.setVisibility(View.VISIBLE);
            viewHolder.iconBackground.setBackgroundColor(context.getResources().getColor(R.color.main_color));
        } else {
            viewHolder.selectIndicator.setVisibility(View.GONE);
            viewHolder.iconBackground.setBackgroundColor(context.getResources().getColor(R.color.btg_global_light_white));
        }
        // The position is stored in the view's tag and read back on click, so the listener
        // receives the position this holder was last bound to.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick((Integer) view.getTag());
                }
            }
        });
    }


    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        // View types are read as DoubanType codes: AUDIO uses the square layout and every other
        // recognised type uses the rectangular one.
        DoubanType type = DoubanType.fromCode(viewType);
        if (type != null) {
            switch (type) {
                case AUDIO:
                    layoutId = layoutIds[1];
                    break;
                default:
                    layoutId = layoutIds[0];
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public View selectIndicator;
        public int position;
        public View iconBackground;

        public ImageViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.douban_item_icon);
            selectIndicator = view.findViewById(R.id.douban_item_select);
            iconBackground = view.findViewById(R.id.icon_bg);
        }

        public View getItemView() {
            return itemView;
        }
    }

    public interface ItemClickListener {

        public void onItemClick(int position);
    }

}
