/*
 * Pairs a display name with an integer type code.
 */
package com.eldavik.im.function.profile.model;

public class ProfileItem {

    public String name;
    public int type;

    public ProfileItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

}
