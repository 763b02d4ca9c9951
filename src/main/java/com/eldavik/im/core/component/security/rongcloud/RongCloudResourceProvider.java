/*
 * Supplies text for the chat kit's resource requests by id. The mutual-like summary comes from
 * ResourceManager's copy under a remote text key, with a local string resource as fallback. The
 * recommend variant comes straight from a local string resource, and any other id gets an empty
 * string.
 */
package com.eldavik.im.core.component.security.rongcloud;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;

import io.rong.imkit.tools.MainProjectResourceProvider;

public class RongCloudResourceProvider implements MainProjectResourceProvider {
    Context context;
    public RongCloudResourceProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getResourceString(int id) {
        switch (id) {
            case RESOURCE_STRING_LIKE_EACH_OTHER:
                String str = ResourceManager.getInstance(context).getCopy(
                        R.string.recommend_like_each_other_message_summary,
                        "chat.likemutual.text",
                        new Object[]{});
                // getCopy can hand back null; the chat kit is given an empty string instead, so it
                // never receives null from this id.
                if (str == null) {
                    str = "";
                }
                return str;
            case RESOURCE_STRING_LIKE_EACH_OTHER_FROM_RECOMMEND:
                return context.getString(R.string.recommend_recommend_like_each_other_message_summary);
            default:
                return "";
        }
    }
}
