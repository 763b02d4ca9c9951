/*
 * Response to publishing a mission, carrying the mission id, the afterwork name and the group id.
 */
package com.eldavik.im.core.api.model;

/**
 * 发布任务api返回结果
 */
public class CreateMissionResponse extends ApiResponse {

    public String mission_id;
    public String afterwork_name;
    public String group_id;
}
