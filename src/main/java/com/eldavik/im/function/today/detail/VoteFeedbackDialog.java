/*
 * Shows a full-size feedback dialog whose title, body and button texts come from ResourceManager
 * copy keys. When a key yields an empty string, the layout's own text is kept. Creating the dialog
 * turns off the vote reaction dialog flag in UserManager. OK just closes it, while the know-more
 * button opens a web page taken from another copy key and then closes it.
 */
package com.eldavik.im.function.today.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.WebViewActivity;

public class VoteFeedbackDialog extends Dialog implements View.OnClickListener {
    private TextView btnOk;
    private TextView btnKnowMore;
    private TextView titleText;
    private TextView contentText;

    public VoteFeedbackDialog(@NonNull Context context) {
        super(context, R.style.FullWidthHeightDialog);
        // Tapping outside does not close it; the buttons dismiss it explicitly.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vote_reation);
        // The flag is cleared as soon as the dialog is created, whether or not a button is ever
        // tapped.
        UserManager.getInstance().setVoteReactDialogEnabled(false);
        initViews();
    }

    private void initViews() {
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnKnowMore = (TextView) findViewById(R.id.btn_know_more);
        btnKnowMore.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        contentText = (TextView) findViewById(R.id.txt_content);

        String title = ResourceManager.getInstance(getContext()).getFormattedCopy("vote_feedback_dialog_title");
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        String content = ResourceManager.getInstance(getContext()).getFormattedCopy("vote_feedback_dialog_content");
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }

        String btnOkText = ResourceManager.getInstance(getContext()).getFormattedCopy("vote_feedback_dialog_ok");
        if (!StringUtils.isEmpty(btnOkText)) {
            btnOk.setText(btnOkText);
        }

        String btnMoreText = ResourceManager.getInstance(getContext()).getFormattedCopy("vote_feedback_dialog_more");
        if (!StringUtils.isEmpty(btnMoreText)) {
            btnKnowMore.setText(btnMoreText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
            case R.id.btn_know_more:
                openMoreLink();
                // The dialog is dismissed even when no link is configured and nothing opens.
                dismiss();
                break;
            default:
                break;
        }
    }

    private void openMoreLink() {
        String moreLink= ResourceManager.getInstance(getContext()).getFormattedCopy("vote_feedback_jump_to");
        // An empty link skips the launch; otherwise the URL goes to WebViewActivity under the
        // content_url extra.
        if (!StringUtils.isEmpty(moreLink)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("content_url", moreLink);
            getContext().startActivity(intent);
        }
    }
}
