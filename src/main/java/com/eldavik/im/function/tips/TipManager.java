/*
 * Single registry mapping each TipKey to its TipItem; the static block registers preference-backed
 * items for all three keys when the class loads. Callers ask isEnabled and call dismiss once a tip
 * has been seen, which stores it as disabled.
 */
package com.eldavik.im.function.tips;

import com.eldavik.im.core.support.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class TipManager {

    /**
     * Declared before the static block, so the instance and its map already exist when the
     * registrations run.
     */
    private static final TipManager instance = new TipManager();

    private Map<TipKey, TipItem> tipItems = new HashMap<>();

    static {
        //在这里注册
        instance.register(new PreferenceTipItem(TipKey.TAB_MAIN_ME, PreferenceHelper.getDefault()));
        instance.register(new PreferenceTipItem(TipKey.ENTRANCE_SETTINGS, PreferenceHelper.getDefault()));
        instance.register(new PreferenceTipItem(TipKey.ENTRANCE_EDIT_PROFILE, PreferenceHelper.getDefault()));
    }


    private TipManager() {
    }

    /**
     * Registering a second item with the same key replaces the first.
     */
    private void register(TipItem newItem) {
        tipItems.put(newItem.getKey(), newItem);
    }

    public void dismiss(TipKey key) {
        TipItem item = findItem(key);
        // Writes only while the tip is still enabled, so repeated dismissals and unknown keys
        // change nothing.
        if (item != null && item.isEnabled()) {
            item.setEnabled(false);
        }
    }

    private TipItem findItem(TipKey key) {
        return tipItems.get(key);
    }

    public boolean isEnabled(TipKey key) {
        TipItem item = findItem(key);
        // Keys with no registered item report false.
        return item != null && item.isEnabled();
    }

    public static TipManager getInstance() {
        return instance;
    }
}
