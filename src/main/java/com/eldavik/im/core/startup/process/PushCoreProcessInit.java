/*
 * Setup for the ":pushcore" process: after the base setup it initialises the push controller and
 * gives the redirect manager the application context, the same two steps the main process takes.
 */
package com.eldavik.im.core.startup.process;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.push.PushController;
import com.eldavik.im.function.compat.RedirectManager;

public class PushCoreProcessInit extends BaseProcessInit {
    public PushCoreProcessInit(RooGooApplication app) {
        super(app);
    }

    @Override
    public void init() {
        super.init();
        PushController.getInstance().init(application);
        RedirectManager.getInstance().setContext(application);
    }
}
