/*
 * Lets the current user change their own nickname in a group. Ok sends the text through
 * updateGroupNickName and, on success, updates the cached member record and dismisses. Failures
 * show the server message or a network error and leave the dialog open. As in
 * ChangeGroupNameDialog, the requesting flag and the disabled input block a second submit until
 * onComplete or onError resets them. The Ok state follows only the base dialog's watcher.
 */
package com.eldavik.im.function.conversation.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.security.user.UserManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChangeGroupNickNameDialog extends BaseGroupInputDialog {

    /**
     * Set with setGroupId before Ok; it is used both in the request and as the cache key.
     */
    String groupId;

    private boolean requesting = false;

    public ChangeGroupNickNameDialog(@NonNull Context context) {
        super(context);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    @OnClick(R.id.txt_ok)
    public void clickConfirm(View view) {
        // An empty field is stopped here, before any request is made.
        if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(getContext(), "群名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (requesting) {
            Toast.makeText(getContext(), "正在请求，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // Captured once, so the callback caches exactly the text that was sent.
        final String nickName = editText.getText().toString();
        requesting = true;
        editText.setEnabled(false);
        ApiServiceLocator.getService().updateGroupNickName(groupId, nickName).subscribe(new Observer<ApiResponse>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                handleResponse(apiResponse);
            }

            public void handleResponse(ApiResponse response) {
                if (response == null) {
                    Toast.makeText(getContext(), "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                } else {
                    // The cached member record is updated only when the current user's entry exists
                    // locally; otherwise only the server holds the new nickname.
                    if (response.isSuccess()) {

                        // Looks up the entry by the current user's id, so the dialog only ever
                        // edits that user's own record.
                        GroupUserInfoModel user = ChatServiceLocator.getGroupUserService().getGroupUser(groupId,
                                UserManager.getInstance().getCurrentUser().getRongyunIdValue());
                        if (user != null) {
                            user.group_nick_name = nickName;
                            // Stores the changed record back into the group user cache for this
                            // group.
                            ChatServiceLocator.getGroupUserService().putCache(user, groupId, true);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // onError and onComplete are exclusive, so the reset is repeated here.
                Toast.makeText(getContext(), "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                requesting = false;
                editText.setEnabled(true);
            }

            @Override
            public void onComplete() {

                requesting = false;
                editText.setEnabled(true);
            }
        });
    }
}
