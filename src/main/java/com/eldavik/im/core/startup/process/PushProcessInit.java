/*
 * Setup for the ":push" process; RongCloud is initialised in the constructor, so it runs when this
 * object is created rather than in init.
 */
package com.eldavik.im.core.startup.process;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;

public class PushProcessInit extends BaseProcessInit {
    public PushProcessInit(RooGooApplication app) {
        super(app);
        RongCloudManager.getInstance().init(application);
    }
}
