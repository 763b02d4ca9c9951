/*
 * Shared base for the reset screens: both helpers reach the hosting ResetActivity, returning its
 * presenter as the phone verifier or forwarding a title, and return null or do nothing under any
 * other host.
 */
package com.eldavik.im.function.me.reset;

import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.function.me.activity.ResetActivity;

/**
 * 重置密码/手机号页面基类
 */
public class BaseResetFragment extends RetainedFragment {

    public PhoneVerifyManager getVerifier() {
        return getActivity() instanceof ResetActivity ? ((ResetActivity) getActivity()).getPresenter() : null;
    }

    public void showTitle(String title) {
        if (getActivity() instanceof ResetActivity) {
            ((ResetActivity) getActivity()).setTitleText(title);
        }
    }
}
