/*
 * Holds a display title and an int group type, both set once by the constructor and afterwards
 * only read back through the two getters.
 */
package com.eldavik.im.function.search.model.criteria;

/**
 * A titled group of criteria in the complete search page; the type is the criteria type that
 * SearchCriteriaRecorder.getCriteriaByGroup selects (1 base, 8 school and work, 16 interest).
 */
public class CriteriaGroup {
    private String title;
    private int type;

    public CriteriaGroup(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
