/*
 * Fills the recorder from the JSON value or, failing that, from the info's saved voice intro. On
 * an OK result it stores the returned id in the info and dispatches the id with the duration and
 * path as JSON.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.VoiceRecordActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the voice introduction: the recorder uploads it itself and answers with its id, length
 * and local file; the value sent on is {"id", "duration", "path"} (id -1 when it was deleted).
 */
public class VoiceIntroductionEditor extends ProfileFieldEditor {

    private static final int REQUEST_VOICE = 10;

    public VoiceIntroductionEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, VoiceRecordActivity.class);
        if (value != null) {
            try {
                JSONObject voice = new JSONObject(value);
                // A non-empty local path wins over a url, and a duration is sent only together
                // with a url.
                if (!voice.isNull("path") && !TextUtils.isEmpty(voice.optString("path"))) {
                    intent.putExtra("path", voice.optString("path"));
                } else if (!voice.isNull("url")) {
                    intent.putExtra("url", voice.optString("url"));
                    intent.putExtra("duration", (float) voice.optDouble("duration", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getUserInfo() != null && getUserInfo().getVoiceIntroId() != null
                && getUserInfo().getVoiceIntroId() != 0) {
            // Used only when there is no value and the info's saved id is set and not 0.
            intent.putExtra("url", getUserInfo().getVoiceIntroUrl());
            intent.putExtra("duration", getUserInfo().getVoiceIntroDuration());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, REQUEST_VOICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VOICE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        // An id of 0, which is also what a missing extra gives, means nothing changed, so nothing
        // is stored or dispatched.
        if (id == 0) {
            return;
        }
        if (getUserInfo() != null) {
            // A negative id is stored as null while the dispatched JSON keeps the raw id; for
            // example, id -1 sets null in the info but sends {"id":-1,...}.
            getUserInfo().setVoiceIntroId(id > 0 ? id : null);
        }
        JSONObject voice = new JSONObject();
        try {
            voice.put("id", id);
            String duration = data.getStringExtra("duration");
            if (!TextUtils.isEmpty(duration)) {
                // The duration arrives as a string and is stored as a number; an empty one is left
                // out.
                voice.put("duration", Double.parseDouble(duration));
            }
            voice.put("path", data.getStringExtra("path"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchValue(getKey(), voice.toString());
    }
}
