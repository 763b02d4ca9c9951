/*
 * Stand-in for TalkingData's ad tracking (com.tendcloud.appcpa): there is no analytics service
 * here, so nothing is tracked or sent.
 */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setVerboseLogDisable() {
    }
}
