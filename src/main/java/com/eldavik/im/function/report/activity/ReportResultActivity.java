/*
 * Confirmation screen shown after a report is sent. The notice joins three string resources and
 * makes the middle one a colored link that opens the terms of use in WebViewActivity, and the
 * confirm button closes the screen.
 */
package com.eldavik.im.function.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.function.compat.WebViewActivity;

public class ReportResultActivity extends BaseActivity implements View.OnClickListener {

    TextView confirmButton;
    TextView noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_result);
        confirmButton = (TextView)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        noticeText = (TextView)findViewById(R.id.notice_description);
        String text1 = getString(R.string.report_protocol_text1);
        String text2 = getString(R.string.report_protocol_text2);
        String text3 = getString(R.string.report_protocol_text3);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text1);
        style.append(text2); // terms of use.
        style.append(text3);
        // Both spans cover only the middle piece. With a 10-character text1 and a 12-character
        // text2, they run from 10 to 22, with the end excluded.
        style.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View widget) {
                openTermsOfUse();
            }

        }, text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noticeText.setText(style);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link does
        // not respond.
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is fully transparent, so tapping the link leaves no visible
        // highlight.
        noticeText.setHighlightColor(0);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    private void openTermsOfUse(){
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        // The page URL is built from the H5 host plus the relative terms-of-use path resource.
        intent.putExtra("content_url", HostManager.getInstance().buildUrl(HostType.H5_HOST, getString(R.string.url_terms_of_use), false));
        intent.putExtra("title_string", getString(R.string.web_terms_of_use_title));
        startActivity(intent);
    }
}
