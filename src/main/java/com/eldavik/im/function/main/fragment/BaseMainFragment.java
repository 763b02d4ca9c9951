/*
 * Gives tab fragments two hooks to override: a back-key handler and a first-show callback.
 */
package com.eldavik.im.function.main.fragment;

import com.eldavik.im.base.fragment.BaseFragment;

/**
 * Base of the fragments shown as tabs of MainActivity: the activity hands them the back key and
 * tells them when their tab is first shown.
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * @return true when the fragment handled the back key itself.
     */
    public boolean onBackPressed() {
        // By default the back key is reported as not handled.
        return false;
    }

    /**
     * Called once, when the tab of this fragment is shown for the first time.
     */
    public void onFirstShow() {
    }
}
