package com.eldavik.im.function.examination.activity;

import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;

/**
 * Closes the answering screen, with a word why, when its scene could not be loaded; a loaded
 * scene reaches the screen through the controller's listener.
 */
class QuestionLoadCallback implements ResultCallback<DailyTestSceneModel> {
    private final DoDailyTestActivity activity;

    QuestionLoadCallback(DoDailyTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DailyTestSceneModel scene) {
        if (scene == null || !scene.isSuccess()) {
            Toast.makeText(activity, scene == null ? activity.getString(R.string.data_error) : scene.getMessage(), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onFailure(DailyTestSceneModel scene, Throwable throwable) {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
