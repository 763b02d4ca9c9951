/*
 * Screen for writing a group notice. onCreate reads the group id and any current text from the
 * intent, puts that text in the editor and wires the publish button to publish. publish refuses
 * empty text, shows loading and posts the trimmed text for the group. On success it sets RESULT_OK
 * and finishes, so the caller learns of it in onActivityResult. The request's observer is
 * registered through addDisposable.
 */
package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.RestrictedActivity;

/**
 * Writes a group's notice ("group_id", the current text in "content") and publishes it; a published
 * notice is reported back with RESULT_OK.
 */
public class EditGroupNoticeActivity extends RestrictedActivity {

    private EditText inputView;
    private String groupId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_group_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        inputView = (EditText) findViewById(R.id.edt_notice_content);
        String content = getIntent().getStringExtra("content");
        // Without current text the editor starts empty, as for a first notice.
        if (content != null) {
            inputView.setText(content);
        }
        findViewById(R.id.tv_publish_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });
    }

    private void publish() {
        String content = inputView.getText().toString().trim();
        // Text made only of whitespace trims to empty and is refused before any request is made.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.group_notice_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(true);
        ApiServiceLocator.getService().postGroupNotice(groupId, content)
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        if (response.isSuccess()) {
                            // The result carries no data; GroupNoticeActivity checks only the
                            // result code.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A refused post keeps the screen open with the typed text, so the
                            // user can change it and publish again.
                            Toast.makeText(EditGroupNoticeActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is turned off in both onError and onComplete, because one of the
                        // two always ends the stream.
                        showLoading(false);
                        Toast.makeText(EditGroupNoticeActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                }));
    }
}
