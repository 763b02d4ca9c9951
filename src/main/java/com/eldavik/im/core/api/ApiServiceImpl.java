/*
 * Implements the app's REST calls, each method turning its arguments into an OkHttpUtils request
 * builder (GET, form POST, form PUT, DELETE, or JSON string POST) and handing it with a path and
 * response class to ApiRequestBuilder, whose execute() yields an Observable of that class. Three
 * methods (updateAlbum, registerAfterWork, saveChattingTopics) instead build an OkHttp Request up
 * front and run it inside Observable.create on the HTTP scheduler, parsing the body with Gson.
 * postAfterworkMission chains uploadAvatar before its own post, so an image is uploaded before the
 * record that refers to it. The class holds no fields of its own; each call builds a new request.
 */
package com.eldavik.im.core.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.eldavik.im.base.callback.Optional;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.callback.KeyValuePair;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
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
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.model.TextEntry;
import com.eldavik.im.core.network.model.TimeRange;
import com.eldavik.im.rx.Schedulers;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.DeleteBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.builder.PutFormBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private implementation of ApiService; its only state is the provider handed to
 * ServiceComponent, and each method is independent of the others.
 */
class ApiServiceImpl extends ServiceComponent<ApiServiceProvider> implements ApiService {

    /**
     * The provider is passed straight to ServiceComponent; nothing else is set up here, so methods
     * can be called right after construction.
     */
    ApiServiceImpl(@NonNull ApiServiceProvider provider) {
        super(provider);
    }

    //---------------------------------------------------------------------
    //Quick Talk
    //---------------------------------------------------------------------
    @Override
    public Observable<QuickTalkResponse>
            startQuickTalk(String otherId) {
        // POSTs to the same url_quick_talk resource that getQuickTalkInfo reads with GET; the HTTP
        // method alone tells the two calls apart.
        PostFormBuilder rBuilder = OkHttpUtils.post()
                .addParams("other_user_id", otherId);
        // Sets the host explicitly to BUSINESS_HOST, which most other methods in this class leave
        // to the builder chain.
        return ApiRequestBuilder.create(QuickTalkResponse.class).setRequestBuilder(rBuilder).setHost(HostType.BUSINESS_HOST).setPath(R.string.url_quick_talk).execute();
    }

    //请求快速聊天对方资料
    @Override
    public Observable<QuickTalkInfoResponse> getQuickTalkInfo() {
        // A GET with no parameters on the quick-talk path; the identity of the other party comes
        // from the server, not from an argument.
        GetBuilder rBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(QuickTalkInfoResponse.class).setRequestBuilder(rBuilder).setHost(HostType.BUSINESS_HOST).setPath(R.string.url_quick_talk).execute();
    }

    //---------------------------------------------------------------------
    //get Friends in || not in Blacklist
    //---------------------------------------------------------------------
    @Override
    public Observable<FriendsResponseModel> getBlackList(int page) {
        // The page number is sent as a decimal string, for example page 2 becomes page=2; no lower
        // bound is checked here.
        GetBuilder rBuilder = OkHttpUtils.get()
                .addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(FriendsResponseModel.class).setRequestBuilder(rBuilder).setPath(R.string.url_black_list).execute();
    }

    //---------------------------------------------------------------------
    //Delete Blacklist item
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> removeFromBlackList(String otherId) {
        // Removal uses a separate resource (url_black_list_tmp) from the list read by
        // getBlackList, and sends the id as a query-style parameter on a DELETE.
        DeleteBuilder dBuilder = OkHttpUtils.deleteBuilder()
                .addParams("other_user_id", String.valueOf(otherId));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(dBuilder).setHost(HostType.BUSINESS_HOST).setPath(R.string.url_black_list_tmp).execute();
    }

    //---------------------------------------------------------------------
    //Logout
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> logout() {
        // An empty form POST; the request carries no body fields, so whatever identifies the
        // session must come from the shared HTTP client.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(R.string.url_logout).execute();
    }

    //---------------------------------------------------------------------
    //Follow count
    //---------------------------------------------------------------------
    @Override
    public Observable<FollowCountModel> getFollowCount() {
        // Parameterless GET; the response class alone decides what fields the caller sees.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(FollowCountModel.class).setRequestBuilder(gBuilder).setPath(R.string.url_follow_count).execute();
    }

    //---------------------------------------------------------------------
    //Request list of liked users page by page
    //---------------------------------------------------------------------
    @Override
    public Observable<LikeUserListResponseModel> getFolloweeList(int page) {
        // Reads url_like_user_list, while getFollowerList reads url_other_like_me_list; the two
        // differ only in that resource and otherwise send the same page parameter.
        GetBuilder gBuilder = OkHttpUtils.get()
                .addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(LikeUserListResponseModel.class).setRequestBuilder(gBuilder).setPath(R.string.url_like_user_list).execute();
    }

    //---------------------------------------------------------------------
    //Request Likes List page by page
    //---------------------------------------------------------------------
    @Override
    public Observable<LikeUserListResponseModel> getFollowerList(int page) {
        // Same shape as getFolloweeList but on url_other_like_me_list, so callers pick direction
        // by method, not by argument.
        GetBuilder gBuilder = OkHttpUtils.get()
                .addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(LikeUserListResponseModel.class).setRequestBuilder(gBuilder).setPath(R.string.url_other_like_me_list).execute();
    }

    //---------------------------------------------------------------------
    //Get dating event status.
    //---------------------------------------------------------------------
    @Override
    public Observable<DatingActivitiesResponse> getActivities(String[] eventKeys) {
        // The query string is assembled by hand rather than through addParams so the key can
        // repeat as event_keys[]; for keys {"a","b"} the path becomes
        // /api/v1/dating_events/event_status?event_keys[]=a&event_keys[]=b& with the trailing
        // separator left in place.
        StringBuilder stringBuilder = new StringBuilder("/api/v1/dating_events/event_status?");
        // A null array still sends the request, just with no event_keys[] entries after the
        // question mark.
        if (eventKeys != null) {
            for (String key : eventKeys) {
                stringBuilder.append("event_keys[]").append("=").append(key).append("&");
            }
        }

        // The GET builder is left empty because every parameter already lives in the path built
        // above.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(DatingActivitiesResponse.class).setRequestBuilder(gBuilder).setPath(stringBuilder.toString()).execute();
    }
    //---------------------------------------------------------------------
    //Get a single dating activity status
    //---------------------------------------------------------------------
    @Override
    public Observable<DatingActivityStatusResponse> getDatingActivityStatus(long eventId) {
        // The event id is formatted with Long.toString, so negative ids pass through unchanged as
        // text.
        GetBuilder gBuilder = OkHttpUtils.get()
                .addParams("event_id", Long.toString(eventId));
        return ApiRequestBuilder.create(DatingActivityStatusResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/dating_events/banner_status").execute();
    }

    //---------------------------------------------------------------------
    //Search dating activities
    //---------------------------------------------------------------------
    @Override
    public Observable<DatingActivitySearchListResponse> searchDatingActivities(
            List<KeyValuePair<String, String>> parameters, String sortBy, int page, int pageSize) {
        // Caller parameters go in first, in list order, followed by the four fixed parameters
        // below; a null list skips straight to those.
        GetBuilder gBuilder = OkHttpUtils.get();
        if (parameters != null) {
            for (KeyValuePair<String, String> entry : parameters) {
                gBuilder.addParamAllowArray(entry.getKey(), entry.getValue());
            }
        }
        // sortBy is added even when null, and source is always dating_event, so this search is
        // bound to the dating-event source regardless of caller input.
        gBuilder.addParamAllowArray("sort_by", sortBy);
        gBuilder.addParamAllowArray("source", "dating_event");
        gBuilder.addParamAllowArray("page", Integer.toString(page));
        gBuilder.addParamAllowArray("page_size", Integer.toString(pageSize));
        return ApiRequestBuilder.create(DatingActivitySearchListResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/users/search").execute();
    }

    //---------------------------------------------------------------------
    //Submit status for users
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> reportActivity(long eventId, String contactUuid) {
        // Both the event id and the contact uuid travel as form fields of one POST; the uuid is
        // sent under the name user_id.
        PostFormBuilder pBuilder = OkHttpUtils.post()
                .addParams("event_id", Long.toString(eventId))
                .addParams("user_id", contactUuid);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/dating_events/report").execute();
    }

    //---------------------------------------------------------------------
    //Get certification results
    //---------------------------------------------------------------------
    @Override
    public Observable<GetCertificationResponse> getCertification(@Nullable String userId) {
        // user_id is added only for a non-empty id; TextUtils.isEmpty treats null and "" alike, so
        // either one asks for the certification without naming a user.
        GetBuilder gBuilder = OkHttpUtils.get();
        if (!TextUtils.isEmpty(userId)) {
            gBuilder.addParams("user_id", userId);
        }
        return ApiRequestBuilder.create(GetCertificationResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/certification").execute();
    }

    //---------------------------------------------------------------------
    //Update "user_schools" and "user_companies"
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> updateCertification(List<Pair<String, Long>> values) {
        // A PUT whose body is a hand-built FormBody, which allows the repeated array-style keys
        // added below.
        OtherRequestBuilder pBuilder = OkHttpUtils.put();
        FormBody.Builder builder = new FormBody.Builder();
        Logger.info("Corvin", "put certification");
        for (Pair<String, Long> value : values) {
            // A second value of 0 marks a field-name entry: ("company_name", 0) adds
            // single_value_field[]=company_name. The Long is unboxed for this comparison, so a
            // null second throws.
            if (value.second == 0) {
                builder.add("single_value_field[]", value.first);
                Logger.info("Corvin", "single_value_field[]=" + value.first);
            } else {
                // A non-zero second is an id routed by the first value: ("user_schools", 12) adds
                // user_schools[]=12 and ("user_companies", 5) adds user_companies[]=5; any other
                // name with a non-zero id adds nothing.
                if ("user_schools".equals(value.first)) {
                    builder.add("user_schools[]", String.valueOf(value.second));
                    Logger.info("Corvin", "user_schools[]=" + value.second);
                } else if ("user_companies".equals(value.first)) {
                    builder.add("user_companies[]", String.valueOf(value.second));
                    Logger.info("Corvin", "user_companies[]=" + value.second);
                }
            }
        }
        // The body is attached only after the loop so every collected entry goes in one request;
        // an empty list sends an empty form.
        pBuilder.requestBody(builder.build());
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/certification").execute();
    }

    //---------------------------------------------------------------------
    //Get group members
    //---------------------------------------------------------------------
    @Override
    public Observable<GroupMemberListResponse> getGroupMembers(String targetId) {
        // The group id appears twice, once in the path via %s and once as the group_id query
        // parameter.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("group_id", String.valueOf(targetId));
        return ApiRequestBuilder.create(GroupMemberListResponse.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/groups/%s/list_members", targetId)).execute();
    }

    /**
     * Looks up one member of one group; both ids are substituted into the path, so neither may
     * contain characters that would change the path's shape.
     */
    @Override
    public Observable<GroupSingleMemberResponse> getGroupMember(String groupId, String uuid) {
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(GroupSingleMemberResponse.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/member/%s", groupId, uuid)).execute();
    }

    //---------------------------------------------------------------------
    //Quit CP group
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> quitCpGroup(String targetId) {
        // Leaves a CP group by POSTing its id as a form field; no user id is sent.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("group_id", targetId);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/cp/group/quit").execute();
    }

    /**
     * Builds the query string by hand so user_uuids[] can repeat; for group "g1" and uuids
     * {"u1","u2"} the path is
     * /api/v1/cp/group/kick_users?group_id=g1&user_uuids[]=u1&user_uuids[]=u2, while the POST body
     * stays empty.
     */
    @Override
    public Observable<ApiResponse> removeCpMembers(String targetId, String[] arrays) {
        PostFormBuilder pBuilder = OkHttpUtils.post();
        StringBuilder stringBuilder = new StringBuilder("/api/v1/cp/group/kick_users");
        stringBuilder.append("?");
        stringBuilder.append("group_id=").append(targetId);
        String attr = "user_uuids";
        // The array is iterated directly, so a null array throws before any request is built; an
        // empty array sends only group_id.
        for (String uuid : arrays) {
            stringBuilder.append("&" + attr + "[]=").append(uuid);
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(stringBuilder.toString()).execute();
    }

    //---------------------------------------------------------------------
    //Card bag
    //---------------------------------------------------------------------
    //获取卡片列表
    @Override
    public Observable<CardListResponseModel> getTopicCards(String otherId, String relationId) {
        // initiator_id is always sent, while card_bag_ids is added only for a non-null, non-empty
        // relationId.
        GetBuilder gBuilder = OkHttpUtils.get()
                .addParams("initiator_id", otherId);
        if ((relationId != null) && (!relationId.isEmpty())) {
            gBuilder.addParams("card_bag_ids", relationId);
        }
        // The resource string is resolved here through the RongIM context, whereas other methods
        // pass the resource id straight to setPath.
        return ApiRequestBuilder.create(CardListResponseModel.class).setRequestBuilder(gBuilder).setPath(RongIM.getContext().getString(R.string.url_my_topic_cards)).execute();
    }

    /**
     * Form PUT that sends relationId under the name card_id together with recordId; the path is
     * resolved from a string resource like getTopicCards.
     */
    @Override
    public Observable<ApiResponse> selectCard(String relationId, String recordId) {
        PutFormBuilder pBuilder = OkHttpUtils.putForm()
                .addParams("card_id", relationId)
                .addParams("record_id", recordId);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(RongIM.getContext().getString(R.string.url_my_topic_selected)).execute();
    }

    //---------------------------------------------------------------------
    //获取任务数据
    //---------------------------------------------------------------------
    @Override
    public Observable<CPTaskResponseModel> getCpTasks(String groupId, int page) {
        // Only the page goes in the query; the group id sits in the path, so mission_list is
        // scoped to one group.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(CPTaskResponseModel.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v2/cp/group/%s/mission_list", groupId)).execute();
    }

    @Override
    public Observable<CPTaskSingleModel> getCpTaskDetail(String missionId, String groupId) {
        // Both ids travel as query parameters on a fixed path, unlike getCpTasks, which puts the
        // group in the path.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("group_id", groupId);
        gBuilder.addParams("mission_id", missionId);
        return ApiRequestBuilder.create(CPTaskSingleModel.class).setRequestBuilder(gBuilder).setPath("/api/v2/cp/group/mission_with_status").execute();
    }

    //---------------------------------------------------------------------
    //Request group notification data
    //---------------------------------------------------------------------
    @Override
    public Observable<CPNotificationResponseModel> getCpNotifications(String groupId, int page) {
        // The group id is in the path and the page in the query; each call also sends
        // set_read=true.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("page", String.valueOf(page));
        // String.valueOf(true) yields "true", so the flag is fixed and callers cannot ask for the
        // list without it.
        gBuilder.addParams("set_read", String.valueOf(true));
        return ApiRequestBuilder.create(CPNotificationResponseModel.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/cp/group/%s/notice_list", groupId)).execute();
    }

    //---------------------------------------------------------------------
    //Submit Task Request
    //---------------------------------------------------------------------
    @Override
    public Observable<SubmitTaskResponse> submitTask(String missionId, String groupId, String status, String filePath, String description) {
        // The group id is sent under the name activity_id, and missionId goes both in the form and
        // in the path.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("activity_id", groupId);
        pBuilder.addParams("description", description);
        pBuilder.addParams("status", status);
        pBuilder.addParams("mission_id", missionId);
        // An image is attached only for a non-empty path; the full path string is used as the
        // upload file name, and whether the file exists is not checked here.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            pBuilder.addFile("images", filePath, file);
        }
        return ApiRequestBuilder.create(SubmitTaskResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/cp/group/mission/%s", missionId)).execute();
    }

    /**
     * Creates a mission with a FormBody so the questions can repeat under requestion[]; OkHttp's
     * FormBody.Builder rejects null values, so title, description, illustration_url and sample_url
     * must be non-null.
     */
    @Override
    public Observable<CreateMissionResponse> createMission(String activityId, String title, String description, String illustration_url, String sample_url, List<String> questions, int deadline) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("afterwork_id", activityId);
        builder.add("title", title);
        builder.add("description", description);
        builder.add("illustration_url", illustration_url);
        builder.add("sample_url", sample_url);
        // A deadline of 0 means none: the field is left out, while any other value, negative
        // included, is sent as its decimal text.
        if (deadline != 0) {
            builder.add("deadline", String.valueOf(deadline));
        }
        // Each question becomes its own requestion[] entry in list order; a null list adds none.
        if (questions != null) {
            for (String question : questions) {
                builder.add("requestion[]", question);
            }
        }
        // The prepared FormBody replaces the builder's own parameters, which is why nothing is
        // added through addParams here.
        postFormBuilder.setBody(builder.build());
        return ApiRequestBuilder.create(CreateMissionResponse.class).setRequestBuilder(postFormBuilder).setPath(String.format("/api/v1/afterworks/missions")).execute();
    }

    @Override
    public Observable<MissionModelResponse> getMissionModel() {
        // Parameterless GET for the first-time mission template; the variable name aside, this is
        // a GET builder.
        GetBuilder postFormBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(MissionModelResponse.class).setRequestBuilder(postFormBuilder).setPath("/api/v1/afterworks/missions/default/first_time_template").execute();
    }

    @Override
    public Observable<MissionCheckDetailResponse> getMissionCheckDetail(int id) {
        // The numeric id is appended to the path by string concatenation, so id 42 reads
        // /api/v1/afterworks/missions/42.
        GetBuilder getBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(MissionCheckDetailResponse.class).setRequestBuilder(getBuilder).setPath("/api/v1/afterworks/missions/" + id).execute();
    }

    /**
     * Mirrors createMission but as a PUT, adding id to the body and omitting afterwork_id; the
     * same deadline and question rules apply and the same fields must be non-null.
     */
    @Override
    public Observable<MissionEditResponse> editMission(int id, String title, String description, String illustration_url, String sample_url, List<String> questions, int deadline) {
        OtherRequestBuilder putFormBuilder = OkHttpUtils.put();
        FormBody.Builder builder = new FormBody.Builder();
        // id is sent both as a form field and in the path built below.
        builder.add("id", String.valueOf(id));
        builder.add("title", title);
        builder.add("description", description);
        builder.add("illustration_url", illustration_url);
        builder.add("sample_url", sample_url);
        if (deadline != 0) {
            builder.add("deadline", String.valueOf(deadline));
        }
        if (questions != null) {
            for (String question : questions) {
                builder.add("requestion[]", question);
            }
        }
        putFormBuilder.requestBody(builder.build());

        // The path is concatenated before String.format sees it, so the id is already in place and
        // there are no format specifiers left to fill.
        return ApiRequestBuilder.create(MissionEditResponse.class).setRequestBuilder(putFormBuilder).setPath(String.format("/api/v1/afterworks/missions/" + id)).execute();
    }

    @Override
    public Observable<ApiResponse> deleteMission(int id) {
        // The id is sent both as mission_id and at the end of the path, so both must name the same
        // mission.
        DeleteBuilder builder = OkHttpUtils.deleteBuilder();
        builder.addParams("mission_id", String.valueOf(id));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/missions/" + id).execute();
    }

    @Override
    public Observable<MissionDefaultImageResponse> getMissionDefaultImages() {
        // Parameterless GET for the default mission pictures; the builder is a GET despite its
        // variable name.
        GetBuilder postFormBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(MissionDefaultImageResponse.class).setRequestBuilder(postFormBuilder).setPath("/api/v1/afterworks/missions/default/default_pictures").execute();
    }

    @Override
    public Observable<UserGroupListResponse> getUserGroups() {
        // Lists the current user's groups; the user comes from the session, not from an argument.
        GetBuilder getBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(UserGroupListResponse.class).setRequestBuilder(getBuilder).setPath("/api/v1/groups/my/group_list").execute();
    }

    //---------------------------------------------------------------------
    //Request CP activity history
    //---------------------------------------------------------------------
    @Override
    public Observable<EventHistoryResponseModel> fetchEventHistory(int page) {
        // Only the page is sent; String.format with no arguments returns the path unchanged.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(EventHistoryResponseModel.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/cp/my_activities")).execute();
    }

    @Override
    public Observable<CPMissionRecordResponseModel> getMissionRecord(String id) {
        // The record id is substituted with %s, so any string, numeric or not, reaches the path.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(CPMissionRecordResponseModel.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/cp/group/mission_record/%s", id)).execute();
    }

    /**
     * The letter id is an int sent as a query parameter on a fixed path.
     */
    @Override
    public Observable<CPLetterResponseModel> getCpLetter(int letterId) {
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("letter_id", String.valueOf(letterId));
        return ApiRequestBuilder.create(CPLetterResponseModel.class).setRequestBuilder(gBuilder).setPath("/api/v1/cp/activity/memory/letter").execute();
    }

    @Override
    public Observable<CPMissionRecordListResponseModel> getMissionRecordList(String groupId, int missionId, int page) {
        // The mission id goes in the path via %d, which is why it is an int here, while group and
        // page go in the query.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("group_id", groupId);
        gBuilder.addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(CPMissionRecordListResponseModel.class).setRequestBuilder(gBuilder).setPath(String.format("/api/v1/cp/group/mission_record_list/%d", missionId)).execute();
    }

    @Override
    public Observable<CPActivitiesResponse> getCpActivities() {
        // Parameterless GET; results are limited to the current user's applications.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(CPActivitiesResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/cp/apply/my_apply").execute();
    }

    /**
     * An empty POST whose only argument is the record id in the path; unlike
     * likeAfterworkMissionRecord, there is no like/unlike flag.
     */
    @Override
    public Observable<ApiResponse> likeMissionRecord(String id) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(postFormBuilder).setPath(String.format("/api/v1/cp/group/mission_record/%s/like", id)).execute();
    }

    @Override
    public Observable<UserAlbumsResponseModel> getMyAlbums() {
        // Parameterless GET on the same /api/v1/user_images path that updateAlbum POSTs to.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(UserAlbumsResponseModel.class).setRequestBuilder(gBuilder).setPath("/api/v1/user_images").execute();
    }

    //---------------------------------------------------------------------
    //Submit photos
    //---------------------------------------------------------------------
    @Override
    public Observable<UserAlbumResponseModel> updateAlbum(final TagGroup tagGroup) {
        // FORM is the multipart/form-data subtype; without it the builder's default mixed type
        // would be sent.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("image_type", tagGroup.getType().getValue());
        if (!TextUtils.isEmpty(tagGroup.getDescription())) {
            bodyBuilder.addFormDataPart("description", tagGroup.getDescription());
        }
        // The count check only skips the loop; an empty group still sends image_type, plus
        // description when present.
        if (tagGroup.getTagCount() > 0) {
            for (Tag tag : tagGroup.getTags()) {
                // Every tag contributes its id, so a tag with id 9, an empty color and no existing
                // file adds only images[][id]=9.
                bodyBuilder.addFormDataPart("images[][id]", Long.toString(tag.getId()));
                // The tag's color text is sent as the image description, and only when it is
                // non-empty.
                if (!TextUtils.isEmpty(tag.getColor())) {
                    bodyBuilder.addFormDataPart("images[][description]", tag.getColor());
                }
                // imageUrl is treated as a local file path; a missing file is silently skipped
                // rather than failing the upload.
                if (!TextUtils.isEmpty(tag.getImageUrl())) {
                    File file = new File(tag.getImageUrl());
                    if (file.exists()) {
                        // The media type comes from getMimeType on the file name, so an
                        // unrecognised extension uploads as application/octet-stream.
                        bodyBuilder.addFormDataPart("images[][file]", file.getName(), RequestBody.create(MediaType.parse(getMimeType(file.getName())), file));
                    }
                }
            }
        }
        // The URL and Request are built when updateAlbum is called, not at subscription, so the
        // body reflects the tag group as it was at that moment.
        final String url = HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, "/api/v1/user_images", true);
        // OkHttp3Instrumentation wraps the build and, below, the call, so the request goes through
        // that instrumentation rather than a plain client call.
        final Request httpRequest = OkHttp3Instrumentation.build(new Request.Builder().url(url).post(bodyBuilder.build()));

        // Observable.create is cold: the request is executed once for each subscription, on the
        // HTTP scheduler, and results are delivered on the default scheduler.
        return Observable.create(new ObservableOnSubscribe<UserAlbumResponseModel>() {
            @Override
            public void subscribe(ObservableEmitter<UserAlbumResponseModel> emitter) throws Exception {
                try {
                    Logger.info("ApiServiceImpl", "submitAlbum : " + url);
                    // execute() is synchronous and blocks the HTTP-scheduler thread until the
                    // response arrives or an IOException is thrown into the catch below.
                    Response response = OkHttp3Instrumentation.newCall(OkHttpUtils.getInstance().getOkHttpClient(), httpRequest).execute();
                    Logger.info("ApiServiceImpl", "submitAlbum : " + response);
                    // A non-2xx status ends in a generic Network error without reading the body,
                    // so server error details are not passed on.
                    if (response != null && response.isSuccessful()) {
                        String body = response.body().string();
                        // Gson returns null for an empty body, which is reported as Parse error
                        // instead of emitting a null item, since RxJava 2 forbids null values.
                        UserAlbumResponseModel config = new Gson().fromJson(body, UserAlbumResponseModel.class);
                        if (config != null) {
                            emitter.onNext(config);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("Parse error"));
                        }
                    } else {
                        emitter.onError(new Throwable("Network error"));
                    }
                } catch (Exception e) {
                    // Any exception, including IO failures and malformed JSON, goes to onError, so
                    // subscribers see a single error path.
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.getHttpScheduler()).observeOn(Schedulers.getDefaultScheduler());
    }

    /**
     * Maps a file name to a MIME type for multipart parts; used by updateAlbum and
     * registerAfterWork.
     */
    private String getMimeType(String name) {
        FileNameMap mimeType = URLConnection.getFileNameMap();
        // Hash marks are removed before the lookup, so "photo#1.png" is looked up as "photo1.png";
        // a null result, as for a name like "data" with no known extension, falls back to
        // application/octet-stream.
        String s = mimeType.getContentTypeFor(name.replace("#", ""));
        return s == null ? "application/octet-stream" : s;
    }

    //---------------------------------------------------------------------
    //Set user's "avatarOn" attribute
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> setAvatarBlur(boolean flag) {
        // The boolean becomes "true" or "false" under avatar_on.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("avatar_on", String.valueOf(flag));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/my/set_avatar_on").execute();
    }


    //---------------------------------------------------------------------
    //分类群聊
    //---------------------------------------------------------------------
    //创建分类群
    @Override
    public Observable<CreateGroupResponse> createGroup(String groupName, String appType, String tpName) {
        // Group name and type are always sent; the bracketed keys such as group[name] nest the
        // fields under one group object on the server side.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("group[name]", groupName);
        pBuilder.addParams("group[gp_type]", appType);
        // The icon is optional and left out when null or empty.
        if (!TextUtils.isEmpty(tpName)) {
            pBuilder.addParams("group[icon]", tpName);
        }
        return ApiRequestBuilder.create(CreateGroupResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/groups").execute();
    }

    //查询分类群信息
    @Override
    public Observable<GroupInfoResponse> getGroupInfo(String id) {
        // The id is placed in the path with %s; no query parameters are sent.
        GetBuilder rBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(GroupInfoResponse.class).setRequestBuilder(rBuilder).setPath(String.format("/api/v1/groups/%s", id)).execute();
    }

    @Override
    public Observable<AfterWorkCategoryResponse> getAfterWorkCategories() {
        // Parameterless GET for the afterwork category list.
        GetBuilder rBuilder = OkHttpUtils.get();

        return ApiRequestBuilder.create(AfterWorkCategoryResponse.class).setRequestBuilder(rBuilder).setPath("/api/v1/afterworks/afterwork_types").execute();
    }

    /**
     * Unlike the other methods, the caller supplies the whole GET builder with its filters already
     * added; only the path and response class are fixed here.
     */
    @Override
    public Observable<AfterworkListResponse> getAfterworkList(GetBuilder builder) {
        return ApiRequestBuilder.create(AfterworkListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks").execute();
    }

    /**
     * Sends permit=true to permit_join. refuseJoinGroup sends permit=false to the same endpoint. The two
     * differ only in that flag.
     */
    @Override
    public Observable<ApiResponse> permitJoinGroup(String id, String uuid) {
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("user_id", uuid);
        pBuilder.addParams("permit", "true");
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/permit_join", id)).execute();
    }

    @Override
    public Observable<ApiResponse> refuseJoinGroup(String id, String uuid) {
        // Same endpoint and field as permitJoinGroup, with permit set to false.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("user_id", uuid);
        pBuilder.addParams("permit", "false");
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/permit_join", id)).execute();
    }

    /**
     * Accepts an invitation by sending the group id together with the inviter's uuid under
     * invited_by; the accepting user is not sent.
     */
    @Override
    public Observable<ApiResponse> acceptGroupInvitation(String id, String uuid) {
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("group_id", id);
        pBuilder.addParams("invited_by", uuid);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/rongyun_group_users/create_by_user").execute();
    }

    //申请入群
    @Override
    public Observable<ApiResponse> applyToJoinGroup(String targetId, String reason) {
        // The reason is optional; a null or empty one produces an empty form POST with only the
        // group id in the path.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        if (!TextUtils.isEmpty(reason)) {
            pBuilder.addParams("reason", reason);
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/apply_in", targetId)).execute();
    }

    //搜索分类群
    @Override
    public Observable<SearchGroupResponse> searchGroup(String str) {
        // The search text is put straight into the path via %s, so characters such as / or ? would
        // change the path's meaning.
        GetBuilder rBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(SearchGroupResponse.class).setRequestBuilder(rBuilder).setPath(String.format("/api/v1/groups/discover/%s", str)).execute();
    }

    //刷新话题
    @Override
    public Observable<ApiResponse> selectLoveCategory() {
        // An empty form PUT; the argument-free String.format leaves the path as is.
        PutFormBuilder builder = OkHttpUtils.putForm();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath(String.format("/api/v1/chatting_topics/select_love_category")).execute();
    }

    @Override
    public Observable<ApiResponse> inviteGroupMembers(String targetId, List<String> memberIds) {
        // Invites members by repeating members_id[] in a FormBody.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        // A null list leaves the POST with no body set, while an empty list sets an empty form
        // body.
        if (memberIds != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String item : memberIds) {
                builder.add("members_id[]", item);
            }
            pBuilder.setBody(builder.build());
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/invite_members", targetId)).execute();
    }


    //修改分类群名称
    @Override
    public Observable<ApiResponse> updateGroupName(String targetId, String gpName) {
        // Renames a group with a form PUT to the same /api/v1/groups/{id} path that getGroupInfo
        // reads.
        PutFormBuilder pBuilder = OkHttpUtils.putForm();
        pBuilder.addParams("group[name]", gpName);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/groups/%s", targetId)).execute();
    }

    //修改群昵称
    @Override
    public Observable<ApiResponse> updateGroupNickName(String targetId, String nickName) {
        // Sets the current user's nickname inside one group; the group id is in the path and only
        // the nickname goes in the form.
        PutFormBuilder pBuilder = OkHttpUtils.putForm();
        pBuilder.addParams("nick_name", nickName);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s", targetId)).execute();
    }

    //查询分类群公告
    @Override
    public Observable<GroupNoticeResponse> getGroupNotice(String targetId) {
        // Reads the bulletin for one group, passing the id as a query parameter on a fixed path.
        GetBuilder gBuilder = OkHttpUtils.get();
        gBuilder.addParams("group_id", targetId);
        return ApiRequestBuilder.create(GroupNoticeResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/group_bulletins/detail").execute();
    }

    //发布分类群公告
    @Override
    public Observable<ApiResponse> postGroupNotice(String targetId, String content) {
        // Posts a bulletin; group id and content both go in the form body.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("group_id", targetId);
        pBuilder.addParams("content", content);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/group_bulletins").execute();
    }

    //转让群主
    @Override
    public Observable<ApiResponse> transferGroupOwner(String targetId, String userId) {
        // Both group and new owner ids are in the path, and the form PUT carries no fields.
        PutFormBuilder rBuilder = OkHttpUtils.putForm();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(rBuilder).setPath(String.format("/api/v1/groups/%s/set_owner/%s", targetId, userId)).execute();
    }

    //删除分类群成员
    @Override
    public Observable<ApiResponse> removeGroupMembers(String targetId, List<String> userIds) {
        // A DELETE that carries a form body so the ids can repeat under members_id[].
        DeleteBuilder dBuilder = OkHttpUtils.deleteBuilder();
        // With a null list no body is attached; an empty list attaches an empty form.
        if (userIds != null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String str : userIds) {
                builder.add("members_id[]", str);
            }
            dBuilder.requestBody(builder.build());
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(dBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s/member", targetId)).execute();
    }

    //离开分类群
    @Override
    public Observable<ApiResponse> quitGroup(String targetId) {
        // Uses OkHttpUtils.delete() rather than deleteBuilder(), giving a bare DELETE on the
        // group-user path with no parameters.
        OtherRequestBuilder dBuilder = OkHttpUtils.delete();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(dBuilder).setPath(String.format("/api/v1/rongyun_group_users/%s", targetId)).execute();

    }


    @Override
    public Observable<AfterWorkRegisterDetailModel> fetchRegisterDetail(String id) {
        // Fetches the registration form for one afterwork; the id goes in the query.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", id);
        return ApiRequestBuilder.create(AfterWorkRegisterDetailModel.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/register").execute();
    }

    //---------------------------------------------------------------------
    //Submit AfterWork Registration
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> registerAfterWork(final String afterWorkId, @NonNull List<TimeRange> radioAnswers, @NonNull List<TextEntry> essayAnswers) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("afterwork_id", afterWorkId);

        // Each TimeRange carries a question id in start and a chosen option id in end, so a range
        // (3, 11) adds question_id=3 and option_id=11.
        for (TimeRange range : radioAnswers) {
            bodyBuilder.addFormDataPart("radio_answers[][question_id]", String.valueOf(range.start));
            bodyBuilder.addFormDataPart("radio_answers[][option_id]", String.valueOf(range.end));
        }

        // For essay answers, key is the question id, title the answer text and content a local
        // file path; the id part is always added.
        for (TextEntry question : essayAnswers) {
            bodyBuilder.addFormDataPart("essay_answers[][essay_question_id]", String.valueOf(question.key));
            // Text is sent only when non-empty, so an answer with just a file still sends its
            // question id and the file.
            if (!TextUtils.isEmpty(question.title)) {
                bodyBuilder.addFormDataPart("essay_answers[][text]", question.title);
            }
            // A missing file is skipped silently; the answer is still submitted without it.
            if (!TextUtils.isEmpty(question.content)) {
                File file = new File(question.content);
                if (file.exists()) {
                    bodyBuilder.addFormDataPart("essay_answers[][file]", file.getName(), RequestBody.create(MediaType.parse(getMimeType(file.getName())), file));
                }
            }
        }
        // URL and Request are built now, at call time, so later changes to the argument lists do
        // not affect a subscription.
        final String url = HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, "/api/v1/afterworks/register", true);
        final Request httpRequest = OkHttp3Instrumentation.build(new Request.Builder().url(url).post(bodyBuilder.build()));

        // Cold Observable: each subscription re-sends the same request on the HTTP scheduler and
        // delivers on the default scheduler.
        return Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                try {
                    // Blocks until the server replies; IO failures fall through to the catch and
                    // reach onError.
                    Response response = OkHttp3Instrumentation.newCall(OkHttpUtils.getInstance().getOkHttpClient(), httpRequest).execute();
                    Logger.info("ApiServiceImpl", "postAfterWorkRegister: " + url);
                    Logger.info("ApiServiceImpl", "postAfterWorkRegister: " + response);
                    // Only a 2xx response is parsed; anything else becomes Network error and the
                    // body is discarded.
                    if (response != null && response.isSuccessful()) {
                        String body = response.body().string();
                        Logger.info("ApiServiceImpl", "postAfterWorkRegister response: " + response);
                        ApiResponse config = new Gson().fromJson(body, ApiResponse.class);
                        if (config != null) {
                            emitter.onNext(config);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("Parse error"));
                        }
                    } else {
                        emitter.onError(new Throwable("Network error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.getHttpScheduler()).observeOn(Schedulers.getDefaultScheduler());
    }

    //---------------------------------------------------------------------
    //Postpone AfterWork
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> postponeAfterwork(String afterWorkId, long endTime) {
        // Form PUT with the afterwork id and a new end time.
        PutFormBuilder pBuilder = OkHttpUtils.putForm();
        pBuilder.addParams("afterwork_id", afterWorkId);
        // The caller's time is divided by 1000 with integer division, turning milliseconds into
        // whole seconds, so 90500 becomes 90.
        pBuilder.addParams("end_time", Long.toString(endTime / 1000));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/afterworks/postpone").execute();
    }

    @Override
    public Observable<ApiResponse> completeAfterwork(String afterWorkId) {
        // Marks an afterwork complete using only its id in a form PUT.
        PutFormBuilder pBuilder = OkHttpUtils.putForm();
        pBuilder.addParams("afterwork_id", afterWorkId);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/afterworks/complete").execute();
    }

    //---------------------------------------------------------------------
    //Report Content
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> reportGroup(String targetId, int reason, String content, List<String> images) {
        // A FormBody is used so pictures[] can repeat; report_type is the int reason as decimal
        // text.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("group_id", targetId);
        builder.add("report_type", String.valueOf(reason));
        // The extra text is sent under addition only when non-empty, and a null image list adds no
        // pictures[] entries.
        if (!TextUtils.isEmpty(content)) {
            builder.add("addition", content);
        }
        if (images != null) {
            for (String strTmp : images) {
                builder.add("pictures[]", strTmp);
            }
        }
        pBuilder.setBody(builder.build());
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/group_reports").execute();
    }

    //---------------------------------------------------------------------
    //User's AfterWorks
    //---------------------------------------------------------------------

    @Override
    public Observable<UserAfterworkListResponse> getUserAfterworks() {
        // Always asks with activity_type=all; there is no way to narrow the type from this method.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("activity_type", "all");
        return ApiRequestBuilder.create(UserAfterworkListResponse.class).setRequestBuilder(builder).setPath("/api/v1/contacts/activities").execute();
    }


    @Override
    public Observable<AfterworkDetailResponse> getAfterworkDetail(String id) {
        // Reads brief information for one afterwork by its id.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", id);
        return ApiRequestBuilder.create(AfterworkDetailResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/brief_info").execute();
    }

    @Override
    public Observable<AfterworkNoticeListResponse> getAfterworkNotices(String id) {
        // The GET side of the bulletins path; postAfterworkNotice and deleteAfterworkNotice share
        // the same path with POST and DELETE.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", id);
        return ApiRequestBuilder.create(AfterworkNoticeListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/bulletins").execute();
    }

    @Override
    public Observable<ApiResponse> postAfterworkNotice(String afterWorkId, String title, String content, File file) {
        // Title and content are always sent; a file is optional.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addParams("afterwork_id", afterWorkId);
        builder.addParams("title", title);
        builder.addParams("content", content);
        // The part name and file name are both the literal "file", so the original file name is
        // not sent.
        if (file != null) {
            builder.addFile("file", "file", file);
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/bulletins").execute();
    }

    /**
     * An existing avatar id takes precedence; the file is used only when the id is not positive.
     */
    @Override
    public Observable<SetSmallAvatarResponse> setSmallAvatar(File file, long id) {
        PostFormBuilder builder = OkHttpUtils.post();
        // For id 3 only avatar_id=3 is sent and the file is ignored; for id 0 the file must exist.
        if (id > 0) {
            builder.addParams("avatar_id", String.valueOf(id));
        } else {
            if (file != null && file.exists()) {
                builder.addFile("avatar", file.getName(), file);
            } else {
                Logger.output("avatar", "setSmallAvatar but file not exist && avatarId <= 0 !!!");
                // Returns null instead of an Observable when neither an id nor an existing file is
                // available, so callers must check the result before subscribing.
                return null;
            }
        }

        return ApiRequestBuilder.create(SetSmallAvatarResponse.class).setRequestBuilder(builder).setPath("/api/v1/small_avatars").execute();
    }

    //---------------------------------------------------------------------
    // Sync small avatars to photos
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> syncSmallAvatarsToPhotos(List<Integer> ids, List<String> imageTypes) {
        // Builds a JSON body of the form {"changes":[{"avatar_id":..,"img_type":..}]}; ids [5,7]
        // with types ["a","b"] give two entries in that order.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Pairs ids.get(i) with imageTypes.get(i). imageTypes must have at least as many entries as ids,
        // or get(i) throws.
        for (int i = 0; i < ids.size(); i++) {
            JSONObject jsonitem = new JSONObject();
            try {
                jsonitem.put("avatar_id", ids.get(i));
                jsonitem.put("img_type", imageTypes.get(i));
                jsonArray.put(jsonitem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failure here is printed and ignored, so the body is sent without the changes key
        // rather than aborting.
        try {
            jsonObject.put("changes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Created directly rather than through OkHttpUtils, and sends the JSON as a raw string
        // body with an application/json media type.
        PostStringBuilder builder = new PostStringBuilder();
        builder.mediaType(MediaType.parse("application/json")).content(jsonObject.toString());
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/small_avatars/sync_to_photo").execute();
    }

    //---------------------------------------------------------------------
    // Request avatar migrate info from server
    //---------------------------------------------------------------------
    @Override
    public Observable<AvatarMigrateInfoResponse> getAvatarMigrateInfo() {
        // Parameterless GET for the avatar migration info.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(AvatarMigrateInfoResponse.class).setRequestBuilder(builder).setPath("/api/v1/small_avatars/avatar_migrate_info").execute();
    }

    //---------------------------------------------------------------------
    //Delete Afterwork notice
    //---------------------------------------------------------------------
    @Override
    public Observable<ApiResponse> deleteAfterworkNotice(int noticeId) {
        // Deletes one bulletin by id, passed as a parameter on the shared bulletins path.
        DeleteBuilder builder = OkHttpUtils.deleteBuilder();
        builder.addParams("afterwork_bulletin_id", String.valueOf(noticeId));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/bulletins").execute();
    }

    @Override
    public Observable<AfterworkMemberListResponse> getAfterworkMembers(String afterworkId, int page, int pageSize) {
        // afterwork_id and page are always sent; page_size only when positive.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", afterworkId);
        builder.addParams("page", String.valueOf(page));

        // A page size of zero or less is left out, leaving the page length to the server.
        if (pageSize > 0) {
            builder.addParams("page_size", String.valueOf(pageSize));
        }

        return ApiRequestBuilder.create(AfterworkMemberListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/members").execute();
    }

    @Override
    public Observable<AfterworkEnrollmentListResponse> getAfterworkEnrollments(String afterworkId, int page) {
        // Same paging as getAfterworkMembers without a page size, on the registrations sub-path.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", afterworkId);
        builder.addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(AfterworkEnrollmentListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/members/registers").execute();
    }

    @Override
    public Observable<ApiResponse> reviewAfterworkApplicant(String afterWorkId, String uuid, boolean pass) {
        // Approval and refusal share these two fields and differ only in the path chosen below.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("afterwork_id", afterWorkId);
        pBuilder.addParams("uuid", uuid);
        // The path is fixed before the builder chain so pass=true reaches the agree path and
        // pass=false the refuse path.
        final String path;
        if (pass) {
            path = "/api/v1/afterworks/members/agree";
        } else {
            path = "/api/v1/afterworks/members/refuse";
        }
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath(path).execute();
    }

    @Override
    public Observable<ApiResponse> removeMember(String afterworkId, String uuid, String reason) {
        // All three fields are always sent; reason is not checked for emptiness here.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("afterwork_id", afterworkId);
        pBuilder.addParams("uuid", uuid);
        pBuilder.addParams("reason", reason);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/afterworks/members/remove").execute();
    }

    //---------------------------------------------------------------------
    //测试出真心
    //---------------------------------------------------------------------
    @Override
    public Observable<SceneTestListResponse> getSceneTestList() {
        // Parameterless GET for the scene test list.
        GetBuilder gBuilder = OkHttpUtils.get();
        return ApiRequestBuilder.create(SceneTestListResponse.class).setRequestBuilder(gBuilder).setPath("/api/v1/scene_test").execute();
    }

    //Mission Module
    @Override
    public Observable<ApiResponse> arrangeAfterworkMissions(@NonNull String afterWorkId, @NonNull List<String> features, @NonNull List<String> topMissions) {
        // Sends two independent repeated lists, feature_ids[] and sticked_ids[], in one FormBody
        // together with the afterwork id.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("afterwork_id", afterWorkId);
        // The size checks only skip empty loops; with both lists empty the body holds only
        // afterwork_id. The lists are annotated non-null and are dereferenced without a check.
        if (features.size() > 0) {
            for (String featureId : features) {
                builder.add("feature_ids[]", featureId);
            }
        }
        if (topMissions.size() > 0) {
            for (String stickId : topMissions) {
                builder.add("sticked_ids[]", stickId);
            }
        }
        pBuilder.setBody(builder.build());
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/afterworks/missions/arrange").execute();
    }

    /* 设置新消息提醒开关
    * */
    @Override
    public Observable<ApiResponse> setAfterworkPushOpen(String afterWorkId, boolean isPushOpen) {
        // The push flag is sent as the text "true" or "false" under is_push_open.
        PostFormBuilder pBuilder = OkHttpUtils.post();
        pBuilder.addParams("afterwork_id", afterWorkId);
        pBuilder.addParams("is_push_open", String.valueOf(isPushOpen));
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(pBuilder).setPath("/api/v1/afterworks/config").execute();
    }

    @Override
    public Observable<AfterWorkMissionListResponse> getAfterWorkMissionList(String afterworkId, String featured, String sticked, String sortBy, int page) {
        // afterwork_id, sort_by and page are always sent, sort_by even when null.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("afterwork_id", afterworkId);
        // Null featured or sticked values are left out entirely, while an empty string is still
        // sent.
        if (featured != null) {
            builder.addParams("featured", featured);
        }
        if (sticked != null) {
            builder.addParams("sticked", sticked);
        }
        builder.addParams("sort_by", sortBy);
        builder.addParams("page", String.valueOf(page));
        return ApiRequestBuilder.create(AfterWorkMissionListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/missions/list").execute();
    }


    //---------------------------------------------------------------------
    //Discovery module
    //---------------------------------------------------------------------
    @Override
    public Observable<DiscoverNewAfterWorkResponse> getDiscoverNewAfterWork() {
        // Parameterless GET for discovery status.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(DiscoverNewAfterWorkResponse.class).setRequestBuilder(builder).setPath("/api/v1/finds/status").execute();
    }

    @Override
    public Observable<AfterWorkCompositeResponse> getAfterWorkCompositeTags() {
        // Parameterless GET for composite tags.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(AfterWorkCompositeResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/composite_tags").execute();
    }

    @Override
    public Observable<AfterWorkOperateTagResponse> getAfterWorkOperateTags() {
        // Parameterless GET for operate tags.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(AfterWorkOperateTagResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/operate_tags").execute();
    }

    //Chatting topic tag module
    @Override
    public Observable<TopicCategoryResponse> getTopicCategories() {
        // Parameterless GET for topic categories.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(TopicCategoryResponse.class).setRequestBuilder(builder).setPath("/api/v1/chatting_topics/categories").execute();
    }

    @Override
    public Observable<ChattingTopicListModel> getChattingTopics() {
        // Parameterless GET on the same /api/v1/chatting_topics path that saveChattingTopics POSTs
        // to.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(ChattingTopicListModel.class).setRequestBuilder(builder).setPath("/api/v1/chatting_topics").execute();
    }


    /**
     * Built by hand with a form body and sent outside ApiRequestBuilder, like updateAlbum and
     * registerAfterWork.
     */
    @Override
    public Observable<ApiResponse> saveChattingTopics(List<Integer> ids, List<String> values) {
        final String url = HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, "/api/v1/chatting_topics", true);
        FormBody.Builder builder = new FormBody.Builder();
        // Ids and names are written in two separate loops, all ids[] first and then all names[];
        // nothing pairs them, so the lists may differ in length.
        for (int i = 0; i < ids.size(); i++) {
            builder.add("ids[]", String.valueOf(ids.get(i).intValue()));
        }
        for (int i = 0; i < values.size(); i++) {
            builder.add("names[]", values.get(i));
        }

        builder.build();

        // The Request is created here, at call time, and each subscription re-sends it.
        final Request httpRequest = OkHttp3Instrumentation.build(new Request.Builder().url(url).post(builder.build()));

        // Same emit pattern as updateAlbum: parsed ApiResponse on success, Parse error for a null
        // result, Network error for a non-2xx status, and the exception itself otherwise.
        return Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                try {
                    Response response = OkHttp3Instrumentation.newCall(OkHttpUtils.getInstance().getOkHttpClient(), httpRequest).execute();
                    if (response != null && response.isSuccessful()) {
                        String string = response.body().string();
                        ApiResponse config = new Gson().fromJson(string, ApiResponse.class);
                        if (config != null) {
                            emitter.onNext(config);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("Parse error"));
                        }
                    } else {
                        emitter.onError(new Throwable("Network error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.getHttpScheduler()).observeOn(Schedulers.getDefaultScheduler());
    }

    //---------------------------------------------------------------------
    //Thermometer
    //---------------------------------------------------------------------
    @Override
    public Observable<ActivitiesStatesResponse> getStatesApi() {
        // Parameterless GET for the thermometer states.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(ActivitiesStatesResponse.class).setRequestBuilder(builder).setPath("/api/v1/contacts/activities/thermometer").execute();
    }


    //---------------------------------------------------------------------
    //Profile Provider
    //---------------------------------------------------------------------
    @Override
    public Observable<ProfileHighlightListResponse> getProfileHighlights(String scene, String uuid) {
        // Both the scene and the target user's uuid are sent as query parameters.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("scene", scene);
        builder.addParams("user_uuid", uuid);
        return ApiRequestBuilder.create(ProfileHighlightListResponse.class).setRequestBuilder(builder).setPath("/api/v1/custom_profile").execute();
    }

    //---------------------------------------------------------------------
    //Chat provider Module
    //---------------------------------------------------------------------
    @Override
    public Observable<TopicCategoryModelResponse> fetchLoveCategory() {
        // Parameterless GET for the love category id.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(TopicCategoryModelResponse.class).setRequestBuilder(builder).setPath("/api/v1/chatting_topics/love_category_id").execute();
    }

    @Override
    public Observable<ApiResponse> saveProfileHighlights(String scene, List<String> profileNames) {
        // Saves the chosen profile names for one scene, repeating profile_names[] in a FormBody.
        PostFormBuilder builder = OkHttpUtils.post();
        FormBody.Builder body = new FormBody.Builder();
        body.add("scene", scene);
        // A null list sends only the scene.
        if (profileNames != null) {
            for (String s : profileNames) {
                body.add("profile_names[]", s);
            }
        }
        builder.setBody(body.build());
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/custom_profile").execute();
    }

    @Override
    public Observable<ApiResponse> deleteHighlightItem(String scene, String profileName) {
        // Deletes one profile name from a scene; the array-style key is used even though only one
        // name is sent.
        DeleteBuilder builder = OkHttpUtils.deleteBuilder();
        builder.addParams("scene", scene);
        builder.addParams("profile_names[]", profileName);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/custom_profile").execute();
    }

    @Override
    public Observable<ApiResponse> updateHighlight(String key, String value) {
        // Writes one key/value field with a form PUT to the v2 single_field path.
        PutFormBuilder builder = OkHttpUtils.putForm();
        builder.addParams("key", key);
        builder.addParams("value", value);
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v2/my/single_field").execute();
    }


    @Override
    public Observable<GetUserAfterWorkListResponse> getUserAfterWorkList(String uuid) {
        // Lists the afterworks of the user named by uuid.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("user_uuid", uuid);
        return ApiRequestBuilder.create(GetUserAfterWorkListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/get_user_afterworks").execute();
    }

    //---------------------------------------------------------------------
    // 获取用户心理报告
    //---------------------------------------------------------------------
    @Override
    public Observable<LoveReportResponse> getLoveReport(String uuid) {
        // Fetches the test report of the user named by uuid.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("user_uuid", uuid);
        return ApiRequestBuilder.create(LoveReportResponse.class).setRequestBuilder(builder).setPath("/api/v1/love_tests/user_test_report").execute();
    }

    @Override
    public Observable<AfterworkMissionRecordListResponse> getAfterworkMissionRecords(final String id, int page) {
        // Page size is fixed at 20 and sent under pageCount, so callers choose only the page.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("mission_id", id);
        builder.addParams("page", String.valueOf(page));
        builder.addParams("pageCount", String.valueOf(20));
        return ApiRequestBuilder.create(AfterworkMissionRecordListResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/missions/records").execute();
    }

    @Override
    public Observable<ApiResponse> deleteAfterworkMissionRecord(String recordId) {
        // The record id is placed in the path; Locale.getDefault() does not change %s output.
        DeleteBuilder builder = OkHttpUtils.deleteBuilder();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath(String.format(Locale.getDefault(), "/api/v1/afterworks/missions/records/%s", recordId)).execute();
    }

    @Override
    public Observable<AfterworkMissionRecordResponse> getAfterworkMissionRecord(String recordId) {
        // The GET counterpart of deleteAfterworkMissionRecord on the same path.
        GetBuilder builder = OkHttpUtils.get();
        return ApiRequestBuilder.create(AfterworkMissionRecordResponse.class).setRequestBuilder(builder).setPath(String.format(Locale.getDefault(), "/api/v1/afterworks/missions/records/%s", recordId)).execute();
    }

    @Override
    public Observable<AfterworkMissionRecordLikeResponse> likeAfterworkMissionRecord(String recordId, boolean isLike) {
        // Likes or unlikes one record, sending like as "true" or "false".
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addParams("record_id", recordId);
        builder.addParams("like", String.valueOf(isLike));
        return ApiRequestBuilder.create(AfterworkMissionRecordLikeResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/missions/records/like").execute();
    }

    /**
     * Uploads an image and wraps the result in an Optional; with no usable file it emits a single
     * empty Optional without contacting the server.
     */
    public Observable<Optional<AvatarModel>> uploadAvatar(@Nullable String avatarPath) {
        // Both a null path and a path to a missing file take the empty branch below.
        if (avatarPath != null && new File(avatarPath).exists()) {
            File fFile = new File(avatarPath);
            PostFormBuilder builder = OkHttpUtils.post();
            builder.addFile("avatar", fFile.getName(), fFile);

            // The flatMap only wraps each parsed AvatarModel in Optional.of; errors from the
            // upload pass through unchanged.
            return ApiRequestBuilder.create(AvatarModel.class).setRequestBuilder(builder).setPath("/api/v1/avatars").execute().flatMap(new io.reactivex.functions.Function<AvatarModel, ObservableSource<Optional<AvatarModel>>>() {
                @Override
                public ObservableSource<Optional<AvatarModel>> apply(AvatarModel avatarModel) throws Exception {
                    return Observable.just(Optional.of(avatarModel));
                }
            });
        }
        // The empty Optional lets postAfterworkMission continue without an image instead of
        // treating a missing file as an error.
        return Observable.just(Optional.<AvatarModel>empty());
    }

    /**
     * Posts a mission record, uploading the image first through uploadAvatar so the record can
     * reference the uploaded URL.
     */
    @Override
    public Observable<AfterworkMissionPostResponse> postAfterworkMission(final String id, String imagePath, final String inputString, final boolean isBackstage) {
        // The record POST runs only after the upload emits; if the upload fails, the error ends
        // the chain and no record is posted.
        return uploadAvatar(imagePath).flatMap(new io.reactivex.functions.Function<Optional<AvatarModel>, ObservableSource<AfterworkMissionPostResponse>>() {
            @Override
            public ObservableSource<AfterworkMissionPostResponse> apply(Optional<AvatarModel> avatarModelOptional) throws Exception {
                PostFormBuilder builder = OkHttpUtils.post();
                builder.addParams("mission_id", id);
                // image_url is added only when the upload produced a model, so a null or missing
                // imagePath yields a text-only record.
                if (!avatarModelOptional.isEmpty()) {
                    builder.addParams("image_url", avatarModelOptional.get().getUrl());
                }
                builder.addParams("description", inputString);
                // isBackstage is sent as is_private, "true" or "false".
                builder.addParams("is_private", String.valueOf(isBackstage));
                return ApiRequestBuilder.create(AfterworkMissionPostResponse.class).setRequestBuilder(builder).setPath("/api/v1/afterworks/missions/records").execute();
            }
        });
    }

    //关闭搜索列表顶部的话题提示
    @Override
    public Observable<ApiResponse> closeBannerTips() {
        // An empty POST; the call carries no arguments, so the server acts on the current session.
        PostFormBuilder builder = OkHttpUtils.post();
        return ApiRequestBuilder.create(ApiResponse.class).setRequestBuilder(builder).setPath("/api/v1/chatting_topics/close_banner_tips").execute();
    }

}
