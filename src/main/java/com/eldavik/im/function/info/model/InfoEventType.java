/*
 * Three event kinds, each with a label and hint that can be set at runtime and are shared by every
 * user of that constant.
 */
package com.eldavik.im.function.info.model;

public enum InfoEventType {
    EventBlack,
    EventRelease,
    EventUnInterest
    ;

    private String label;
    private String hint;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
