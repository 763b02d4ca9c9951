/*
 * Animates an answer-input panel open from a smaller area on screen, and back to it, by scaling
 * the panel vertically from its top edge while sliding it along Y. It also exposes the typed
 * answer and the question text. expand stores the question, the start scale and the Y offset.
 * collapse reuses those two stored values to run the same motion in reverse, so it is meant to
 * follow an expand. During each 200 ms animation the title, input, submit and close views are
 * hidden: expand shows them again when it finishes or is cancelled, while collapse ends with the
 * whole area gone. A text watcher keeps submit enabled only while the input holds text.
 */
package com.eldavik.im.function.conversation.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;

public class SayhiInputViewHolder {

    /**
     * Vertical distance in pixels between the caller's start Y and the panel's resting place;
     * expand sets it and collapse uses it as its end translation.
     */
    private int offsetY = 0;
    /**
     * Fraction of full height that the panel grows from in expand and shrinks back to in collapse;
     * 0 until expand has run.
     */
    private float startScale = 0;
    /**
     * Question from the last expand; null until then, which getQuestionContent maps to an empty
     * string.
     */
    private SayhiQuestionModel question;

    @BindView(R.id.input_answer_area)
    View mInputArea;
    @BindView(R.id.txt_input_answer_title)
    TextView mTxtAnswerTitle;
    @BindView(R.id.edt_input_answer)
    EditText mEdtAnswerInput;
    @BindView(R.id.btn_submit)
    View mBtnSubmit;
    @BindView(R.id.img_close_input)
    View mBtnBack;

    /**
     * The textWatcher field is initialised before this body runs, so it is non-null when attached
     * to the freshly bound input.
     */
    public SayhiInputViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
        mEdtAnswerInput.addTextChangedListener(textWatcher);
    }

    public View getInputArea() {
        return mInputArea;
    }

    public void expand(final SayhiQuestionModel question, int startY, float startHeight) {
        this.question = question;
        // Pivot at the top edge, so scaling keeps the top fixed and the panel grows downward.
        mInputArea.setPivotY(0);
        // Scale is measured against a full height of 220 dp: at 2x density 220 dp is 440 px, so a
        // startHeight of 110 px gives startScale 0.25.
        startScale = startHeight / DensityUtils.dpToPx(mInputArea.getContext(), 220.0f);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Unspecified specs let the area measure at its wanted size, unconstrained by any parent.
        mInputArea.measure(measuredWidth, measuredHeight);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mInputArea, "scaleY", startScale, 1.0f);
        // The start offset is startY less 95 dp: at 2x density with startY 400 px, offsetY is 400
        // - 190 = 210 px, and the panel slides up those 210 px to rest at 0.
        offsetY = startY - DensityUtils.dpToPx(mInputArea.getContext(), 95.0f);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(mInputArea, "translationY", offsetY, 0.0f);
        AnimatorSet set = new AnimatorSet();
        // Scale and slide run together over the same duration.
        set.play(scaleY).with(translationY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The area itself becomes visible as the animation starts, while its inner views
                // stay hidden until it reaches full size.
                mInputArea.setVisibility(View.VISIBLE);
                mTxtAnswerTitle.setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.GONE);
                mEdtAnswerInput.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTxtAnswerTitle.setVisibility(View.VISIBLE);
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnBack.setVisibility(View.VISIBLE);
                mEdtAnswerInput.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled expand still restores the inner views, the same as a finished one.
                mTxtAnswerTitle.setVisibility(View.VISIBLE);
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnBack.setVisibility(View.VISIBLE);
                mEdtAnswerInput.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(200);
        set.start();

        // The title receives the question's text here; the end or cancel listener makes it visible
        // again.
        mTxtAnswerTitle.setVisibility(View.GONE);
        mTxtAnswerTitle.setText(question.content);

    }

    /**
     * Shows the area at once, with no animation, and sets the title text. It does not change the
     * stored question, so getQuestionContent still reports the one given to expand.
     */
    public void showQuestion(SayhiQuestionModel question) {
        mInputArea.setVisibility(View.VISIBLE);
        mTxtAnswerTitle.setText(question.content);
    }

    public void collapse() {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mInputArea.measure(measuredWidth, measuredHeight);

        // Reverses expand, going from full scale and zero offset back to the startScale and
        // offsetY stored by the last expand.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mInputArea, "scaleY", 1, startScale);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mInputArea, "translationY", 0, offsetY);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleY).with(translationY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Inner views are hidden first, so only the frame shrinks.
                mTxtAnswerTitle.setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.GONE);
                mEdtAnswerInput.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // hide the input area
                mInputArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled collapse hides the area as well.
                mInputArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(200);
        set.start();
    }

    public String getAnswerText() {
        return mEdtAnswerInput.getText().toString();
    }

    public String getQuestionContent() {
        // Empty string before any expand.
        return question != null ? question.content : "";
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty input disables submit and any character enables it; there is no trimming,
            // so whitespace alone counts as text.
            if (s.length() == 0) {
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setEnabled(true);
            }
        }
    };
}
