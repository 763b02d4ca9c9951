/*
 * Result of one quick-talk attempt: the same quota fields as QuickTalkInfoResponse, plus whether
 * the attempt succeeded and whether both sides now like each other.
 */
package com.eldavik.im.core.api.model;

public class QuickTalkResponse extends ApiResponse {
    public int available_quick_talk_count;
    public long quick_talk_cooldown_time;
    public boolean first_use_quick_talk;
    public String face_status;

    public boolean quick_talk_success;
    public boolean customized_both_like_each_other;

    public boolean isLikeEachOther() {
        return customized_both_like_each_other;
    }

    /**
     * Overrides the base class check, so success comes from quick_talk_success alone.
     */
    @Override
    public boolean isSuccess() {
        return quick_talk_success;
    }

    public int getAvailableCount() {
        return available_quick_talk_count;
    }

    public long getCooldown() {
        return quick_talk_cooldown_time;
    }

    /**
     * Case-sensitive match on "real"; a null face_status gives false.
     */
    public boolean isFaceStatus() {
        return "real".equals(face_status);
    }

    public boolean isFirstUse() {
        return first_use_quick_talk;
    }

    @Override
    public String toString() {
        return "QuickTalkResponse(" +
                "availableCount=" + available_quick_talk_count +
                ", cooldown=" + quick_talk_cooldown_time +
                ", firstUse=" + first_use_quick_talk +
                ", faceStatus=" + face_status +
                ", success=" + quick_talk_success +
                ", likeEachOther=" + customized_both_like_each_other + ")";
    }
}
