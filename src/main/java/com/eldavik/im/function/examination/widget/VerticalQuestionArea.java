/*
 * Lays out a question as a vertical list of OptionItemView rows under an HTML title, each row
 * tagged with its OptionModel. bindView rebuilds the rows from a QuestionScene and then calls
 * layoutPrepared. setAnswerClickable makes this object the click listener of each row. onClick and
 * selectOption keep at most one row selected, and onClick reports changes to the
 * OptionSelectListener. createView must run before the other methods, because they all look up
 * views under the root it inflates.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.examination.model.OptionModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;
import com.eldavik.im.function.examination.model.QuestionScene;

public class VerticalQuestionArea implements View.OnClickListener, QuestionArea {

    private Context context;
    private View rootView;
    private OptionSelectListener optionSelectListener;

    /**
     * Keeps the context so bindView can build option rows; createView replaces it with the
     * context given there.
     */
    public VerticalQuestionArea(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_daily_test_text_question_area, null);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindView(Object data, Runnable layoutPrepared) {
        if (data instanceof QuestionScene) {
            QuestionScene scene = (QuestionScene) data;
            final QuestionModel question = scene.getQuestion();
            SceneModel sceneModel = scene.getScene();
            TextView quesTitle = (TextView) rootView.findViewById(R.id.exam_question_tv_title);
            final LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_text_answer_layout);
            // The scene text followed by the bold question text, rendered as one HTML string.
            quesTitle.setText(Html.fromHtml(sceneModel.text.toString() + "<b><font color=\"#4B4B4B\">" + question.text.toString() + "</font></b>"));

            // Removes rows from an earlier bind before the new rows are added.
            answerLayout.removeAllViews();
            for (int i = 0; i < question.options.size(); i++) {
                OptionModel model = question.options.get(i);

                OptionItemView option = new OptionItemView(context);
                // is_extent turns on the line through each marker, so the options read as one
                // connected scale.
                option.setIsDrawLine(question.is_extent);
                option.setText(model.text.toString());
                option.setTag(model);

                // Only the first and last rows get the normal circle and a half line, which starts
                // the run at the first marker and ends it at the last. Inner rows get the small
                // circle and keep the full-length line set in init. For example, 4 options give
                // BELOW, NORMAL, NORMAL, ABOVE.
                if (i == 0 || i == question.options.size() - 1) {
                    option.getOptionDrawableView().setCircleMode(OptionDrawableView.CIRCLE_MODE_NORMAL);
                    if (i == 0) {
                        option.getOptionDrawableView().setLineMode(OptionDrawableView.LINE_MODE_BELOW);
                    } else {
                        option.getOptionDrawableView().setLineMode(OptionDrawableView.LINE_MODE_ABOVE);
                    }
                } else {
                    option.getOptionDrawableView().setCircleMode(OptionDrawableView.CIRCLE_MODE_SMALL);
                }
                // Rows start unselected; a selection comes later from selectOption or a click.
                option.setSelected(false);
                answerLayout.addView(option);
            }

            // Called once all rows have been added.
            layoutPrepared.run();
        }
    }

    @Override
    public void setAnswerClickable(boolean clickable) {
        // A null listener removes this object from every row, so taps stop reaching onClick.
        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_text_answer_layout);
        View.OnClickListener listener = null;

        if (clickable) {
            listener = this;
        }

        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            answerLayout.getChildAt(i).setOnClickListener(listener);
        }
    }

    @Override
    public void selectOption(long optionId) {
        // Selects the row whose tagged id matches and unselects the rest. If no id matches, all
        // rows end up unselected. The listener is not notified.
        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_text_answer_layout);

        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View v = answerLayout.getChildAt(i);

            if (v.getTag() instanceof OptionModel) {
                if (((OptionModel) v.getTag()).id == optionId) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_text_answer_layout);

        // Clicks on views that carry no OptionModel tag are ignored.
        if (v.getTag() != null && v.getTag() instanceof OptionModel) {
            OptionModel optionModel = (OptionModel) v.getTag();

            // Every row is unselected first. Each row other than the clicked one is reported as
            // deselected, with the clicked option's id.
            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                View view = answerLayout.getChildAt(i);
                view.setSelected(false);
                if (v != view && optionSelectListener != null) {
                    optionSelectListener.onOptionSelected(view, false, optionModel.id);
                }
            }
            // Selected last and reported once with true, so the listener receives the deselections
            // before the selection.
            v.setSelected(true);
            if (optionSelectListener != null) {
                optionSelectListener.onOptionSelected(v, true, optionModel.id);
            }
        }
    }

    @Override
    public void setOptionSelectListener(OptionSelectListener optionSelectListener) {
        this.optionSelectListener = optionSelectListener;
    }
}
