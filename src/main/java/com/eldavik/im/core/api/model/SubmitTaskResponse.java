/*
 * Response wrapping the mission record returned for a submitted task.
 */
package com.eldavik.im.core.api.model;

public class SubmitTaskResponse extends ApiResponse{

	public CPMissionRecordResponseModel.MissionRecordModel record;

}
