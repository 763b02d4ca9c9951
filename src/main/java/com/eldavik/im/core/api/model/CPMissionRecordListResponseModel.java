/*
 * Paged list of CP mission records, reusing the nested MissionRecordModel.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class CPMissionRecordListResponseModel extends ApiResponse {
    public int total_count;

    public List<CPMissionRecordResponseModel.MissionRecordModel> records;
}
