/*
 * Shows a dialog describing another user's or one's own wished-for activity, filled from a JSON
 * string passed to the constructor. In onCreate the JSON is parsed once and each block (remark,
 * activity name, time, tags) is shown only when its value is non-empty. The two prefixes use
 * first-person wording when isSelf is set; otherwise they use female or male third-person wording,
 * chosen by ProfileFormatter from gender.
 */
package com.eldavik.im.function.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.CompatCustomDialog;
import com.eldavik.im.core.util.ProfileFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRemarkDialog extends CompatCustomDialog {

    private final String jsonData;
    private final boolean isSelf;
    private final int gender;

    /**
     * Only stores the arguments; nothing is parsed until onCreate, so malformed data surfaces only
     * when the dialog is shown.
     */
    public ActivityRemarkDialog(@NonNull Context context,String jsonData,boolean isSelf,int gender) {
        super(context, R.layout.dlg_profile_activity);
        this.jsonData = jsonData;
        this.isSelf = isSelf;
        this.gender = gender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            String remark = jsonObj.optString("reference");

            // optString returns an empty string for a missing key, so a missing "reference" hides
            // the whole remark container through TextUtils.isEmpty.
            findViewById(R.id.container_activity_remark).setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
            if (remark != null) {
                ((TextView) findViewById(R.id.tv_activity_remark)).setText(remark);
            }

            // isSelf takes precedence over gender, so gender is ignored on one's own profile.
            String prefix = isSelf ? "我最近想" : ProfileFormatter.isFemale(gender) ? "她最近想" : "他最近想";
            ((TextView) findViewById(R.id.tv_activity_name_prefix)).setText(prefix);

            String activityName = jsonObj.optString("activityName");
            findViewById(R.id.container_activity_name).setVisibility(TextUtils.isEmpty(activityName) ? View.GONE : View.VISIBLE);
            if (activityName != null) {
                ((TextView) findViewById(R.id.tv_activity_name)).setText(activityName);
            }

            String date = jsonObj.optString("date");
            findViewById(R.id.container_activity_time).setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);
            if (date != null) {
                ((TextView) findViewById(R.id.tv_activity_time)).setText(date);
            }

            String tagPrefix = isSelf ? "我想" : ProfileFormatter.isFemale(gender) ? "她想" : "他想";
            ((TextView) findViewById(R.id.tv_activity_tags_prefix)).setText(tagPrefix);

            // optJSONArray yields null for a missing or non-array value, which leaves the builder
            // empty and hides the tags container.
            JSONArray contents = jsonObj.optJSONArray("activityContent");
            StringBuilder contentBuilder = new StringBuilder("");
            if (contents != null) {
                for (int i=0; i< contents.length(); i++) {
                    String tag = contents.optString(i);
                    // Each tag is followed by a space, e.g. ["hike","film"] becomes "hike film ".
                    // A single empty tag gives " ", which is not empty, so the container stays
                    // visible.
                    contentBuilder.append(tag).append(" ");
                }
            }
            findViewById(R.id.container_activity_tags).setVisibility(TextUtils.isEmpty(contentBuilder.toString()) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_activity_tags)).setText(contentBuilder.toString());
        } catch (Exception e) {
            // Any exception, including malformed or null JSON, is only printed. Views set before
            // the failure keep their values, and the rest keep their layout defaults.
            e.printStackTrace();
        }
    }
}
