/*
 * Measures how long a fragment stays between resume and stop and reports that span under an event
 * name chosen by a subclass. When attached to a WelcomeActivity, it also hands subclasses that
 * activity's phone-verify manager and WeChat helper.
 */
package com.eldavik.im.function.welcome.phoneinput;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.wxapi.WechatHelper;

import java.util.HashMap;

public class DurationTrackingFragment extends RetainedFragment {
    /**
     * Reset on every resume, so a report covers only the latest resume-to-stop stretch; resumed at
     * 1000 and stopped at 4500 reports a duration of 3500.
     */
    private long startTime;

    @Nullable
    public PhoneVerifyManager getRegisterInfo() {
        // Returns null unless attached to a WelcomeActivity, so callers must check before use.
        if (isAdded() && getActivity() != null && getActivity() instanceof WelcomeActivity) {
            return ((WelcomeActivity) getActivity()).getUserManager();
        } else {
            return null;
        }
    }

    @Nullable
    public WechatHelper getWechatAuth() {
        if (isAdded() && getActivity() != null && getActivity() instanceof WelcomeActivity) {
            return ((WelcomeActivity) getActivity()).getWechatHelper();
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        String eventName = getEventName();
        // The base name is empty, so only subclasses that override getEventName send duration
        // reports.
        if (!TextUtils.isEmpty(eventName)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("event", getEventName());
            map.put("duration", System.currentTimeMillis() - this.startTime);
            ReportManager.getInstance().report("duration", map);
        }
    }

    public String getEventName() {
        return "";
    }
}
