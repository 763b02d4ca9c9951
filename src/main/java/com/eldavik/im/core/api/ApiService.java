/*
 * Declares the client's server operations as a Component. They cover blacklist and follow lists,
 * groups and their members, after-work events with their missions and notices, CP groups and
 * tasks, missions, avatars, albums, certification, profile highlights and topics. Calls that need
 * only the common status are typed with the base ApiResponse, and the rest use a dedicated model.
 * Paged lists take an int page, and a few also take a pageSize. Ids are passed as int, long or
 * String depending on the operation.
 */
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

    /**
     * page selects one page of the blacklist; other list calls that take an int page follow the
     * same pattern.
     */
    Observable<FriendsResponseModel> getBlackList(int page);

    /**
     * Takes the same mission fields as createMission, but keyed by an int mission id instead of an
     * activity id. deadline is an int.
     */
    Observable<MissionEditResponse> editMission(int id, String title, String description,
                                         String illustration_url, String sample_url, List<String> questions,
                                         int deadline);

    /**
     * Dating event ids are long here and in reportActivity.
     */
    Observable<DatingActivityStatusResponse> getDatingActivityStatus(long eventId);

    Observable<ApiResponse> reportActivity(long eventId, String contactUuid);

    /**
     * The whole TagGroup is sent, including its type, title, description and tag list.
     */
    Observable<UserAlbumResponseModel> updateAlbum(TagGroup tagGroup);

    /**
     * Takes a caller-prepared GetBuilder instead of typed parameters, so the caller sets the
     * query.
     */
    Observable<AfterworkListResponse> getAfterworkList(GetBuilder builder);

    /**
     * Uploads a local File together with a numeric id.
     */
    Observable<SetSmallAvatarResponse> setSmallAvatar(File file, long id);

    Observable<QuickTalkResponse> startQuickTalk(String otherId);

    Observable<CPTaskResponseModel> getCpTasks(String groupId, int page);

    Observable<CPMissionRecordListResponseModel> getMissionRecordList(String groupId, int missionId, int page);

    /**
     * reason is an int code, while content and the image list are free-form.
     */
    Observable<ApiResponse> reportGroup(String targetId, int reason, String content, List<String> images);

    /**
     * endTime is a long, the same width as the dating event ids.
     */
    Observable<ApiResponse> postponeAfterwork(String afterWorkId, long endTime);

    Observable<CardListResponseModel> getTopicCards(String otherId, String relationId);

    Observable<CreateGroupResponse> createGroup(String groupName, String appType, String tpName);

    /**
     * The notice carries a File alongside its title and content.
     */
    Observable<ApiResponse> postAfterworkNotice(String afterWorkId, String title, String content, File file);

    /**
     * featured, sticked and sortBy are all passed as Strings, followed by the page number.
     */
    Observable<AfterWorkMissionListResponse> getAfterWorkMissionList(String afterworkId, String featured, String sticked, String sortBy, int page);

    /**
     * Mission and group ids are Strings here, unlike the int mission ids of editMission and
     * deleteMission.
     */
    Observable<SubmitTaskResponse> submitTask(String missionId, String groupId, String status, String filePath, String description);

    Observable<CreateMissionResponse> createMission(String activityId, String title, String description, String illustration_url,
                                             String sample_url, List<String> questions, int deadline);

    /**
     * isBackstage is the only boolean flag among the mission-post arguments.
     */
    Observable<AfterworkMissionPostResponse> postAfterworkMission(String id, String imagePath, String inputString, boolean isBackstage);

    Observable<ApiResponse> reviewAfterworkApplicant(String afterWorkId, String uuid, boolean pass);

    Observable<ApiResponse> inviteGroupMembers(String groupId, List<String> memberIds);

    Observable<ApiResponse> registerAfterWork(String afterWorkId, @NonNull List<TimeRange> radioAnswers, @NonNull List<TextEntry> essayAnswers);

    Observable<ApiResponse> setAfterworkPushOpen(String afterWorkId, boolean isPushOpen);

    /**
     * Member ids come as an array here, whereas removeGroupMembers takes a List.
     */
    Observable<ApiResponse> removeCpMembers(String targetId, String[] arrays);

    /**
     * Each value is a String key paired with a Long.
     */
    Observable<ApiResponse> updateCertification(List<Pair<String, Long>> values);

    /**
     * Filters are key-value String pairs; sortBy, page and pageSize are separate arguments.
     */
    Observable<DatingActivitySearchListResponse> searchDatingActivities(List<KeyValuePair<String, String>> parameters,
                                                                 String sortBy, int page,
                                                                 int pageSize);

    /**
     * Avatar ids and image types are passed as two separate lists.
     */
    Observable<ApiResponse> syncSmallAvatarsToPhotos(List<Integer> avatarIds, List<String> imageTypes);

    Observable<ApiResponse> setAvatarBlur(boolean flag);

    /**
     * Fetches several events at once by an array of keys.
     */
    Observable<DatingActivitiesResponse> getActivities(String[] eventKeys);

    Observable<LikeUserListResponseModel> getFolloweeList(int page);

    Observable<ApiResponse> removeFromBlackList(String otherId);

    Observable<CPNotificationResponseModel> getCpNotifications(String groupId, int page);

    /**
     * Pages by both page and pageSize, unlike the page-only list calls.
     */
    Observable<AfterworkMemberListResponse> getAfterworkMembers(String afterworkId, int page, int pageSize);

    Observable<ApiResponse> selectCard(String relationId, String recordId);

    Observable<ApiResponse> removeMember(String afterworkId, String uuid, String reason);

    Observable<ApiResponse> removeGroupMembers(String targetId, List<String> userIds);

    Observable<ApiResponse> arrangeAfterworkMissions(String afterWorkId, List<String> features, List<String> topMissions);

    Observable<AfterworkMissionRecordLikeResponse> likeAfterworkMissionRecord(String recordId, boolean isLike);

    /**
     * Ids and values are passed as two separate lists.
     */
    Observable<ApiResponse> saveChattingTopics(List<Integer> ids, List<String> values);

    Observable<FollowCountModel> getFollowCount();

    Observable<LikeUserListResponseModel> getFollowerList(int page);

    Observable<GetCertificationResponse> getCertification(@Nullable String userId);

    Observable<AfterworkEnrollmentListResponse> getAfterworkEnrollments(String afterworkId, int page);

    Observable<GroupSingleMemberResponse> getGroupMember(String groupId, String uuid);

    /**
     * Profile highlights are keyed by a scene string here and in getProfileHighlights and
     * deleteHighlightItem.
     */
    Observable<ApiResponse> saveProfileHighlights(String scene, List<String> profileNames);

    Observable<MissionModelResponse> getMissionModel();

    Observable<MissionCheckDetailResponse> getMissionCheckDetail(int id);

    Observable<ApiResponse> quitCpGroup(String targetId);

    Observable<AfterworkMissionRecordListResponse> getAfterworkMissionRecords(String id, int page);

    Observable<CPTaskSingleModel> getCpTaskDetail(String missionId, String groupId);

    Observable<QuickTalkInfoResponse> getQuickTalkInfo();

    Observable<MissionDefaultImageResponse> getMissionDefaultImages();

    /**
     * Emits the app's Optional of AvatarModel rather than an ApiResponse subclass, so subscribers
     * handle the wrapper.
     */
    Observable<Optional<AvatarModel>> uploadAvatar(String avatarPath);

    /**
     * Takes an int mission id, as getMissionCheckDetail and editMission do.
     */
    Observable<ApiResponse> deleteMission(int id);

    Observable<GroupMemberListResponse> getGroupMembers(String targetId);

    Observable<ApiResponse> permitJoinGroup(String groupId, String userId);

    /**
     * Takes no arguments.
     */
    Observable<ApiResponse> logout();

    Observable<UserGroupListResponse> getUserGroups();

    Observable<EventHistoryResponseModel> fetchEventHistory(int page);

    Observable<CPMissionRecordResponseModel> getMissionRecord(String recordId);

    Observable<ApiResponse> refuseJoinGroup(String groupId, String userId);

    Observable<UserAlbumsResponseModel> getMyAlbums();

    Observable<CPActivitiesResponse> getCpActivities();

    /**
     * The letter is addressed by an int id.
     */
    Observable<CPLetterResponseModel> getCpLetter(int letterId);

    Observable<ApiResponse> likeMissionRecord(String id);

    Observable<ApiResponse> acceptGroupInvitation(String id, String uuid);

    /**
     * Notices are addressed by an int id, while after-work ids elsewhere are Strings.
     */
    Observable<ApiResponse> deleteAfterworkNotice(int noticeId);

    Observable<GroupInfoResponse> getGroupInfo(String id);

    Observable<ApiResponse> applyToJoinGroup(String groupId, String reason);

    Observable<AfterWorkCategoryResponse> getAfterWorkCategories();

    /**
     * Searches by a single free-text String.
     */
    Observable<SearchGroupResponse> searchGroup(String str);

    Observable<ApiResponse> updateGroupName(String targetId, String gpName);

    Observable<ApiResponse> selectLoveCategory();

    Observable<GroupNoticeResponse> getGroupNotice(String targetId);

    Observable<ApiResponse> updateGroupNickName(String groupId, String nickName);

    Observable<AvatarMigrateInfoResponse> getAvatarMigrateInfo();

    Observable<ApiResponse> quitGroup(String targetId);

    Observable<ApiResponse> postGroupNotice(String groupId, String content);

    Observable<UserAfterworkListResponse> getUserAfterworks();

    Observable<AfterWorkRegisterDetailModel> fetchRegisterDetail(String id);

    Observable<ApiResponse> transferGroupOwner(String targetId, String userId);

    Observable<SceneTestListResponse> getSceneTestList();

    Observable<ApiResponse> completeAfterwork(String afterWorkId);

    /**
     * Reads the highlights of the user given by uuid for the given scene.
     */
    Observable<ProfileHighlightListResponse> getProfileHighlights(String scene, String uuid);

    Observable<DiscoverNewAfterWorkResponse> getDiscoverNewAfterWork();

    Observable<AfterworkDetailResponse> getAfterworkDetail(String id);

    Observable<ApiResponse> deleteHighlightItem(String scene, String profileName);

    Observable<AfterWorkCompositeResponse> getAfterWorkCompositeTags();

    Observable<AfterworkNoticeListResponse> getAfterworkNotices(String id);

    /**
     * A single key and value pair, not keyed by scene.
     */
    Observable<ApiResponse> updateHighlight(String key, String value);

    Observable<AfterWorkOperateTagResponse> getAfterWorkOperateTags();

    Observable<GetUserAfterWorkListResponse> getUserAfterWorkList(String uuid);

    Observable<TopicCategoryResponse> getTopicCategories();

    Observable<LoveReportResponse> getLoveReport(String uuid);

    Observable<ChattingTopicListModel> getChattingTopics();

    Observable<ApiResponse> deleteAfterworkMissionRecord(String recordId);

    Observable<ActivitiesStatesResponse> getStatesApi();

    Observable<TopicCategoryModelResponse> fetchLoveCategory();

    Observable<AfterworkMissionRecordResponse> getAfterworkMissionRecord(String recordId);

    /**
     * Takes no arguments and emits only the base response.
     */
    Observable<ApiResponse> closeBannerTips();


}
