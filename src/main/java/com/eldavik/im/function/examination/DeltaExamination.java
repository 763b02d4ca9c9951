/*
 * Runs several questionnaire packages in order as one continuous examination, three levels deep:
 * package, scene and question. loadFromJson or the async fetch in loadQuestions hands the model to
 * applyDeltaModel. That method puts the cursor on the first question and totals scenes and
 * questions over all packages. moveNext and movePrevious carry the cursor across scene and package
 * borders, while hasNext and hasPrevious set the bounds using only the flat position and the
 * total. saveAnswer groups answers by package id, and submit sends the answers of every package in
 * one request.
 */
package com.eldavik.im.function.examination;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.DeltaQuestionsModel;
import com.eldavik.im.core.network.examination.model.PackageQuestionsModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The delta questions examination interface.
 */
public class DeltaExamination extends BaseExamination {
    private int packageCount;
    /**
     * Index of currentPackage within deltaModel.delta_questionnaires.
     */
    private int packageIndex;
    private PackageQuestionsModel currentPackage;

    /**
     * Scene count summed over all packages by applyDeltaModel.
     */
    private int totalScenes;
    /**
     * Running scene number across all packages. It rises on every scene change, including a step
     * into a new package, and falls the same way. sceneIndex, by contrast, restarts at 0 in each
     * package.
     */
    private int sceneSerial;
    private int sceneIndex;
    private SceneModel currentScene;

    /**
     * Question count summed over every scene of every package. hasNext compares position against
     * it.
     */
    private int totalQuestions;
    private int questionIndex;
    /**
     * Flat zero-based index of the current question across all packages.
     */
    private int position;
    private QuestionModel currentQuestion;

    /**
     * The delta questionnaire package model
     */
    private DeltaQuestionsModel deltaModel;

    /**
     * The answers, map structure is <package_id, map<question_id, answer_id>>
     */
    private LinkedHashMap<Long, LinkedHashMap<Long, Long>> answers = new LinkedHashMap<>(3);

    public DeltaExamination(Context context) {
        super(context);
    }

    /**
     * Expects the first package's first scene and that scene's first question to exist, or the
     * get(0) calls throw. With a null or empty package list the counters keep their old values,
     * and progress is reported only if a question was set before.
     */
    private void applyDeltaModel(DeltaQuestionsModel model) {
        if (model != null) {
            List<PackageQuestionsModel> packages = model.delta_questionnaires;
            if (packages != null && !packages.isEmpty()) {
                packageCount = packages.size();
                packageIndex = 0;
                currentPackage = packages.get(packageIndex);

                sceneSerial = 0;
                sceneIndex = 0;
                currentScene = currentPackage.scenes.get(sceneIndex);

                currentQuestion = currentScene.questions.get(0);
                position = 0;
                questionIndex = 0;

                // Every package needs a scenes list and every scene a questions list here. For two
                // packages whose scenes hold 2 and 3 questions, and 4 questions, sceneCount
                // becomes 3 and questionCount becomes 9.
                int questionCount = 0;
                int sceneCount = 0;
                for (int i = 0; i < packageCount; i++) {
                    PackageQuestionsModel pkg = packages.get(i);
                    sceneCount += pkg.scenes.size();
                    for (int j = 0; j < pkg.scenes.size(); j++) {
                        SceneModel scene = pkg.scenes.get(j);
                        questionCount += scene.questions.size();
                    }
                }
                totalScenes = sceneCount;
                totalQuestions = questionCount;
            }
            notifyProgress();
        }
    }

    @Override
    public void loadFromJson(String jsonStr) {
        try {
            deltaModel = new Gson().fromJson(jsonStr, DeltaQuestionsModel.class);
            applyDeltaModel(deltaModel);
            // Reached only if parsing and applying both finish. Any throw is swallowed below, with
            // no load state reported and loaded unchanged.
            loaded = true;
        } catch (Throwable t) {
            deltaModel = null;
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
            UserManager.getInstance().fetchDeltaQuestions(true, new ResultCallback<DeltaQuestionsModel>() {
                @Override
                public void onSuccess(DeltaQuestionsModel result) {
                    // Only a non-null response that reports success with status 0 is applied.
                    // Listeners get the load state either way.
                    if (result != null && result.isSuccess() && result.status == 0) {
                        deltaModel = result;
                        applyDeltaModel(deltaModel);
                        loaded = true;
                    }
                    notifyLoadState();
                }

                @Override
                public void onFailure(DeltaQuestionsModel result, Throwable throwable) {
                    notifyLoadState();
                }
            });
        }
    }

    @Override
    public boolean hasNext() {
        // With totalQuestions 9, position runs from 0 to 8, and hasNext is true up to position 7.
        return loaded && position < totalQuestions - 1;
    }

    @Override
    public boolean hasPrevious() {
        return loaded && position > 0;
    }

    @Override
    public boolean moveNext() {
        if (hasNext()) {
            // Tries the next question in the scene first, then the next scene in the package. Only
            // after both fail does it move to the next package.
            if (questionIndex < currentScene.questions.size() - 1) {
                // find from current scene
                questionIndex++;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else if (sceneIndex < currentPackage.scenes.size() - 1) {
                // find from current package.
                sceneIndex++;
                sceneSerial++;
                currentScene = currentPackage.scenes.get(sceneIndex);
                questionIndex = 0;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else {
                // Crossing into the next package still counts as one more scene in sceneSerial.
                packageIndex++;
                currentPackage = deltaModel.delta_questionnaires.get(packageIndex);
                sceneSerial++;
                sceneIndex = 0;
                currentScene = currentPackage.scenes.get(sceneIndex);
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
                // find from current scene
                questionIndex--;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else if (sceneIndex > 0) {
                // find from current package.
                sceneSerial--;
                sceneIndex--;
                currentScene = currentPackage.scenes.get(sceneIndex);
                questionIndex = currentScene.questions.size() - 1;
                currentQuestion = currentScene.questions.get(questionIndex);
            } else {
                // Backing into the previous package lands on the last question of its last scene.
                packageIndex--;
                currentPackage = deltaModel.delta_questionnaires.get(packageIndex);
                sceneSerial--;
                sceneIndex = currentPackage.scenes.size() - 1;
                currentScene = currentPackage.scenes.get(sceneIndex);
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
        // Looks only under the current package, so an answer saved while another package was
        // current is not found here. -1 is returned when no per-package map or no answer exists.
        LinkedHashMap<Long, Long> key_answers = answers.get(currentPackage.id);
        return key_answers == null ? -1L : (key_answers.get(questionId) == null ? -1L : key_answers.get(questionId));
    }

    @Override
    public void submit() {
        // calculate the elapsed time before submit the answers
        final long elapsedTime = startTime != 0L ? SystemClock.elapsedRealtime() - startTime : 0;
        // submit the answers of all packages
        UserManager.getInstance().submitDeltaQuestionnaire(elapsedTime, answers, new ResultCallback<CommonResponseModel>() {

            @Override
            public void onSuccess(CommonResponseModel result) {
                if (result != null && result.isSuccess() && result.status == 0) {
                    notifySubmitResult(true);

                    // After listeners hear of success, one elapsed event is posted for each
                    // package in the model.
                    if (deltaModel != null) {
                        List<PackageQuestionsModel> packages = deltaModel.delta_questionnaires;
                        if (packages != null) {
                            for (int i = 0; i < packages.size(); i++) {
                                PackageQuestionsModel pkg = packages.get(i);
                                postElapsedTime(pkg.questionnaire_package_id);
                            }
                        }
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

    @Override
    public void saveAnswer(long questionId, long answerId) {
        // Creates the per-package map on first use. The answer is filed under whichever package is
        // current at the call, so it must be saved while its question's package is current.
        LinkedHashMap<Long, Long> key_answers = answers.get(currentPackage.id);
        if (key_answers == null) {
            key_answers = new LinkedHashMap<>();
            answers.put(currentPackage.id, key_answers);
        }
        key_answers.put(questionId, answerId);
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
        return totalQuestions;
    }
}
