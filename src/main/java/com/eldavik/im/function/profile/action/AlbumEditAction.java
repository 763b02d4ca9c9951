/*
 * Turns the album JSON into a TagGroup, passes it to the album editor for a result, and on success
 * turns the returned group back into JSON and dispatches it under the editor's key. fromJson and
 * toJson are two halves of one mapping that stores image data in Tag fields: url goes in the
 * label, description in the color and local_url in the image URL.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.info.activity.EditAlbumActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one photo album in the album editor. The value is the album as the highlight page shows
 * it: {"img_type", "description", "images": [{"id", "url", "description", "local_url"}]}.
 */
public class AlbumEditAction extends BaseEditor {

    /**
     * Links the editor's result to this action; onActivityResult ignores any other request code.
     */
    private static final int REQUEST_ALBUM = 10501;

    @Override
    public void startEdit(Activity activity, String key, String value) {
        TagGroup album = null;
        try {
            album = fromJson(new JSONObject(value));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        if (album == null) {
            return;
        }
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtra("album", album);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        TagGroup album = data.getParcelableExtra("album");
        // A group without a type is dropped, because toJson reads the type's value.
        if (album != null && album.getType() != null) {
            dispatchValue(getKey(), toJson(album).toString());
        }
    }

    static TagGroup fromJson(JSONObject json) {
        TagType type = TagType.fromValue(json.optString("img_type"));
        if (type == null) {
            return null;
        }
        List<Tag> tags = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            Tag tag = new Tag();
            tag.setId(image.optLong("id"));
            // The isNull checks turn a JSON null into a Java null instead of the text that
            // optString would return for it.
            tag.setLabel(image.isNull("url") ? null : image.optString("url"));
            tag.setColor(image.isNull("description") ? null : image.optString("description"));
            tag.setImageUrl(image.isNull("local_url") ? null : image.optString("local_url"));
            tags.add(tag);
        }
        // A missing or null album description becomes an empty string, while null image fields
        // stay null.
        String description = json.isNull("description") ? "" : json.optString("description");
        // The title is derived from the type, not read from the JSON, and toJson does not write it
        // back.
        return new TagGroup(type, AlbumDisplayUtils.getTitle(type), description, tags);
    }

    static JSONObject toJson(TagGroup album) {
        JSONObject json = new JSONObject();
        try {
            json.put("img_type", album.getType().getValue());
            json.put("description", album.getDescription());
            JSONArray images = new JSONArray();
            for (int i = 0; i < album.getTagCount(); i++) {
                Tag tag = album.getTag(i);
                JSONObject image = new JSONObject();
                // Each image gets the same four keys that fromJson reads, so a round trip keeps
                // id, url, description and local_url.
                image.put("id", tag.getId());
                image.put("url", tag.getLabel());
                image.put("description", tag.getColor());
                image.put("local_url", tag.getImageUrl());
                images.put(image);
            }
            json.put("images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
