/*
 * Host callback invoked with an Activity to report a frozen state.
 */
package io.rong.imkit.tools;

import android.app.Activity;

public interface PunishObInterface {

    public void notifyFrozen(Activity activity);
}
