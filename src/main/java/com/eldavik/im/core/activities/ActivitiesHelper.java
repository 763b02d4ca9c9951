/*
 * Declares helpers for activity code: a user's display name, double-to-int conversion and showing
 * a message in a context.
 */
package com.eldavik.im.core.activities;

import android.content.Context;

import com.eldavik.im.db.RealmUserBase;

public interface ActivitiesHelper {

    String getUserDisplayName(RealmUserBase user);

    int toIntValue(double doubleValue);

    void showMessage(Context context, String message);

}
