/*
 * Holds a user's certification entries grouped in CertificationList. Single-valued kinds, such as
 * birthday or height, are CertificationValueLevelModel objects, and many-valued kinds (companies,
 * schools, tags, friend impressions) are lists. Every entry type except FriendImpressionModel
 * extends CertificationLevelModel, so each one carries a level string with up and down counts.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class GetCertificationResponse extends ApiResponse {
    public CertificationList certifications;

    /**
     * Private, so other code reaches level, down_count and up_count only through the four public
     * subclasses; Serializable is passed on to all of them.
     */
    private static class CertificationLevelModel implements NoProguardObject, Serializable {
        public String level;
        public int down_count;
        public int up_count;
    }

    public static class CertificationCompanyLevelModel extends CertificationLevelModel {
        @Deprecated
        public long id;
        /**
         * 该字段用来定义公司标签的字段显示, 用来区分公司.
         */
        public String name;
        public String position;
        public int tag_id;
    }

    public static class CertificationSchoolLevelModel extends CertificationLevelModel {
        /**
         * 该字段不再使用.
         */
        @Deprecated
        public long id;
        /**
         * 学校的显示名称
         */
        public String name;
        public String profession;
        /**
         * education_background and the two year fields below are ints, so an unset value reads as
         * 0.
         */
        public int education_background;

        /**
         * 入学年
         */
        public int entrance_year;

        /**
         * 毕业年
         */
        public int graduate_year;
    }

    public static class CertificationMyTagLevelModel extends CertificationLevelModel {
        public long id;
        public String tag;
    }

    public static class CertificationValueLevelModel extends CertificationLevelModel {
        public String value;
    }

    /**
     * Not a level model: just a tag and an int count, with no level or up and down counts.
     */
    public static class FriendImpressionModel implements NoProguardObject {
        public String tag;
        public int count;
    }

    /**
     * One field per certification kind; a kind left unset stays null, so readers must check each
     * field before using it.
     */
    public static class CertificationList implements NoProguardObject {
        /***
         * 住在，实际上为省市，目前需要key为user_region
         */
        public CertificationValueLevelModel user_region;

        public List<CertificationCompanyLevelModel> user_companies;

        public List<CertificationSchoolLevelModel> user_schools;

        public CertificationValueLevelModel birthday;

        public List<CertificationMyTagLevelModel> user_desc_tags;

        public List<FriendImpressionModel> user_friend_impression;

        public CertificationValueLevelModel user_occupation_id;

        /**
         * Held apart from user_occupation_id, though both use the same value model.
         */
        public CertificationValueLevelModel occupation_id;

        public CertificationValueLevelModel height;

        public CertificationValueLevelModel weight;

        public CertificationValueLevelModel smoking;

        public CertificationValueLevelModel drinking;
    }

}
