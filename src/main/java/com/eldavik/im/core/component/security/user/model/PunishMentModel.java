/*
 * Report outcome from the server: one flag per possible penalty, plus the chat ban's length and
 * start time. The flags are independent fields, so several can be true at once.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class PunishMentModel extends CommonResponseModel {
    /** 被举报之后，是否要改名，false-不用， true-需要 */
    public boolean change_nick_name;
    /** 被举报之后，是否要强制改名，false-不用， true-需要 */
    public boolean change_avatar_forced;
    /** 被举报之后，是否要改像，false-不用， true-需要 */
    public boolean change_avatar;
    /** 被举报之后，是否要封聊，false-不用， true-需要 */
    public boolean ban_chat;
    /** 被举报之后，是否要封禁整个用户，false-不用， true-需要 */
    public boolean ban_user;
    /** 被举报之后，是封禁时长，单位小时 */
    public String ban_chat_hours;
    /** 被举报之后，是封禁开始时间 */
    public String ban_chat_begin_time;
}
