/*
 * Row that shows a JSON value's "type" as the description and its "description" field in an extra
 * text line, after the parent class's own binding.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.view.View;

import com.eldavik.im.function.profile.highlight.HighlightAdapter;

import org.json.JSONObject;

public class DescriptionViewHolder extends BasicViewHolder {

    public DescriptionViewHolder(View view, HighlightAdapter adapter) {
        super(view, adapter);
    }

    @Override
    void bindContent(String itemKey, boolean fixed, boolean isPrivate, String jsonStr) {
        super.bindContent(itemKey, fixed, isPrivate, jsonStr);

        try {
            // Null or malformed JSON throws here and is caught below, leaving whatever the parent
            // binding set.
            JSONObject object = new JSONObject(jsonStr);
            descView.setText(object.optString("type"));
            // A missing or JSON-null "description" clears the extra line instead of showing text;
            // the line is made visible either way.
            if (!object.isNull("description")) {
                descExtraText.setText(object.optString("description"));
            } else {
                descExtraText.setText("");
            }
            descExtraText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
