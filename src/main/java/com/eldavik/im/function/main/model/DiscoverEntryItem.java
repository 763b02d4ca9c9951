/*
 * A plain holder of five strings; each field is public and also has a getter that returns it
 * unchanged, and none is checked or given a default.
 */
package com.eldavik.im.function.main.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * One tile of the discover page as the server configures it: its key, texts, background image and
 * the deep link it opens.
 */
public class DiscoverEntryItem implements NoProguardObject {
    public String identify;
    public String title;
    public String desc;
    public String background;
    public String entry;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBackground() {
        return background;
    }

    public String getEntry() {
        return entry;
    }
}
