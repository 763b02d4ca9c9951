/*
 * Paged list of registrants for an afterwork, plus whether push is open. Each User keeps the raw
 * status string and maps it to EnrollStatus on every getStatus call, so the enum is never stored.
 */
package com.eldavik.im.core.api.model;

import com.google.gson.annotations.SerializedName;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * 报名记录
 */
public class AfterworkEnrollmentListResponse extends ApiResponse {

    public static class User implements NoProguardObject {
        public enum EnrollStatus {
            NONE("register"),
            ACCEPTED("member"),
            DECLINED("refused");

            private final String value;

            EnrollStatus(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

            /**
             * Linear match on the stored value. A null or unknown string such as "quit" falls back
             * to NONE rather than failing.
             */
            public static EnrollStatus fromValue(String value) {
                for (EnrollStatus status : EnrollStatus.values()) {
                    if (status.getValue().equals(value)) {
                        return status;
                    }
                }
                return NONE;
            }

        }

        public int gender;
        public String uuid;
        public String avatar;
        public int age;
        public int occupation;
        public int match_score;
        public String nick_name;
        public int recommendation_index;
        /**
         * Maps the status key to stringStatus so that the typed getStatus accessor can keep the
         * plain name.
         */
        @SerializedName("status")
        public String stringStatus;

        public EnrollStatus getStatus() {
            return EnrollStatus.fromValue(stringStatus);
        }
    }

    public List<User> afterwork_registers;
    public int total_count;

    /**
     * Only defers to the inherited int status. It is unrelated to User.getStatus.
     */
    @Override
    public int getStatus() {
        return super.getStatus();
    }
    public boolean is_push_open;
}
