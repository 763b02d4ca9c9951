/*
 * Declares a component that starts a fetch of activity states and returns the last stored result.
 */
package com.eldavik.im.core.activities;

import com.eldavik.im.core.api.model.ActivitiesStatesResponse;
import com.eldavik.im.lifecycle.Component;

public interface ActivitiesStatesService extends Component {

    void fetchStates();

    ActivitiesStatesResponse getStates();
}
