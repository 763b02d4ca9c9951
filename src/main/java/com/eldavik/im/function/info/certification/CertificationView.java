/*
 * Contract for a screen that exposes loaded certification data and binds or unbinds indicator and
 * toggle views for certification items by key.
 */
package com.eldavik.im.function.info.certification;

import android.view.View;

import com.eldavik.im.core.api.model.GetCertificationResponse;

public interface CertificationView {

    GetCertificationResponse.CertificationList getCertificationList();
    void bindIndicator(CertificationItem item, View view);
    void bindToggle(CertificationItem item, View view, boolean defaultSelected);
    void clearIndicator(String key);
    void clearToggle(String key);
}
