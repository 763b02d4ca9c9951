/*
 * Member picker for handing group ownership to one member. It reuses BaseGroupMembersActivity's
 * list with its own layouts, hyphenated single-line names and selectable items. Clicks keep the
 * selection down to the last tapped member and enable the complete button only while something is
 * selected. After the user confirms in a dialog, the transfer request is sent for the single
 * selected id and the group id from the intent. A success shows a toast, returns RESULT_OK and
 * closes; a failure response shows its message.
 */
package com.eldavik.im.function.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.publics.dialog.CommonDialog;

public class TransferGroupOwnerActivity extends BaseGroupMembersActivity {

    /**
     * Bound by TransferGroupOwnerActivity_ViewBinding, which also routes clicks on this view and
     * the cancel view to onViewClicked.
     */
    @BindView(R.id.view_complete)
    View mTxtOk;

    @Override
    protected boolean needsToolBar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_transfer_owner;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_group_transfer_owner;
    }

    @Override
    public String getMemberDisplayName(GroupUserInfoModel member) {
        return GroupMemberUtils.getSingleLineName(member);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_member_selectable_right;
    }

    @Override
    public void onMemberClick(GroupUserInfoModel member) {
        // 只保留最后点击的一个成员
        if (member != null && membersFragment.selectedIds().size() > 1) {
            membersFragment.selectedIds().clear();
            membersFragment.selectedIds().add(member.id);
            membersFragment.refreshSelection();
        }
        // Runs on every click, so the button tracks whatever the selection holds after the tap.
        mTxtOk.setEnabled(membersFragment.selectedIds().size() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.view_complete, R.id.view_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_complete:
                // Nothing is sent until the user presses the confirm button in this dialog.
                CommonDialog dialog = new CommonDialog.CommonDialogBuilder(this)
                        .setTitle("确定转让群主吗？")
                        .setConfirmButton("确定", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onClick() {
                                transferOwnership();
                            }
                        }).setCancelButton("取消", null)
                        .create();
                dialog.show();
                break;
            case R.id.view_cancel:
                finish();
                break;
        }
    }

    private void transferOwnership() {
        // Proceeds only with exactly one selected id; zero or several ids return silently.
        if (membersFragment.selectedIds() == null || membersFragment.selectedIds().size() != 1) {
            return;
        }
        // With the size already checked to be one, index 0 is the only element.
        String selectedUserId = (String) membersFragment.selectedIds().toArray()[0];
        // Reads the same extra as the inherited groupId field, fresh from the intent.
        String groupId = getIntent().getStringExtra("group_id");
        if (TextUtils.isEmpty(selectedUserId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        ApiServiceLocator.getService().transferGroupOwner(groupId, selectedUserId)
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(ApiResponse response) {
                // A null response shows a retry message, and a non-success response shows the
                // server's msg as is.
                if (response == null) {
                    Toast.makeText(TransferGroupOwnerActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                } else if (response.isSuccess()) {
                    Toast.makeText(TransferGroupOwnerActivity.this, "转让成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(TransferGroupOwnerActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
