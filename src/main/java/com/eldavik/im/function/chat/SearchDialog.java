/*
 * A search dialog with two modes, user and group, chosen by two tabs whose selected state is the
 * mode itself. Confirm checks that the input is non-empty and then dispatches on the selected tab.
 * User search calls UserManager, opens the found profile and reports a count event. Group search
 * calls the API and opens ApplyIntoGroupDialog with the result. A loading indicator tied to this
 * dialog is shown before each request and hidden in the callbacks.
 */
package com.eldavik.im.function.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.base.util.LoadingUtils;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.SearchGroupResponse;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.HashMap;

public class SearchDialog extends BaseCompatDialog {
    @BindView(R.id.input)
    EditText mInputView;
    /**
     * setSearchMode keeps exactly one of these two tabs selected, and onClickConfirm reads them to
     * choose the request.
     */
    @BindView(R.id.tv_search_group)
    TextView mSearchGroupView;
    @BindView(R.id.tv_search_user)
    TextView mSearchUserView;

    public SearchDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_chat_search;
    }

    @Override
    protected void initViews() {
        // Views must be bound before setSearchMode touches them; the dialog opens in user mode.
        ButterKnife.bind(this);
        setSearchMode(false);
        mSearchUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so the input type and
                // soft keyboard are not reset again.
                if (!mSearchUserView.isSelected()) {
                    setSearchMode(false);
                }
            }
        });

        mSearchGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mSearchGroupView.isSelected()) {
                    setSearchMode(true);
                }
            }
        });
    }

    private void setSearchMode(boolean group) {
        // Selection flags are set before setupViews, which reads mSearchUserView's selection to
        // pick the hint.
        mSearchUserView.setSelected(!group);
        mSearchGroupView.setSelected(group);
        setupViews();

        if (group) {
            // Group mode uses a phone-class keypad and user mode uses plain text. resetSoftInput
            // runs after the change so the keyboard is reset for the new type.
            mInputView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mInputView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        InputMethodUtils.resetSoftInput(getContext(), (View) mInputView);
    }

    private void setupViews() {
        mInputView.setHint(mSearchUserView.isSelected() ? "\u8bf7\u8f93\u5165\u5982\u6545ID"  : "\u8bf7\u8f93\u5165\u7fa4\u53f7");
    }

    @Override
    public void show() {
        super.show();

        // Focus and the keyboard request run on the main handler 200 ms after show, rather than
        // inline with it.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputView, 0);
            }
        }, 200);
    }

    @OnClick(R.id.img_input_clear)
    public void onClickInputClear(View view) {
        mInputView.setText("");
    }

    @OnClick(R.id.tv_cancel)
    public void onClickCancel(View view) {
        dismiss();
    }

    @OnClick(R.id.tv_confirm)
    public void onClickConfirm(View view) {
        // Empty input only shows a toast. Otherwise the selected tab picks the request, and since
        // setSearchMode always selects one tab, one of the two branches runs.
        if (mInputView != null && mInputView.getText() != null && mInputView.getText().length() > 0) {
            if (mSearchUserView.isSelected()) {
                searchUser();

            } else if (mSearchGroupView.isSelected()) {
                searchGroup();
            }
        } else {
            Toast.makeText(getContext(), "\u8bf7\u8f93\u5165", Toast.LENGTH_SHORT).show();
        }
    }

    private void searchUser() {
        String text = mInputView.getText().toString();
        showLoading();
        // The text is looked up as a personal id (MatchMode.personal_id).
        UserManager.getInstance().fetchUserByPersonalId(text, MatchMode.personal_id, new ResultCallback<UserInfoResponseModel>() {
            @Override
            public void onSuccess(final UserInfoResponseModel response) {
                hideLoading();
                // A response that is null or carries a nonzero status is handed to onFailure, so
                // both paths share the same toasts.
                if (response == null || response.status != 0) {
                    onFailure(response, new Throwable(response == null ? null : response.msg));
                } else {
                    // On a match the dialog closes, and ProfileActivity opens with the user id,
                    // the rongyun id, the ID_SEARCH scene and the PersonalId source. A count event
                    // of 1 is then reported.
                    dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ProfileActivity.class);
                    intent.putExtra("user_id", response.id);
                    intent.putExtra("scene", ChatEntryType.ID_SEARCH.getValue());
                    intent.putExtra("user_rong_cloud_id", response.rongyun_id);
                    intent.putExtra("from_page", ProfileActivity.ProfileSource.PersonalId);
                    getContext().startActivity(intent);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("event", "search_ruguid_enter_profile");
                    params.put("count", 1);
                    ReportManager.getInstance().report("count", params);
                    dismiss();
                }
            }

            @Override
            public void onFailure(UserInfoResponseModel response, Throwable throwable) {
                hideLoading();
                // A null response gets the network_error string; otherwise the server's msg is
                // shown. Concatenating with an empty string keeps a null msg from throwing.
                if (response == null) {
                    String string = getContext().getString(R.string.network_error);
                    Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
                } else {
                    String message = "" + response.msg;
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void searchGroup() {
        String input = mInputView.getText().toString();
        showLoading();
        // The input goes to the searchGroup API. This observer shows the apply dialog in onNext
        // and closes this dialog in onComplete.
        ApiServiceLocator.getService().searchGroup(input).subscribe(new io.reactivex.observers.DisposableObserver<SearchGroupResponse>() {
            @Override
            public void onNext(SearchGroupResponse response) {
                // 加群申请逻辑
                showSearchResult(response);
            }

            void showSearchResult(SearchGroupResponse response) {
                // The apply dialog needs an Activity resolved from this dialog, and nothing is
                // shown if none is found. A null response is ignored, and an unsuccessful one
                // shows its msg.
                Activity activity = LoadingUtils.getActivityFromDialog(SearchDialog.this);
                if (response != null) {
                    if (response.isSuccess()) {
                        if (activity != null) {
                            new ApplyIntoGroupDialog(activity, response).show();
                        }
                    } else {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // The server message from an ApiException is preferred when present and non-empty;
                // every other error falls back to a fixed toast.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.getResponse() != null && !TextUtils.isEmpty(apiException.getResponse().msg)) {
                        Toast.makeText(getContext(), apiException.getResponse().msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(getContext(), "\u641c\u7d22\u7fa4\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // Completion closes the search dialog after onNext has shown any result. It also
                // hides the loading indicator, which onNext leaves visible.
                dismiss();
                hideLoading();
            }
        });
    }

    /**
     * Both helpers pass this dialog to LoadingUtils, so the indicator is tied to it.
     */
    private void showLoading() {
        LoadingUtils.showLoading(this);
    }

    private void hideLoading() {
        LoadingUtils.hideLoading(this);
    }
}
