/*
 * Holds a tag and a gender stored as text, and turns that text into a Gender on demand.
 */
package com.eldavik.im.function.info.model;

import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.common.NoProguardObject;

public class UserDescTagModel implements NoProguardObject {
    public String tag;

    public String gender;

    public Gender getGender() {
        // Null or non-numeric gender text makes Integer.valueOf throw; the catch maps that, and
        // any other failure, to Gender.Non.
        try {
            return Gender.fromValue(Integer.valueOf(gender));
        } catch (Exception e) {
            return Gender.Non;
        }
    }
}
