/*
 * Holds a possibly null DatingActivity and returns it through a raw Supplier. getActivityInfo
 * builds one with null, so its get yields null there.
 */
package com.eldavik.im.core.activities.dating;

import com.eldavik.im.callback.Supplier;

public class DatingActivityWrapper implements Supplier {
    private final DatingActivity datingActivity;

    @Override
    public Object get() {
        return getDatingActivity();
    }

    DatingActivityWrapper(DatingActivity datingActivity) {
        this.datingActivity = datingActivity;
    }

    public DatingActivity getDatingActivity() {
        return datingActivity;
    }
}
