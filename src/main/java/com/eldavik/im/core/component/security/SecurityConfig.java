/*
 * Logs an error at startup when the build lacks the token-signing key in its manifest meta-data.
 */
package com.eldavik.im.core.component.security;

import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.support.AppMetaData;

/**
 * Checks the security settings of this build before the device registers.
 */
public class SecurityConfig {

    /**
     * Without the signing key every device registration is sent with an empty sign, which the
     * server refuses.
     */
    public static void init() {
        // init only logs and never throws, so the app starts anyway; this error line is the only
        // sign that the key is missing.
        if (TextUtils.isEmpty(AppMetaData.getTokenSignKey())) {
            Logger.error("SecurityConfig", "meta-data TOKEN_SIGN_KEY is missing: device registration will fail");
        }
    }
}
