package com.eldavik.im.function.examination.activity;

import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

/**
 * Ends the submit of the answers: once the server has them the answering screen closes (opening
 * the share screen first when it was asked for); a refusal is shown and the screen stays.
 */
class SubmitCallback implements ResultCallback<CommonResponseModel> {
    private final DoDailyTestActivity activity;

    SubmitCallback(DoDailyTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonResponseModel response) {
        activity.showLoading(false);
        if (response == null || !response.isSuccess()) {
            Toast.makeText(activity, response == null ? activity.getString(R.string.data_error) : response.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.openShare) {
            activity.launchShare();
        }
        activity.finish();
    }

    @Override
    public void onFailure(CommonResponseModel response, Throwable throwable) {
        activity.showLoading(false);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
