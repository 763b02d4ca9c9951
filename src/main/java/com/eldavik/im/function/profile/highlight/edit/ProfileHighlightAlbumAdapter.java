/*
 * Builds the album part of the highlight edit screen on top of ProfileAlbumsPresenter.
 * initAlbumViews inflates one item per entry of albumTypes into albumContainer, stores an
 * AlbumViewHolder for it in albumViewMap and calls openEditAlbum on tap. When albums arrive
 * through showAlbums, the list is cached and a FetchedAlbumsEvent is posted so the activity can
 * ask hasContent. Results with request code 10501 replace the cached album of the same type or
 * append it, which keeps the cache in step with edits.
 */
package com.eldavik.im.function.profile.highlight.edit;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.ExpandableTextLayout;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.info.ProfileAlbumsPresenter;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.util.ArrayList;
import java.util.List;

/**
 * 亮点编辑相册列表适配器
 *
 */
public class ProfileHighlightAlbumAdapter extends ProfileAlbumsPresenter {
    /**
     * Holds the same list object that was passed to showAlbums, so set and add in onActivityResult
     * change that list. It is null until the first fetch, so hasContent returns false before then.
     */
    private List<TagGroup> albums;

    public ProfileHighlightAlbumAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void initAlbumViews() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < albumTypes.length; i++) {
            final TagType albumType = albumTypes[i];
            final View itemView = inflater.inflate(R.layout.layout_profile_highlight_edit_albums, albumContainer, false);
            albumContainer.addView(itemView);

            final AlbumViewHolder holder = new AlbumViewHolder(itemView, albumType);
            holder.render();
            // The album type is turned into a HighlightField so certification is looked up under
            // the highlight key, e.g. MY_FAVOURITE uses the key of BELOVED_ITEMS.
            showCertification(toHighlightType(albumType).getKey(), holder.titleView, false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album is read at click time, so the tap opens whatever onAlbumUpdated
                    // last stored, not the empty placeholder made in the constructor.
                    openEditAlbum(holder.getAlbum());
                }
            });
            albumViewMap.put(albumType, holder);
            views.add(itemView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter's own handling runs first for every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10501 && resultCode == Activity.RESULT_OK && data != null) {
            final TagGroup group = data.getParcelableExtra("album");
            if (group != null && group.getType() != null && albums != null) {
                int index = -1;
                // Skipped while albums is still null, that is, if a result arrives before showAlbums
                // has run.
                for (int i = 0; i < albums.size(); ++i) {
                    // Enum types are compared by reference, and only the first match is replaced.
                    if (group.getType() == albums.get(i).getType()) {
                        index = i;
                        break;
                    }
                }
                // Example: with cached types [MY_PERSONAL, MY_FAVOURITE], a returned
                // MY_ENVIRONMENT group gives index -1 and is appended as a third entry, while a
                // returned MY_FAVOURITE replaces entry 1.
                if (index >= 0) {
                    albums.set(index, group);
                } else {
                    albums.add(group);
                }
            }
        }
    }

    @Override
    protected void showGuideIfNeeded(){

    }

    /**
     * Any type other than the three listed falls back to PERSONAL_PHOTOS, and a null type throws
     * NullPointerException at the switch.
     */
    private HighlightField toHighlightType(TagType albumType) {
        switch (albumType) {
            case MY_PERSONAL:
                return HighlightField.PERSONAL_PHOTOS;
            case MY_FAVOURITE:
                return HighlightField.BELOVED_ITEMS;
            case MY_ENVIRONMENT:
                return HighlightField.LIFEWORLD;
        }
        return HighlightField.PERSONAL_PHOTOS;
    }

    /**
     * Checks only the first cached album of the given type and returns true if it holds at least
     * one tag. It returns false if no fetch has happened yet or no album of that type exists.
     */
    public boolean hasContent(TagType albumType) {
        if (albums != null) {
            for (TagGroup album : albums) {
                if (album.getType() == albumType) {
                    return album.getTagCount() > 0;
                }
            }
        }
        return false;
    }

    @Override
    protected void showAlbums(List<TagGroup> albums) {
        // The list is cached before the event is posted, so a listener that calls hasContent sees
        // the new list.
        super.showAlbums(albums);
        this.albums = albums;
        EventBusUtils.post(new ProfileHighlightActivity.FetchedAlbumsEvent());
    }

    /**
     * Renders one album item and re-renders it whenever the presenter reports an update through
     * onAlbumUpdated.
     */
    public class AlbumViewHolder implements ProfileAlbumsPresenter.AlbumUpdateListener {
        private final View itemView;
        private InfoItemView titleView;
        private ExpandableTextLayout descView;
        private ViewGroup imagesView;
        private TagGroup album;
        final LayoutInflater inflater;

        public AlbumViewHolder(View itemView, TagType albumType) {
            this.itemView = itemView;
            // A placeholder with a title, an empty description and no tags lets render run before
            // any data arrives.
            setAlbum(new TagGroup(albumType, AlbumDisplayUtils.getTitle(albumType), "", null));
            this.titleView = (InfoItemView) itemView.findViewById(R.id.info_album_title);
            this.descView = (ExpandableTextLayout) itemView.findViewById(R.id.tv_album_desc);
            this.imagesView = (ViewGroup) itemView.findViewById(R.id.container_album_images);
            this.descView.setHint(AlbumDisplayUtils.getHint(albumType));
            this.inflater = LayoutInflater.from(itemView.getContext());
        }

        public void setAlbum(TagGroup album) {
            this.album = album;
        }

        @Override
        public void onAlbumUpdated(@NonNull TagGroup album) {
            setAlbum(album);
            render();
        }

        public void render() {
            TagType type = getAlbum().getType();
            int count = getAlbum().getTagCount();
            if (count > 0) {
                // Example: an album with 3 tags gets its title followed by "（3）" in full-width
                // brackets, and an empty album gets the bare title.
                titleView.setTitle(AlbumDisplayUtils.getTitle(type) + "（" + count + "）");
            } else {
                titleView.setTitle(AlbumDisplayUtils.getTitle(type));
            }

            String description = "";
            if (getAlbum().getDescription() != null) {
                description = getAlbum().getDescription();
            }
            descView.setText(description);
            // Old thumbnails are cleared first, so a second render does not show them twice.
            imagesView.removeAllViews();
            // Each render sets a new listener that replaces the previous one and opens the album
            // current at click time.
            imagesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEditAlbum(getAlbum());
                }
            });
            // The description is hidden only when the album has photos and no text. An empty album
            // keeps it visible so its hint shows.
            descView.setVisibility(count > 0 && TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            imagesView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // One thumbnail is inflated per tag, with indices 0 to count minus 1.
            for (int i = 0; i < count; i++) {
                Tag tag = getAlbum().getTag(i);
                View photoView = inflater.inflate(R.layout.layout_item_highlight_item_gallery, imagesView, false);
                AsyncImageViewV2 imageView = (AsyncImageViewV2) photoView.findViewById(R.id.cover_img);
                AlbumDisplayUtils.bindImage(imageView, tag);
                imagesView.addView(photoView);
            }
        }

        public TagGroup getAlbum() {
            return album;
        }
    }

}
