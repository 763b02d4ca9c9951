/*
 * Tip item whose enabled flag is read from and written to preferences on every call, using the
 * key's string value as the preference name.
 */
package com.eldavik.im.function.tips;

import com.eldavik.im.core.support.PreferenceHelper;

/**
 * 启用状态以提示键保存在 PreferenceHelper 中，默认为启用。
 */
public class PreferenceTipItem extends BaseTipItem {

    private final PreferenceHelper prefs;

    public PreferenceTipItem(TipKey key, PreferenceHelper prefs) {
        super(key);
        this.prefs = prefs;
    }

    @Override
    public boolean isEnabled() {
        return prefs.getBoolean(getKeyValue(), true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        prefs.putBoolean(getKeyValue(), enabled);
    }
}
