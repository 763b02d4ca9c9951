/*
 * Backs a grid of picked images followed by one trailing plus tile for adding more. Positions 0 to
 * imageCount-1 are image tiles and the last position is the plus tile, so getCount is imageCount+1
 * and getImageUrl returns null past the images. Each holder stores itself as its view's tag and
 * forwards taps to the listener as onImageClick(position) or onAddClick. setImages and addImage
 * notify the list of changes.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.List;

public class PointImageAdapter extends BaseAdapter {
    public interface PointImageListener {
        void onAddClick();
        void onImageClick(int position);
    }

    private List<String> images;
    private DisplayImageOptions displayOptions;
    private PointImageListener listener;

    /**
     * Takes no context; views are inflated from the parent's context in getView.
     */
    public PointImageAdapter() {
        displayOptions = new DisplayImageOptions.Builder().build();
    }

    private abstract class ViewHolder {
        protected View itemView;

        /**
         * Storing the holder as the tag lets getView find it when the view is recycled.
         * ButterKnife.bind then runs with this holder as its target.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
            ButterKnife.bind(this, itemView);
        }

        public abstract void bind(int position);
    }

    private class ImageViewHolder extends ViewHolder implements View.OnClickListener {
        protected int position;
        protected ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            this.position = position;

            String url = getImageUrl(position);
            if (url != null && url.startsWith("/")) {
                url = "file://" + url;
            }
            ImageLoader.getInstance().displayImage(url, imageView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onImageClick(position);
            }
        }
    }

    private class PlusViewHolder extends ViewHolder implements View.OnClickListener {
        protected ImageView imageView;

        public PlusViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            // The plus tile shows a different drawable while no image has been added.
            if (getImageCount() == 0) {
                imageView.setImageResource(R.drawable.points_add_img_empty);
            } else {
                imageView.setImageResource(R.drawable.points_add_img);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAddClick();
            }
        }
    }

    @Override
    public int getCount() {
        return 1 + getImageCount();
    }

    @Override
    public Object getItem(int position) {
        return getImageUrl(position);
    }

    public String getImageUrl(int position) {
        // The plus tile's position equals getImageCount(), so it lands here and gets null. For
        // example, with 2 images, position 2 is the plus tile.
        if (position >= getImageCount()) {
            return null;
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is type 1 (plus) and all others are type 0, matching the two holder
        // types createViewHolder builds.
        return position == getCount() - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused without checking its holder type. This relies on the list handing
        // back only views of the same view type, so the tag already has the right holder class.
        if (convertView == null) {
            convertView = createViewHolder(getItemViewType(position), parent.getContext()).itemView;
        }
        ((ViewHolder) convertView.getTag()).bind(position);
        return convertView;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Creates the list lazily so images can be added before setImages. After setImages, this adds
     * to the caller's list in place.
     */
    public void addImage(String image) {
        if (images == null) {
            images = new ArrayList<String>();
        }
        images.add(image);
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return images == null ? 0 : images.size();
    }

    public void setListener(PointImageListener listener) {
        this.listener = listener;
    }

    public ViewHolder createViewHolder(int type, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Type 1 builds the plus tile and any other type builds an image tile. Both inflate with
        // no parent and tag themselves through the ViewHolder constructor.
        return type == 1 ? new PlusViewHolder(inflater.inflate(R.layout.view_plus_img, null)) :
                new ImageViewHolder(inflater.inflate(R.layout.view_add_point_img, null));
    }
}
