/*
 * Data holder for a profile-completeness rule: a float point plus a list of named items. Each item
 * carries integer power values.
 */
package com.eldavik.im.core.network.config.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class ProfileCompletenessRuleModel implements NoProguardObject {
    public float point;
    public List<ProfileCompletenessTagModel> items;

    public static class ProfileCompletenessTagModel implements NoProguardObject {
        public String name;
        public int power;

        public int list_item_power;
    }
}
