/*
 * Dialog that shows a group invitation carried in a chat message. It displays the group's icon,
 * id, name and member count, plus the inviter's avatar and name; tapping the inviter opens their
 * profile. The Operation stored for the message decides whether refuse and agree buttons or a
 * refused or agreed label appear. Refusing records Refused locally and closes the dialog. Agreeing
 * calls the accept API; on completion it records Agreed and closes, and on error it shows the
 * server's message or a generic network error.
 */
package com.eldavik.im.function.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.base.util.LoadingUtils;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.model.Operation;
import com.eldavik.im.core.util.ImageUtils;

import io.rong.imkit.R;
import io.rong.imkit.model.message.InviteIntoGroupContent;
import io.rong.imlib.model.Message;

public class InviteIntoGroupDialog extends BaseCompatDialog {

    private final Message message;

    public InviteIntoGroupDialog(@NonNull Context context, Message message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_invite_into_group;
    }

    @Override
    protected void initViews() {

        // Views are filled and listeners attached only when the message carries
        // InviteIntoGroupContent; otherwise the layout stays as inflated.
        if (message != null
                && message.getContent() instanceof InviteIntoGroupContent) {

            final InviteIntoGroupContent content = (InviteIntoGroupContent) message.getContent();
            final InviteIntoGroupContent.GroupContent group = content.group;
            final InviteIntoGroupContent.InviterContent inviter = content.inviter;

            AsyncImageViewV2 imgGroupHead = (AsyncImageViewV2) findViewById(R.id.img_group_icon);
            // Each field falls back to an empty string or zero when group or inviter data is
            // missing, so a partial payload still renders.
            imgGroupHead.setImageUrl(group != null ? ImageUtils.buildResizedImageUrl(group.icon) : "");

            TextView tvGroupId = (TextView) findViewById(R.id.tv_group_id);
            tvGroupId.setText(getContext().getString(R.string.text_group_id, group != null && group.gid != null ? group.gid : ""));

            TextView tvGroupName = (TextView) findViewById(R.id.tv_group_name);
            tvGroupName.setText(group != null && group.name != null ? group.name : "");

            TextView tvGroupMemberCount = (TextView) findViewById(R.id.tv_group_members_count);
            tvGroupMemberCount.setText(getContext().getString(R.string.text_group_member_count, group != null ? group.members_count : 0));

            AsyncImageViewV2 imgInvitedHead = (AsyncImageViewV2) findViewById(R.id.img_inviter_head);
            // Unlike the group icon, the avatar URL is always passed through buildResizedImageUrl,
            // given an empty string when there is no inviter.
            imgInvitedHead.setImageUrl(ImageUtils.buildResizedImageUrl(inviter != null ? inviter.avatar_url : ""));

            TextView tvInviterName = (TextView) findViewById(R.id.tv_inviter_name);
            tvInviterName.setText(inviter != null && inviter.nick_name != null ? inviter.nick_name : "");

            View inviterInfoContainer = findViewById(R.id.container_inviter_info);
            inviterInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Profile navigation is skipped when there is no inviter id.
                    if (inviter != null && !TextUtils.isEmpty(inviter.id)) {
                        ProfileActivity.start(getContext(), inviter.id);
                    }
                }
            });

            TextView tvRefuse = (TextView) findViewById(R.id.tv_refuse);
            TextView tvAgree = (TextView) findViewById(R.id.tv_agree);
            TextView tvRefused = (TextView) findViewById(R.id.tv_refused);
            TextView tvAgreed = (TextView) findViewById(R.id.tv_agreed);
            Operation operation = ChatServiceLocator.getMessageOperationStore().getOperation(message);
            // A stored operation counts only when its action is InviteIntoGroup. With no
            // operation, or one with a different action, the invitation is treated as Operatable,
            // so both buttons show.
            Operation.GroupInviteState state =
                    operation != null && Operation.OperationAction.fromName(operation.getAction()) == Operation.OperationAction.InviteIntoGroup ?
                    Operation.GroupInviteState.fromValue(operation.getValue()) : Operation.GroupInviteState.Operatable;
            // Operatable shows both buttons, Refused and Agreed each show one label, and a state
            // other than these three hides all four views.
            tvRefuse.setVisibility(state == Operation.GroupInviteState.Operatable ? View.VISIBLE : View.GONE);
            tvAgree.setVisibility(state == Operation.GroupInviteState.Operatable ? View.VISIBLE : View.GONE);
            tvRefused.setVisibility(state == Operation.GroupInviteState.Refused ? View.VISIBLE : View.GONE);
            tvAgreed.setVisibility(state == Operation.GroupInviteState.Agreed ? View.VISIBLE : View.GONE);

            tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusal is recorded locally with saveOperation only; no server request is
                    // made.
                    ChatServiceLocator.getMessageOperationStore().saveOperation(message, new Operation(Operation.OperationAction.InviteIntoGroup.getName(), Operation.GroupInviteState.Refused.getValue()));
                    dismiss();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping agree does nothing without an inviter id or group data. The request
                    // sends group.id, while the screen shows group.gid.
                    if (inviter != null
                            && !TextUtils.isEmpty(inviter.id)
                            && group != null) {
                        acceptInvitation(inviter.id, group.id);
                    }
                }
            });
        }
    }

    private void acceptInvitation(String userId, String groupId)
    {
        // The dialog stays open with loading shown until onError or onComplete dismisses it.
        showLoading();
        ApiServiceLocator.getService().acceptGroupInvitation(groupId, userId)
                .subscribe(new io.reactivex.observers.DisposableObserver<ApiResponse>()
        {
            @Override
            public void onNext(ApiResponse response)
            {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e)
            {
                // An error closes the dialog without recording an operation, so the buttons are
                // offered again the next time the dialog opens.
                InviteIntoGroupDialog.this.hideLoading();
                dismiss();

                // The server's message is used when the error is an ApiException whose response
                // has a non-empty msg; any other error falls through to the generic toast.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    ApiResponse response = exception.getResponse();

                    if (response != null && !TextUtils.isEmpty(response.msg)) {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete()
            {
                InviteIntoGroupDialog.this.hideLoading();
                // Agreed is recorded only on completion, with updateOperation, whereas refusal
                // uses saveOperation.
                ChatServiceLocator.getMessageOperationStore().updateOperation(message, new Operation(Operation.OperationAction.InviteIntoGroup.getName(), Operation.GroupInviteState.Agreed.getValue()));
                dismiss();
            }

            public void handleResponse(ApiResponse response) {

            }
        });
    }

    private void showLoading()
    {
        // The host activity is taken from the dialog, and the loading call is made only when it is
        // a BaseActivity.
        Activity activity = LoadingUtils.getActivityFromDialog(InviteIntoGroupDialog.this);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onVisibilityChanged(true, false);
        }
    }

    private void hideLoading()
    {
        // Mirrors showLoading; a host that is not a BaseActivity gets no call.
        Activity activity = LoadingUtils.getActivityFromDialog(InviteIntoGroupDialog.this);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onStatusBarChanged(false);
        }
    }
}
