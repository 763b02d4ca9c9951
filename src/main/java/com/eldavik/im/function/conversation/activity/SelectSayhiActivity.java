/*
 * Lets the user answer one of another user's say-hi questions and sends that answer as a private
 * chat message. onCreate builds the question adapter and input holder, reads the target user from
 * the intent, then fetches the questions; an empty or failed result closes the screen. currentMode
 * tracks the view: 1 for the question list, 2 for the answer input. Tapping a question in mode 1
 * fades the list out and expands the input, while back or the input's close button returns to the
 * list. Submitting sends the message and finishes the activity after a short exit animation.
 */
package com.eldavik.im.function.conversation.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;
import com.eldavik.im.core.component.security.user.model.UserSayhiQuestionReponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.conversation.adapter.SayhiQuestionSelectAdapter;
import com.eldavik.im.function.conversation.widget.SayhiInputViewHolder;

import io.rong.imkit.model.message.SayhiAnswerContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class SelectSayhiActivity extends BaseActivity {

    @BindView(R.id.ll_question_area)
    LinearLayout mLlQuestionArea;
    @BindView(R.id.txt_title)
    TextView mTitleView;
    @BindView(R.id.img_close)
    ImageView mImgClose;
    @BindView(R.id.loading_area)
    View mLoadingView;

    private Conversation.ConversationType conversationType;

    private String userId;
    private String rongUserId;

    /**
     * 1 while the question list shows, 2 while the answer input shows; question taps and back
     * presses act on it.
     */
    private int currentMode = 1;
    /**
     * Set on the first submit and never cleared here, since the activity finishes after
     * submitting.
     */
    private boolean submitting = false;

    private SayhiInputViewHolder inputViewHolder;
    private SayhiQuestionSelectAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sayhi_question);
        ButterKnife.bind(this);
        // The adapter and input holder are built before intent data is read or questions fetched,
        // since the fetch result goes straight into the adapter.
        onLoadData();
        initIntentData();
        loadSayhiQuestions();
    }

    @Override
    protected void onLoadData() {
        questionAdapter = new SayhiQuestionSelectAdapter(mLlQuestionArea);
        questionAdapter.setOnQuestionClickListener(new SayhiQuestionSelectAdapter.OnQuestionClickListener() {
            @Override
            public void onQuestionClick(SayhiQuestionModel questionModel, int questionIndex) {
                // Question taps are ignored while the answer input is already shown.
                if (currentMode == 1) {

                    showInputForQuestion(questionModel, questionIndex);
                }

            }
        });

        inputViewHolder = new SayhiInputViewHolder(findViewById(R.id.input_answer_area));
    }

    private void initIntentData() {
        userId = getIntent().getStringExtra("user_id");
        rongUserId = getIntent().getStringExtra("user_rong_id");

        // Without a user id the activity finishes; the title and conversation type are set only
        // when an id is present.
        if(userId == null) {
            finish();
        } else {
            String realname = getIntent().getStringExtra("user_name");
            if (realname == null) {
                realname = "";
            }
            // Names of 9 or more characters keep their first 8 and get "..." appended:
            // "abcdefghij" becomes "abcdefgh...".
            if(realname.length() >= 9) {
                realname = realname.substring(0, 8) + "...";
            }

            mTitleView.setText(getString(R.string.sayhi_select_title, realname));
            conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversation_type");
        }
    }

    @OnClick(R.id.img_close)
    public void clickClose(View view) {
        finish();
    }

    @OnClick(R.id.img_close_input)
    public void clickInputBack(View view) {
        switchToQuestionList();
    }

    @Override
    public void onBackPressed() {
        // In mode 2, back returns to the question list instead of leaving; any mode other than 1
        // or 2 ignores back.
        switch (currentMode) {
            case 1:
                super.onBackPressed();
                break;
            case 2:
                switchToQuestionList();
                break;
            default:
                break;
        }
    }

    private void setQuestions(List<SayhiQuestionModel> questions) {
        questionAdapter.setQuestions(questions);
        // The title and list animate in only after questions have arrived.
        showTitleIfReady();
    }

    /**
     * Collapses the input, hides the keyboard and fades the title, close button and question list
     * back in together over 300 ms.
     */
    public void switchToQuestionList() {
        currentMode = 1;

        inputViewHolder.collapse();
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        AnimatorSet set = new AnimatorSet();

        Animator listtitleAnim = createFadeInAnimator(mTitleView);
        Animator closeAnim = createFadeInAnimator(mImgClose);
        Animator questionListAnim = createFadeInAnimator(mLlQuestionArea);

        set.play(listtitleAnim).with(closeAnim).with(questionListAnim);
        set.setDuration(300);
        set.start();
    }

    private ObjectAnimator createFadeInAnimator(View targetView) {
        return ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
    }

    /**
     * 获取对方的疑问并显示到界面上.
     */
    private void loadSayhiQuestions() {
        showLoading();

        UserManager.getInstance().fetchSayhiQuestions(userId, new ResultCallback<UserSayhiQuestionReponseModel>() {
            @Override
            public void onSuccess(UserSayhiQuestionReponseModel result) {
                // An empty question list counts as failure too and is routed into onFailure, which
                // shows a toast and closes the screen.
                if (result == null || !result.isSuccess() || result.say_hi_questions == null
                        || result.say_hi_questions.isEmpty()) {
                    onFailure(result, new Throwable("result == null || !result.isSuccess() || result.say_hi_questions == null"));
                } else {
                    hideLoading();
                    setQuestions(result.say_hi_questions);
                }
            }

            @Override
            public void onFailure(UserSayhiQuestionReponseModel result, Throwable t) {
                Toast.makeText(SelectSayhiActivity.this, "获取 say hi 问题失败", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 特定条件下才显示title.
     */
    private void showTitleIfReady() {
        // isTopActivity() comes from BaseActivity; the entrance animation runs only when it
        // reports true and the question list is showing.
        if(isTopActivity() && currentMode == 1) {
            animateTitleAndQuestions();
        }
    }

    public void showInputForQuestion(SayhiQuestionModel questionModel, int questionIndex) {
        // The mode switches to 2 before the null check, so a null question still leaves the
        // activity in input mode.
        currentMode = 2;

        if (questionModel == null) {
            Logger.error("SayhiInputViewHolder", "showInput ---- questionnaireModel == null");
            return;
        }

        inputViewHolder.showQuestion(questionModel);

        // For an index that matches a row, the input expands from the question text's top position
        // in the window (location[1]) with the row's height; otherwise it only shows the question.
        if(questionIndex < mLlQuestionArea.getChildCount() && questionIndex >= 0) {
            final View selectedQuestionView = mLlQuestionArea.getChildAt(questionIndex);
            int[] location = new int[2];
            View questionTextView = selectedQuestionView.findViewById(R.id.txt_question_content);
            questionTextView.getLocationInWindow(location);

            inputViewHolder.expand(questionModel, location[1], selectedQuestionView.getHeight());
        } else {
            inputViewHolder.showQuestion(questionModel);
        }

        AnimatorSet set = new AnimatorSet();
        // Mirrors switchToQuestionList: title, close button and list fade out together over 300
        // ms.
        Animator listtitleAnim = createFadeOutAnimator(mTitleView);
        Animator closeAnim = createFadeOutAnimator(mImgClose);
        Animator questionListAnim = createFadeOutAnimator(mLlQuestionArea);
        set.play(listtitleAnim).with(closeAnim).with(questionListAnim);
        set.setDuration(300);
        set.start();
    }

    private Animator createFadeOutAnimator(View targetView) {
        return ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
    }

    @OnClick(R.id.btn_submit)
    public void clickSubmit() {
        // Ignores repeat taps once a submit has started.
        if (submitting) {
            return;
        }
        submitting = true;

        UserInfo userInfo = UserManager.getInstance().getCurrentUser().toUserInfo();

        String answerText = inputViewHolder.getAnswerText();
        TextMessage textMessage = TextMessage.obtain(answerText);
        textMessage.setUserInfo(userInfo);

        String questionContent = inputViewHolder.getQuestionContent();

        SayhiAnswerContent answerContent = new SayhiAnswerContent(textMessage, questionContent);
        answerContent.setUserInfo(userInfo);

        // The answer wraps a text message carrying the current user's info plus the question text,
        // and is sent as a PRIVATE message to rongUserId.
        Message message = MessageFactory.createMessage(Conversation.ConversationType.PRIVATE, rongUserId, answerContent);

        // Both send callbacks do nothing, so the outcome of the send does not change what happens
        // next.
        ChatServiceLocator.getChatMessageRepository().sendMessage(message, new Callback2<Message>() {
            public void onMessageSent(Message message) {

            }

            @Override
            public void onCompleted(Message response) {
                this.onMessageSent(response);
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // The exit animation starts right away, without waiting for the send to finish.
        animateSubmitAndFinish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void animateSubmitAndFinish() {
        // Moves the input area up by 290 dp while the whole root fades out, both over 200 ms.
        ObjectAnimator inputAnim = ObjectAnimator.ofFloat(inputViewHolder.getInputArea(), "translationY", 0f, -DensityUtils.dpToPx(this, 290.0F));
        ObjectAnimator layoutAnim = ObjectAnimator.ofFloat(findViewById(R.id.rl_activity_root), "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.play(inputAnim).with(layoutAnim);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // A finished animation closes the screen with no transition; a cancelled one closes it
            // with the platform fade in and fade out.
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_no_anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    private void animateTitleAndQuestions() {
        mTitleView.setVisibility(View.VISIBLE);

        // The title grows from 20% to full scale in 300 ms while rotating from -40 to 5 to 0
        // degrees in 400 ms, so the set lasts 400 ms.
        Animator animScaleX = ObjectAnimator.ofFloat(mTitleView, "scaleX", 0.2f, 1f);
        Animator animScaleY = ObjectAnimator.ofFloat(mTitleView, "scaleY", 0.2f, 1f);
        animScaleX.setDuration(300);
        animScaleY.setDuration(300);

        Animator animRotation = ObjectAnimator.ofFloat(mTitleView, "rotation", -40f, 5f, 0f);
        animRotation.setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.play(animScaleX).with(animScaleY).with(animRotation);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The question list becomes visible only after the title finishes, then the
                // adapter animates its rows.
                mLlQuestionArea.setVisibility(View.VISIBLE);
                questionAdapter.animateHolders();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the list is shown and faded in through switchToQuestionList instead.
                mLlQuestionArea.setVisibility(View.VISIBLE);
                switchToQuestionList();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The pivot sits at the left edge and the measured height, the bottom-left corner, so the
        // title swings and grows from there. Measuring with UNSPECIFIED yields a height even
        // before layout has run.
        mTitleView.setPivotX(0);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTitleView.measure(spec, spec);

        int top = mTitleView.getMeasuredHeight();
        mTitleView.setPivotY(top);

        set.start();
    }
}
