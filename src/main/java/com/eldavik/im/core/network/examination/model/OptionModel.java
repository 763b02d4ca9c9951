/*
 * One answer option of a question: id, gender-dependent text and type.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class OptionModel implements NoProguardObject {
    public long id;
    public GenderTextModel text;
    public int type;
}
