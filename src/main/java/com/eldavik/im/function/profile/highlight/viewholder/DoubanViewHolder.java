/*
 * Shows a horizontally scrolling list of Douban entries, each a cover image and title, reusing the
 * gallery card but reading the detail string as a plain JSON array. The parent's bindContent calls
 * buildAdapter, so this override replaces the album parsing entirely and the lock view and
 * description are not set here. expandView is then hidden after the parent finishes.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高光主页的豆瓣类型子项
 */
public class DoubanViewHolder extends GalleryViewHolder {

    public DoubanViewHolder(View itemView, HighlightAdapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Overrides the base click hook with no action.
     */
    @Override
    protected void onItemClick(View v) {
    }

    @Override
    void bindContent(String sourceId, boolean needPayToVisible, boolean isTry, String detailJson) {
        super.bindContent(sourceId, needPayToVisible, isTry, detailJson);
        // Runs after super and hides the expandable description on every bind, since entries here
        // carry no description.
        expandView.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> buildAdapter(String sourceId, String detailJson) {
        HighlightField field = HighlightField.fromKey(this.highlightModel.name);

        ArrayList<JSONObject> items = new ArrayList<>();
        // A malformed or null string is caught and leaves the list empty.
        try {
            JSONArray infos = new JSONArray(detailJson);
            for (int i = 0; i < infos.length(); i++) {
                items.add(infos.optJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list shows the placeholder description and a bare title; otherwise the title
        // gets a count, so 3 entries give "Title(3)".
        if(items.isEmpty()){
            descView.setVisibility(View.VISIBLE);
            titleView.setText(HighlightField.getTitle(field));
        }else{
            descView.setVisibility(View.GONE);
            titleView.setText(HighlightField.getTitle(field) + "(" + items.size() + ")");
        }
        return new DoubanAdapter(items, sourceId);
    }

    /**
     * type carries the sourceId so each item can choose its cover shape.
     */
    public class DoubanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<JSONObject> items;
        String type;

        public DoubanAdapter(ArrayList<JSONObject> items, String type) {
            super();
            this.items = items;
            this.type = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_item_highlight_item_douban, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bindItem(items.get(position), type);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_img)
        AsyncImageViewV2 coverView;
        @BindView(R.id.title)
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindItem(JSONObject info, String type) {
            coverView.setImageUrl(info.optString("image_url"));
            // Song covers use aspect ratio 1; other Douban types use 0.7.
            if (HighlightField.DOUBAN_SONGS.getKey().equals(type)) {
                coverView.setAspectRatio(1f);
            } else {
                coverView.setAspectRatio(0.7f);
            }

            titleView.setText(info.optString("title"));
        }
    }
}
