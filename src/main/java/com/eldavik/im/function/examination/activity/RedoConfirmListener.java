package com.eldavik.im.function.examination.activity;

import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Confirms answering the scene again: opens the answering screen on this scene, with the earlier
 * answers marked, and closes the scene screen, whose answers the new ones replace.
 */
class RedoConfirmListener implements CommonDialog.ConfirmListener {
    private final DailyTestScenceActivity activity;

    RedoConfirmListener(DailyTestScenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(activity, DoDailyTestActivity.class);
        intent.putExtra("scene_id", activity.sceneId);
        intent.putExtra("scene_position", activity.scenePos);
        intent.putExtra("title_string", activity.getString(R.string.daily_all_test_my));
        activity.startActivity(intent);
        activity.finish();
    }
}
