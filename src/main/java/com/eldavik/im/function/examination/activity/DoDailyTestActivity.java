/*
 * Runs one daily-test scene question by question, with an ExaminationController doing the loading
 * and navigation and this screen reacting through onQuestionChanged. onCreate reads the intent
 * extras first, because that step creates the controller that initViews then configures and
 * starts. Tapping an option records the choice and moves on, the arrow buttons step back and
 * forth, and on the last question a submit area appears. Submitting sends the controller's answers
 * and the comment through UserManager. launchShare opens the share screen with a URL built from
 * the user id and the questionnaire id.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.OptionModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.function.examination.ExaminationController;

public class DoDailyTestActivity extends BaseActivity implements View.OnClickListener, ExaminationController.ExaminationListener {
    TextView questionTitleView;
    TextView sceneTitleView;
    private ImageView sceneImage;
    LinearLayout answerLayout;
    private TextView themeTitleView;
    private ImageView previousButton;
    private ImageView nextButton;
    private View submitButton;
    EditText commentEdit;
    private View questionScrollView;
    View questionArea;
    private View sceneArea;
    private View submitArea;

    private String title;

    private long sceneId;
    private long questionnaireId;
    int scenePosition;
    ExaminationController controller;
    /**
     * Last scene and question this screen was given; onQuestionChanged compares them by reference
     * to decide whether to animate a swap.
     */
    DailyTestSceneModel scene;
    QuestionModel question;

    private boolean showLastAnswers;
    /**
     * When true, the questionnaire id is also read from the intent; otherwise questionnaireId
     * keeps its default of 0.
     */
    boolean openShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_daily_test);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title_string");
        // A missing title becomes an empty string, so the theme title view shows nothing rather
        // than receiving null.
        if (title == null) {
            title = "";
        }
        scenePosition = getIntent().getIntExtra("scene_position", -1);
        sceneId = getIntent().getLongExtra("scene_id", -1);
        // Without a scene id nothing can be loaded, so the user sees a toast and the activity is
        // asked to finish.
        if (sceneId == -1) {
            Toast.makeText(this, "问题ID不存在", Toast.LENGTH_SHORT).show();
            finish();
        }
        openShare = getIntent().getBooleanExtra("open_share_activity", false);
        if (openShare) {
            questionnaireId = getIntent().getLongExtra("questionnaire_id", 0);
        }
        controller = new ExaminationController(this);

        // Defaults to true when the caller does not pass the flag; it is handed to the controller
        // in initViews.
        showLastAnswers = getIntent().getBooleanExtra("show_last_answers", true);
    }

    private void initViews() {
        questionTitleView = (TextView) findViewById(R.id.exam_question_tv_title);
        sceneTitleView = (TextView) findViewById(R.id.exam_scene_tv_title);
        sceneImage = (ImageView)findViewById(R.id.scene_image);
        answerLayout = (LinearLayout) findViewById(R.id.examination_text_answer_layout);
        themeTitleView = (TextView) findViewById(R.id.theme_title_text);
        previousButton = (ImageView) findViewById(R.id.exam_previous_button);
        questionArea = findViewById(R.id.question_area);
        sceneArea = findViewById(R.id.scene_area);
        nextButton = (ImageView) findViewById(R.id.exam_next_button);
        submitButton = findViewById(R.id.daily_test_submit);
        commentEdit = (EditText)findViewById(R.id.daily_test_comment);
        submitArea = findViewById(R.id.submit_area);
        questionScrollView = findViewById(R.id.question_scroll_view);

        themeTitleView.setText(title);
        // Only the submit button gets its listener here; option rows and the arrow buttons are
        // wired through setControlsEnabled.
        submitButton.setOnClickListener(this);

        // The listener and the show-last-answers flag are set before loadScene, so the load starts
        // with both already in place.
        controller.setListener(this);
        controller.setShowLastAnswers(showLastAnswers);
        controller.loadScene(sceneId, new QuestionLoadCallback(this));
    }

    @Override
    public void onQuestionChanged(int sceneIndex, int sceneCount, DailyTestSceneModel sceneModel, QuestionModel questionModel, long sceneId) {
        // A new scene model fades the scene title to transparent over 200 ms, and
        // SceneTitleSwapAction runs once the fade ends.
        if (sceneModel != scene) {
            scene = sceneModel;
            sceneTitleView.animate().alpha(0).setDuration(200)
                    .setInterpolator(new LinearInterpolator())
                    .withEndAction(new SceneTitleSwapAction(this))
                    .start();
        }
        // A new question fades the whole question area. QuestionFadeStartAction runs at the start
        // of the fade and QuestionSwapAction, which is given the scene id, runs at the end.
        if (questionModel != question) {
            question = questionModel;
            questionArea.animate().alpha(0).setDuration(200)
                    .setInterpolator(new LinearInterpolator())
                    .withStartAction(new QuestionFadeStartAction(this))
                    .withEndAction(new QuestionSwapAction(this, sceneId))
                    .start();
        }

        // The submit area shows only on the final index. For example, with sceneCount 5 it appears
        // when sceneIndex is 4, and also needs a real scene id. The comment box shows only when
        // the test allows comments.
        if (sceneIndex == sceneCount - 1 && sceneId != -1) {
            // 当前题目是最后一题
            submitArea.setVisibility(View.VISIBLE);
            if (controller.getTest().commentable) {
                commentEdit.setVisibility(View.VISIBLE);
            } else {
                commentEdit.setVisibility(View.GONE);
            }
        } else {
            submitArea.setVisibility(View.GONE);
        }
    }

    final void setControlsEnabled(boolean enabled) {
        // Passing null removes the listeners, so taps on options and arrows are ignored while
        // disabled; the submit button is not affected.
        View.OnClickListener listener = enabled ? this : null;
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            answerLayout.getChildAt(i).setOnClickListener(listener);
        }
        previousButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Option rows carry their OptionModel as the view tag, which is how they are told apart
        // from the buttons handled by id below.
        if (v.getTag() != null && v.getTag() instanceof OptionModel) {
            OptionModel optionModel = (OptionModel) v.getTag();
            if (controller.getCurrentIndex() == controller.getQuestionCount() - 1) {
                submitArea.setVisibility(View.VISIBLE);
                if (controller.getTest().commentable) {
                    commentEdit.setVisibility(View.VISIBLE);
                } else {
                    commentEdit.setVisibility(View.GONE);
                }
            }

            // 设置选中样式
            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                answerLayout.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);

            // The choice is stored against the current question before next() advances, so the
            // answer exists before the view changes.
            controller.selectOption(question.id, optionModel.id);
            controller.next();
        } else {
            switch (v.getId()) {
                case R.id.exam_previous_button:
                    // On the first question, the back arrow leaves the screen instead of stepping
                    // back.
                    if (controller.getCurrentIndex() > 0) {
                        hideKeyboard();
                        controller.previous();
                    } else {
                        finish();
                    }
                    break;
                case R.id.exam_next_button:
                    controller.next();
                    break;
                case R.id.daily_test_submit:
                    // The loading indicator is shown before the request is sent; SubmitCallback
                    // receives the outcome.
                    showLoading(true);
                    UserManager.getInstance().submitDailyTest(sceneId,
                            controller.getAnswers(),
                            commentEdit.getText().toString(),
                            new SubmitCallback(this)
                    );
                    break;
                default:
                    break;
            }
        }
    }

    final void launchShare() {
        Intent shareIntent = new Intent(this, DailyTestShareActivity.class);
        // The share URL is built from a string resource with the user id and the questionnaire id
        // as arguments; the id is 0 unless openShare was set.
        String url = getString(R.string.url_daily_share, UserManager.getInstance().getUserId(), String.valueOf(questionnaireId));
        shareIntent.putExtra("share_title", controller.getTest().text.toString());
        shareIntent.putExtra("share_description", getString(R.string.daily_test_share_default_description));
        shareIntent.putExtra("share_url", url);
        startActivity(shareIntent);
    }
}
