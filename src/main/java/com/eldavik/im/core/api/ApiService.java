package com.eldavik.im.core.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.eldavik.im.callback.KeyValuePair;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.api.model.ActivitiesStatesResponse;
import com.eldavik.im.base.callback.Optional;
import com.eldavik.im.core.api.model.AfterWorkCategoryResponse;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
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

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * The client API. Each method returns an Observable typed with the model that its response is parsed into.
 * Instances are obtained through ApiServiceLocator; ApiServiceProvider registers the
 * implementation.
 */
public interface ApiService extends Component {

    Observable<FriendsResponseModel> getBlackList(int page);

    Observable<MissionEditResponse> editMission(int publish, String eventId, String categoryId,
                                         String beginTime, String endTime, List<String> images,
                                         int private_msg);

    Observable<DatingActivityStatusResponse> getDatingActivityStatus(long eventId);

    Observable<ApiResponse> reportActivity(long appointmentKey, String status);

    /**
     * Takes a whole TagGroup, as built by TagListFactory.
     */
    Observable<UserAlbumResponseModel> updateAlbum(TagGroup taglist);

    /**
     * The caller supplies the GET request builder itself instead of plain parameters.
     */
    Observable<AfterworkListResponse> getAfterworkList(GetBuilder getBuilder);

    Observable<SetSmallAvatarResponse> setSmallAvatar(File file, long maxImageWidth);

    Observable<QuickTalkResponse> startQuickTalk(String otherId);

    Observable<CPTaskResponseModel> getCpTasks(String type, int id);

    Observable<CPMissionRecordListResponseModel> getMissionRecordList(String missionList, int id, int size);

    Observable<ApiResponse> reportGroup(String path,  int mode, String fileId, List<String> tagList);

    Observable<ApiResponse> postponeAfterwork(String afterWorkId, long endTime);

    Observable<CardListResponseModel> getTopicCards(String destinateId, String type);

    Observable<CreateGroupResponse> createGroup(String users, String subject, String desc);

    Observable<ApiResponse> postAfterworkNotice(String afterWorkId, String title, String content, File file);

    Observable<AfterWorkMissionListResponse> getAfterWorkMissionList(String goal, String handle,  String getType, String taskId, int depart);

    Observable<SubmitTaskResponse> submitTask(String cp_id, String content, String file_id, String id, String result);

    Observable<CreateMissionResponse> createMission(String depart, String hour, String moments, String parameter,
                                             String result, List<String> values1, int depart1);

    Observable<AfterworkMissionPostResponse> postAfterworkMission(String moment, String parameter, String depart, boolean maxImageWidth);

    Observable<ApiResponse> reviewAfterworkApplicant(String afterWorkId, String uuid, boolean pass);

    Observable<ApiResponse> inviteGroupMembers(String groupId, List<String> memberIds);

    /**
     * Both lists are marked non-null, so pass an empty list rather than null.
     */
    Observable<ApiResponse> registerAfterWork(String moments, @NonNull List<TimeRange> status, @NonNull List<TextEntry> hour);

    Observable<ApiResponse> setAfterworkPushOpen(String afterWorkId, boolean isPushOpen);

    Observable<ApiResponse> removeCpMembers(String nick, String[] gender);

    Observable<ApiResponse> updateCertification(List<Pair<String, Long>> values);

    Observable<DatingActivitySearchListResponse> searchDatingActivities(List<KeyValuePair<String, String>> status,
                                                                 String location, int status_taskId,
                                                                 int hour);

    Observable<ApiResponse> syncSmallAvatarsToPhotos(List<Integer> avatarIds, List<String> imageTypes);

    Observable<ApiResponse> setAvatarBlur(boolean gender);

    Observable<DatingActivitiesResponse> getActivities(String[] part);

    Observable<LikeUserListResponseModel> getFolloweeList(int txt);

    Observable<ApiResponse> removeFromBlackList(String selected_item);

    Observable<CPNotificationResponseModel> getCpNotifications(String module, int id);

    Observable<AfterworkMemberListResponse> getAfterworkMembers(String status, int max_messageId, int max_id);

    Observable<ApiResponse> selectCard(String destinate_taskId, String originator_taskId);

    Observable<ApiResponse> removeMember(String cp_id, String token, String result);

    Observable<ApiResponse> removeGroupMembers(String hot_tags, List<String> interests);

    Observable<ApiResponse> arrangeAfterworkMissions(String afterWorkId, List<String> features, List<String> topMissions);

    Observable<AfterworkMissionRecordLikeResponse> likeAfterworkMissionRecord(String follow_cp_record_id, boolean removeFlag);

    Observable<ApiResponse> saveChattingTopics(List<Integer> id, List<String> content);

    Observable<FollowCountModel> getFollowCount();

    Observable<LikeUserListResponseModel> getFollowerList(int offset);

    /**
     * The user id may be null.
     */
    Observable<GetCertificationResponse> getCertification(@Nullable String userId);

    Observable<AfterworkEnrollmentListResponse> getAfterworkEnrollments(String status, int max_messageId);

    Observable<GroupSingleMemberResponse> getGroupMember(String groupId, String uuid);

    Observable<ApiResponse> saveProfileHighlights(String scene, List<String> profileNames);

    Observable<MissionModelResponse> getMissionModel();

    Observable<MissionCheckDetailResponse> getMissionCheckDetail(int depart);

    Observable<ApiResponse> quitCpGroup(String reason);

    Observable<AfterworkMissionRecordListResponse> getAfterworkMissionRecords(String status, int max_messageId);

    Observable<CPTaskSingleModel> getCpTaskDetail(String type, String id);

    Observable<QuickTalkInfoResponse> getQuickTalkInfo();

    Observable<MissionDefaultImageResponse> getMissionDefaultImages();

    Observable<Optional<AvatarModel>> uploadAvatar(String avatarPath);

    Observable<ApiResponse> deleteMission(int id);

    Observable<GroupMemberListResponse> getGroupMembers(String status);

    Observable<ApiResponse> permitJoinGroup(String groupId, String userId);

    Observable<ApiResponse> logout();

    Observable<UserGroupListResponse> getUserGroups();

    Observable<EventHistoryResponseModel> fetchEventHistory(int id);

    Observable<CPMissionRecordResponseModel> getMissionRecord(String recordId);

    Observable<ApiResponse> refuseJoinGroup(String groupId, String userId);

    Observable<UserAlbumsResponseModel> getMyAlbums();

    Observable<CPActivitiesResponse> getCpActivities();

    Observable<CPLetterResponseModel> getCpLetter(int index);

    Observable<ApiResponse> likeMissionRecord(String reason);

    Observable<ApiResponse> acceptGroupInvitation(String current_dialog, String reason);

    Observable<ApiResponse> deleteAfterworkNotice(int noticeId);

    Observable<GroupInfoResponse> getGroupInfo(String status);

    Observable<ApiResponse> applyToJoinGroup(String groupId, String reason);

    Observable<AfterWorkCategoryResponse> getAfterWorkCategories();

    Observable<SearchGroupResponse> searchGroup(String location1);

    Observable<ApiResponse> updateGroupName(String original_pos, String moments);

    Observable<ApiResponse> selectLoveCategory();

    Observable<GroupNoticeResponse> getGroupNotice(String remote_groupId);

    Observable<ApiResponse> updateGroupNickName(String groupId, String nickName);

    Observable<AvatarMigrateInfoResponse> getAvatarMigrateInfo();

    Observable<ApiResponse> quitGroup(String status);

    Observable<ApiResponse> postGroupNotice(String groupId, String content);

    Observable<UserAfterworkListResponse> getUserAfterworks();

    Observable<AfterWorkRegisterDetailModel> fetchRegisterDetail(String status);

    Observable<ApiResponse> transferGroupOwner(String status, String gender);

    Observable<SceneTestListResponse> getSceneTestList();

    Observable<ApiResponse> completeAfterwork(String afterWorkId);

    Observable<ProfileHighlightListResponse> getProfileHighlights(String remote_groupId, String enter_taskId);

    Observable<DiscoverNewAfterWorkResponse> getDiscoverNewAfterWork();

    Observable<AfterworkDetailResponse> getAfterworkDetail(String status);

    Observable<ApiResponse> deleteHighlightItem(String scene, String profileName);

    Observable<AfterWorkCompositeResponse> getAfterWorkCompositeTags();

    Observable<AfterworkNoticeListResponse> getAfterworkNotices(String remote_groupId);

    Observable<ApiResponse> updateHighlight(String key, String value);

    Observable<AfterWorkOperateTagResponse> getAfterWorkOperateTags();

    Observable<GetUserAfterWorkListResponse> getUserAfterWorkList(String zodiac_sign);

    Observable<TopicCategoryResponse> getTopicCategories();

    Observable<LoveReportResponse> getLoveReport(String record_id);

    Observable<ChattingTopicListModel> getChattingTopics();

    Observable<ApiResponse> deleteAfterworkMissionRecord(String recordId);

    Observable<ActivitiesStatesResponse> getStatesApi();

    Observable<TopicCategoryModelResponse> fetchLoveCategory();

    Observable<AfterworkMissionRecordResponse> getAfterworkMissionRecord(String _id);

    Observable<ApiResponse> closeBannerTips();


}
