/*
 * Plain data holder; for example, base_score 10 and factor 3 give a field the weight 30 in the
 * score.
 */
package com.eldavik.im.function.info.certification;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * The weight of one certifiable field in the certification score: base score times factor
 * (resource "endorse_base_score_and_factor").
 */
public class CertificationLevelConfigModel implements NoProguardObject {
    public int base_score;
    public int factor;
}
