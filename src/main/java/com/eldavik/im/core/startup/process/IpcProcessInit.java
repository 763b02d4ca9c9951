/*
 * Runs only the base setup, for the process whose name ends in ":ipc".
 */
package com.eldavik.im.core.startup.process;

import com.eldavik.im.core.component.RooGooApplication;

public class IpcProcessInit extends BaseProcessInit {
    public IpcProcessInit(RooGooApplication app) {
        super(app);
    }
}
