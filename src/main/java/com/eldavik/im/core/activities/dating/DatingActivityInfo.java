/*
 * Read-only view of an activity: enabled flag, id and key.
 */
package com.eldavik.im.core.activities.dating;

public interface DatingActivityInfo {

    boolean isEnabled();

    long getId();

    String getKey();

}
