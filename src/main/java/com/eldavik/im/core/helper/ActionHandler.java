package com.eldavik.im.core.helper;

import android.content.Context;

import com.eldavik.im.lifecycle.Component;

/**
 * Handles an action string within the given context.
 */
public interface ActionHandler extends Component {
    void handle(Context context, String action);
}
