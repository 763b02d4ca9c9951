/*
 * Screen for an account already bound to WeChat that lets the user unbind it. onCreate shows the
 * toolbar save button relabelled as the unbind action and creates a WechatHelper. onClickHandler
 * asks for confirmation, and on confirm unbindWechat asks the helper to unbind. A successful
 * unbind is followed by a refetch of the user's own info through UserManager, and only when that
 * also succeeds does the screen show a success toast and close. A network failure at either step
 * shows the network error toast and leaves the screen open.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.wxapi.WechatHelper;

public final class WechatBindingActivity extends BaseActivity {
    private WechatHelper wechatBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_binding);

        TextView textView = (TextView)findViewById(R.id.toolbar_title);
        textView.setText(R.string.setting_wechat_already_bound_text_title);

        TextView saveButton = (TextView) findViewById(R.id.toolbar_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.setting_account_wechat_unbind);

        wechatBinder = new WechatHelper(this);
    }

    /**
     * Closes the screen whatever view is passed in.
     */
    public void onClick(View view) {
        finish();
    }

    public void onClickHandler(View view) {
        new CommonDialog.CommonDialogBuilder(this)
                .setMessage(getString(R.string.setting_account_wechat_unbind))
                .setTitleRes(R.string.setting_account_wechat_unbind_confirm_msg)
                .setConfirmButtonRes(R.string.ok, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        unbindWechat();
                    }
                })
                .setCancelButtonRes(R.string.cancel, (CommonDialog.CancelListener) null)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }

    private void unbindWechat() {
        wechatBinder.unbind(new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel model) {
                // A server refusal shows the unbind-failed toast and leaves the screen open.
                if (model.isSuccess()) {
                    // The screen closes only after the user's own info has been refetched
                    // successfully; a failed refetch keeps it open even though the unbind
                    // succeeded.
                    UserManager.getInstance().fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
                        @Override
                        public void onSuccess(MyUserInfoResponseModel response) {
                            if (response.isSuccess()) {
                                Toast.makeText(WechatBindingActivity.this,
                                        R.string.setting_account_wechat_unbind_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(WechatBindingActivity.this,
                                        response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(MyUserInfoResponseModel errorResponse, Throwable exception) {
                            Toast.makeText(WechatBindingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(WechatBindingActivity.this,
                            R.string.setting_account_wechat_unbind_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(CommonResponseModel errorResponse, Throwable exception) {
                Toast.makeText(WechatBindingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
