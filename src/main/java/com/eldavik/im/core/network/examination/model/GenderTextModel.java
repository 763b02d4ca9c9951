package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

/**
 * Holds one text in two gendered forms and picks one when printed.
 */
public class GenderTextModel implements NoProguardObject, Serializable {
    public String man;
    public String woman;

    @Override
    public String toString() {
        // Yields woman only when the current user's gender is Female; a null value or any other
        // value falls back to man.
        return UserManager.getInstance().getCurrentUser().getGender() != null &&
                UserManager.getInstance().getCurrentUser().getGender().equals(Gender.Female) ?
                woman : man;
    }
}
