/*
 * Listener that is given a map of named boolean flags when they change.
 */
package com.eldavik.im.core.network.common;

import java.util.Map;

public interface FlagMapListener {
    void onFlagsChanged(Map<String, Boolean> flags);
}
