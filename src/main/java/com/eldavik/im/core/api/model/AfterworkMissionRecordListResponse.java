/*
 * Records for one mission, with its id and name, a total count and a role string.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 任务动态列表
 */
public class AfterworkMissionRecordListResponse extends ApiResponse {
    public String mission_id;
    public String mission_name;
    public int total_count;
    public String role;
    public List<AfterworkMissionRecordModel> mission_records;
}
