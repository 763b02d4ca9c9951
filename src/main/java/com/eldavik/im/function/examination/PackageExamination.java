/*
 * Runs one questionnaire package fetched by id, scene by scene and question by question, and
 * collects answers for a single submit. The model comes from loadFromJson or from the async fetch
 * in loadQuestions, and applyPackage puts the cursor on the first question and totals the
 * questions. Navigation checks hasNext or hasPrevious, moves the scene and question indexes plus a
 * flat position, and reports through notifyProgress. submit sends the question-to-answer map with
 * the package id and the elapsed time. When timing is enabled, success is reported only after
 * verifyAndSubmit gets a passing robot verification.
 */
package com.eldavik.im.function.examination;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.VerifyRobotManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.PackageQuestionsModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The examination interface.
 */
public class PackageExamination extends BaseExamination {

    /**
     * The examination id.
     */
    private long packageId;
    /**
     * Number of scenes in the package. hasNext treats index sceneCount - 1 as the last scene.
     */
    private int sceneCount;
    /**
     * Total of all non-null question lists, reported to listeners as the total count.
     */
    private int questionCount;
    private int sceneIndex;
    private SceneModel currentScene;
    private int questionIndex;
    /**
     * Zero-based index of the current question counted across all scenes.
     */
    private int position;
    private QuestionModel currentQuestion;
    /**
     * The examination model
     */
    private PackageQuestionsModel packageModel;

    /**
     * The answers, map structure is <question_id, answer_id>
     */
    private LinkedHashMap<Long, Long> answers = new LinkedHashMap<>(10);

    public PackageExamination(Context context, long packageId) {
        super(context);
        this.packageId = packageId;
    }

    /**
     * Puts the cursor on the first question and recomputes the totals, then reports progress. For
     * scenes with 2, null and 4 questions, questionCount becomes 6. A null model changes nothing
     * and reports nothing.
     */
    private void applyPackage(PackageQuestionsModel model) {
        if (model != null) {
            List<SceneModel> scenes = model.scenes;
            // A null or empty scene list leaves the position unset.
            if (scenes != null && !scenes.isEmpty()) {
                sceneCount = scenes.size();
                sceneIndex = 0;
                questionIndex = 0;
                position = 0;

                currentScene = scenes.get(sceneIndex);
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
            // Runs even with an empty scene list, but it reports nothing unless a question was set
            // earlier.
            notifyProgress();
        }
    }

    @Override
    public void loadFromJson(String jsonStr) {
        try {
            packageModel = new Gson().fromJson(jsonStr, PackageQuestionsModel.class);
            applyPackage(packageModel);
            // Unlike the server path, loaded here also requires a non-null parsed model. A throw
            // skips this line and leaves loaded as it was.
            loaded = packageModel != null;
        } catch (Throwable t) {
            packageModel = null;
        }
    }

    @Override
    public void loadQuestions() {
        // On a loaded examination the load state and the current progress are replayed, and the
        // timer restarts if timing is enabled.
        if (loaded) {
            notifyLoadState();
            notifyProgress();
        } else {
            // Package id 0 is fetched too. Only negative ids skip the request and report the load
            // state at once.
            if (packageId >= 0) {
                UserManager.getInstance().fetchPackageQuestions(packageId, new ResultCallback<PackageQuestionsModel>() {
                    @Override
                    public void onSuccess(PackageQuestionsModel result) {
                        // Only a non-null response that reports success with status 0 is applied.
                        // Listeners hear the load state either way.
                        if (result != null && result.isSuccess() && result.status == 0) {
                            packageModel = result;

                            applyPackage(packageModel);

                            loaded = true;
                        }
                        notifyLoadState();
                    }

                    @Override
                    public void onFailure(PackageQuestionsModel result, Throwable throwable) {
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
        // False before loading or once sceneIndex reaches sceneCount. Any scene before the last
        // counts as having a next question.
        if (!loaded || sceneIndex >= sceneCount) {
            return false;
        }

        if (sceneIndex < sceneCount - 1) {
            return true;
        }
        // On the last scene with 3 questions, questionIndex 1 gives true and questionIndex 2 gives
        // false.
        return questionIndex < currentScene.questions.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        if (!loaded) {
            return false;
        }

        // Only the first question of the first scene has nothing before it.
        if (sceneIndex <= 0 && questionIndex <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public boolean moveNext() {
        if (hasNext()) {
            // Moves within the scene while questions remain, and otherwise enters the next scene
            // at its first question.
            if (questionIndex < currentScene.questions.size() - 1) {
                questionIndex++;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else {
                sceneIndex++;
                currentScene = packageModel.scenes.get(sceneIndex);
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
                currentScene = packageModel.scenes.get(sceneIndex);
                // Backing into the previous scene lands on its last question.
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
        // Returns -1 for questions with no saved answer.
        return answers.get(questionId) == null ? -1L : answers.get(questionId);
    }

    @Override
    public void submit() {
        // calculate the elapsed time before submiting the answers
        final long elapsedTime = startTime != 0L ? SystemClock.elapsedRealtime() - startTime : 0;
        final long captured = elapsedTime;
        // submit the answers of this package
        UserManager.getInstance().submitQuestionnaire(elapsedTime, packageModel.id, answers, new ResultCallback<CommonResponseModel>() {

            @Override
            public void onSuccess(CommonResponseModel result) {
                if (result != null && result.isSuccess() && result.status == 0) {
                    // With timing enabled, the server's success is not reported yet. Verification
                    // runs first, using the elapsed time measured before the request was sent.
                    if (timingEnabled) {
                        verifyAndSubmit(captured);
                    } else {
                        notifySubmitResult(true);
                        postElapsedTime(packageModel.questionnaire_package_id);
                    }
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

    // retries the robot verification until it succeeds
    private void verifyAndSubmit(final long elapsedTime){
        // context must be a BaseActivity, or this cast throws.
        VerifyRobotManager component = (VerifyRobotManager) ((BaseActivity) context).getStartupComponent().getManager(5);
        component.verifyAtRegister(context, elapsedTime, new VerifyRobotManager.VerifyCallback() {
            @Override
            public void onResult(boolean verified) {
                if (verified){
                    notifySubmitResult(true);
                    postElapsedTime(packageModel.questionnaire_package_id);
                }else {
                    // A failed verification starts another round with the same elapsed time. No
                    // submit result reaches listeners until a round returns true.
                    verifyAndSubmit(elapsedTime);
                }
            }
        });
    }

    @Override
    public void saveAnswer(long questionId, long answerId) {
        // A later answer to the same question replaces the earlier one, and LinkedHashMap keeps
        // first-insertion order for the request.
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
