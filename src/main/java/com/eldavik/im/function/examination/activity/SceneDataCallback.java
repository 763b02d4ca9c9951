package com.eldavik.im.function.examination.activity;

import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.GenderTextModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;

import java.util.HashMap;

/**
 * Lists a loaded scene on the scene screen: each question with the user's answer, in the scene's
 * order, the first one led by the scene's own text; then colours the answers as hidden or shown.
 */
class SceneDataCallback implements ResultCallback<DailyTestSceneModel> {
    private final DailyTestScenceActivity activity;

    SceneDataCallback(DailyTestScenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DailyTestSceneModel scene) {
        if (scene == null || !scene.isSuccess()) {
            Toast.makeText(activity, scene == null ? activity.getString(R.string.data_error) : scene.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<GenderTextModel, GenderTextModel> answers = activity.new SceneAnswers(scene).getAnswerMap();
        activity.questionContainer.removeAllViews();
        for (int i = 0; i < scene.questions.size(); i++) {
            QuestionModel question = scene.questions.get(i);
            activity.questionContainer.addView(activity.buildQuestionView(question.text, answers.get(question.text), i == 0, scene.text));
        }
        activity.questionCount = scene.questions.size();
        if (scene.my_choice != null) {
            activity.isHidden = scene.my_choice.hidden;
            activity.coverButton.setText(activity.isHidden ? R.string.daily_scene_show_answer : R.string.daily_scene_hide_answer);
        }
        if (activity.isHidden) {
            activity.setDefaultTextColor();
        } else {
            activity.setHighlightTextColor();
        }
    }

    @Override
    public void onFailure(DailyTestSceneModel scene, Throwable throwable) {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
