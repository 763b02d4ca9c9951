/*
 * Fetches activity states from the API and keeps the latest successful response in memory for
 * getStates. fetchStates only starts the request, and the result arrives later through the
 * observer. Until a successful response has come in, getStates returns null.
 */
package com.eldavik.im.core.activities;

import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ActivitiesStatesResponse;

public class ActivitiesStatesServiceImpl extends ServiceComponent<ActivitiesContext> implements ActivitiesStatesService {

    /**
     * Null until the first successful fetch; later fetches overwrite it only on success.
     */
    private ActivitiesStatesResponse states;

    public ActivitiesStatesServiceImpl(@NonNull ActivitiesContext experienceModule) {
        super(experienceModule);
    }

    @Override
    public void fetchStates() {
        ApiServiceLocator.getService().getStatesApi().subscribe(track(new io.reactivex.observers.DisposableObserver<ActivitiesStatesResponse>() {
            @Override
            public void onNext(ActivitiesStatesResponse statesResponse) {
                handleStates(statesResponse);
            }

            private void handleStates(ActivitiesStatesResponse statesResponse) {
                Logger.debug("ActivitiesStatesServiceImpl", "fetchStates");
                // A response that is not a success is dropped, so the previously stored states
                // stay in place.
                if (statesResponse.isSuccess()) {
                    states = statesResponse;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public ActivitiesStatesResponse getStates() {
        return states;
    }

}
