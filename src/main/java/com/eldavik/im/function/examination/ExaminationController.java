package com.eldavik.im.function.examination;

import android.content.Context;

import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.ChoiceModel;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;

import java.util.LinkedHashMap;

/**
 * Walks through the questions of one daily-test scene, one at a time, and keeps the option chosen
 * for each. With "show last answers" the user's earlier choice is chosen to begin with.
 */
public class ExaminationController {

    /**
     * Told of each move to another question (and of the first one once the scene is loaded).
     */
    public interface ExaminationListener {
        void onQuestionChanged(int sceneIndex, int sceneCount, DailyTestSceneModel sceneModel, QuestionModel questionModel, long sceneId);
    }

    private ExaminationListener listener;
    private boolean showLastAnswers;
    private long sceneId;
    private DailyTestSceneModel test;
    private int currentIndex;
    private final LinkedHashMap<Long, Long> answers = new LinkedHashMap<>();

    public ExaminationController(Context context) {
    }

    public void setListener(ExaminationListener listener) {
        this.listener = listener;
    }

    public void setShowLastAnswers(boolean showLastAnswers) {
        this.showLastAnswers = showLastAnswers;
    }

    /**
     * Loads the scene and moves to its first question; the callback then hears of the reply.
     */
    public void loadScene(long sceneId, final ResultCallback<DailyTestSceneModel> callback) {
        this.sceneId = sceneId;
        UserManager.getInstance().loadScene(sceneId, new ResultCallback<DailyTestSceneModel>() {
            @Override
            public void onSuccess(DailyTestSceneModel scene) {
                if (scene != null && scene.isSuccess()) {
                    test = scene;
                    answers.clear();
                    if (showLastAnswers && scene.my_choice != null) {
                        for (ChoiceModel.QuestionIdModel answer : scene.my_choice.questions) {
                            answers.put(answer.question_id, answer.option_id);
                        }
                    }
                    currentIndex = 0;
                    notifyQuestionChanged();
                }
                callback.onSuccess(scene);
            }

            @Override
            public void onFailure(DailyTestSceneModel scene, Throwable throwable) {
                callback.onFailure(scene, throwable);
            }
        });
    }

    public DailyTestSceneModel getTest() {
        return test;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getQuestionCount() {
        return test == null ? 0 : test.questions.size();
    }

    public void selectOption(long questionId, long optionId) {
        answers.put(questionId, optionId);
    }

    /**
     * @return the option chosen for the question, or -1 while it has none
     */
    public long getAnswer(long questionId) {
        Long optionId = answers.get(questionId);
        return optionId == null ? -1 : optionId;
    }

    /**
     * Question id to the option chosen, in the order they were first chosen.
     */
    public LinkedHashMap<Long, Long> getAnswers() {
        return answers;
    }

    public void next() {
        if (currentIndex < getQuestionCount() - 1) {
            currentIndex++;
            notifyQuestionChanged();
        }
    }

    public void previous() {
        if (currentIndex > 0) {
            currentIndex--;
            notifyQuestionChanged();
        }
    }

    private void notifyQuestionChanged() {
        if (listener != null) {
            listener.onQuestionChanged(currentIndex, getQuestionCount(), test, test.questions.get(currentIndex), sceneId);
        }
    }
}
