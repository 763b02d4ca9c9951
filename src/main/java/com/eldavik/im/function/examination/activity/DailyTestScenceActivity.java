/*
 * Shows one completed daily test scene: each question with the user's answer, the test date and an
 * optional comment, plus buttons to redo the test or to hide or reveal the answers. The scene id,
 * list position and hidden flag come from intent extras, and loadScene fetches the scene through
 * UserManager with a callback bound to this activity. SceneAnswers maps each question's text to
 * the text of the option the user chose and fills the date and comment views while binding.
 * buildQuestionView inflates one question/answer row. Redo and hide/reveal each open a
 * confirmation dialog whose listeners receive this activity.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.examination.model.ChoiceModel;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.GenderTextModel;
import com.eldavik.im.core.network.examination.model.OptionModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.publics.dialog.CommonDialog.CommonDialogBuilder;

import java.util.HashMap;
import java.util.Iterator;

public class DailyTestScenceActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * -1 when the "scence_id" extra is missing.
     */
    long sceneId;
    int scenePos;
    LinearLayout questionContainer;
    private TextView dateView;
    private TextView commentView;
    TextView redoButton;
    TextView coverButton;
    private TextView titleView;
    private ImageView backView;
    private TextView commentTitleView;
    int questionCount;
    int selectedIndex = -1;
    /**
     * Chooses the cover button's label and which confirm listener the cover dialog gets; it is
     * false unless the extra says otherwise.
     */
    boolean isHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scence_ly);

        questionContainer = (LinearLayout) findViewById(R.id.question_container);
        dateView = (TextView) findViewById(R.id.scence_date);
        commentView = (TextView) findViewById(R.id.question_comment);
        redoButton = (TextView) findViewById(R.id.redo_btn);
        coverButton = (TextView) findViewById(R.id.cover_btn);
        backView = (ImageView) findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        commentTitleView = (TextView) findViewById(R.id.daily_comment_title);

        titleView.setText(getResources().getString(R.string.daily_all_test_my));
        backView.setOnClickListener(this);

        redoButton.setOnClickListener(this);
        coverButton.setOnClickListener(this);

        // The extra keys use the "scence" spelling, and callers must use exactly these keys.
        sceneId = getIntent().getLongExtra("scence_id", -1);
        isHidden = getIntent().getBooleanExtra("scence_is_hide", false);
        scenePos = getIntent().getIntExtra("scence_pos", -1);
        context = this;

        // The button offers the opposite of the current state: reveal when the answers are hidden,
        // hide when they are shown.
        if (isHidden) {
            coverButton.setText(R.string.daily_scene_show_answer);

        } else {
            coverButton.setText(R.string.daily_scene_hide_answer);
        }

        if (sceneId == -1) {
            Logger.debug("zhang", "error!");
            finish();
        }
        loadScene();
    }

    private void loadScene() {
        UserManager.getInstance().loadScene(sceneId, new SceneDataCallback(this));
    }

    /**
     * The row is inflated with no parent, so the caller must add it to a container. With isParent,
     * the trimmed parent text is put directly before the question text: if their toString values
     * are "Intro " and "Part A", the row reads "IntroPart A". parent is read only when isParent is
     * true, and a null answer is shown as the literal "null" in the answer format.
     */
    final View buildQuestionView(GenderTextModel question, GenderTextModel answer, boolean isParent, GenderTextModel parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_question_answer, null);

        if (isParent) {
            ((TextView) view.findViewById(R.id.question_ly)).setText(parent.toString().trim() + question.toString());
        } else {
            ((TextView) view.findViewById(R.id.question_ly)).setText(question.toString());
        }

        if (answer != null) {
            ((TextView) view.findViewById(R.id.answer_ly)).setText(context.getResources().getString(R.string.daily_test_my_answer, answer.toString()));
        } else {
            ((TextView) view.findViewById(R.id.answer_ly)).setText(context.getResources().getString(R.string.daily_test_my_answer, "null"));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.redo_btn:
                // Redo needs a confirmation; what confirm and cancel do is up to the listener
                // objects given this activity.
                CommonDialogBuilder builder = new CommonDialogBuilder(this);
                builder.setMessage(getString(R.string.daily_tip_message));
                builder.setConfirmButtonRes(R.string.certain, new RedoConfirmListener(this));
                builder.setCancelButtonRes(R.string.cancel, new RedoCancelListener(this));
                builder.create().show();
                break;
            case R.id.cover_btn:
                // Cancel is the same in both cases; only the message and the confirm listener
                // depend on isHidden.
                CommonDialogBuilder coverBuilder = new CommonDialogBuilder(this);
                coverBuilder.setCancelButtonRes(R.string.cancel, new CoverCancelListener(this));
                if (isHidden) {
                    coverBuilder.setMessage(getString(R.string.daily_tip_message_unhide));
                    coverBuilder.setConfirmButtonRes(R.string.certain, new UnhideConfirmListener(this));

                } else {
                    coverBuilder.setMessage(getString(R.string.daily_tip_message_hide));
                    coverBuilder.setConfirmButtonRes(R.string.certain, new HideConfirmListener(this));
                }
                coverBuilder.create().show();
                break;
        }
    }

    /**
     * Expects every child of questionContainer to be a ViewGroup whose children 0 and 1 are
     * TextViews, and any other shape throws ClassCastException. Both texts and both comment views
     * get assistant_color_1; when there are no rows, the comment views are left as they are.
     */
    public void setDefaultTextColor() {
        if (questionContainer != null && questionContainer.getChildCount() > 0) {
            for (int i = 0; i < questionContainer.getChildCount(); i++) {
                ViewGroup childLayout = (ViewGroup) questionContainer.getChildAt(i);
                for (int j = 0; j < 2; j++) {
                    ((TextView)childLayout.getChildAt(j)).setTextColor(context.getResources().getColor(R.color.assistant_color_1));
                }
            }
            commentView.setTextColor(context.getResources().getColor(R.color.assistant_color_1));
            commentTitleView.setTextColor(context.getResources().getColor(R.color.assistant_color_1));
        }
    }

    /**
     * Uses the same row shape as setDefaultTextColor: child 0 gets the fixed hex colour and child
     * 1 gets main_color. The comment title and comment are set to those same two colours on each
     * row pass.
     */
    public void setHighlightTextColor() {
        if (questionContainer != null && questionContainer.getChildCount() > 0) {
            for (int i = 0; i < questionContainer.getChildCount(); i++) {
                ViewGroup childLayout = (ViewGroup) questionContainer.getChildAt(i);
                for (int j = 0; j < 2; j++) {
                    if (j % 2 == 0) {
                        ((TextView) childLayout.getChildAt(j)).setTextColor(Color.parseColor("#3C4F5E"));
                        commentTitleView.setTextColor(Color.parseColor("#3C4F5E"));
                    } else {
                        ((TextView) childLayout.getChildAt(j)).setTextColor(context.getResources().getColor(R.color.main_color));
                        commentView.setTextColor(context.getResources().getColor(R.color.main_color));
                    }
                }
            }
        }
    }

    /**
     * An inner class, not static, so binding can write the activity's date and comment views
     * directly. After construction, getAnswerMap maps each question text to the chosen option
     * text.
     */
    class SceneAnswers {
        private String comment;
        private HashMap<GenderTextModel, GenderTextModel> answerMap;
        private GenderTextModel text;

        public SceneAnswers(DailyTestSceneModel scene) {
            if (scene == null) {
                Logger.debug("HELPER", "error init");
            }
            // A HashMap keyed by GenderTextModel, so lookups rely on its equals and hashCode. Two
            // questions with equal text share one entry and the later answer wins, and iterating
            // the map does not follow question order.
            answerMap = new HashMap<GenderTextModel, GenderTextModel>();
            bindScene(scene);
        }

        private void bindScene(DailyTestSceneModel scene) {
            text = scene.text;
            // Without my_choice, the date and comment views are not touched and comment gets a
            // fixed literal. A null or empty comment makes both comment views INVISIBLE, which
            // keeps their space in the layout.
            if (scene.my_choice != null) {
                dateView.setText(scene.my_choice.test_date);
                if (scene.my_choice.comment == null || scene.my_choice.comment.isEmpty()) {
                    commentTitleView.setVisibility(View.INVISIBLE);
                    commentView.setVisibility(View.INVISIBLE);
                } else {
                    comment = scene.my_choice.comment;
                    commentView.setText(scene.my_choice.comment);
                    commentTitleView.setVisibility(View.VISIBLE);
                    commentView.setVisibility(View.VISIBLE);
                }
            } else {
                comment = "暂时未评论";
            }
            for (QuestionModel q : scene.questions) {
                answerMap.put(q.text, findAnswer(q, scene));
            }
        }

        private GenderTextModel findAnswer(QuestionModel question, DailyTestSceneModel scene) {
            // -1 stands for "no choice found"; unless some option has id -1, the answer then stays
            // null.
            long optionId = -1;
            if (scene.my_choice != null) {
                // The first entry whose question_id matches this question wins.
                Iterator<ChoiceModel.QuestionIdModel> it = scene.my_choice.questions.iterator();
                while (it.hasNext()) {
                    ChoiceModel.QuestionIdModel item = it.next();
                    if (item.question_id == question.id) {
                        optionId = item.option_id;
                        break;
                    }
                }
            }

            GenderTextModel answerText = null;
            // Returns the text of the option whose id equals optionId, e.g. option_id 7 picks the
            // option with id 7. The result is null when the question was unanswered or no option
            // matches.
            for (OptionModel option : question.options) {
                if (option.id == optionId) {
                    answerText = option.text;
                    return answerText;
                }
            }
            return answerText;
        }

        public HashMap<GenderTextModel, GenderTextModel> getAnswerMap() {
            return answerMap;
        }
    }
}
