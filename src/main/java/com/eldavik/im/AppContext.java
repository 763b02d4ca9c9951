/*
 * Gives static access to a Context by returning BaseApplication.getInstance().
 */
package com.eldavik.im;

import android.content.Context;

import com.eldavik.im.base.BaseApplication;

public class AppContext {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
