/*
 * Stand-in for the in-app attribution SDK's callback (com.sdk.inapp).
 */
package com.sdk.inapp.callback;

import org.json.JSONObject;

public interface InappCallback {
    void onSuccess(JSONObject data);

    void onFailure(String message);
}
