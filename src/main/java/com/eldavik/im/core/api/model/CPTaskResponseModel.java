/*
 * CP mission list response holding string constants for mission status, mate status, mission type
 * and group role, with a CPTaskModel for each mission. CPTaskModel.mock builds sample tasks from a
 * shared static counter, cycling through statuses and types as the counter advances.
 */
package com.eldavik.im.core.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * CP核心的任务列表相应
 */
public class CPTaskResponseModel extends ApiResponse {

    /**
     * 待开放, 进行中, 已完成、已关闭、cp 退出
     */
    public static final String MISSION_STATUS_TO_BE_OPEN = "to_be_open";
    public static final String MISSION_STATUS_TODO = "to_do";
    public static final String MISSION_STATUS_FINISHED = "finished";
    public static final String MISSION_STATUS_CLOSED = "closed";
    @Deprecated
    public static final String MISSION_STATUS_CP_QUIT = "cp_quit";

    /**
     * Values for CPTaskModel.mate_status. MATE_STATUS_CP_QUIT has the same text as the deprecated
     * mission status.
     */
    public static final String MATE_STATUS_NORMAL = "normal";
    public static final String MATE_STATUS_CP_QUIT = "cp_quit";

    /*任务的类型  日常任务 risky 冒险任务 */
    public static final String MISSION_TYPE_DAILY = "daily";
    public static final String MISSION_TYPE_ADVENTURE = "risky";

    /**
     * Extends ApiResponse itself, so each task also carries the common response fields.
     */
    public static class CPTaskModel extends ApiResponse implements Serializable {

        /**
         * 你的身份
         */
        public String role;
        /**
         * 任务是否关闭
         */
        public String mission_status;
        /**
         * mate 状态
         */
        public String mate_status;


        public int record_id;

        /**
         * 记录id
         */
        public int id;
        /**
         * 任务活动id
         */
        public int activity_id;
        /**
         * 任务标题
         */
        public String title;

        public int day;
        /**
         * 描述
         */
        public String description;
        /**
         * 图示
         */
        public String illustration;
        /**
         * 能发请题目
         */
        public String requestion;
        public String sample;
        /**
         * 点赞数量
         */
        public int like_count;
        /**
         * 类型 日常任务 冒险任务
         */
        public String mission_type;



        /**
         * Builds a sample task numbered by AUTO_ID, then advances the counter. Status follows
         * AUTO_ID % 5: 1 gives cp_quit, 2 to_be_open, 3 closed, 4 to_do and 0 finished. Odd ids
         * are risky tasks titled 冒险任务N and even ids are daily tasks titled 日常任务N. For example,
         * AUTO_ID 7 gives to_be_open and risky.
         */
        public static CPTaskModel mock() {
            CPTaskModel cpTaskModel = new CPTaskModel();
            cpTaskModel.id = AUTO_ID;
            cpTaskModel.description = "description " + AUTO_ID;
            cpTaskModel.illustration = "illustration " + AUTO_ID;
            cpTaskModel.requestion = "requestion " + AUTO_ID;
            cpTaskModel.sample = "sample " + AUTO_ID;
            cpTaskModel.day = AUTO_ID;
            switch (AUTO_ID % 5) {
                case 1 :
                    cpTaskModel.mission_status = MISSION_STATUS_CP_QUIT;
                    break;
                case 2:
                    cpTaskModel.mission_status = MISSION_STATUS_TO_BE_OPEN;
                    break;
                case 3:
                    cpTaskModel.mission_status = MISSION_STATUS_CLOSED;
                    break;
                case 4:
                    cpTaskModel.mission_status = MISSION_STATUS_TODO;
                    break;
                default:
                    cpTaskModel.mission_status = MISSION_STATUS_FINISHED;
                    break;
            }

            cpTaskModel.like_count = AUTO_ID;
            switch (AUTO_ID%2) {
                case 1 :
                    cpTaskModel.mission_type = MISSION_TYPE_ADVENTURE;
                    cpTaskModel.title = "冒险任务" + AUTO_ID;
                    break;
                default:
                    cpTaskModel.mission_type = MISSION_TYPE_DAILY;
                    cpTaskModel.title = "日常任务" + AUTO_ID;
                    break;
            }
            // Wraps back to 1 after 99, so generated ids cycle from 1 to 99 and never reach 100.
            AUTO_ID++;
            if (AUTO_ID >= 100) {
                AUTO_ID = 1;
            }
            return cpTaskModel;
        }
        /**
         * Public and static, so every mock call shares it, and any outside write changes the next
         * task generated.
         */
        public static int AUTO_ID = 1;

    }

    public List<CPTaskModel> mission_list;
    public int total_count;
    public String role;

    // 你的身份
    public static final String GROUP_ROLE_ADMIN = "admin";
    public static final String GROUP_ROLE_NORMAL = "normal";
}
