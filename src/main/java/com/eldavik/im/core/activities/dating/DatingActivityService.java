/*
 * Declares the dating activity component: load the common activities, look one up either cached or
 * asynchronously, and switch one off.
 */
package com.eldavik.im.core.activities.dating;

import com.eldavik.im.lifecycle.Component;

import io.reactivex.Observable;

public interface DatingActivityService extends Component {

    void disableActivity(String key);

    void loadOftenUsedActivities();

    Observable<DatingActivityInfo> getActivityInfo(String key);

    DatingActivityInfo getCachedActivity(String key);
}
