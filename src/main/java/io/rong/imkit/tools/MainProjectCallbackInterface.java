/*
 * Callbacks the host implements: start something by type and id, and return the user's name.
 */
package io.rong.imkit.tools;

import android.content.Context;

public interface MainProjectCallbackInterface {

    public void startMiniapp(Context con, int type, String g_id);

    public String getMyUserName();
}
