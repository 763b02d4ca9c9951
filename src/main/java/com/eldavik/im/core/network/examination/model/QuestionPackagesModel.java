/*
 * Response listing questionnaire packages with a total count; each package carries display strings
 * and a package_type string that getType reduces to a two-value enum.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class QuestionPackagesModel extends CommonResponseModel {

    public List<QuestionPackage> questionnaire_packages;

    public int total_count;

    public static class QuestionPackage implements NoProguardObject {
        public long id;

        public String icon;

        public String big_icon;

        public String title;

        public String subtitle;

        public String status;

        public String description;

        /**
         * Completion state is kept as a string, not a boolean.
         */
        public String is_completed;

        public String package_type;

        /**
         * Only the exact string scene_test maps to SCENE; null or any other value, including a
         * differently cased one, maps to OTHER, and calling equals on the literal keeps a null
         * field from throwing.
         */
        public QuestionPackageType getType() {
            if ("scene_test".equals(package_type)) {
                return QuestionPackageType.SCENE;
            } else {
                return QuestionPackageType.OTHER;
            }
        }

        public enum QuestionPackageType {
            SCENE, OTHER
        }
    }
}
