/*
 * Gives a criteria row the hosting activity, which its click handler passes to the criterion's
 * prepareOptions.
 */
package com.eldavik.im.function.afterwork.search.view;

import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.search.view.viewholder.ActivityResultHandler;

public interface AfterWorkClickableHolder extends ActivityResultHandler {
    void setOnItemClickListener(BaseActivity listener);
}
