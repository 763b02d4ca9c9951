/*
 * Fragment kept across configuration changes: it calls setRetainInstance(true) in onCreate, so the
 * same instance survives activity recreation.
 */
package com.eldavik.im.core.component;

import android.os.Bundle;

import com.eldavik.im.base.fragment.BaseFragment;

public class RetainedFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
