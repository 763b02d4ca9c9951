/*
 * Holds the quick-talk quota, its limit and its timers, with getters over the raw fields.
 */
package com.eldavik.im.core.api.model;

public class QuickTalkInfoResponse extends ApiResponse {

    public int available_quick_talk_count; // 可用钻石数
    public long quick_talk_cooldown_time; // 钻石冷却倒计时
    public boolean first_use_quick_talk; // 是否使用过钻石
    public String face_status; // 对方认证情况

    public int max_quick_amount; // 用户钻石上限
    public long cooldown_time; // 单个钻石冷却时间

    public int getMaxCount() { return max_quick_amount; }

    public long getCooldownInterval() { return cooldown_time; }

    public int getAvailableCount() {
        return available_quick_talk_count;
    }

    public long getCooldown() {
        return quick_talk_cooldown_time;
    }

    /**
     * True only when face_status is exactly "real"; null or any other value gives false.
     */
    public boolean isFaceStatus() {
        return "real".equals(face_status);
    }

    public boolean isFirstUse() {
        return first_use_quick_talk;
    }

    /**
     * Prints only the four status fields; max_quick_amount and cooldown_time are not included.
     */
    @Override
    public String toString() {
        return "QuickTalkInfoResponse(" +
                "availableCount=" + available_quick_talk_count +
                ", cooldown=" + quick_talk_cooldown_time +
                ", firstUse=" + first_use_quick_talk +
                ", faceStatus=" + face_status + ")";
    }
}
