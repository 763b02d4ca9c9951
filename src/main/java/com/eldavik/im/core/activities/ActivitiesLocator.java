/*
 * Static lookups that ask ComponentRegistry for activity components by interface class, so callers
 * need no reference to the module that owns them. The dating, quick-talk and states interfaces
 * here are the same keys ActivitiesModule passes to registerComponent when it starts.
 */
package com.eldavik.im.core.activities;

import com.eldavik.im.core.activities.dating.DatingActivityService;
import com.eldavik.im.core.quicktalk.QuickTalkContract;
import com.eldavik.im.lifecycle.ComponentRegistry;

public class ActivitiesLocator {

    public static DatingActivityService getDatingActivityManager() {
        return ComponentRegistry.create(DatingActivityService.class);
    }

    public static ActivitiesSettings getActivitiesSettings() {
        return ComponentRegistry.create(ActivitiesSettings.class);
    }

    public static QuickTalkContract getActivitiesDetail() {
        return ComponentRegistry.create(QuickTalkContract.class);
    }

    public static ActivitiesStatesService getActivitiesStatesService() {
        return ComponentRegistry.create(ActivitiesStatesService.class);
    }

}
