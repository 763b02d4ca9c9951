/*
 * Renders a profile album card: a horizontal strip of thumbnails, an optional description, a lock
 * overlay for private albums and a title with the photo count. bindContent saves the detail JSON,
 * installs a horizontal layout manager and the adapter from buildAdapter, then shows a tinted
 * placeholder when the adapter is empty. buildAdapter reads the JSON object's unlocked flag,
 * images array, description and img_type. Each thumbnail's click handler later re-reads the saved
 * JSON to open an image preview at the tapped position, and subclasses replace buildAdapter to
 * feed other data through the same card.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.ExpandableTextLayout;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高光页面的相册子项
 */
public class GalleryViewHolder extends BaseHighlightViewHolder {
    @BindView(R.id.highlight_item_image_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_album_desc)
    ExpandableTextLayout expandView;
    @BindView(R.id.highlight_item_photo_lock)
    View privateLockView;

    /**
     * Created once per holder and reused on every bind; bindContent sets it horizontal each time.
     */
    LinearLayoutManager layoutManager;

    public GalleryViewHolder(View itemView, HighlightAdapter adapter) {
        super(itemView, adapter);
        layoutManager = new LinearLayoutManager(itemView.getContext());
    }

    @Override
    void bindContent(String sourceId, boolean needPayToVisible, boolean isTry, String detailJson) {
        // Saved for the thumbnail click handlers, which rebuild the preview list from it on tap.
        this.detailJson = detailJson;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(buildAdapter(sourceId, detailJson));
        // Checked after buildAdapter so it sees the adapter actually installed, including a
        // subclass's.
        if(mRecyclerView.getAdapter().getItemCount()>0){
            descView.setVisibility(View.GONE);
        }else{
            descView.setVisibility(View.VISIBLE);
            String ahh = itemView.getContext().getResources()
                    .getString(R.string.highlight_profile_data_empty);

            // The span runs from 0 to the string's length, so the whole placeholder is tinted
            // text_secondary_color.
            int color = ResourcesCompat.getColor(itemView.getContext().getResources(),
                    R.color.text_secondary_color, null);
            Spannable spannable = new SpannableString(ahh);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannable.setSpan(span, 0, ahh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(spannable);
        }

    }

    /**
     * Last detail string bound; shared by every thumbnail of this card.
     */
    private String detailJson;

    protected RecyclerView.Adapter<RecyclerView.ViewHolder> buildAdapter(String sourceId, String detailJson) {
        // unlocked defaults to true, so an object without the key shows no lock; a non-object
        // string is caught and leaves the lock view as it was.
        if (detailJson != null) {
            try {
                JSONObject json = new JSONObject(detailJson);
                boolean unlocked = json.optBoolean("unlocked", true);
                privateLockView.setVisibility(unlocked ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayList<JSONObject> items = new ArrayList<>();
        // Stays true if parsing fails, so thumbnails then get no dark cover.
        boolean unlocked = true;
        try {
            JSONObject jsonObject = new JSONObject(detailJson);
            unlocked = jsonObject.optBoolean("unlocked", true);

            // A missing images array makes optJSONArray return null and the loop throw; the catch
            // then skips the description step too, leaving items empty.
            JSONArray infos = jsonObject.optJSONArray("images");
            for (int i = 0; i < infos.length(); i++) {
                items.add(infos.optJSONObject(i));
            }

            // The description shows only when present and the album is unlocked; a locked album
            // hides it even when text exists.
            if (jsonObject.isNull("description") || !unlocked) {
                expandView.setText("");
                expandView.setVisibility(View.GONE);
            } else {
                String description = jsonObject.optString("description", "");
                expandView.setText(description);
                expandView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the description step, so an empty album hides expandView even if a
        // description was set above.
        if (items.isEmpty()) {
            descView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.GONE);
        }

        try {
            JSONObject album = new JSONObject(detailJson);
            String typeValue = album.optString("img_type");
            // If fromValue returns null the title is left unchanged; otherwise it shows the album
            // title plus a count, so 4 images give "Title(4)".
            TagType tagType = TagType.fromValue(typeValue);
            if (tagType != null) {
                String title = AlbumDisplayUtils.getTitle(tagType);
                if(!items.isEmpty()){
                    titleView.setText(title + "(" + items.size() + ")");
                }else{
                    titleView.setText(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The unlocked flag travels with the adapter so each thumbnail can decide its overlay and
        // clickability.
        return new GalleryAdapter(items, unlocked);
    }

    class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<JSONObject> items;
        boolean unlocked;

        public GalleryAdapter(ArrayList<JSONObject> items, boolean unlocked) {
            super();
            this.items = items;
            this.unlocked = unlocked;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_item_highlight_item_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindItem(items.get(position), unlocked);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_img)
        AsyncImageViewV2 imageView;
        @BindView(R.id.dark_cover)
        View cover;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindItem(JSONObject item, boolean unlocked) {
            String url;
            // A non-empty local_url is preferred; a missing, JSON-null or empty one falls back to
            // url.
            if (item.isNull("local_url") || TextUtils.isEmpty(item.optString("local_url"))) {
                url = item.optString("url");
            } else {
                url = item.optString("local_url");
            }

            imageView.setImageUrl(url);

            // Locked albums show the dark cover over every thumbnail.
            if (unlocked) {
                cover.setVisibility(View.GONE);
            } else {
                cover.setVisibility(View.VISIBLE);
            }

            if (unlocked) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the outer holder's saved detailJson, so the preview reflects
                            // the card's latest bind rather than the single item passed to
                            // bindItem.
                            JSONObject jsonObject = new JSONObject(detailJson);

                            String typeValue = jsonObject.optString("img_type");
                            boolean unlocked = jsonObject.optBoolean("unlocked");
                            JSONArray infos = jsonObject.optJSONArray("images");
                            List<Tag> images = new ArrayList<>();
                            // Each image becomes a Tag whose label is its url and whose color is
                            // its description, with JSON-null fields left unset; the preview uses
                            // url, never local_url.
                            for (int i = 0; i < infos.length(); i++) {
                                JSONObject info = infos.getJSONObject(i);
                                Tag tag = new Tag();
                                if (!info.isNull("url")) {
                                    tag.setLabel(info.optString("url"));
                                }
                                if (!info.isNull("description")) {
                                    tag.setColor(info.optString("description"));
                                }
                                images.add(tag);
                            }

                            TagType tagType = TagType.fromValue(typeValue);
                            if (tagType != null) {
                                String title = AlbumDisplayUtils.getTitle(tagType);
                                // The report is sent only when the profile owner's id is known;
                                // photos_owner_type is "me" when it equals the current user's id,
                                // else "other".
                                if(!TextUtils.isEmpty(adapter.getUserId())){
                                    ReportManager.getInstance().newBuilder()
                                            .setCategory("custom_profile")
                                            .put("event","click_photos_profile_from_highlight")
                                            .put("photos_type",tagType.getValue())
                                            .put("photos_owner_type",UserManager.getInstance().getUserId()
                                                    .equals(adapter.getUserId())?"me":"other")
                                            .send();
                                }
                                titleView.setText(title);
                                TagGroup group = new TagGroup(tagType, title, "", images);
                                Context context = GalleryViewHolder.this.itemView.getContext();
                                // getAdapterPosition is this thumbnail's index in the strip and
                                // becomes the preview's start index; an unrecognised img_type
                                // skips the preview altogether.
                                context.startActivity(ImagePreviewFactory.GENERIC.buildIntent(context, group, getAdapterPosition()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A recycled view may still hold a listener from an earlier bind; turning
                // clickability off keeps taps on a locked thumbnail from reaching it.
                itemView.setClickable(false);
            }
        }
    }
}
