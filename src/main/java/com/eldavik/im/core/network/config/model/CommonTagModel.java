/*
 * A plain data holder for one numbered tag text, whose text also serves as its string form.
 */
package com.eldavik.im.core.network.config.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

/**
 * One entry of a tag table, e.g. a hobby or an occupation: its number and its text.
 */
public class CommonTagModel implements NoProguardObject, Serializable {
    public int id;
    public String value;

    public CommonTagModel() {
    }

    public CommonTagModel(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Returns the text alone, so a list or adapter that shows objects through toString shows the
     * tag's text; the result is null when value is null.
     */
    @Override
    public String toString() {
        return value;
    }
}
