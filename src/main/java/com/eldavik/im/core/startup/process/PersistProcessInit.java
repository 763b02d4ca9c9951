/*
 * Runs only the base setup, for the process whose name ends in ":persistprocess".
 */
package com.eldavik.im.core.startup.process;

import com.eldavik.im.core.component.RooGooApplication;

public class PersistProcessInit extends BaseProcessInit {
    public PersistProcessInit(RooGooApplication app) {
        super(app);
    }
}
