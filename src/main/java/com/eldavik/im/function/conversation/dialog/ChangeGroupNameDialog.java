/*
 * Lets the user rename a group. On Ok it sends the field's text to the server through
 * updateGroupName, and on a success response it writes the new name into the local group
 * repository and dismisses. Other responses show a message and keep the dialog open for another
 * try. While a request is in flight, the requesting flag and the disabled input field stop a
 * second submit; onComplete or onError restores both. An extra text watcher keeps Ok disabled
 * while the field is empty.
 */
package com.eldavik.im.function.conversation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChangeGroupNameDialog extends BaseGroupInputDialog {

    /**
     * Must be set through setGroupId before Ok is tapped; it is sent unchanged to both the server
     * and the repository.
     */
    String groupId;

    private boolean requesting = false;

    public ChangeGroupNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base initViews is private, so super.onCreate has already run it; this call adds a
        // second watcher alongside the base one and does not replace it.
        initViews();
    }

    private void initViews() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 若输入为空，Ok保持禁用状态
                if (TextUtils.isEmpty(editText.getText())) {
                    txtOk.setEnabled(false);
                    txtOk.setClickable(false);
                } else {
                    txtOk.setEnabled(true);
                    txtOk.setClickable(true);
                }
            }
        });
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    @OnClick(R.id.txt_ok)
    public void clickConfirm(View view) {
        // Checked again here because Ok starts enabled, and a click can arrive before any text
        // change has run the watcher.
        if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(getContext(), "群名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // requesting is cleared in onComplete or onError, so this guard blocks repeat taps until the
        // call finishes.
        if (requesting) {
            Toast.makeText(getContext(), "正在请求，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        final String groupName = editText.getText().toString();
        // The flag and the disabled field hold the input fixed while the request runs.
        requesting = true;
        editText.setEnabled(false);
        ApiServiceLocator.getService().updateGroupName(groupId, groupName).subscribe(new Observer<ApiResponse>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                handleResponse(apiResponse);
            }

            // Reached through onNext; the dialog stays open on every branch except success.
            public void handleResponse(ApiResponse response) {
                if (response == null) {
                    Toast.makeText(getContext(), "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.isSuccess()) {
                        ChatServiceLocator.getGroupRepository().updateGroupName(groupId, groupName);
                        dismiss();
                    } else if (response.status == 22) {
                        Toast.makeText(getContext(), "你填写的群名称涉及敏感信息，请进行修改。", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // onError and onComplete are exclusive, so the reset is repeated here.
                requesting = false;
                editText.setEnabled(true);
                Toast.makeText(getContext(), "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

                requesting = false;
                editText.setEnabled(true);
            }
        });
    }
}
