/*
 * Shows up to four report photos, followed by an add slot while fewer than four exist. Each
 * position maps to a ReportPicUploader, or to null for the add slot. Binding draws the local image
 * with a progress bar during upload or a fail icon after a failure. Touches are forwarded to a
 * GestureDetector supplied by the owner, after the touched position is posted on EventBus.
 */
package com.eldavik.im.function.report.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.function.info.model.IntValueHolder;
import com.eldavik.im.publics.widget.recycler.ItemViewHolder;
import com.eldavik.im.publics.widget.recycler.ObjectListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ReportPictureAdapter extends ObjectListAdapter {

    /**
     * List reference stored by setPictures. The uploaders refresh this adapter themselves when
     * their state changes.
     */
    private List<ReportPicUploader> pictures;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private GestureDetector gestureDetector;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPicture((PictureViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createPictureViewHolder(parent, viewType);
    }

    public void setGestureDetector(GestureDetector mGestureDetector) {
        gestureDetector = mGestureDetector;
    }

    /**
     * One extra slot holds the add button until four pictures exist. A null list gives 1, two
     * pictures give 3, and four or more give 4.
     */
    @Override
    public int getItemCount() {
        int realCount = 4;

        if (pictures == null) {
            realCount = 1;
        } else {
            if (pictures.size() < 4) {
                realCount = pictures.size() + 1;
            }
        }

        return realCount;
    }

    @Override
    public Object getItem(final int position) {
        return checkPosition(position);
    }

    public PictureViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_picture, parent, false);
        return new PictureViewHolder(v);
    }

    /**
     * Returns null for the add slot, which is the position just past the last picture when fewer
     * than four exist. With four or more pictures it indexes the list directly, so only the first
     * four are shown.
     */
    public ReportPicUploader checkPosition(int position) {
        ReportPicUploader sub = null;
        if (pictures != null) {
            if (pictures.size() >= 4) {
                sub = pictures.get(position);
            } else {
                if (position < pictures.size()) {
                    sub = pictures.get(position);
                }
            }
        }

        return sub;
    }

    public void bindPicture(PictureViewHolder holder, int position) {

        ReportPicUploader picture = checkPosition(position);
        // The detector is stored as the row's tag because the static holder's touch listener has
        // no other way to reach the adapter's field.
        holder.itemView.setTag(gestureDetector);
        if (picture == null) {
            holder.picture.setImageResource(R.drawable.ic_add);
            holder.failIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {

            // Images load from the local file path through a file URI.
            imageLoader.displayImage("file://" + picture.filePath, holder.picture);

            // Failed uploads (state 3) show the fail icon and uploading ones (state 2) show the
            // progress bar; other states show neither.
            if (picture.uploadState == 3) {
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }
            if (picture.uploadState == 2) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }


    public void setPictures(List<ReportPicUploader> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    static class PictureViewHolder extends ItemViewHolder {

        ImageView picture;
        ProgressBar progressBar;
        ImageView failIcon;

        public PictureViewHolder(View item) {
            super(item);
            picture = (ImageView) item.findViewById(R.id.iv_square);
            progressBar = (ProgressBar) item.findViewById(R.id.loading_bar);
            failIcon = (ImageView) item.findViewById(R.id.fail_icon);
            // Every touch event, not just taps, posts the row position before the detector sees
            // it. When there is no detector, the event is not consumed.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GestureDetector mGestureDetector = (GestureDetector)v.getTag();
                    if (mGestureDetector != null) {
                        EventBus.getDefault().post(new IntValueHolder(getAdapterPosition()));
                        mGestureDetector.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
