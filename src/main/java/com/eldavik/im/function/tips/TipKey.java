/*
 * Lists the known tips, each carrying the string that PreferenceTipItem uses as its preference
 * name.
 */
package com.eldavik.im.function.tips;

/**
 * 用于显示各类提示消息
 */
public enum TipKey {
    TAB_MAIN_ME("tips_main_me_tab"),
    ENTRANCE_SETTINGS("tips_entrance_settings"),
    ENTRANCE_EDIT_PROFILE("tips_entrance_edit_profile");

    private final String value;

    TipKey(String val) {
        this.value = val;
    }

    public String getValue() {
        return this.value;
    }
}
