/*
 * A serializable activity record with an id, a key and an enabled flag. The flag is the only
 * mutable field, and it can only be switched off through the package-private disable.
 */
package com.eldavik.im.core.activities.dating;

import java.io.Serializable;

public class DatingActivity implements DatingActivityInfo, Serializable {

    private final long id;
    private final String key;

    private boolean enabled;

    public DatingActivity(long id, String key, boolean enabled) {
        this.id = id;
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    void disable() {
        enabled = false;
    }
}
