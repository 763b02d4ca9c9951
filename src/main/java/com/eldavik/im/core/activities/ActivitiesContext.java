/*
 * Supplies the user id that activity components read from their shared parent context.
 */
package com.eldavik.im.core.activities;

import com.eldavik.im.lifecycle.ServiceHost;

public interface ActivitiesContext extends ServiceHost {

    String getUserId();

}
