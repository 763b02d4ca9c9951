/*
 * Feeds a two-column profile highlight list to a RecyclerView in three steps: each highlight
 * model's name is turned into a field, the field into one of ten view type numbers built once in
 * the constructor, and the number into a holder class and layout in onCreateViewHolder.
 * setHighlights sorts incoming models with HighlightComparator and clears local overrides, and the
 * caller notifies the change afterwards. Each holder is given this adapter, so it can reach the
 * edit mode, editor, overrides and style. updateValue and updateHighlightValue each change one row
 * and redraw only that position.
 */
package com.eldavik.im.function.profile.highlight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.model.ProfileHighlightListResponse;
import com.eldavik.im.function.profile.ProfileSceneConfiguration;
import com.eldavik.im.function.profile.action.EditorManager;
import com.eldavik.im.function.profile.highlight.viewholder.ActiveActivitiesViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.BaseHighlightViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.BasicViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.DescriptionViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.DoubanViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.GalleryViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.ImpressionViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.SchoolCompanyViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.TagViewHolder;
import com.eldavik.im.function.profile.highlight.viewholder.VoiceViewHolder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化资料页Dashboard的Adapter
 */
public class HighlightAdapter extends RecyclerView.Adapter<BaseHighlightViewHolder> {
    /**
     * Edit mode values passed to setEditMode; the pager holder switches between these two when its
     * edit button toggles.
     */
    public static final int EDITOR_SHOW_FOR_MYSELF = 1;
    public static final int EDITOR_NONE = 0;

    private List<ProfileHighlightListResponse.HighlightModel> highlights;
    private ProfileHighlightListResponse.HighlightHeadModel headProfile;
    /**
     * Built once per adapter with an entry for every field, and read by getViewType for each row.
     */
    private EnumMap<HighlightField, Integer> viewTypes;
    private EditorManager editor;
    private String userId;
    /**
     * Package-visible; changed through setEditMode, which also redraws every row.
     */
    int editMode;

    private Context context;
    private final ProfileSceneConfiguration profileStyle;
    /**
     * Values set through updateValue, keyed by the exact key the caller passed, and emptied each
     * time a new highlight list arrives.
     */
    private Map<String, String> overrides;

    public HighlightAdapter(Context context, String userId, ProfileSceneConfiguration style) {
        this.userId = userId;
        this.context = context;
        this.profileStyle = style;
        viewTypes = new EnumMap<>(HighlightField.class);
        overrides = new HashMap<>();

        // Every field gets an entry, so a field missing from the switch keeps the initial 0 and is
        // shown as a half-width basic cell. Fields share a number when they share a holder: SPORT
        // and FOOD both give 4, and both use TagViewHolder.
        for (HighlightField field : HighlightField.values()) {
            int viewType = 0;
            switch (field) {
                case USER_OCCUPATION_ID:
                case OCCUPATION:
                case HOMETOWN:
                case ACTIVE_TIME:
                case DISTANCE:
                case HEIGHT:
                case BLOOD_TYPE:
                case CONSTELLATION:
                case DRINKING:
                case SMOKING:
                case CITY_LOCATED:
                case EMOTIONAL_STATE:
                case SEX_ORIENTATION:
                case HABITUS:
                case WEIGHT:
                    viewType = 0;
                    break;
                // SIGNATURE uses the same holder as type 0 but has a number of its own, because
                // the pager's span lookup gives any non-zero type the full row.
                case SIGNATURE:
                    viewType = 1;
                    break;
                case PERSONAL_PHOTOS:
                case LIFEWORLD:
                case BELOVED_ITEMS:
                    viewType = 2;
                    break;
                case USER_SCHOOLS:
                case USER_COMPANIES:
                    viewType = 3;
                    break;
                case CHATTING_TOPICS:
                case USER_DESC_TAGS:
                case LIFE:
                case SPORT:
                case PET:
                case TRAVEL:
                case FOOD:
                case CUSTOM:
                    viewType = 4;
                    break;
                case USER_FRIEND_IMPRESSION:
                    viewType = 5;
                    break;
                case CP_LOVE_TEST:
                    viewType = 6;
                    break;
                case AFTERWORK_ACTIVITY:
                    viewType = 7;
                    break;
                case VOICE_INTRODUCTION:
                    viewType = 8;
                    break;
                case DOUBAN_SONGS:
                case DOUBAN_BOOKS:
                case DOUBAN_MOVIES:
                case DOUBAN_GAMES:
                    viewType = 9;
                    break;
            }
            viewTypes.put(field, viewType);
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Redraws all rows so that each holder binds again with the new mode.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public Map<String, String> getOverrides() {
        return overrides;
    }

    public ProfileSceneConfiguration getProfileStyle() {
        return profileStyle;
    }

    public EditorManager getEditor() {
        return editor;
    }

    public List<ProfileHighlightListResponse.HighlightModel> getHighlights() {
        return highlights;
    }

    public void setEditor(EditorManager manager) {
        this.editor = manager;
    }

    public void setHeadProfile(ProfileHighlightListResponse.HighlightHeadModel headProfile) {
        this.headProfile = headProfile;
    }

    /**
     * Sorts the given list in place, so the caller's own list is reordered too, and the list must
     * not be null. Collections.sort is stable, so models the comparator ranks equal keep their
     * incoming order. Nothing is notified here; the pager's showHighlights calls
     * notifyDataSetChanged after this and setHeadProfile.
     */
    public void setHighlights(List<ProfileHighlightListResponse.HighlightModel> highlights) {
        Collections.sort(highlights, new HighlightComparator());
        this.highlights = highlights;
        overrides.clear();
    }

    public int getEditMode() {
        return editMode;
    }

    @Override
    public BaseHighlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        BaseHighlightViewHolder holder = null;
        // Layouts are reused across types: 6 pairs the basic layout with DescriptionViewHolder,
        // and 9 pairs the gallery layout with DoubanViewHolder. A number outside 0..9 leaves
        // holder null and is only logged.
        switch (viewType) {
            case 0:
            case 1:
                holder = new BasicViewHolder(inflater.inflate(R.layout.layout_item_highlight_basic, parent, false), this);
                break;
            case 2:
                holder = new GalleryViewHolder(inflater.inflate(R.layout.layout_item_highlight_gallery, parent, false), this);
                break;
            case 3:
                holder = new SchoolCompanyViewHolder(inflater.inflate(R.layout.layout_item_highlight_school_company, parent, false), this);
                break;
            case 4:
                holder = new TagViewHolder(inflater.inflate(R.layout.layout_item_highlight_tag, parent, false), this);
                break;
            case 5:
                holder = new ImpressionViewHolder(inflater.inflate(R.layout.layout_item_highlight_impression, parent, false), this);
                break;
            case 6:
                holder = new DescriptionViewHolder(inflater.inflate(R.layout.layout_item_highlight_basic, parent, false), this);
                break;
            case 7:
                holder = new ActiveActivitiesViewHolder(inflater.inflate(R.layout.layout_item_highlight_active_activities, parent, false), this);
                break;
            case 8:
                holder = new VoiceViewHolder(inflater.inflate(R.layout.layout_item_highlight_voice, parent, false), this);
                break;
            case 9:
                holder = new DoubanViewHolder(inflater.inflate(R.layout.layout_item_highlight_gallery, parent, false), this);
                break;
        }

        if (holder == null) {
            Logger.info("Lyric", "holder == null: viewType: " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHighlightViewHolder holder, int position) {
        // The list was sorted in setHighlights, so position order is display order.
        holder.bind(highlights.get(position));
        Logger.info("Lyric", "onBindViewHolder: " + holder + " pos: " + position);
    }

    @Override
    public int getItemCount() {
        // Before the first setHighlights the list is null and the grid shows no rows.
        if (highlights != null) {
            return highlights.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Looks up by model name, so the view type follows the field, not the position.
        return getViewType(highlights.get(position).name);
    }

    /**
     * The key goes through HighlightField.fromKey first, and the EnumMap entry is unboxed to an
     * int.
     */
    private int getViewType(String key) {
        HighlightField field = HighlightField.fromKey(key);
        return viewTypes.get(field);
    }

    /**
     * A null value removes the entry instead of storing null. The key "sex_settings" redraws the
     * SEX_ORIENTATION row, while the override itself stays stored under "sex_settings". Only the
     * first matching row is redrawn, and with no match nothing is notified. highlights must
     * already be set.
     */
    public void updateValue(String key, String value) {
        if (value != null) {
            overrides.put(key, value);
        } else {
            overrides.remove(key);
        }
        String highlightKey = key;
        if ("sex_settings".equals(key)) {
            highlightKey = HighlightField.SEX_ORIENTATION.getKey();
        }

        for (int i = 0; i < highlights.size(); i++) {
            if (highlightKey != null && highlightKey.equals(highlights.get(i).name)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Unlike updateValue, this writes into the model itself and leaves overrides untouched, so the
     * change lasts until the next setHighlights replaces the list. It uses the same "sex_settings"
     * mapping and first-match rule, and every model name it reaches must be non-null, since equals
     * is called on it.
     */
    public void updateHighlightValue(String key, String value) {
        String highlightKey = key;
        if ("sex_settings".equals(key)) {
            highlightKey = HighlightField.SEX_ORIENTATION.getKey();
        }

        for (int i = 0; i < highlights.size(); i++) {
            if (highlights.get(i).name.equals(highlightKey)) {
                highlights.get(i).value = value;
                notifyItemChanged(i);
                break;
            }
        }
    }
}
