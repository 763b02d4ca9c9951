/*
 * Declares the account and configuration values activity code reads: identity, token, login state,
 * a helper, and whether dating activity is enabled for a given source.
 */
package com.eldavik.im.core.activities;

import com.eldavik.im.lifecycle.Component;

public interface ActivitiesSettings extends Component {

    UserInfoHolder getUserInfoHolder();

    String getUserName();

    String getToken();

    boolean isLoggedIn();

    ActivitiesHelper getActivitiesHelper();

    boolean isDatingActivityEnabled(String source);

    String getUserId();

}
