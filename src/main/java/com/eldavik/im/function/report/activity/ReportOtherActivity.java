/*
 * Lets the user type a free-text report reason of up to 500 characters, optionally with photos,
 * and submits it against the user or group passed in the intent. Uploads are checked and media ids
 * collected the same way as on the reason list screen. The report is sent with reason index 7 and
 * the typed text, and the result screen opens once the request is issued.
 */
package com.eldavik.im.function.report.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.report.adapter.ReportPicUploader;

import java.util.ArrayList;

public class ReportOtherActivity extends ReportPhotoActivity implements View.OnClickListener {

    /**
     * Chat history JSON forwarded by the caller. It may be null, and it is sent unchanged with a
     * user report.
     */
    private String conversationRecord;
    private EditText reasonInput;
    private TextView countText;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_other);
        setupToolbar(getIntent().getStringExtra("name"));
        userId = getIntent().getStringExtra("id");
        // The layout is set first because onLoadData looks up views in it.
        onLoadData();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        reasonInput = (EditText)findViewById(R.id.report_et_reason_other);
        countText = (TextView)findViewById(R.id.report_text_count);
        conversationRecord = getIntent().getStringExtra("conversation_record");
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input over 500 characters is cut back to the first 500. The setText call fires
                // this watcher again, which then takes the else branch with length 500. Below the
                // cap the counter reads, for example, "42/500".
                if (s.length() > 500){
                    reasonInput.setText(s.toString().substring(0, 500));
                    countText.setText(String.valueOf(500) + "/500");
                }else{
                    countText.setText(String.valueOf(s.length()) + "/500");
                }
            }
        });

        findViewById(R.id.report_btn_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.report_btn_report:

                // An empty reason shows a dialog and stops; text made only of spaces still passes
                // this check.
                if (reasonInput.getText().length() == 0){
                    showConfirmDialog(getString(R.string.report_edit_a_reason));
                    return;
                }

                // Blocks submitting while any photo is still uploading (state 2).
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if(selectedPhotos.get(i).uploadState == 2){
                        showConfirmDialog("正在上传图片，请稍微");
                        return;
                    }
                }

                ArrayList<String> mediaIds = new ArrayList<>(4);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    ReportPicUploader res = selectedPhotos.get(i);
                    // Only finished uploads (state 4) with a positive server id are attached.
                    if (res.uploadState == 4 && res.mediaId > 0) {
                        mediaIds.add(String.valueOf(res.mediaId));
                    }
                }
                if(reportType == ReportTargetType.User) {
                    // The typed text is the reason. User reports also carry the forwarded chat
                    // record, while group reports send only the group id, the text and the media
                    // ids.
                    UserManager.getInstance().reportUser(userId, conversationRecord, 7, reasonInput.getText().toString(), "", mediaIds, null, null);
                } else if(reportType == ReportTargetType.Group){
                    ApiServiceLocator.getService().reportGroup(groupId, 7, reasonInput.getText().toString(), mediaIds).observeOn(AppSchedulers.mainThread())
                            .subscribe(AppSchedulers.defaultObserver());
                }
                this.openReportResult();
                break;
            default:super.onClick(v);
        }
    }
}
