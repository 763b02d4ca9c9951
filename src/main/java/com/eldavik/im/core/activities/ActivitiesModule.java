/*
 * A per-user service context that keeps the user id it was built with. When started, it registers
 * the dating, quick-talk and states components, each built with this module as its context.
 * Components read the user id back through getUserId, so a different user needs a new module,
 * which ActivitiesPresenter creates.
 */
package com.eldavik.im.core.activities;

import android.support.annotation.NonNull;

import com.eldavik.im.core.CompositeServiceContext;
import com.eldavik.im.core.activities.dating.DatingActivityManager;
import com.eldavik.im.core.activities.dating.DatingActivityService;
import com.eldavik.im.core.quicktalk.QuickTalkContract;
import com.eldavik.im.core.quicktalk.QuickTalkManager;
import com.eldavik.im.lifecycle.ServiceHost;

class ActivitiesModule extends CompositeServiceContext implements ActivitiesContext {

    private final String userId;

    ActivitiesModule(@NonNull ServiceHost parent, @NonNull String userId) {
        super(parent);
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    protected void onStart() {
        registerComponent(DatingActivityService.class, new DatingActivityManager(this));
        registerComponent(QuickTalkContract.class, new QuickTalkManager(this));
        registerComponent(ActivitiesStatesService.class, new ActivitiesStatesServiceImpl(this));
    }
}
