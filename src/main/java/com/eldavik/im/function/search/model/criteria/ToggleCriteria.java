/*
 * Base for criteria that send one text value under getKey whenever hasSelection is true, and that
 * always report a single value.
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;
import android.content.Intent;

public abstract class ToggleCriteria extends SearchCriteria {

    public abstract boolean onActivityResult(int requestCode, Intent data);

    public abstract String getValueText();

    public abstract String getKey();

    public abstract void prepareOptions(Context context);

    @Override
    public void collectParams(ParamSink sink) {
        if (hasSelection()) {
            sink.put(getKey(), getValueText());
        }
    }

    @Override
    public boolean isSingleValue() {
        return true;
    }
}
