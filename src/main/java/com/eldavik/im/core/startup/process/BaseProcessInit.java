/*
 * Common startup for every app process: init wires the crash handler, the default preferences and
 * Bugtags to the application, while onStart and onStop are empty hooks; the subclasses that
 * override init call super first.
 */
package com.eldavik.im.core.startup.process;

import com.bugtags.library.Bugtags;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.support.CrashHandler;
import com.eldavik.im.core.support.PreferenceHelper;

public abstract class BaseProcessInit {
    protected RooGooApplication application;

    public BaseProcessInit(RooGooApplication app) {
        application = app;
    }

    public void init() {
        CrashHandler.getInstance().init(application);
        PreferenceHelper.getDefault().init(application);

        // 集成BugTags
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0);
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
