/*
 * Runs one resumed questionnaire package from the server one question at a time, scene by scene,
 * and collects answers until submit. The model comes in through loadFromJson or through the async
 * fetch in loadQuestions. Both pass it to applyPackage, which puts the cursor on the first
 * question and totals the questions. hasNext and hasPrevious guard moveNext and movePrevious,
 * which shift the scene and question indexes together with a flat position and then report through
 * notifyProgress. Answers are kept in a question-to-answer map, which submit wraps under the
 * package id and sends with the elapsed time.
 */
package com.eldavik.im.function.examination;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.ContinueQuestionsModel;
import com.eldavik.im.core.network.examination.model.PackageQuestionsModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The continue examination interface.
 */
public class ContinueExamination extends BaseExamination {
    /**
     * The examination id.
     */
    private long packageId;
    /**
     * Number of scenes in the loaded package. hasNext treats sceneIndex equal to sceneCount - 1 as
     * the last scene.
     */
    private int sceneCount;
    /**
     * Sum of the question list sizes over all scenes, with null lists counted as zero. It is
     * reported to listeners as the total.
     */
    private int questionCount;
    private int sceneIndex;
    private SceneModel currentScene;
    private int questionIndex;
    /**
     * Zero-based index of the current question counted across all scenes. It moves by one on each
     * step and is reported as the current index.
     */
    private int position;
    private QuestionModel currentQuestion;
    /**
     * The continue examination model
     */
    private PackageQuestionsModel continuePackage;

    /**
     * The answers, map structure is <question_id, answer_id>
     */
    private LinkedHashMap<Long, Long> answers = new LinkedHashMap<>(10);

    public ContinueExamination(Context context, long packageId) {
        super(context);
        this.packageId = packageId;
    }

    /**
     * Puts the cursor on the first question of the first scene, recomputes the totals and reports
     * progress. For scenes holding 3, null and 2 questions, sceneCount becomes 3 and questionCount
     * becomes 5. A null model changes nothing and reports nothing.
     */
    private void applyPackage(PackageQuestionsModel model) {
        if (model != null) {
            List<SceneModel> scenes = model.scenes;
            // An empty scene list is skipped here; no progress is reported while no question is
            // set.
            if (scenes != null && scenes.size() > 0) {
                sceneCount = scenes.size();
                sceneIndex = 0;
                questionIndex = 0;
                position = 0;

                currentScene = scenes.get(sceneIndex);
                // A first scene without a question list leaves no question set.
                currentQuestion = currentScene.questions != null ? currentScene.questions.get(questionIndex) : null;

                int count = 0;
                for (int i = 0; i < scenes.size(); i++) {
                    SceneModel scene = scenes.get(i);
                    List<QuestionModel> questions = scene.questions;
                    if (questions != null) {
                        count += questions.size();
                    }
                }
                questionCount = count;
            }
            // Runs even when the scene list was empty, and then reports only if a question was
            // already set earlier.
            notifyProgress();
        }
    }

    @Override
    public void loadFromJson(String jsonStr) {
        try {
            continuePackage = new Gson().fromJson(jsonStr, PackageQuestionsModel.class);
            applyPackage(continuePackage);
            // loaded is set only after parsing and applyPackage both return, so a throw from
            // either leaves it as it was.
            loaded = true;
        } catch (Throwable t) {
            // The failure is swallowed: no load state is reported, and the cursor fields keep
            // whatever applyPackage set before the throw.
            continuePackage = null;
        }
    }

    @Override
    public void loadQuestions() {
        // A second call on a loaded examination replays the load state and the current progress to
        // listeners. notifyLoadState also restarts the timer when timing is enabled.
        if (loaded) {
            notifyLoadState();
            notifyProgress();
        } else {
            // Only positive package ids are fetched. Zero or negative ids report the current,
            // unloaded state at once.
            if (packageId > 0) {
                UserManager.getInstance().fetchRemainingQuestions(packageId, new ResultCallback<ContinueQuestionsModel>() {
                    @Override
                    public void onSuccess(ContinueQuestionsModel result) {
                        // A response counts only when it is non-null, reports success and has
                        // status 0. Otherwise loaded stays as it was, but listeners are still told
                        // the load state.
                        if (result != null && result.isSuccess() && result.status == 0) {
                            PackageQuestionsModel pkg = result.continue_questionnaire;
                            continuePackage = pkg;
                            applyPackage(continuePackage);
                            loaded = true;
                        }
                        notifyLoadState();
                    }

                    @Override
                    public void onFailure(ContinueQuestionsModel result, Throwable throwable) {
                        notifyLoadState();
                    }
                });
            } else {
                notifyLoadState();
            }
        }
    }

    @Override
    public boolean hasNext() {
        // False before loading, or when sceneIndex is at or past sceneCount. Any scene before the
        // last counts as having a next question without checking its size.
        if (!loaded || sceneIndex >= sceneCount) {
            return false;
        }

        if (sceneIndex < sceneCount - 1) {
            return true;
        }
        // On the last scene with 4 questions, questionIndex 2 gives 2 < 3, which is true, and
        // questionIndex 3 gives false.
        return questionIndex < currentScene.questions.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        if (!loaded) {
            return false;
        }

        // Only the first question of the first scene has no predecessor.
        if (sceneIndex <= 0 && questionIndex <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public boolean moveNext() {
        if (hasNext()) {
            // Steps within the scene while questions remain, and otherwise enters the next scene
            // at its first question.
            if (questionIndex < currentScene.questions.size() - 1) {
                questionIndex++;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else {
                sceneIndex++;
                currentScene = continuePackage.scenes.get(sceneIndex);
                questionIndex = 0;
                currentQuestion = currentScene.questions.get(questionIndex);
            }

            position++;
            notifyProgress();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean movePrevious() {
        if (hasPrevious()) {
            if (questionIndex > 0) {
                questionIndex--;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else {
                sceneIndex--;
                currentScene = continuePackage.scenes.get(sceneIndex);
                // Backing into the previous scene lands on its last question, mirroring moveNext.
                questionIndex = currentScene.questions.size() - 1;
                currentQuestion = currentScene.questions.get(questionIndex);
            }

            position--;
            notifyProgress();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long getAnswer(long questionId) {
        // Questions with no saved answer return -1.
        return answers.get(questionId) == null ? -1L : answers.get(questionId);
    }

    @Override
    public void submit() {
        // build the answers to submit, map structure is <package_id, map<question_id, answer_id>>
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> result = new LinkedHashMap<>(1);
        // The answers are nested under the package id, which is the same map shape that the delta
        // submission sends.
        result.put(continuePackage.id, answers);
        // calculate the elapsed time before submiting the answers
        final long elapsedTime = startTime != 0L ? SystemClock.elapsedRealtime() - startTime : 0;
        // submit the answers
        UserManager.getInstance().submitDeltaQuestionnaire(elapsedTime, result, new ResultCallback<CommonResponseModel>() {

            @Override
            public void onSuccess(CommonResponseModel result) {
                if (result != null && result.isSuccess() && result.status == 0) {
                    notifySubmitResult(true);
                    // Listeners are told of success before the elapsed event is posted.
                    postElapsedTime(continuePackage.questionnaire_package_id);
                } else {
                    notifySubmitResult(false);
                }
            }

            @Override
            public void onFailure(CommonResponseModel result, Throwable throwable) {
                notifySubmitResult(false);
            }
        });
    }

    @Override
    public void saveAnswer(long questionId, long answerId) {
        answers.put(questionId, answerId);
    }

    @Override
    protected QuestionModel getCurrentQuestion() {
        return currentQuestion;
    }

    @Override
    protected SceneModel getCurrentScene() {
        return currentScene;
    }

    @Override
    protected int getCurrentIndex() {
        return position;
    }

    @Override
    protected int getTotalCount() {
        return questionCount;
    }
}
