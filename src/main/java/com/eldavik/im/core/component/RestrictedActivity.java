/*
 * BaseActivity variant whose needsToolBar override always returns true.
 */
package com.eldavik.im.core.component;

public class RestrictedActivity extends BaseActivity {

    @Override
    protected boolean needsToolBar() {
        return true;
    }
}
