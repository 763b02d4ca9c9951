package com.eldavik.im.function.examination.activity;

import com.eldavik.im.core.network.examination.model.OptionModel;
import com.eldavik.im.function.examination.widget.OptionItemView;

/**
 * Runs once the old question has faded out: puts in the new question and a row for each of its
 * options (the one already chosen marked), takes taps again for a real scene, and fades it in.
 */
class QuestionSwapAction implements Runnable {
    private final DoDailyTestActivity activity;
    private final long sceneId;

    QuestionSwapAction(DoDailyTestActivity activity, long sceneId) {
        this.activity = activity;
        this.sceneId = sceneId;
    }

    @Override
    public void run() {
        activity.questionTitleView.setText(activity.question.text.toString());
        activity.answerLayout.removeAllViews();
        long chosen = activity.controller.getAnswer(activity.question.id);
        for (OptionModel option : activity.question.options) {
            OptionItemView row = new OptionItemView(activity);
            row.setText(option.text.toString());
            row.setTag(option);
            row.setSelected(option.id == chosen);
            activity.answerLayout.addView(row);
        }
        activity.setControlsEnabled(sceneId != -1);
        activity.questionArea.animate().alpha(1).setDuration(200).start();
    }
}
