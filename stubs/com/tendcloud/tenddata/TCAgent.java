/*
 * Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata): there is no analytics
 * service here, so nothing is recorded or sent, uncaught exceptions included.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }
}
