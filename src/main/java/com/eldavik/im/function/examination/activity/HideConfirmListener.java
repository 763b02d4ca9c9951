package com.eldavik.im.function.examination.activity;

import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Confirms hiding the user's answer: asks the server to hide it from others; once it has, the
 * cover button offers to show it again and the answers turn to the hidden colours.
 */
class HideConfirmListener implements CommonDialog.ConfirmListener {
    final DailyTestScenceActivity activity;
    private final boolean hidden;

    HideConfirmListener(DailyTestScenceActivity activity) {
        this(activity, true);
    }

    HideConfirmListener(DailyTestScenceActivity activity, boolean hidden) {
        this.activity = activity;
        this.hidden = hidden;
    }

    @Override
    public void onClick() {
        UserManager.getInstance().setSceneHidden(activity.sceneId, hidden, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response == null || !response.isSuccess()) {
                    Toast.makeText(activity, response == null ? activity.getString(R.string.data_error) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.isHidden = hidden;
                if (hidden) {
                    activity.coverButton.setText(R.string.daily_scene_show_answer);
                    activity.setDefaultTextColor();
                } else {
                    activity.coverButton.setText(R.string.daily_scene_hide_answer);
                    activity.setHighlightTextColor();
                }
                Toast.makeText(activity, hidden ? R.string.daily_test_hide_toast : R.string.daily_test_unhide_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
