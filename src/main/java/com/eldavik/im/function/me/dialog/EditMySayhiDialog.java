/*
 * Dialog for writing a say-hi question text and saving it through UserManager. If setSayhiQuestion
 * is called before the dialog is first shown, initViews pre-fills its text and submit sends an
 * update carrying that question's id; otherwise submit sends a create and, on success, keeps the
 * returned question so getSayhiQuestion exposes it after dismissal. showLoading sets the saving
 * flag and disables the editor, and both callbacks of each request call onRequestFinished to undo
 * that, so only one request runs at a time. Views are bound by ButterKnife in onCreate, before
 * initViews touches them.
 */
package com.eldavik.im.function.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SayhiOperationResponseModel;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

public class EditMySayhiDialog extends Dialog {

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.edt_content)
    EditText mEdtContent;

    @BindView(R.id.btn_ok)
    ImageView mImgOK;

    @BindView(R.id.loading_bar)
    ProgressBar mLoadingView;

    @BindView(R.id.txt_text_count)
    TextView mTxtTextCount;

    /**
     * True from showLoading until a callback calls onRequestFinished; submit returns early while
     * it is set.
     */
    private boolean saving = false;
    /**
     * Null means submit creates a new question; non-null means it updates this one.
     */
    private SayhiQuestionModel sayhiQuestion;

    public EditMySayhiDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        // Window setup sits in the constructor because requestWindowFeature must run before
        // setContentView in onCreate; the soft input mode asks for the keyboard to open with the
        // dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_my_sayhi);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.img_close)
    public void clickExit(View view) {
        this.dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void clickOk(View view) {
        submit();
    }

    public SayhiQuestionModel getSayhiQuestion() {
        return sayhiQuestion;
    }

    public void setSayhiQuestion(SayhiQuestionModel sayhiQuestion) {
        this.sayhiQuestion = sayhiQuestion;
    }

    private void initViews() {
        if (sayhiQuestion != null && sayhiQuestion.content != null) {
            mEdtContent.setText(sayhiQuestion.content);
            // Puts the cursor after the existing text; the counter is set by hand because the text
            // watcher is attached only afterwards.
            mEdtContent.setSelection(sayhiQuestion.content.length());

            updateTextCount(sayhiQuestion.content.length());
            mTxtTitle.setText(R.string.sayhi_add_dialog_title_edit);
        } else {
            // With no text the counter reads 0/50 and OK stays disabled, since updateTextCount
            // rejects zero.
            updateTextCount(0);
            mTxtTitle.setText(R.string.sayhi_add_dialog_title_add);
        }

        // focus
        mEdtContent.setFocusable(true);
        mEdtContent.setFocusableInTouchMode(true);

        // Keeps the counter and OK button in step with every edit; only afterTextChanged does
        // work.
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                updateTextCount(length);
            }
        });
    }

    private void submit() {
        if (saving) {
            return;
        }
        showLoading();

        boolean isCreateAction = sayhiQuestion == null;
        // A fresh model is sent instead of editing sayhiQuestion, so the kept question changes
        // only after the server confirms.
        SayhiQuestionModel question = new SayhiQuestionModel();
        question.content = mEdtContent.getText().toString();
        if (isCreateAction) {
            UserManager.getInstance().createSayhiQuestion(question, new ResultCallback<SayhiOperationResponseModel>() {

                @Override
                public void onSuccess(SayhiOperationResponseModel result) {
                    // A null, unsuccessful or question-less reply goes through onFailure, so the
                    // toast and the reset happen in one place.
                    if (result == null || !result.isSuccess() || result.say_hi_question == null) {
                        onFailure(result, new Throwable(getContext().getString(R.string.criteria_error_network)));
                        return;
                    }

                    sayhiQuestion = result.say_hi_question;
                    onRequestFinished();
                    dismiss();
                }

                @Override
                public void onFailure(SayhiOperationResponseModel result, Throwable t) {
                    Toast.makeText(getContext(), getContext().getString(R.string.criteria_error_network), Toast.LENGTH_LONG).show();
                    onRequestFinished();
                }
            });
        } else {
            // Carrying the existing id makes the server change that question instead of adding
            // one.
            question.id = sayhiQuestion.id;
            UserManager.getInstance().updateSayhiQuestion(question, new ResultCallback<CommonResponseModel>() {

                @Override
                public void onSuccess(CommonResponseModel result) {
                    if (result == null || !result.isSuccess()) {
                        onFailure(result, new Throwable("result == null || !result.isSuccess()"));
                        return;
                    }

                    onRequestFinished();
                    // The editor is disabled while saving, so re-reading it here gives the same
                    // text that was sent.
                    sayhiQuestion.content = mEdtContent.getText().toString();
                    dismiss();
                }

                @Override
                public void onFailure(CommonResponseModel result, Throwable t) {
                    Toast.makeText(getContext(), getContext().getString(R.string.criteria_error_network), Toast.LENGTH_LONG).show();
                    onRequestFinished();
                }
            });
        }
    }

    private void onRequestFinished() {
        mEdtContent.setEnabled(true);
        saving = false;
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        mEdtContent.setEnabled(false);
        saving = true;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: 50 characters shows "50/50" and enables OK; 51 shows "51/50" and 0 shows "0/50",
     * both disabling it.
     */
    private void updateTextCount(int count) {
        mTxtTextCount.setText(count + "/" + 50);
        boolean isOverLength = count > 50 || count <= 0;
        mImgOK.setEnabled(!isOverLength);
    }
}
