/*
 * Dialog that shows a searched group's icon, name, number, member count and owner, and sends a
 * request to join it with the trimmed reason text. initViews fills the views from the search
 * response passed in. The apply button calls apply, which shows loading on the dialog, calls the
 * join API and reports the result in a toast. The dialog closes only when the request completes;
 * on error it stays open, so the user can tap apply again.
 */
package com.eldavik.im.function.chat;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.base.util.LoadingUtils;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.SearchGroupResponse;
import com.eldavik.im.core.util.ImageUtils;

/**
 * Shows a group found by its number and lets the user ask to join it, with an optional reason.
 */
public class ApplyIntoGroupDialog extends BaseCompatDialog {

    private final SearchGroupResponse response;

    public ApplyIntoGroupDialog(@NonNull Activity activity, SearchGroupResponse response) {
        super(activity);
        this.response = response;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_apply_into_group;
    }

    @Override
    protected void initViews() {
        // With no response or no group, initViews returns early and neither cancel nor apply gets
        // a click listener.
        final SearchGroupResponse.SearchGroupInfo group = response != null ? response.group : null;
        if (group == null) {
            return;
        }
        ((AsyncImageViewV2) findViewById(R.id.img_group_icon)).setImageUrl(ImageUtils.buildResizedImageUrl(group.icon));
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.name);
        ((TextView) findViewById(R.id.tv_group_id)).setText(group.gid);
        ((TextView) findViewById(R.id.tv_group_members_count)).setText(getContext().getString(R.string.group_members_count, group.members_count));
        // The owner is optional; without one, the owner view keeps the text from the layout.
        if (response.owner != null) {
            ((TextView) findViewById(R.id.tv_owner_name)).setText(response.owner.nick_name);
        }
        final EditText reasonView = (EditText) findViewById(R.id.edt_apply_reason);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read when apply is tapped, so the latest typed text is sent. It
                // may be empty once trimmed.
                apply(group.id, reasonView.getText().toString().trim());
            }
        });
    }

    private void apply(String groupId, String reason) {
        LoadingUtils.showLoading(this);
        ApiServiceLocator.getService().applyToJoinGroup(groupId, reason)
                .subscribe(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse result) {
                        // A response that is not a success still arrives here. Its msg is toasted,
                        // and onComplete then closes the dialog, just as after a success.
                        Toast.makeText(getContext(), result.isSuccess() ? getContext().getString(R.string.group_apply_sent) : result.msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog stays open after an error, so only the loading indicator is
                        // hidden here.
                        LoadingUtils.hideLoading(ApplyIntoGroupDialog.this);
                        String message = getContext().getString(R.string.network_error);
                        // Uses the server's message carried by an ApiException when it is not
                        // empty. Otherwise it uses the generic network error text.
                        if (e instanceof ApiException && ((ApiException) e).getResponse() != null
                                && !TextUtils.isEmpty(((ApiException) e).getResponse().msg)) {
                            message = ((ApiException) e).getResponse().msg;
                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Loading is hidden both here and in onError, because a stream ends with
                        // exactly one of the two calls.
                        LoadingUtils.hideLoading(ApplyIntoGroupDialog.this);
                        dismiss();
                    }
                });
    }
}
