/*
 * Displays the current exam question with its scene image and passes the user's choices to the
 * activity's BaseExamination. onCreateView registers this fragment with the manager and starts
 * loadQuestions. The manager then drives the display through onProgress, which swaps the question
 * area with a fade out and fade in and reports how long the previous question stayed on screen.
 * Choosing an option saves the answer and advances when a next question exists. The finish button
 * submits the answers, and onSubmitted then opens the result screen or shows a toast. The instance
 * is retained across configuration changes, and its listener registration follows the view
 * lifecycle.
 */
package com.eldavik.im.function.examination.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.tagging.TagListFactory;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.network.examination.model.DisplayDirection;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.examination.BaseExamination;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.model.QuestionScene;
import com.eldavik.im.function.examination.widget.QuestionArea;
import com.eldavik.im.function.examination.widget.QuestionAreaFactory;

import java.util.HashMap;
import java.util.Locale;

public class QuestionFragment extends RetainedFragment implements View.OnClickListener, BaseExamination.ExaminationListener, QuestionArea.OptionSelectListener {
    /**
     * The activity's examination manager. It is fetched again in every onCreateView, because the
     * retained instance can outlive the activity it was first attached to.
     */
    private BaseExamination examFlow;

    private TextView progressText;
    private AsyncImageViewV2 sceneImage;
    private ImageView nextButton, previousButton;
    private View finishButton;
    private ScrollView scrollView;
    private ViewGroup questionArea;

    /**
     * Last scene and question received by onProgress. They are compared by reference, so an
     * unchanged object does not reload the image or rebuild the question area.
     */
    private SceneModel scene;
    private QuestionModel question;
    private QuestionArea questionView;

    /**
     * Wall-clock time in ms when the current question was shown. It stays 0 until the first
     * question, which suppresses a duration report for it.
     */
    private long questionStartTime;

    public static QuestionFragment newInstance() {
        return new QuestionFragment();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields across activity recreation, while the views are rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination_question, container, false);
        bindViews(view);

        examFlow = ((ExaminationActivity) getActivity()).getExaminationManager();
        examFlow.addListener(this);
        // The listener is registered before loading starts, so the first onLoaded and onProgress
        // callbacks arrive here.
        examFlow.loadQuestions();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed together with the views, so callbacks never touch views that no
        // longer exist.
        examFlow.removeListener(this);
        super.onDestroyView();
    }

    private void bindViews(View mainView) {
        sceneImage = (AsyncImageViewV2) mainView.findViewById(R.id.scene_image);
        scrollView = (ScrollView) mainView.findViewById(R.id.scroll_view);
        progressText = (TextView) mainView.findViewById(R.id.question_progress_text);
        previousButton = (ImageView) mainView.findViewById(R.id.exam_previous_button);
        questionArea = (ViewGroup) mainView.findViewById(R.id.question_area);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) mainView.findViewById(R.id.exam_next_button);
        nextButton.setOnClickListener(this);
        finishButton = mainView.findViewById(R.id.finish_btn);
        finishButton.setOnClickListener(this);

        // Both buttons stay disabled until onProgress sets their state for the first question.
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    @Override
    public void onLoaded(boolean success) {
        if (!success) {
            Toast.makeText(getActivity(), "加载题目失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSubmitted(boolean isSuccess) {
        if (getActivity() != null) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.onStatusBarChanged(false);
            if (isSuccess) {
                ((ExaminationActivity) getActivity()).showResultFragment();
            } else {
                // The failure toast is posted to the main looper, so it is shown on the UI thread
                // whatever thread delivered the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onStatusBarChanged(false);
                        Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onProgress(int currentIndex, int count, SceneModel scene, QuestionModel question, final long answerId) {
        if (scene != this.scene) {
            this.scene = scene;
            if (this.scene != null) {
                sceneImage.loadImage(this.scene.url);
                sceneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the image is clicked, so the preview always shows
                        // the latest scene's image.
                        ImagePreviewFactory.GENERIC.launch(v.getContext(), TagListFactory.fromLabel(QuestionFragment.this.scene.url));
                    }
                });
            }
        }

        if (question != this.question) {
            scrollView.scrollTo(0, 0);
            // Example: a question shown at 10000 ms and replaced at 13500 ms reports a duration of
            // 3500 with that question's id as extra. A clock that did not move forward reports
            // nothing.
            if (questionStartTime != 0 && this.question != null) {
                long endTime = System.currentTimeMillis();
                if (endTime > questionStartTime) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("event", "question_remain_time");
                    map.put("duration", endTime - questionStartTime);
                    map.put("extra", String.valueOf(this.question.id));
                    ReportManager.getInstance().report("duration", map);
                }
            }
            questionStartTime = System.currentTimeMillis();
            this.question = question;
            // Fades out over 200 ms. At the start, answer taps and the navigation listeners are
            // turned off so that no second move can start while the question is being swapped.
            questionArea.animate().alpha(0).setDuration(200).setInterpolator(new LinearInterpolator()).withStartAction(new Runnable() {
                @Override
                public void run() {
                    if (questionView != null && questionView.getView() != null) {
                        questionView.setAnswerClickable(false);
                        previousButton.setOnClickListener(null);
                        nextButton.setOnClickListener(null);
                    }
                }
            }).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The end action can run after the activity is gone; in that case the swap is
                    // skipped.
                    if (getActivity() != null) {
                        questionArea.removeAllViews();
                        // A display value of 0 becomes 2, and only 1 selects Horizontal; every
                        // other value selects Vertical. Example: 0 becomes 2, which gives
                        // Vertical.
                        int display = QuestionFragment.this.question.display == 0 ? 2 : QuestionFragment.this.question.display;
                        int type = (display == 1 ? DisplayDirection.Horizontal.getValue() : DisplayDirection.Vertical.getValue());
                        questionView = QuestionAreaFactory.create(getActivity(), type);
                        questionView.setOptionSelectListener(QuestionFragment.this);
                        questionArea.addView(questionView.createView(getActivity()));

                        // A return value of -1 means no saved answer, so the next button stays
                        // disabled until an option is saved.
                        if (examFlow.getAnswer(QuestionFragment.this.question.id) == -1) {
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                        }

                        // Once the bound view is ready, the previous answer is selected again and
                        // the area fades back in. Clicks are turned back on only after that fade
                        // ends.
                        questionView.bindView(new QuestionScene(QuestionFragment.this.question, QuestionFragment.this.scene), new Runnable() {
                            @Override
                            public void run() {
                                if (questionView != null && questionView.getView() != null) {
                                    questionView.selectOption(answerId);
                                }
                                questionArea.animate().alpha(1).setDuration(200).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (questionView != null && questionView.getView() != null) {
                                            questionView.setAnswerClickable(true);
                                            previousButton.setOnClickListener(QuestionFragment.this);
                                            nextButton.setOnClickListener(QuestionFragment.this);
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                }
            }).start();
        }

        // On the first question the previous button is hidden but keeps its space.
        if (currentIndex == 0) {
            previousButton.setEnabled(false);
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setEnabled(true);
            previousButton.setVisibility(View.VISIBLE);
        }
        // On the last question the finish button appears here only if that question already has an
        // answer. Otherwise onOptionSelected reveals it after an option is chosen.
        if (currentIndex == count - 1) {
            if (answerId != -1) {
                finishButton.setVisibility(View.VISIBLE);
            }
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }
        // The progress is shown 1-based: index 0 of 10 questions reads "1/10".
        progressText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, count));
    }

    @Override
    public void onOptionSelected(View view, boolean success, long optionId) {
        // Failed selections are neither reported nor saved.
        if (success) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("event", "question_select_event");
            map.put("question_id", question.id);
            map.put("option", optionId);
            map.put("count", 1);
            ReportManager.getInstance().report("option_count", map);

            examFlow.saveAnswer(question.id, optionId);
            // The answer is saved first, so moving on keeps it. On the last question there is no
            // next, so the finish button is shown instead.
            if (examFlow.hasNext()) {
                examFlow.moveNext();
            } else {
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn: {
                // Submits only once the questions are loaded. onSubmitted reverses the
                // onStatusBarChanged(true) call made here.
                if (examFlow.isLoaded()) {
                    ((BaseActivity) getActivity()).onStatusBarChanged(true);
                    examFlow.submit();
                }
                break;
            }
            case R.id.exam_previous_button: {
                if (examFlow.isLoaded()) {
                    examFlow.movePrevious();
                } else {
                    // If the questions are not loaded yet, the previous button leaves the exam by
                    // finishing the activity.
                    getActivity().finish();
                }
                break;
            }
            case R.id.exam_next_button: {
                // Moves forward only when the current question has a saved answer and another
                // question follows.
                if (examFlow.isLoaded() && examFlow.getAnswer(question.id) != -1 && examFlow.hasNext()) {
                    examFlow.moveNext();
                }
                break;
            }

        }
    }
}
