/*
 * Plain holder of seven float settings, filled from public fields by deserialization. It has no
 * logic of its own.
 */
package com.eldavik.im.core.network.config.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class ConversationProgressRuleModel implements NoProguardObject {
    public float combo_enter_count;
    public float combo_enter_time;
    public float combo_exit_time;
    public float threshold;
    public float combo_step;
    public float normal_step;
    public float equality_boundary;
}
