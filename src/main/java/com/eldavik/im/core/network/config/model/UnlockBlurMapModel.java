/*
 * Pairs an unlock progress with a blur degree as public floats.
 */
package com.eldavik.im.core.network.config.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class UnlockBlurMapModel implements NoProguardObject {
    public float unlock_progress;
    public float blur_degree;
}
