package com.eldavik.im.core.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.eldavik.im.callback.KeyValuePair;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.api.model.ActivitiesStatesResponse;
import com.eldavik.im.core.api.model.AfterWorkCategoryResponse;
import com.eldavik.im.core.api.model.AfterWorkCompositeResponse;
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse;
import com.eldavik.im.core.api.model.AfterWorkOperateTagResponse;
import com.eldavik.im.core.api.model.AfterWorkRegisterDetailModel;
import com.eldavik.im.core.api.model.AfterworkDetailResponse;
import com.eldavik.im.core.api.model.AfterworkEnrollmentListResponse;
import com.eldavik.im.core.api.model.AfterworkListResponse;
import com.eldavik.im.core.api.model.AfterworkMemberListResponse;
import com.eldavik.im.core.api.model.AfterworkMissionPostResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordLikeResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordListResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordResponse;
import com.eldavik.im.core.api.model.AfterworkNoticeListResponse;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.AvatarMigrateInfoResponse;
import com.eldavik.im.core.api.model.CPActivitiesResponse;
import com.eldavik.im.core.api.model.CPLetterResponseModel;
import com.eldavik.im.core.api.model.CPMissionRecordListResponseModel;
import com.eldavik.im.core.api.model.CPMissionRecordResponseModel;
import com.eldavik.im.core.api.model.CPNotificationResponseModel;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.api.model.CPTaskSingleModel;
import com.eldavik.im.core.api.model.CardListResponseModel;
import com.eldavik.im.core.api.model.ChattingTopicListModel;
import com.eldavik.im.core.api.model.CreateGroupResponse;
import com.eldavik.im.core.api.model.CreateMissionResponse;
import com.eldavik.im.core.api.model.DatingActivitiesResponse;
import com.eldavik.im.core.api.model.DatingActivitySearchListResponse;
import com.eldavik.im.core.api.model.DatingActivityStatusResponse;
import com.eldavik.im.core.api.model.DiscoverNewAfterWorkResponse;
import com.eldavik.im.core.api.model.EventHistoryResponseModel;
import com.eldavik.im.core.api.model.FollowCountModel;
import com.eldavik.im.core.api.model.FriendsResponseModel;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.api.model.GetUserAfterWorkListResponse;
import com.eldavik.im.core.api.model.GroupInfoResponse;
import com.eldavik.im.core.api.model.GroupMemberListResponse;
import com.eldavik.im.core.api.model.GroupNoticeResponse;
import com.eldavik.im.core.api.model.GroupSingleMemberResponse;
import com.eldavik.im.core.api.model.LikeUserListResponseModel;
import com.eldavik.im.core.api.model.LoveReportResponse;
import com.eldavik.im.core.api.model.MissionCheckDetailResponse;
import com.eldavik.im.core.api.model.MissionDefaultImageResponse;
import com.eldavik.im.core.api.model.MissionEditResponse;
import com.eldavik.im.core.api.model.MissionModelResponse;
import com.eldavik.im.core.api.model.ProfileHighlightListResponse;
import com.eldavik.im.core.api.model.QuickTalkInfoResponse;
import com.eldavik.im.core.api.model.QuickTalkResponse;
import com.eldavik.im.core.api.model.SceneTestListResponse;
import com.eldavik.im.core.api.model.SearchGroupResponse;
import com.eldavik.im.core.api.model.SetSmallAvatarResponse;
import com.eldavik.im.core.api.model.SubmitTaskResponse;
import com.eldavik.im.core.api.model.TopicCategoryModelResponse;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.api.model.UserAfterworkListResponse;
import com.eldavik.im.core.api.model.UserAlbumResponseModel;
import com.eldavik.im.core.api.model.UserAlbumsResponseModel;
import com.eldavik.im.core.api.model.UserGroupListResponse;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.network.model.TextEntry;
import com.eldavik.im.core.network.model.TimeRange;
import com.zhy.http.okhttp.builder.GetBuilder;

import io.a.c_2;

import java.io.File;
import java.util.List;

/**
 * The client API. Each method returns a c_2 typed with the model that its response is parsed into.
 * Instances are obtained through ApiServiceLocator; ApiServiceProvider registers the
 * implementation.
 */
public interface ApiService extends Component {

    c_2<FriendsResponseModel> getFriends(int label);

    c_2<MissionEditResponse> editMission(int publish, String eventId, String categoryId,
                                         String beginTime, String endTime, List<String> images,
                                         int private_msg);

    c_2<DatingActivityStatusResponse> getDatingActivityStatus(long eventId);

    c_2<ApiResponse> submitActivityStatus(long appointmentKey, String status);

    /**
     * Takes a whole TagGroup, as built by TagListFactory.
     */
    c_2<UserAlbumResponseModel> uploadAlbum(TagGroup taglist);

    /**
     * The caller supplies the GET request builder itself instead of plain parameters.
     */
    c_2<AfterworkListResponse> getAfterworkList(GetBuilder getBuilder);

    c_2<SetSmallAvatarResponse> setSmallAvatar(File file, long maxImageWidth);

    c_2<QuickTalkResponse> getQuickTalk(String order);

    c_2<CPTaskResponseModel> getCpTask(String type, int id);

    c_2<CPMissionRecordListResponseModel> getCpMissionRecordList(String missionList, int id, int size);

    c_2<ApiResponse> updateTags(String path,  int mode, String fileId, List<String> tagList);

    c_2<ApiResponse> bindId(String originatorId, long tagList);

    c_2<CardListResponseModel> getCardList(String destinateId, String type);

    c_2<CreateGroupResponse> createGroup(String users, String subject, String desc);

    c_2<ApiResponse> uploadFile(String uptoken, String lastModify, String filename, File file);

    c_2<AfterWorkMissionListResponse> getAfterWorkMissionList(String goal, String handle,  String getType, String taskId, int depart);

    c_2<SubmitTaskResponse> submitTask(String cp_id, String content, String file_id, String id, String result);

    c_2<CreateMissionResponse> createMission(String depart, String hour, String moments, String parameter,
                                             String result, List<String> values1, int depart1);

    c_2<AfterworkMissionPostResponse> postAfterworkMission(String moment, String parameter, String depart, boolean maxImageWidth);

    c_2<ApiResponse> updateFlag(String nick, String status, boolean gender);

    c_2<ApiResponse> updateStringList(String volume, List<String> hour);

    /**
     * Both lists are marked non-null, so pass an empty list rather than null.
     */
    c_2<ApiResponse> uploadParts(String moments, @NonNull List<TimeRange> status, @NonNull List<TextEntry> hour);

    c_2<ApiResponse> setBooleanSetting(String nick, boolean gender);

    c_2<ApiResponse> updateStringArray(String nick, String[] gender);

    c_2<ApiResponse> updatePairs(List<Pair<String, Long>> id);

    c_2<DatingActivitySearchListResponse> searchDatingActivities(List<KeyValuePair<String, String>> status,
                                                                 String location, int status_taskId,
                                                                 int hour);

    c_2<ApiResponse> updateIdsAndValues(List<Integer> key, List<String> content);

    c_2<ApiResponse> updateSwitch(boolean gender);

    c_2<DatingActivitiesResponse> getDatingActivities(String[] part);

    c_2<LikeUserListResponseModel> getLikeUserList(int txt);

    c_2<ApiResponse> deleteItem(String selected_item);

    c_2<CPNotificationResponseModel> getCpNotifications(String module, int id);

    c_2<AfterworkMemberListResponse> getAfterworkMembers(String status, int max_messageId, int max_id);

    c_2<ApiResponse> removeRelation(String destinate_taskId, String originator_taskId);

    c_2<ApiResponse> submitReport(String cp_id, String token, String result);

    c_2<ApiResponse> removeStrings(String hot_tags, List<String> interests);

    c_2<ApiResponse> updateMembers(String high_lights, List<String> add, List<String> subtract);

    c_2<AfterworkMissionRecordLikeResponse> likeAfterworkMissionRecord(String follow_cp_record_id, boolean removeFlag);

    c_2<ApiResponse> removeIdsAndValues(List<Integer> id, List<String> content);

    c_2<FollowCountModel> getFollowCount();

    c_2<LikeUserListResponseModel> getLikeUserListForPage(int offset);

    /**
     * The user id may be null.
     */
    c_2<GetCertificationResponse> getCertification(@Nullable String userId);

    c_2<AfterworkEnrollmentListResponse> getAfterworkEnrollments(String status, int max_messageId);

    c_2<GroupSingleMemberResponse> getGroupMember(String original_pos, String moments);

    c_2<ApiResponse> addGroupMembers(String time, List<String> data);

    c_2<MissionModelResponse> getMissionModel();

    c_2<MissionCheckDetailResponse> getMissionCheckDetail(int depart);

    c_2<ApiResponse> cancelItem(String reason);

    c_2<AfterworkMissionRecordListResponse> getAfterworkMissionRecords(String status, int max_messageId);

    c_2<CPTaskSingleModel> getCpTaskDetail(String type, String id);

    c_2<QuickTalkInfoResponse> getQuickTalkInfo();

    c_2<MissionDefaultImageResponse> getMissionDefaultImages();

    c_2<ApiResponse> markReadById(int txt);

    c_2<GroupMemberListResponse> getGroupMembers(String status);

    c_2<ApiResponse> setGroupField(String original_pos, String moments);

    c_2<ApiResponse> syncState();

    c_2<UserGroupListResponse> getUserGroups();

    c_2<EventHistoryResponseModel> getEventHistory(int id);

    c_2<CPMissionRecordResponseModel> getCpMissionRecord(String recordId);

    c_2<ApiResponse> saveDraft(String status, String enter_zodiac);

    c_2<UserAlbumsResponseModel> getUserAlbums();

    c_2<CPActivitiesResponse> getCpActivities();

    c_2<CPLetterResponseModel> getCpLetter(int index);

    c_2<ApiResponse> toggleItem(String reason);

    c_2<ApiResponse> toggleItemWithValue(String current_dialog, String reason);

    c_2<ApiResponse> acknowledgeById(int txt);

    c_2<GroupInfoResponse> getGroupInfo(String status);

    c_2<ApiResponse> updateGroupInfo(String remote_groupId, String complaints);

    c_2<AfterWorkCategoryResponse> getAfterWorkCategories();

    c_2<SearchGroupResponse> searchGroups(String location1);

    c_2<ApiResponse> joinGroup(String original_pos, String moments);

    c_2<ApiResponse> refreshSession();

    c_2<GroupNoticeResponse> getGroupNotice(String remote_groupId);

    c_2<ApiResponse> updateNoticeField(String remote_groupId, String content);

    c_2<AvatarMigrateInfoResponse> getAvatarMigrateInfo();

    c_2<ApiResponse> leaveGroup(String status);

    c_2<ApiResponse> renameGroup(String remote_groupId, String error);

    c_2<UserAfterworkListResponse> getUserAfterworks();

    c_2<AfterWorkRegisterDetailModel> getAfterWorkRegisterDetail(String status);

    c_2<ApiResponse> updateRegistration(String status, String gender);

    c_2<SceneTestListResponse> getSceneTests();

    c_2<ApiResponse> cancelRegistration(String status);

    c_2<ProfileHighlightListResponse> getProfileHighlights(String remote_groupId, String enter_taskId);

    c_2<DiscoverNewAfterWorkResponse> getDiscoverNewAfterWork();

    c_2<AfterworkDetailResponse> getAfterworkDetail(String status);

    c_2<ApiResponse> updateAfterwork(String reason, String status);

    c_2<AfterWorkCompositeResponse> getAfterWorkComposite();

    c_2<AfterworkNoticeListResponse> getAfterworkNotices(String remote_groupId);

    c_2<ApiResponse> updateAfterworkNotice(String status, String content);

    c_2<AfterWorkOperateTagResponse> getAfterWorkOperateTags();

    c_2<GetUserAfterWorkListResponse> getUserAfterWorkList(String zodiac_sign);

    c_2<TopicCategoryResponse> getTopicCategories();

    c_2<LoveReportResponse> getLoveReport(String record_id);

    c_2<ChattingTopicListModel> getChattingTopics();

    c_2<ApiResponse> deleteTopic(String remote_groupId);

    c_2<ActivitiesStatesResponse> getActivitiesStates();

    c_2<TopicCategoryModelResponse> getTopicCategoryModel();

    c_2<AfterworkMissionRecordResponse> getAfterworkMissionRecord(String _id);


}
