/*
 * Lays out a question as a horizontal scale: an HTML title, a row of OptionDrawableView circles of
 * equal width, and up to three captions placed under the first, middle and last circles.
 * createView must run first, because it stores the context, reads the screen size and inflates the
 * root that every other method searches with findViewById. bindView rebuilds the row from a
 * QuestionScene and then calls layoutPrepared. setAnswerClickable makes this object the click
 * listener of each circle. onClick and selectOption keep at most one circle selected, and onClick
 * reports each change to the OptionSelectListener.
 */
package com.eldavik.im.function.examination.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.examination.model.OptionModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneModel;
import com.eldavik.im.function.examination.model.QuestionScene;

public class HorizontalQuestionArea implements View.OnClickListener, QuestionArea {

    private Context context;
    /**
     * Captions for the first, middle and last options. Only three exist, so with four or more
     * options the inner circles have no caption.
     */
    TextView leftAnswer;
    TextView middleAnswer;
    TextView rightAnswer;

    /**
     * Display size in pixels, read in createView; bindView uses the width to cap caption widths
     * and to work out caption margins.
     */
    private int screenWidth;
    private int screenHeight;
    private OptionSelectListener optionSelectListener;

    private View rootView;

    /**
     * The context argument is ignored; the context is only kept once createView runs, so
     * bindView before createView fails.
     */
    public HorizontalQuestionArea(Context context) {
    }

    @Override
    public View createView(Context context) {
        // Kept for bindView, which needs it to build circles and convert dp. The cast below
        // requires an Activity context.
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((Activity)context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_daily_test_single_pic_question_area, null);
        leftAnswer = (TextView) rootView.findViewById(R.id.left_answer);
        middleAnswer = (TextView) rootView.findViewById(R.id.middle_answer);
        rightAnswer = (TextView) rootView.findViewById(R.id.right_answer);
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
            final LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_answer_layout);

            // The scene text and the bold question text are joined into one HTML string, so markup
            // in either is rendered.
            quesTitle.setText(Html.fromHtml(sceneModel.text.toString() + "<b><font color=\"#4B4B4B\">" + question.text.toString() + "</font></b>"));
            // 40dp in pixels; every circle in the row gets this fixed height.
            int optionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    context.getResources().getDisplayMetrics());
            // Removes circles from an earlier bind so that rebinding does not append a second set.
            answerLayout.removeAllViews();
            for (int i = 0; i < question.options.size(); i++) {
                OptionModel model = question.options.get(i);

                OptionDrawableView optionDrawableView = new OptionDrawableView(context);
                optionDrawableView.setIsDrawLine(question.is_extent);
                optionDrawableView.setLineOrientation(OptionDrawableView.HORIZONTAL);

                // The tag links each circle to its option; selectOption and onClick read it back
                // to get the option id.
                optionDrawableView.setTag(model);

                // The result depends only on the option count, so each pass of the loop sets the
                // same values. An even count hides the middle caption and caps each end caption at
                // half the screen; an odd count gives all three a third. For example, 4 options on
                // a 1080px screen give caps of 540px.
                if (question.options.size() % 2 == 0) {
                    middleAnswer.setVisibility(View.GONE);
                    leftAnswer.setMaxWidth(screenWidth / 2);
                    rightAnswer.setMaxWidth(screenWidth / 2);
                } else {
                    middleAnswer.setVisibility(View.VISIBLE);
                    leftAnswer.setMaxWidth(screenWidth / 3);
                    middleAnswer.setMaxWidth(screenWidth / 3);
                    rightAnswer.setMaxWidth(screenWidth / 3);
                }

                // Chooses the options that get a caption: the first, the last, or, for an odd
                // count, the one where i*2+1 equals the count (i=2 of 5). These get the normal
                // circle and every other option gets the small one.
                if (i == 0 || i == question.options.size() - 1 || (i * 2 + 1) == question.options.size()){            //最左边,最右边或者中间(选项数量为奇)
                    optionDrawableView.setCircleMode(OptionDrawableView.CIRCLE_MODE_NORMAL);
                    if (i == 0) {
                        // In horizontal BELOW mode the line runs from the circle's centre to its
                        // right edge, so the scale starts at this circle.
                        optionDrawableView.setLineMode(OptionDrawableView.LINE_MODE_BELOW);
                        leftAnswer.setText(question.options.get(i).text.toString());
                        // Posted so that it runs after layout, when getWidth returns the measured
                        // caption width. It centres the caption under the first of count equal
                        // slots: with 1080px and 3 options a slot is 360px, so a 200px caption
                        // gets a left margin of (360-200)/2 = 80px. A caption at least as wide as
                        // a slot gets no margin.
                        leftAnswer.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftAnswer.getLayoutParams();
                                if (screenWidth / question.options.size() > leftAnswer.getWidth()) {
                                    layoutParams.setMargins((screenWidth / question.options.size() - leftAnswer.getWidth()) / 2, 0, 0, 0);
                                } else {
                                    layoutParams.setMargins(0, 0, 0, 0);
                                }
                                leftAnswer.setLayoutParams(layoutParams);
                            }
                        });
                    } else if (i == question.options.size() - 1) {
                        // ABOVE mode draws from the left edge to the centre, so the scale ends at
                        // this circle.
                        optionDrawableView.setLineMode(OptionDrawableView.LINE_MODE_ABOVE);
                        rightAnswer.setText(question.options.get(i).text.toString());
                        // Mirrors the left caption and uses a right margin to centre the text
                        // under the last slot.
                        rightAnswer.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
                                if (screenWidth / question.options.size() > rightAnswer.getWidth()) {
                                    layoutParams.setMargins(0, 0, (screenWidth / question.options.size() - rightAnswer.getWidth()) / 2, 0);
                                } else {
                                    layoutParams.setMargins(0, 0, 0, 0);
                                }
                                rightAnswer.setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        // The middle caption gets no margin step; where it sits depends only on
                        // the layout file.
                        middleAnswer.setText(question.options.get(i).text.toString());
                    }
                } else {
                    optionDrawableView.setCircleMode(OptionDrawableView.CIRCLE_MODE_SMALL);
                }
                // New circles start unselected; a selection comes later from selectOption or a
                // click.
                optionDrawableView.setSelected(false);

                // Zero width with weight 1 shares the row equally among the options, which is what
                // the screenWidth / count slot in the caption margins assumes.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, optionHeight);
                params.weight = 1;
                answerLayout.addView(optionDrawableView, params);
            }
            // Runs as soon as the children are added; at this point the posted caption-margin
            // updates are only queued.
            layoutPrepared.run();
        }
    }

    @Override
    public void setAnswerClickable(boolean clickable) {
        // A null listener removes this object from every circle, so when clickable is false, taps
        // no longer reach onClick.
        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_answer_layout);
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
        // Selects the circle whose tagged id matches and unselects the rest. If no id matches,
        // every circle ends up unselected. The listener is not notified.
        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_answer_layout);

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

        LinearLayout answerLayout = (LinearLayout) rootView.findViewById(R.id.examination_answer_layout);

        // Clicks on views that carry no OptionModel tag are ignored.
        if (v.getTag() != null && v.getTag() instanceof OptionModel) {
            OptionModel optionModel = (OptionModel) v.getTag();

            // Every child is unselected first. Each child other than the clicked one is reported
            // as deselected, and the id passed with it is the clicked option's id.
            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                View view = answerLayout.getChildAt(i);
                view.setSelected(false);
                if (v != view && optionSelectListener != null) {
                    optionSelectListener.onOptionSelected(view, false, optionModel.id);
                }
            }
            // The clicked circle is selected last and reported once with true, so the listener
            // receives the deselections before the selection.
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
