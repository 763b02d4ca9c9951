/*
 * Keeps the signed-in user's session state and wraps most user-facing business API calls behind
 * one eagerly created singleton. The state it keeps covers the cached profile, the phone login
 * pair, a key-value dictionary mirrored from the server, and the penalty ("black house") flag.
 * Most requests are built with an OkHttp builder, sent through RetryRequest to the business host
 * with a URL from string resources, and the result is handed to the caller's ResultCallback.
 * Several calls first update preferences, Realm tables, the chat user cache or EventBus listeners.
 * init must run first, because it supplies the Context used for URLs, loads the cached profile and
 * creates the Handler used for dictionary retries. logout resets this shared state.
 */
package com.eldavik.im.core.component.security.user;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.activities.ActivitiesHelper;
import com.eldavik.im.core.activities.ActivitiesSettings;
import com.eldavik.im.core.activities.UserInfoHolder;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.FriendsResponseModel;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.chat.ChatKeys;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.BlackHouseResponseModel;
import com.eldavik.im.core.component.security.user.model.CustomizedRecommendLikeResponse;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.LikeUserResponseModel;
import com.eldavik.im.core.component.security.user.model.ListSearchResponseModel;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.PunishMentModel;
import com.eldavik.im.core.component.security.user.model.SayhiOperationResponseModel;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;
import com.eldavik.im.core.component.security.user.model.SayhiRecommendResponseModel;
import com.eldavik.im.core.component.security.user.model.UploadReportPicRespModel;
import com.eldavik.im.core.component.security.user.model.UserActiveModel;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.component.security.user.model.UserProfileForm;
import com.eldavik.im.core.component.security.user.model.UserSayhiQuestionReponseModel;
import com.eldavik.im.core.component.security.user.model.VoiceIntroductionModel;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.support.TaskExecutor;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonMapResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.FlagMapListener;
import com.eldavik.im.core.network.common.RawResultCallback;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.CheckUpdateResponseModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.examination.model.ContinueQuestionsModel;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.DeltaQuestionsModel;
import com.eldavik.im.core.network.examination.model.PackageQuestionsModel;
import com.eldavik.im.core.network.examination.model.QuestionPackageProfileModel;
import com.eldavik.im.core.network.examination.model.QuestionPackagesModel;
import com.eldavik.im.db.RealmBlackListItem;
import com.eldavik.im.db.RealmFriend;
import com.eldavik.im.db.RealmGroupUserInfo;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.function.info.AlbumDisplayUtils;
import com.eldavik.im.function.info.ProfileCompletenessChecker;
import com.eldavik.im.function.main.model.MainFriendEvent;
import com.eldavik.im.function.me.model.HideUserModel;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.recommend.CustomizedRecommendationsResponse;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ComponentFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.DeleteBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PutFormBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own lifecycle component, since create returns this instance. It also answers the
 * ActivitiesSettings queries, such as login state, ids, names, the user info holder and the dating
 * check, from the state kept here.
 */
public class UserManager implements ComponentFactory, ActivitiesSettings {
    /**
     * Set only by init. Every request method resolves its URL through context.getString, so
     * calling any of them before init ends in a NullPointerException.
     */
    private Context context = null;

    /**
     * Profile of the signed-in user. init loads it from local storage, and a successful my-info
     * fetch or profile update replaces it. logout swaps in an emptied model instead of null, which
     * is why several getters still test for null but login state rests on hasId.
     */
    private MyInfoModel currentUser;

    /**
     * Plain in-memory counter that callers set. It is not persisted, and logout resets it to zero.
     */
    private int pendingCount = 0;

    /**
     * Read from preferences when the singleton is built, so the last saved value survives
     * restarts. It changes only together with phoneNumber through saveCountryAndPhone.
     */
    private String countryCode = PreferenceHelper.getDefault().getString("phone_country_code", "");

    /**
     * Paired with countryCode: same load point and same single writer, saveCountryAndPhone.
     */
    private String phoneNumber = PreferenceHelper.getDefault().getString("phone_number", "");

    /**
     * Local mirror of the server dictionary. fetchRemoteDictionaries merges server entries in,
     * saveDictionary merges the caller's map in before uploading the whole map, and logout empties
     * it. getDictionary returns this same object, so callers that modify it change the state used
     * by later uploads.
     */
    public Map<String, Object> dictionary = new HashMap<>();

    /**
     * Restored from a per-user preference in init. fetchBlackHouse updates and persists it,
     * setBlackHouse changes only memory, and logout resets it to false.
     */
    private boolean blackHouse;

    //是否拿到了字典信息。
    boolean dictionaryReady = false;
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * that calls init. The retry paths post pollRunnable to it, so no retry can be scheduled
     * before init.
     */
    Handler handler;
    /**
     * Dictionary retry loop. Each run fetches every entry (null keys). A successful response sets
     * dictionaryReady and stops the loop; any other outcome posts the runnable again after 2 * 60
     * * 1000 = 120000 ms. When no user is logged in the run does nothing and the loop ends.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing queued copies first means repeated scheduling from here and from
            // syncUserAndDictionaries leaves at most one pending run instead of several parallel
            // loops.
            handler.removeCallbacks(pollRunnable);
            if (isLoggedIn()) {
                fetchRemoteDictionaries(null, new ResultCallback<CommonMapResponseModel>() {
                    @Override
                    public void onSuccess(@Nullable CommonMapResponseModel responseModel) {
                        // A response that arrives but reports failure is treated like a network
                        // failure and schedules another try.
                        if (responseModel != null && responseModel.isSuccess()) {
                            dictionaryReady = true;
                        } else {
                            handler.postDelayed(pollRunnable, 2 * 60 * 1000);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable CommonMapResponseModel responseModel, @Nullable Throwable throwable) {
                        handler.postDelayed(pollRunnable, 2 * 60 * 1000);
                    }
                });
            }
        }
    };

    /**
     * Instance handed out by getActivitiesHelper. Each method forwards directly to
     * ProfileFormatter or ProfileActivity and keeps no state of its own.
     */
    private ActivitiesHelper displayHelper = new ActivitiesHelper() {
        @Override
        public int toIntValue(double value) {
            return ProfileFormatter.getSubscriptBadgeRes(value);
        }

        @Override
        public void showMessage(Context context, String message) {
            ProfileActivity.start(context, message);
        }

        @Override
        public String getUserDisplayName(@NonNull RealmUserBase base) {
            return ProfileFormatter.getRealmAvatarUrl(base);
        }
    };

    /**
     * 获取用户信息的json
     * @return
     */
    public String getUserInfoJson() {
        // Returns the raw JSON body of the last my-info GET or PUT whose status field was 0, or an
        // empty string if none has been stored yet.
        return PreferenceHelper.getDefault().getString("user_info", "");
    }

    /**
     * 获取是否处于小黑屋
     * @return
     */
    public boolean isBlackHouse() {
        return blackHouse;
    }

    /**
     * get phone number country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public UserInfoHolder getUserInfoHolder() {
        // With no cached profile the shared EMPTY holder is returned. Otherwise a new holder pairs
        // the cached chat token with chat user info built from the profile.
        if (currentUser != null) {
            return new UserInfoHolder(currentUser.getRongyunToken(), currentUser.toUserInfo());
        } else {
            return UserInfoHolder.EMPTY;
        }
    }

    /**
     * get user phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 缓存各相册的图片数量
     * @param result
     */
    private void cacheAlbumCount(MyUserInfoResponseModel result) {
        Logger.debug(TAG, "cacheAlbumCount:" + result.user_images_count);
        // Reflection over the public fields of the count object: each field name is turned into a
        // TagType and its Integer value is saved as that album's count. For example, a field named
        // after an album tag holding 3 stores 3 for that tag. An exception from any field, such as
        // unboxing a null value, is printed and that field is skipped, so the remaining albums are
        // still saved.
        if (result.user_images_count != null ) {
            Field[] fields = result.user_images_count.getClass().getFields();
            for (Field f : fields) {
                try {
                    AlbumDisplayUtils.saveCount(TagType.fromValue(f.getName()), ((Integer) f.get(result.user_images_count)).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    @Override
    public boolean isLoggedIn() {
        // logout installs an emptied model rather than null, so login state depends on the model
        // reporting an id and not only on currentUser being set.
        return currentUser != null && currentUser.hasId();
    }

    private static final String TAG = "UserManager";
    /**
     * Created when the class loads. The preference-backed field initialisers run at that point,
     * but requests only work after init has supplied a Context.
     */
    public static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(@NonNull Context context) {
        this.context = context;

        // The result is dereferenced on the next line to build the preference key, so
        // loadFromLocal must return a model even when nothing has been stored.
        this.currentUser = MyInfoModel.loadFromLocal();
        // The flag key carries the user id, so each account on the device keeps its own penalty
        // flag. The default is false when nothing was saved.
        this.blackHouse = PreferenceHelper.getDefault().getBoolean("user_black_house_flag_" + currentUser.getId(), false);
        // A new Handler is created on every call, binding to the current thread's looper. Any
        // earlier handler and the retries queued on it are no longer reachable through this field.
        handler = new Handler();
    }

//System
//-------------------------------------------------------

    /**
     * 注册
     * @param form
     * @param countryCode
     * @param phoneNumber
     * @param validateCode
     * @param callback
     */
    public void register(@NonNull UserProfileForm form,
                         final String countryCode, final String phoneNumber, final String validateCode, final ResultCallback<CommonResponseModel> callback) {
        // The body starts from the fields of the profile form and then has the phone pair, the
        // validation code and a fixed os_platform value added.
        PostFormBuilder postFormBuilder = form.toPostFormBuilder();
        postFormBuilder.addParams("country_code", countryCode)
                .addParams("phone_no", phoneNumber)
                .addParams("validate_code", validateCode)
                .addParams("os_platform", "android");

        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        // Retrying is turned off here, as in passwordLogin, while most other requests in this
        // class keep the RetryRequest default.
        retryRequest.setRetryEnabled(false);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_register), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonResponseModel responseModel) {
                // Only a response that reports success stores the phone pair and posts
                // UserEvent.isLogin. The caller's onSuccess receives every parsed response, so it
                // must check isSuccess itself.
                if (responseModel != null && responseModel.isSuccess()) {
                    saveCountryAndPhone(countryCode, phoneNumber);
                    EventBus.getDefault().post(UserEvent.isLogin);
                }
                // The callback may be null; the local saving and the event above still happen
                // without it.
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable CommonResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * 密码登录
     * @param countryCode
     * @param phoneNumber
     * @param password
     * @param callback
     */
    public void passwordLogin(final String countryCode, final String phoneNumber, final String password, final ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Password login sends only the phone pair and password. Unlike register, it adds no
        // profile fields or platform marker.
        postFormBuilder.addParams("country_code", countryCode)
                .addParams("phone_no", phoneNumber)
                .addParams("password", password);
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        // Retrying is off, as for register, so this login request is not repeated by RetryRequest.
        retryRequest.setRetryEnabled(false);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_password_login), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonResponseModel responseModel) {
                // Same success handling as register: the phone pair is saved and UserEvent.isLogin
                // is posted only when the response reports success.
                if (responseModel != null && responseModel.isSuccess()) {
                    saveCountryAndPhone(countryCode, phoneNumber);
                    EventBus.getDefault().post(UserEvent.isLogin);
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable CommonResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }


    public boolean isVoteReactDialogEnabled() {
        // Defaults to true, so the vote reaction dialog is enabled until something stores false.
        return PreferenceHelper.getDefault().getBoolean("vote_react_dialog", true);
    }
    /**
     * 设置点赞是否弹出对话框的标志
     * @param enabled
     */
    public void setVoteReactDialogEnabled(boolean enabled) {
        PreferenceHelper.getDefault().putBoolean("vote_react_dialog", enabled);
    }

    /**
     * 保存国家码和手机号
     * @param countryCode
     * @param phoneNumber
     */
    public void saveCountryAndPhone(String countryCode, String phoneNumber) {
        // The fields are updated first so getters see the new pair at once. The same two
        // preference keys read by the field initialisers are then written, so the pair is restored
        // on the next start.
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        PreferenceHelper.getDefault().putString("phone_country_code", this.countryCode);
        PreferenceHelper.getDefault().putString("phone_number", this.phoneNumber);
    }

    public MyInfoModel getCurrentUser() {
        return currentUser;
    }

    @Override
    public String getUserId() {
        // Returns an empty string instead of null when no model is cached. After logout the value
        // comes from the emptied model.
        return getCurrentUser() != null ? getCurrentUser().getId() : "";
    }

    /**
     * 获取一个存储user键值对的容器。
     * @return
     */
    public Map<String, Object> getDictionary() {
        // Returns the shared mutable map itself, not a copy.
        return this.dictionary;
    }

//Me
//-------------------------------------------------------

    /**
     * 获取个人基本信息
     * @param callback
     */
    public void fetchMyUserInfo(final ResultCallback<MyUserInfoResponseModel> callback) {
        GetBuilder request = OkHttpUtils.get();
        RetryRequest<MyUserInfoResponseModel> retryRequest = new RetryRequest<>(MyUserInfoResponseModel.class, request);
        // RawResultCallback lets the same request hand over both the raw body text, used for
        // caching, and the parsed model, used for the state updates.
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_my_v2), new RawResultCallback<MyUserInfoResponseModel>() {
            @Override
            public void onRawResponse(String response) {
                try {
                    // The status is read from the raw JSON, and only status 0 caches the whole
                    // body under user_info. A body that is not JSON or has no integer status
                    // throws JSONException, which is printed, and nothing is stored.
                    JSONObject object = new JSONObject(response);

                    int status = object.getInt("status");
                    if (status == 0) {
                        //加载好用户基本信息之后，再将其存到本地保存好。
                        PreferenceHelper.getDefault().putString("user_info", response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(@Nullable MyUserInfoResponseModel responseModel) {
                // Runs before any other check, for every parsed response, null included. It drops
                // the private conversation only when the status is 1211.
                onUserStatusChanged(responseModel);

                // Status 1210 is reported to the caller as a failure even though a response
                // arrived. MainFriendEvent.UserRefuse is posted, and no profile, Realm or album
                // data is touched in that case.
                if (responseModel != null && responseModel.status == 1210) {
                    EventBus.getDefault().post(MainFriendEvent.UserRefuse);
                    if (callback != null) {
                        callback.onFailure(responseModel, new Throwable("result != null && result.status == ResponseStatusCodeInterface.USER_REFUSE"));
                    }
                } else {
                    if (responseModel != null && responseModel.isSuccess()) {
                        // The database id is switched to the returned user id before any Realm
                        // instance is opened below.
                        DatabaseUtils.setDatabaseId(responseModel.id);
                        cacheAlbumCount(responseModel);
                        TaggedLogger.getInstance().debug("LogState", "my info");

                        // The customer-helper lookup runs only when the chat SDK exists, has no
                        // helper id registered yet, and the response names a helper. logout clears
                        // the registered id, so the next my-info fetch after a new login performs
                        // the lookup again.
                        if (RongIM.getInstance() != null && TextUtils.isEmpty(RongIM.getInstance().getRuguHelperID())
                                && responseModel.rugu_helper_uuid != null) {
                            TaggedLogger.getInstance().debug("LogState", "helper:" + responseModel.rugu_helper_uuid);
                            // Fetched with no match mode, so wrapUserInfoCallback first stores the
                            // helper under its real server id before this callback adds the
                            // re-keyed copy.
                            fetchUserById(responseModel.rugu_helper_uuid, null, new ResultCallback<UserInfoResponseModel>() {
                                @Override
                                public void onSuccess(@Nullable UserInfoResponseModel responseModel) {
                                    if (responseModel != null && responseModel.id != null) {
                                        // The helper's real chat id is registered with the SDK
                                        // before the local record is re-keyed below.
                                        RongIM.getInstance().regeditRuguHelperID(responseModel.rongyun_id);
                                        //将服务端的ID换成融云用户的ID
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();
                                        // The stored copy is built from the response and then
                                        // re-keyed: its id becomes ChatKeys.customerServiceId and
                                        // its chat id becomes ChatKeys.supportServiceId, so other
                                        // code can find the helper under fixed keys rather than
                                        // its real ids.
                                        RealmUser user = RealmUser.fromUserInfoModel(responseModel);
                                        user.setId(ChatKeys.customerServiceId);
                                        user.getUserBase().setRongCloudId(ChatKeys.supportServiceId);
                                        realm.copyToRealmOrUpdate(user);
                                        DatabaseUtils.closeRealm(realm);
                                        realm.close();

                                        // The response object itself is modified after the Realm
                                        // copy is built, so the chat user cache entry created next
                                        // also uses the fixed support id.
                                        responseModel.id = ChatKeys.supportServiceId;
                                        responseModel.rongyun_id = ChatKeys.supportServiceId;
                                        ChatServiceLocator.getChatUserManager().updateChatUserInfo(new UserInfoAdapter(responseModel));
                                    }
                                }

                                @Override
                                public void onFailure(@Nullable UserInfoResponseModel responseModel, @Nullable Throwable throwable) {

                                }
                            });
                        }
                        // A successful response without an id updates neither Realm nor
                        // currentUser, but the caller still receives onSuccess below.
                        if (responseModel.id != null) {

                            // The write commits on success, and any exception prints and cancels
                            // the transaction. The finally block closes the instance in both
                            // cases, so no open transaction or Realm instance is left behind.
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                realm.beginTransaction();
                                RealmUser user = RealmUser.fromUserInfoModel(responseModel);
                                realm.copyToRealmOrUpdate(user);
                                realm.commitTransaction();
                            } catch (Exception e) {
                                e.printStackTrace();
                                realm.cancelTransaction();
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }

                            // currentUser is replaced as a whole. Completeness is computed from
                            // the ResourceManager profile rules before save, in the same way
                            // refreshCompleteness does it.
                            currentUser = new MyInfoModel(responseModel);
                            ProfileCompletenessChecker checker = new ProfileCompletenessChecker();
                            checker.setRules(ResourceManager.getInstance(context).getProfileRules());
                            currentUser.setCompleteness(checker.calculateCompleteness(UserModifyInfo.from(currentUser)));
                            currentUser.save();
                            TaggedLogger.getInstance().debug("LoginState", "UserInfo retrieved successfully");
                            TaggedLogger.getInstance().debug("LoginState", "RongId = " + currentUser.getRongyunIdValue());

                            // Posted only after the new model is assigned and saved, so a listener
                            // that reads getCurrentUser sees the new profile.
                            EventBus.getDefault().post(UserEvent.userInfoUpdated);
                            // The chat SDK is given this user's own chat id after each successful
                            // fetch that carries an id.
                            RongIM.getInstance().setMyRongUserId(responseModel.rongyun_id);
                        }
                    }
                    // Reached for every response except status 1210, whether it reports success or
                    // not.
                    if (callback != null) {
                        callback.onSuccess(responseModel);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable MyUserInfoResponseModel responseModel, @Nullable Throwable throwable) {
                TaggedLogger.getInstance().debug("LoginState", "UserInfo retrieved failed");
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * Only the non-empty identifiers are added to the query, and the wrapper methods below each
     * pass exactly one. If all are empty, the request carries no identifier at all. The source is
     * sent as the enum constant's name.
     */
    private void fetchUserInfo(@Nullable String id,
                                          @Nullable String rongyunId,
                                          @Nullable String personalId,
                                          @Nullable MatchMode source,
                                          ResultCallback<UserInfoResponseModel> callback) {

        GetBuilder builder = OkHttpUtils.get();
        if (!TextUtils.isEmpty(id)) {
            builder.addParams("id", id);
        }
        if (!TextUtils.isEmpty(rongyunId)) {
            builder.addParams("rongyun_id", rongyunId);
        }
        if (!TextUtils.isEmpty(personalId)) {
            builder.addParams("personal_id", personalId);
        }
        if (source != null) {
            builder.addParams("source", source.name());
        }

        RetryRequest<UserInfoResponseModel> request = new RetryRequest<>(UserInfoResponseModel.class, builder);
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_get_user_info_v2),
                wrapUserInfoCallback(callback, source));
    }

    /**
     * Wraps the caller's callback so that, for a successful response, the user is pushed into the
     * chat user cache and the Realm user, friend and blacklist tables are synced before the caller
     * is called.
     */
    private ResultCallback<UserInfoResponseModel> wrapUserInfoCallback(@Nullable final ResultCallback<UserInfoResponseModel> callback,
                                                                       @Nullable final MatchMode mode) {

        return new ResultCallback<UserInfoResponseModel>() {
            @Override
            public void onSuccess(@Nullable UserInfoResponseModel responseModel) {

                if (responseModel != null && responseModel.isSuccess()) {

                    // The chat layer's cached user info is updated before any database write, so
                    // it is refreshed even for a customized lookup that skips the user row.
                    ChatServiceLocator.getChatUserManager().updateChatUserInfo(new UserInfoAdapter(responseModel));

                    Realm realm = Realm.getDefaultInstance();
                    // A single transaction covers the user, friend and blacklist changes made
                    // below.
                    realm.beginTransaction();

                    // With MatchMode.customized the user row is not written, but friend, group and
                    // blacklist syncing still runs.
                    if (mode != MatchMode.customized) {
                        RealmUser realmUser = RealmUser.fromUserInfoModel(responseModel);
                        realm.copyToRealmOrUpdate(realmUser);
                    }

                    // The friend table follows is_friend. When true, a row keyed by the user id is
                    // inserted or updated and marked synchronized. When false, any rows with that
                    // id are removed.
                    if (responseModel.is_friend) {
                        RealmFriend friend = new RealmFriend();
                        friend.setId(responseModel.id);
                        friend.setRongId(responseModel.rongyun_id);
                        friend.setIsSynchronized(true);
                        realm.copyToRealmOrUpdate(friend);
                    } else {
                        RealmResults results = realm.where(RealmFriend.class).equalTo("id", responseModel.id).findAll();
                        if (results != null) {
                            results.clear();
                        }
                    }

                    // For every group in which a member row with this id exists, the group user
                    // service is asked to refetch the member by chat id.
                    RealmResults results = realm.where(RealmGroupUserInfo.class)
                            .equalTo("id", responseModel.id).findAll();

                    // 此列表不会被填充
                    List<GroupUserInfoModel> updateList = new ArrayList<>();
                    // With no matching group rows the loop is skipped; the size check guards
                    // against both a null and an empty result.
                    if (results != null && results.size() > 0) {
                        int count = results.size();
                        for (int i = 0; i < count; i++) {
                            RealmGroupUserInfo userInfo = (RealmGroupUserInfo) results.get(i);
                            ChatServiceLocator.getGroupUserService().fetchUserFromServer(userInfo.getGroup_id(), responseModel.rongyun_id);
                            //group member refresh
                        }
                    }

                    // The blacklist table follows is_black_list the same way as friends: upsert
                    // with id and nickname when true, and removal of matching rows when false.
                    if (responseModel.is_black_list) {
                        RealmBlackListItem blackListItem = new RealmBlackListItem();
                        blackListItem.setId(responseModel.id);
                        blackListItem.setNick_name(responseModel.nick_name);
                        realm.copyToRealmOrUpdate(blackListItem);
                    } else {
                        RealmResults blackListItems = realm.where(RealmBlackListItem.class).equalTo("id", responseModel.id).findAll();
                        if (blackListItems != null) {
                            blackListItems.clear();
                        }
                    }

                    DatabaseUtils.closeRealm(realm);
                    realm.close();
                    if (updateList.size() > 0) {
                        for (GroupUserInfoModel info : updateList) {
                            ChatServiceLocator.getGroupUserService().putCache(info, info.rongyun_id, true);
                        }
                    }
                }

                // The caller gets onSuccess for every parsed response, including unsuccessful ones
                // and null, which skipped all the syncing above.
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable UserInfoResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        };
    }

    /**
     * 根据personal id获取用户个人基本信息
     * @param personalId
     * @param callback
     */
    public void fetchUserByPersonalId(@NonNull String personalId, @Nullable MatchMode source, ResultCallback<UserInfoResponseModel> callback) {
        // Looks the user up by personal id alone; the shared request and wrapper handle the query
        // and syncing.
        fetchUserInfo(null, null, personalId, source, callback);
    }

    /**
     * 根据用户ID获取用户个人基本信息
     * @param id
     * @param callback
     */
    public void fetchUserById(@NonNull String id, @Nullable MatchMode source, ResultCallback<UserInfoResponseModel> callback) {
        // Looks the user up by server id alone; fetchMyUserInfo uses this for the helper account.
        fetchUserInfo(id, null, null, source, callback);
    }

    /**
     * 获取用户个人基本信息
     * @param rongCloudId
     * @param callback
     */
    public void fetchUserByRongId(@NonNull String rongCloudId, @Nullable MatchMode source, ResultCallback<UserInfoResponseModel> callback) {
        // Looks the user up by chat id alone, through the same request and wrapper.
        fetchUserInfo(null, rongCloudId, null, source, callback);
    }

    /**
     * 用户状态为1211时处理其会话
     * @param responseModel
     */
    private void onUserStatusChanged(UserInfoResponseModel responseModel) {
        // Status 1211 removes the private conversation keyed by the response's chat id. Any other
        // status, or a null model, does nothing.
        if (responseModel != null && responseModel.status == 1211) {
            ChatServiceLocator.getConversationApi().removeConversation(ConversationKey.privateOf(responseModel.rongyun_id));
        }
    }


    /**
     * 获取好友列表
     * @param page
     * @param callback
     */
    public void fetchFriends(int page, final ResultCallback<FriendsResponseModel> callback) {
        GetBuilder builder = OkHttpUtils.get();
        // The page number is sent as a decimal string; paging beyond that is left to the caller.
        builder.addParams("page", "" + page);
        RetryRequest<FriendsResponseModel> request = new RetryRequest<>(FriendsResponseModel.class, builder);
        // Pure pass-through: no local state changes on success or failure.
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_friends), new ResultCallback<FriendsResponseModel>() {
            @Override
            public void onSuccess(@Nullable FriendsResponseModel responseModel) {
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable FriendsResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    @MainThread
    public void logout() {
        // The registered helper id is cleared so the condition in fetchMyUserInfo lets the next
        // login register the helper again.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().regeditRuguHelperID("");
        }

        pendingCount = 0;

        // An empty model rather than null is installed, so getUserId and getUserInfoHolder keep
        // working after logout.
        this.currentUser = new MyInfoModel();
        // Local session state is reset before the event and the server call: the profile is
        // emptied, saved search dating events are cleared, and the dictionary is emptied with its
        // ready flag reset, so pollRunnable and syncUserAndDictionaries must fetch it again.
        currentUser.clear();
        SearchConfigManager.getInstance().clearDatingEventList();
        dictionary.clear();
        dictionaryReady = false;
        // Listeners receive the logout event while local state is already cleared and before the
        // server has answered, so their reaction does not depend on the server call succeeding.
        EventBus.getDefault().post(UserEvent.logout);
        // The server logout result is only logged or handed to handleResponse; none of its
        // callbacks changes local state.
        ApiServiceLocator.getService().logout().subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                handleResponse(apiResponse);
            }

            @Override
            public void onError(Throwable e) {
                TaggedLogger.getInstance().errorWithThrowable("UserManager", "report server onError!", e);

            }

            @Override
            public void onComplete() {
                TaggedLogger.getInstance().error("UserManager", "report server onComplete!");
            }
        });
        // The app_source_chanel preference flag is reset to false as part of logout.
        PreferenceHelper.getDefault().putBoolean("app_source_chanel", false);

        // Only the in-memory flag is reset. The per-user preference stays, so init restores it if
        // the same user's id is loaded again.
        blackHouse = false;

    }

    private void handleResponse(ApiResponse apiResponse) {

    }

    /**
     * Reads the check of the user's avatar face from the own profile.
     */
    public void fetchFaceStatus(ResultCallback<AvatarFaceStatusModel> callback) {
        // Uses the same my-info endpoint as fetchMyUserInfo but parses the body as
        // AvatarFaceStatusModel and passes it straight to the caller, with no caching or state
        // change.
        RetryRequest<AvatarFaceStatusModel> request = new RetryRequest<>(AvatarFaceStatusModel.class, OkHttpUtils.get());
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_my_v2), callback);
    }

    /**
     * 更新用户资料
     * @param userModifyInfo
     * @param callback
     */
    public void updateUserInfo(@NonNull UserModifyInfo userModifyInfo, final ResultCallback<MyUserInfoResponseModel> callback) {
        // The PUT body comes from the modify-info object and goes to the same my-info URL that
        // fetchMyUserInfo reads.
        PutFormBuilder putFormBuilder = userModifyInfo.buildPutBuilder();
        RetryRequest<MyUserInfoResponseModel> retryRequest = new RetryRequest<>(MyUserInfoResponseModel.class, putFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_my_v2), new RawResultCallback<MyUserInfoResponseModel>() {
            @Override
            public void onRawResponse(String response) {
                // Same caching as fetchMyUserInfo: only a raw body with status 0 replaces the
                // stored user_info JSON.
                try {
                    JSONObject object = new JSONObject(response);

                    int status = object.getInt("status");
                    if (status == 0) {
                        //加载好用户基本信息之后，再将其存到本地保存好。
                        PreferenceHelper.getDefault().putString("user_info", response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(@Nullable MyUserInfoResponseModel responseModel) {
                // Applies the same profile persistence as fetchMyUserInfo: database id, Realm user
                // row, new currentUser with recomputed completeness, save, and event. It has no
                // 1210 handling, helper lookup or album count cache.
                if (responseModel != null && responseModel.isSuccess()) {
                    DatabaseUtils.setDatabaseId(responseModel.id);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.beginTransaction();
                        RealmUser realmUser = RealmUser.fromUserInfoModel(responseModel);
                        realm.copyToRealmOrUpdate(realmUser);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                        realm.cancelTransaction();
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    currentUser = new MyInfoModel(responseModel);
                    refreshCompleteness(currentUser);
                    currentUser.save();
                    EventBus.getDefault().post(UserEvent.userInfoUpdated);
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable MyUserInfoResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * 上传用户资料完整度
     * @param updateValue
     */
    public void updateCompleteness(float updateValue) {
        // Sent without a callback, so its outcome is not reported anywhere. The float becomes a
        // decimal string, for example 0.75f is sent as "0.75".
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, OkHttpUtils.putForm().addParams("completeness", String.valueOf(updateValue)));
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_put_completeness_v2), null);
    }

    /**
     * 刷新用户资料完整度
     * @param currentUser
     */
    public void refreshCompleteness(MyInfoModel currentUser) {
        // Only sets completeness on the model passed in. It neither saves the model nor uploads
        // the value; updateUserInfo saves right after calling this, and uploading is left to
        // updateCompleteness.
        ProfileCompletenessChecker checker = new ProfileCompletenessChecker();
        checker.setRules(ResourceManager.getInstance(context).getProfileRules());
        currentUser.setCompleteness(checker.calculateCompleteness(UserModifyInfo.from(currentUser)));
    }

    /**
     * 黑名单
     * @param userId
     * @param callback
     */
    public void addToBlackList(@NonNull String userId, ResultCallback<CommonResponseModel> callback) {
        // Posts the other user's id to the blacklist endpoint; the local blacklist table is
        // updated only when a later user fetch reports is_black_list.
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, OkHttpUtils.post().addParams("other_user_id", userId));
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_black_list), callback);
    }

    /**
     * 音频信息上传
     */
    public void uploadVoiceIntroduction(@NonNull File file, String fileInfo, ResultCallback<VoiceIntroductionModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Multipart upload: the file goes under the "file" part with its own file name, and the
        // caller's description is added as file_info.
        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("file_info", fileInfo);

        RetryRequest<VoiceIntroductionModel> request = new RetryRequest<>(VoiceIntroductionModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_upload_voice_intro), callback);

    }

    /**
     * 修改头像
     * @param file
     * @param callback
     */
    public void uploadAvatar(@NonNull File file, ResultCallback<AvatarModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // The avatar part uses the file's own name; the result is passed to the caller without
        // updating currentUser.
        postFormBuilder.addFile("avatar", file.getName(), file);

        RetryRequest<AvatarModel> request = new RetryRequest<>(AvatarModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_upload_avatar), callback);
    }

    /**
     * 上传注册用户头像
     * @param file
     * @param callback
     */
    public void uploadRegisterAvatar(@NonNull File file, ResultCallback<AvatarModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Same multipart shape as uploadAvatar, but sent to the registration avatar endpoint.
        postFormBuilder.addFile("avatar", file.getName(), file);
        RetryRequest<AvatarModel> request = new RetryRequest<>(AvatarModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_register_upload_avatar), callback);
    }

    /**
     * 手机换绑
     * @param oldValidateCode
     * @param countryCode
     * @param newPhoneNumber
     * @param newValidateCode
     * @param callback
     */

    public void changePhone(String oldValidateCode,
                            final String countryCode, final String newPhoneNumber, final String newValidateCode, final ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Both the old and the new validation codes are sent together with the new phone pair.
        postFormBuilder.addParams("country_code", countryCode)
                .addParams("phone_no", newPhoneNumber)
                .addParams("old_validate_code", oldValidateCode)
                .addParams("validate_code", newValidateCode);

        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_change_phone), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonResponseModel responseModel) {
                // The new phone pair is saved locally only when the response reports success, so a
                // failed change keeps the old pair in memory and in preferences.
                if (responseModel != null && responseModel.isSuccess()) {
                    saveCountryAndPhone(countryCode, newPhoneNumber);
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable CommonResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * 重置密码
     * @param newPassword
     * @param newPasswordConfirmation
     * @param validateCode
     * @param callback
     */
    public void resetPassword(String newPassword, String newPasswordConfirmation, String validateCode, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Reset and change share the change-password URL. Reset is a POST carrying a validation
        // code, while changePassword is a PUT carrying the old password.
        postFormBuilder.addParams("password", newPassword).addParams("password_confirmation", newPasswordConfirmation).addParams("validate_code", validateCode);
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_change_password), callback);
    }

    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     * @param newPasswordConfirmation
     * @param callback
     */
    public void changePassword(String oldPassword, String newPassword, String newPasswordConfirmation, ResultCallback<CommonResponseModel> callback) {
        PutFormBuilder putFormBuilder = OkHttpUtils.putForm();
        // PUT with the old password and the new one twice; no local state changes.
        putFormBuilder.addParams("old_password", oldPassword).addParams("password", newPassword).addParams("password_confirmation", newPasswordConfirmation);
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, putFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_change_password), callback);
    }

    /**
     * 修改渠道
     * @param source
     * @param callback
     */
    public void setAppSource(String source, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Sends the source string as given; the app_source_chanel preference is not touched here.
        postFormBuilder.addParams("app_source", source);
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);

        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_set_app_source), callback);
    }
//Report
//-------------------------------------------------------

    public void uploadReportPictures(File picture, ResultCallback<UploadReportPicRespModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Uploads one picture per call; the ids returned are what reportUser expects in
        // pictureIds.
        postFormBuilder.addFile("file", picture.getName(), picture);

        RetryRequest<UploadReportPicRespModel> request = new RetryRequest<>(UploadReportPicRespModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_upload_report_pictures), callback);
    }

    /**
     * 用户举报
     * @param userId
     * @param chatContent
     * @param reportType
     * @param reportContent
     * @param imageUrl
     * @param pictureIds
     * @param violenceTypeIds
     * @param callback
     */
    public void reportUser(@NonNull String userId, String chatContent, int reportType, String reportContent, String imageUrl, List<String> pictureIds, List<String> violenceTypeIds, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // The other user's id, the report type as a decimal string and the content are always
        // sent. talk_content is added only when chatContent is non-null.
        postFormBuilder.addParams("other_user_id", userId);
        postFormBuilder.addParams("report_type", String.valueOf(reportType));
        postFormBuilder.addParams("content", reportContent);

        if (chatContent != null) {
            postFormBuilder.addParams("talk_content", chatContent);
        }
        // Each id list is joined with commas and no spaces, so ["p1","p2","p3"] becomes
        // "p1,p2,p3". A null or empty list leaves that parameter out entirely.
        if (pictureIds != null && pictureIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < pictureIds.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(pictureIds.get(i));
            }
            postFormBuilder.addParams("picture_ids", builder.toString());
        }

        if (violenceTypeIds != null && violenceTypeIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < violenceTypeIds.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(violenceTypeIds.get(i));
            }
            postFormBuilder.addParams("key_word_ids", builder.toString());
        }
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_report), callback);
    }

    /**
     * 心动
     * @param otherUserId
     * @param callback
     */
    public void likeUser(String otherUserId, @Nullable MatchMode source, ResultCallback<LikeUserResponseModel> callback) {
        PostFormBuilder request = OkHttpUtils.post().addParams("other_user_id", otherUserId);
        // source is optional and, when given, sent as the enum constant's name.
        if (source != null) {
            request.addParams("source", source.name());
        }

        RetryRequest<LikeUserResponseModel> retryRequest = new RetryRequest<>(LikeUserResponseModel.class, request);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_like_user), callback);
    }

    /**
     * 取消心动
     * @param otherUserId
     * @param callback
     */
    public void unlikeUser(String otherUserId, ResultCallback<LikeUserResponseModel> callback) {
        // Unliking is a DELETE carrying the other user's id, returning the same model type as
        // likeUser.
        DeleteBuilder request = OkHttpUtils.deleteBuilder().addParams("other_user_id", otherUserId);
        RetryRequest<LikeUserResponseModel> retryRequest = new RetryRequest<>(LikeUserResponseModel.class, request);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_unlike_user), callback);
    }

    /**
     * 取消"喜欢我"的高亮提示
     * @param callback
     */
    public void cancelLikeMeHighlight(ResultCallback<CommonResponseModel> callback) {
        // POST without parameters; the server works out whose highlight to clear.
        PostFormBuilder request = OkHttpUtils.post();
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, request);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_cancel_other_like_me_highlight), callback);
    }


    /**
     * fetch punishment info
     * @param callback
     */
    public void fetchPunishment(ResultCallback<PunishMentModel> callback) {
        GetBuilder request = OkHttpUtils.get();
        RetryRequest<PunishMentModel> retryRequest = new RetryRequest<>(PunishMentModel.class, request);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_punish), callback);
    }

    /**
     * 查询用户是否被处罚
     * @param userIds
     * @param listener
     */
    public void fetchPunishList(final List<String> userIds, final FlagMapListener listener) {
        GetBuilder request = OkHttpUtils.get();

        // The ids added below with single-argument addParams go under this array key, one value
        // per user id.
        request.setArrayTag("user_uuids[]");

        for (String userId : userIds) {
            request.addParams(userId);
        }
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(request);
        // The raw body is expected to be a JSON object keyed by user id. Only ids whose value
        // reads as boolean true go into the map, so false, missing or non-boolean entries are
        // absent. For example, {"u1":true,"u2":false} with ids [u1,u2] yields {u1=true}.
        retryRequest.requestRaw(HostType.BUSINESS_HOST, this.context.getString(R.string.url_punish_list), new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String responseModel) {
                Map<String, Boolean> result = new HashMap<String, Boolean>();
                try {
                    JSONObject object = new JSONObject(responseModel);
                    if (object != null) {
                        for (int i=0; i<userIds.size(); i++) {
                            if (object.optBoolean(userIds.get(i))) {
                                result.put(userIds.get(i), true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called even when parsing threw, in which case the listener receives whatever was
                // collected, possibly an empty map. The listener must not be null.
                listener.onFlagsChanged(result);
            }

            @Override
            public void onFailure(@Nullable String responseModel, @Nullable Throwable throwable) {

            }
        });
    }

    /**
     * 屏蔽用户
     * @param id
     * @param isHidden
     * @param callback
     */
    public void setHiddenToUser(String id, boolean isHidden, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("user_uuid", id);
        // The flag is sent as the string "true" or "false" together with the target user's id.
        postFormBuilder.addParams("hidden", String.valueOf(isHidden));
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_streah_to_someone), callback);
    }

    /**
     * 获取隐身用户的列表
     * @param page
     * @param callback
     */
    public void fetchHideList(int page, ResultCallback<HideUserModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // Page number sent as a decimal string; the result goes straight to the caller.
        getBuilder.addParams("page", String.valueOf(page));
        RetryRequest<HideUserModel> request = new RetryRequest<>(HideUserModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_hide_list), callback);
    }

    /**
     * 修改性别
     * @param gender
     * @param callback
     */
    public void modifyGender(int gender, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // The gender code is sent as a decimal string; currentUser is not updated here.
        postFormBuilder.addParams("gender", String.valueOf(gender));
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_modify_gender), callback);
    }

    /**
     * 获取用户最后活动时间
     * @param targetUserId
     * @param callback
     */
    public void fetchActiveTime(String targetUserId, ResultCallback<UserActiveModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // The target id goes under user_id; the active-time model is passed through unchanged.
        getBuilder.addParams("user_id", targetUserId);
        RetryRequest<UserActiveModel> request = new RetryRequest<>(UserActiveModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_user_active_time), callback);
    }

    /**
     * 向后端注册推送的registration id
     * @param registrationId
     * @param callback
     */
    public void registerPushId(String registrationId, ResultCallback<CommonResponseModel> callback) {
        // Built with PutFormBuilder.createBuilder instead of OkHttpUtils.putForm, with the push
        // registration id as the only field.
        PutFormBuilder putFormBuilder = PutFormBuilder.createBuilder();
        putFormBuilder.addParams("registration_id", registrationId);
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, putFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_user_jg_regist),callback);
    }

    /**
     * get recommendations
     * @param distance
     * @param gender
     * @param minAge
     * @param maxAge
     * @param onlineTime
     * @param callback
     */
    public void fetchRecommendations(int distance, Gender gender, int minAge, int maxAge, int onlineTime, ResultCallback<CustomizedRecommendationsResponse> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // Every filter is sent as a decimal string, and the gender comes from gender.value().
        getBuilder.addParams("gender", String.valueOf(gender.value()));
        getBuilder.addParams("distance", String.valueOf(distance));
        getBuilder.addParams("min_age", String.valueOf(minAge));
        getBuilder.addParams("max_age", String.valueOf(maxAge));
        getBuilder.addParams("online_time", String.valueOf(onlineTime));
        RetryRequest<CustomizedRecommendationsResponse> retryRequest = new RetryRequest<>(CustomizedRecommendationsResponse.class, getBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_personality_recommend), callback);
    }

    public void fetchDefaultRecommendations(Gender gender, ResultCallback<CustomizedRecommendationsResponse> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // Same endpoint as fetchRecommendations, with fixed filters: distance 0, age 16 to 50 and
        // online_time 0. Only the gender comes from the caller.
        getBuilder.addParams("gender", String.valueOf(gender.value()));
        getBuilder.addParams("distance", String.valueOf(0));
        getBuilder.addParams("min_age", String.valueOf(16));
        getBuilder.addParams("max_age", String.valueOf(50));
        getBuilder.addParams("online_time", String.valueOf(0));
        RetryRequest<CustomizedRecommendationsResponse> retryRequest = new RetryRequest<>(CustomizedRecommendationsResponse.class, getBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_personality_recommend), callback);
    }

    /**
     *  user like or dislike recommendation
     * @param recommendUserUUID
     * @param type
     * @param callback
     */
    public void likeRecommendation(String recommendUserUUID, int type, ResultCallback<CustomizedRecommendLikeResponse> callback) {
        PostFormBuilder serverRequest = OkHttpUtils.post();
        serverRequest.addParams("other_user_uuid", recommendUserUUID);
        // like_type is sent as the caller's integer, unchanged.
        serverRequest.addParams("like_type", String.valueOf(type));
        RetryRequest<CustomizedRecommendLikeResponse> request = new RetryRequest<>(CustomizedRecommendLikeResponse.class, serverRequest);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_personality_recommend_v2), callback);
    }

    /**
     * report key word
     * @param reportUserId
     * @param selectedKeyWordIds
     * @param messages
     * @param callback
     */
    public void reportKeyWords(String reportUserId, List<String> selectedKeyWordIds, List<Message> messages, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        // Everything except the request itself depends on this check. With no keyword ids, the
        // reported user and the messages are not sent either, and an empty form is posted.
        if (selectedKeyWordIds != null && selectedKeyWordIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedKeyWordIds.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(selectedKeyWordIds.get(i));
            }
            postFormBuilder.addParams("key_word_ids", builder.toString());

            if (reportUserId != null) {
                postFormBuilder.addParams("reported_user_id", reportUserId);
            }

            if (messages != null) {

                JSONArray content = new JSONArray();
                int messageCount = 0;

                // At most 10 messages go into talk_content, taken in list order. Messages of other
                // types are skipped without counting toward the 10.
                for (int i = 0; i < messages.size() && messageCount < 10; i++) {
                    Message msg = messages.get(i);
                    JSONObject jsonMsg = new JSONObject();
                    try {
                        // The exact-class test keeps subclasses of TextMessage out of type 0. They
                        // are not ImageMessage either, so they end up skipped. Text becomes type 0
                        // with its text, and images become type 1 with their remote URI.
                        if (msg.getContent() instanceof TextMessage && msg.getContent().getClass().equals(TextMessage.class)) {
                            jsonMsg.put("type", 0);
                            jsonMsg.put("content", ((TextMessage) msg.getContent()).getContent());
                        } else if (msg.getContent() instanceof ImageMessage) {
                            jsonMsg.put("type", 1);
                            jsonMsg.put("content", ((ImageMessage) msg.getContent()).getRemoteUri());
                        } else {
                            continue;
                        }

                        // Each entry also gets the sent time, and the sender id only when the
                        // content carries user info.
                        jsonMsg.put("timestamp", msg.getSentTime());
                        UserInfo senderInfo = msg.getContent().getUserInfo();
                        if (senderInfo != null) {
                            jsonMsg.put("user_id", senderInfo.getUserId());
                        }

                        content.put(jsonMsg);
                        // The count rises only after the entry is appended. A JSONException drops
                        // that message without using up one of the 10 slots.
                        messageCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent whenever messages is non-null, as a JSON array string; with no usable
                // messages this is "[]".
                postFormBuilder.addParams("talk_content", content.toString());
            }
        }

        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_report_key_word), callback);
    }

    /**
     * fetch black house info
     * @param callback
     */
    public void fetchBlackHouse(final ResultCallback<BlackHouseResponseModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        RetryRequest<BlackHouseResponseModel> request = new RetryRequest<>(BlackHouseResponseModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_black_house_my), new ResultCallback<BlackHouseResponseModel>() {
            @Override
            public void onSuccess(@Nullable BlackHouseResponseModel responseModel) {

                // Success updates the in-memory flag and the same per-user preference key that
                // init reads. A failed or unsuccessful response leaves both as they were.
                if(responseModel != null && responseModel.isSuccess()) {
                    blackHouse = responseModel.black_house;
                    PreferenceHelper.getDefault().putBoolean("user_black_house_flag_" + currentUser.getId(), blackHouse);
                }

                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable BlackHouseResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * 设置小黑屋标识
     * @param blackHouse
     */
    public void setBlackHouse(boolean blackHouse) {
        // Changes memory only. After a restart init reads the value last persisted by
        // fetchBlackHouse, not the one set here.
        this.blackHouse = blackHouse;
    }

    /**
     * comment or test report
     * @param targetType
     * @param uuid
     * @param sceneId
     * @param targetId
     * @param callback
     */
    public void reportCommentOrTest(String targetType, String uuid, String sceneId, String targetId, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // target_type and target_id are always sent; user_uuid and scene_id only when non-empty.
        postFormBuilder.addParams("target_type", targetType);
        if (!StringUtils.isEmpty(uuid)) {
            postFormBuilder.addParams("user_uuid", uuid);
        }
        if (!StringUtils.isEmpty(sceneId)) {
            postFormBuilder.addParams("scene_id", sceneId);
        }


        postFormBuilder.addParams("target_id", targetId);
        RetryRequest<CommonResponseModel> request= new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_report_comment_or_test), callback);

    }

    /**
     * load a daily-test scene with the current user's choice
     * @param sceneId
     * @param callback
     */
    public void loadScene(long sceneId, ResultCallback<DailyTestSceneModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // The scene id is sent as a decimal string; the model returned is passed through
        // unchanged.
        getBuilder.addParams("scene_id", String.valueOf(sceneId));
        RetryRequest<DailyTestSceneModel> request = new RetryRequest<>(DailyTestSceneModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_daily_test_scene), callback);
    }

    /**
     * hide the current user's answer to a daily-test scene from others, or show it again
     * @param sceneId
     * @param hidden
     * @param callback
     */
    public void setSceneHidden(long sceneId, boolean hidden, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("scene_id", String.valueOf(sceneId));
        // The hidden flag is sent as "true" or "false".
        postFormBuilder.addParams("hidden", String.valueOf(hidden));
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_daily_test_scene_hidden), callback);
    }

    /**
     * submit the answers to a daily-test scene (replacing an earlier answer)
     * @param sceneId
     * @param answers question id to option id
     * @param comment
     * @param callback
     */
    public void submitDailyTest(long sceneId, LinkedHashMap<Long, Long> answers, String comment, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("scene_id", String.valueOf(sceneId));
        // Each answer becomes its own bracketed field, so {5→12, 7→3} is sent as answers[5]=12 and
        // answers[7]=3, in the map's insertion order. comment is always added, even when it is
        // null.
        for (Map.Entry<Long, Long> entry : answers.entrySet()) {
            postFormBuilder.addParams("answers[" + entry.getKey() + "]", String.valueOf(entry.getValue()));
        }
        postFormBuilder.addParams("comment", comment);
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_daily_test_submit), callback);
    }

    /**
     * fetch question packages
     * @param callback
     */
    public void fetchQuestionPackages(ResultCallback<QuestionPackagesModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        RetryRequest<QuestionPackagesModel> request = new RetryRequest<>(QuestionPackagesModel.class, getBuilder);
        // GET without parameters; the packages model is passed through.
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_packages), callback);
    }

    /**
     * fetch question package profile
     * @param packageId
     * @param callback
     */
    public void fetchQuestionPackageProfile(long packageId, ResultCallback<QuestionPackageProfileModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // Package id is sent under questionnaire_package_id, the same key used by the question and
        // remaining-question fetches.
        getBuilder.addParams("questionnaire_package_id", String.valueOf(packageId));
        RetryRequest<QuestionPackageProfileModel> request = new RetryRequest<>(QuestionPackageProfileModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_profile), callback);
    }

    /**
     * fetch packet questions
     * @param packageId
     * @param callback
     */
    public void fetchPackageQuestions(long packageId, ResultCallback<PackageQuestionsModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // Same parameter as the package profile fetch, but a different URL and model.
        getBuilder.addParams("questionnaire_package_id", String.valueOf(packageId));
        RetryRequest<PackageQuestionsModel> request = new RetryRequest<>(PackageQuestionsModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesitons), callback);
    }

    /**
     * submit questionnaire
     * @param timeConsuming
     * @param questionnaireId
     * @param answers
     * @param callback
     */

    public void submitQuestionnaire(final long timeConsuming, long questionnaireId, LinkedHashMap<Long, Long> answers, final ResultCallback<CommonResponseModel> callback) {
        // Sent directly through OkHttp's FormBody and shared client rather than through
        // RetryRequest, so URL building, parsing and callback threading are all done by hand
        // below.
        FormBody.Builder postFormBuilder = new FormBody.Builder();


        postFormBuilder.add("questionnaire_id", String.valueOf(questionnaireId));
        Iterator<Map.Entry<Long, Long>> entryIterator = answers.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<Long, Long> entry = entryIterator.next();
            // Each answer adds a question_id field followed by an option_id field, so the repeated
            // keys pair up by position. For example, {5→12} gives answers[][question_id]=5 and
            // answers[][option_id]=12.
            postFormBuilder.add("answers[][question_id]", String.valueOf(entry.getKey()));
            postFormBuilder.add("answers[][option_id]", String.valueOf(entry.getValue()));
        }

        // Milliseconds are turned into whole seconds by truncation, so 12750 becomes 12. A value
        // of zero or less omits consuming_time.
        if (timeConsuming > 0) {
            postFormBuilder.add("consuming_time", String.valueOf((int) (timeConsuming / 1000)));
        }
        Request request =  new Request.Builder().url(HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_submit), true)).post(postFormBuilder.build()).build();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();

        // OkHttp runs enqueue callbacks on a background thread, so the failure paths hop to the UI
        // thread through ThreadUtils.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx body is parsed with Gson into CommonResponseModel. onSuccess is called
                // directly on the OkHttp thread, and a null parse result, for example from an
                // empty body, produces no callback at all.
                if (response != null && response.isSuccessful()) {
                    String result = response.body().string();
                    CommonResponseModel commonResponseModel = new Gson().fromJson(result, CommonResponseModel.class);
                    if (commonResponseModel != null) {
                        callback.onSuccess(commonResponseModel);
                    }
                } else {
                    // A non-2xx response is closed and reported as onFailure with both arguments
                    // null, on the UI thread.
                    if (response != null) {
                        response.close();
                    }
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(null, null);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * fetch remaining questions
     * @param packageId
     * @param callback
     */
    public void fetchRemainingQuestions(long packageId, final ResultCallback<ContinueQuestionsModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("questionnaire_package_id", String.valueOf(packageId));
        // The remaining questions of one package are fetched by package id and returned unchanged.
        RetryRequest<ContinueQuestionsModel> request = new RetryRequest<>(ContinueQuestionsModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_package_remain), callback);
    }

    public void fetchDeltaQuestions(boolean hasPackageId, final ResultCallback<DeltaQuestionsModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // The boolean is sent as "true" or "false" under the detail key.
        getBuilder.addParams("detail", String.valueOf(hasPackageId));
        RetryRequest<DeltaQuestionsModel> request = new RetryRequest<>(DeltaQuestionsModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_delta), callback);
    }

    /**
     * Builds the body for submitDeltaQuestionnaire as
     * {"questionnaires":[{"questionnaire_id":1,"answers":[{"question_id":5,"option_id":12}]}]},
     * keeping the insertion order of both map levels. Any error is printed and whatever was built
     * so far is returned, down to "{}".
     */
    private String buildDeltaTestResultJson(LinkedHashMap<Long, LinkedHashMap<Long, Long>> answers) {

        JSONObject object = new JSONObject();
        try {
            JSONArray questionnaires = new JSONArray();

            for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry : answers.entrySet()) {
                JSONObject questionnaireJson = new JSONObject();
                questionnaireJson.put("questionnaire_id", entry.getKey());
                JSONArray answersJson = new JSONArray();
                for (Map.Entry<Long, Long> answerEntry : entry.getValue().entrySet()) {
                    JSONObject answerJson = new JSONObject();
                    answerJson.put("question_id", answerEntry.getKey());
                    answerJson.put("option_id", answerEntry.getValue());
                    answersJson.put(answerJson);
                }
                questionnaireJson.put("answers", answersJson);

                questionnaires.put(questionnaireJson);
            }
            object.put("questionnaires", questionnaires);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TaggedLogger.getInstance().debug(TAG, "createDeltaTestResultJson.result=" + object);
        return object.toString();
    }

//Sayhi
//-------------------------------------------------------

    public void fetchSayhiQuestions(String questionId, ResultCallback<UserSayhiQuestionReponseModel> callback) {
        GetBuilder builder = OkHttpUtils.get();
        // A null question id fetches without the id parameter; an empty string is still sent.
        if (questionId != null) {
            builder.addParams("id", questionId);
        }
        RetryRequest<UserSayhiQuestionReponseModel> retryRequest = new RetryRequest<>(UserSayhiQuestionReponseModel.class, builder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions),callback);

    }

    /**
     * fetch sayhi recommendations
     * @param callback
     */
    public void fetchSayhiRecommendations(ResultCallback<SayhiRecommendResponseModel> callback) {
        // GET without parameters; recommended sayhi questions are passed through.
        RetryRequest<SayhiRecommendResponseModel> retryRequest = new RetryRequest<>(SayhiRecommendResponseModel.class, OkHttpUtils.get());
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions_recommendation), callback);
    }

    /**
     * create sayhi question
     * @param model
     * @param callback
     */
    public void createSayhiQuestion(SayhiQuestionModel model, ResultCallback<SayhiOperationResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("content", model.content);
        // An id of 0 is treated as no existing question, so sayhi_question_id is left out and only
        // the content is posted.
        if (model.id != 0) {
            postFormBuilder.addParams("sayhi_question_id", String.valueOf(model.id));
        }
        RetryRequest<SayhiOperationResponseModel> retryRequest = new RetryRequest<>(SayhiOperationResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions), callback);
    }

    /**
     * delete sayhi question
     * @param sayHiQuestionModel
     * @param callback
     */
    public void deleteSayhiQuestion(SayhiQuestionModel sayHiQuestionModel, ResultCallback<CommonResponseModel> callback) {
        DeleteBuilder postFormBuilder = OkHttpUtils.deleteBuilder();
        // The id is converted to a string by concatenation and sent as a DELETE parameter to the
        // same questions URL.
        postFormBuilder.addParams("id", sayHiQuestionModel.id + "");
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions), callback);
    }

    /**
     * update Sayhi question
     * @param sayhiQuestionModel
     * @param callback
     */
    public void updateSayhiQuestion(SayhiQuestionModel sayhiQuestionModel, ResultCallback callback) {
        PutFormBuilder postFormBuilder = OkHttpUtils.putForm();
        postFormBuilder.addParams("content", sayhiQuestionModel.content);
        // Update is a PUT to the same URL; as with create, an id of 0 leaves the id field out.
        if (sayhiQuestionModel.id != 0) {
            postFormBuilder.addParams("id", String.valueOf(sayhiQuestionModel.id));
        }
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions), callback);
    }

    /**
     * reorder sayhi questions
     * @param orderIds
     * @param callback
     */
    public void reorderSayhiQuestions(List<Integer> orderIds, ResultCallback<CommonResponseModel> callback) {
        // The form's body is replaced by a FormBody holding one order_ids[] entry per id in list
        // order, so [3,1,2] gives order_ids[]=3, order_ids[]=1, order_ids[]=2.
        PutFormBuilder postFormBuilder = PutFormBuilder.createBuilder();

        FormBody.Builder builder = new FormBody.Builder();

        for (int i = 0; i < orderIds.size(); i++) {
            builder.add("order_ids[]", orderIds.get(i).toString());
        }
        postFormBuilder.requestBody(builder.build());
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_sayhi_questions_order), callback);
    }

    /**
     * Sends all delta answers as one questionnaires JSON field built by buildDeltaTestResultJson,
     * through the same direct OkHttp path as submitQuestionnaire.
     */
    public void submitDeltaQuestionnaire(final long timeConsuming,
                                         LinkedHashMap<Long, LinkedHashMap<Long, Long>> answers,
                                         final ResultCallback<CommonResponseModel> callback) {
        FormBody.Builder postFormBuilder = new FormBody.Builder();
        postFormBuilder.add("questionnaires", buildDeltaTestResultJson(answers));
        // Same conversion as submitQuestionnaire: milliseconds are truncated to whole seconds, and
        // zero or less omits the field.
        if (timeConsuming > 0) {
            postFormBuilder.add("consuming_time", String.valueOf((int) (timeConsuming / 1000)));
        }
        Request request =  new Request.Builder().url(HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, this.context.getString(R.string.url_quesiton_delta), true)).post(postFormBuilder.build()).build();

        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onSuccess and the non-2xx onFailure below are both called directly on the OkHttp
                // thread, and the non-2xx response is not closed here.
                if (response != null && response.isSuccessful()) {
                    String result = response.body().string();
                    CommonResponseModel commonResponseModel = new Gson().fromJson(result, CommonResponseModel.class);
                    if (commonResponseModel != null) {
                        callback.onSuccess(commonResponseModel);
                    }
                } else {
                    callback.onFailure(null, null);
                }
            }
        });
    }

    public void notifyTalk(final String rongCloudId, final MatchMode source, final ResultCallback<CommonResponseModel> callback) {
        // The Realm lookup runs on a TaskExecutor worker. It resolves the chat id to a server id
        // from the local user table; if no row is found or its id is empty, no request is sent and
        // the callback is never called.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                RealmUserBase user = (RealmUserBase) realm.where(RealmUserBase.class).equalTo("rongCloudId", rongCloudId).findFirst();
                if (user != null && user.getId() != null && !user.getId().equals("")) {
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    postFormBuilder.addParams("other_user_id", user.getId());
                    // The source is encoded with MatchMode.toKey, not with name() as in likeUser
                    // and fetchUserInfo.
                    postFormBuilder.addParams("source", MatchMode.toKey(source));
                    TaggedLogger.getInstance().debug(TAG, "reportHaveTalk : " + source);
                    RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
                    retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_notify_talk), callback);
                }
                // The Realm instance is closed on the worker after the request is queued; the id
                // it needed was read into the form beforehand.
                realm.close();
            }
        });
    }

//other
//-------------------------------------------------------

    /**
     * 删除个人关注
     * @param userId
     * @param callback
     */
    public void removeFollow(String userId, final ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Only the user id is sent; no local follow state is changed here.
        postFormBuilder.addParams("user_id", userId);
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_remove_follow), callback);
    }

    /**
     * 设置声音和震动提醒
     * @param voice
     * @param vibration
     * @param callback
     */
    public void setVoiceVibrate(int voice, int vibration, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // Each setting is tri-state: 1 sends "true", 0 sends "false", and any other value omits
        // the parameter. For example, voice=1 with vibration=-1 sends only voice=true, which
        // leaves the other setting unchanged on the request.
        if (voice == 1) {
            postFormBuilder.addParams("voice", String.valueOf(true));
        } else if (voice == 0) {
            postFormBuilder.addParams("voice", String.valueOf(false));
        }
        if (vibration == 1) {
            postFormBuilder.addParams("vibration", String.valueOf(true));
        } else if (vibration == 0) {
            postFormBuilder.addParams("vibration", String.valueOf(false));
        }
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, postFormBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_set_voice_vibrate), callback);
    }

    public void searchByPid(int pid, ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder formBuilder = OkHttpUtils.post();
        formBuilder.addParams("search_by_pid", String.valueOf(pid));
        RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, formBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_set_voice_vibrate), callback);
    }

    /**
     * 检查更新
     * @param appVersion
     * @param appSource
     * @param callback
     */
    public void checkUpdate(String appVersion, String appSource, ResultCallback<CheckUpdateResponseModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        // The app version and source are sent as given; the update model is passed through.
        getBuilder.addParams("app_version", appVersion);
        getBuilder.addParams("app_source", appSource);
        RetryRequest<CheckUpdateResponseModel> retryRequest = new RetryRequest<>(CheckUpdateResponseModel.class, getBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_check_update), callback);
    }

//Search
//-------------------------------------------------------

    /**
     * 搜索朋友
     * @param page
     * @param trace
     * @param searchTerm
     * @param category
     * @param onlyMyTopics
     * @param callback
     */
    public void searchFriends(int page, SearchCriteriaRecorder trace, String searchTerm, TopicCategoryResponse.TopicCategoryModel category, boolean onlyMyTopics, final ResultCallback<ListSearchResponseModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();

        // The page is sent with a fixed page_size of 20 through addParamAllowArray, the same
        // method used for every parameter in this search.
        getBuilder.addParamAllowArray("page", String.valueOf(page));
        getBuilder.addParamAllowArray("page_size", "20");

        if (trace != null) {
            // The recorder writes its saved criteria into this same builder through the
            // SearchCriteria wrapper, so its parameters go alongside the ones added here.
            trace.collectParams(SearchCriteria.wrapBuilder(getBuilder));
        }

        if(category != null) {
            // The category filter uses the bracketed conditions[category_id] key and is sent only
            // when a category is chosen.
            getBuilder.addParamAllowArray("conditions[category_id]", String.valueOf(category.id));
        }

        // Sent on every search, as "true" or "false".
        getBuilder.addParamAllowArray("conditions[only_my_topics]", String.valueOf(onlyMyTopics));

        if (!StringUtils.isEmpty(searchTerm)) {
            // A non-empty searchTerm is sent under the sort_by key; a null or empty one adds
            // nothing.
            getBuilder.addParamAllowArray("sort_by", searchTerm);
        }


        RetryRequest<ListSearchResponseModel> retryRequest = new RetryRequest<>(ListSearchResponseModel.class, getBuilder);
        // Pass-through callback: search results are not stored locally.
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_search_friends),new ResultCallback<ListSearchResponseModel>() {
            @Override
            public void onSuccess(@Nullable ListSearchResponseModel responseModel) {
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable ListSearchResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    //Avatar
    //-------------------------------------------------------

    /**
     * 更新虚拟头像
     * @param imgId
     * @param detail
     * @param callback
     */
    public void updateCartoonAvatar(int imgId, String detail, final ResultCallback<CommonResponseModel> callback) {
        // Built with the PostFormBuilder constructor directly. The concatenations turn a null
        // detail into the string "null" rather than dropping it.
        PostFormBuilder builder = new PostFormBuilder();
        builder.addParams("img_id", "" + imgId);
        builder.addParams("detail_str", "" + detail);

        final RetryRequest<CommonResponseModel> retryRequest = new RetryRequest<>(CommonResponseModel.class, builder);
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_cartoons), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonResponseModel responseModel) {
                // The caller is notified before the analytics event is reported, so the report
                // does not delay the caller.
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }

                if (responseModel != null && responseModel.isSuccess()) {
                    //虚拟头像换成功时打点
                    final Map<String, Object> param = new HashMap<String, Object>();
                    // The event map carries a fixed event name and a count of 1 and is reported
                    // under the "my" category.
                    param.put("event", "changed_virtual_avatar_event");
                    param.put("count", 1);
                    ReportManager.getInstance().report("my", param);
                }
            }

            @Override
            public void onFailure(@Nullable CommonResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });

    }

    public void fetchManualVerification(long uid, ResultCallback<ManualVerifyResultModel> callback) {
        PostFormBuilder builder = OkHttpUtils.post();
        // The id is sent as a decimal string in a POST, even though the method name says fetch.
        builder.addParams("id", uid + "");
        RetryRequest<ManualVerifyResultModel> request = new RetryRequest<ManualVerifyResultModel>(ManualVerifyResultModel.class,builder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_manual_verification), callback);
    }

    /**
     * 取得字典内容
     * @param keys
     * @param callback
     */
    public void fetchRemoteDictionaries(List<String> keys, final ResultCallback<CommonMapResponseModel> callback) {
        GetBuilder builder = OkHttpUtils.get();
        // With null keys no keys[] parameter is sent; pollRunnable and syncUserAndDictionaries
        // both call it that way.
        if (keys != null) {
            for (final String key : keys) {
                builder.addParamAllowArray("keys[]", key);
            }
        }
        RetryRequest<CommonMapResponseModel> request = new RetryRequest<>(CommonMapResponseModel.class, builder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_remote_dictionaries), new ResultCallback<CommonMapResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonMapResponseModel responseModel) {
                // Server entries are merged into the local map, overwriting equal keys. Local keys
                // the response does not mention are kept, and a failed or empty response changes
                // nothing.
                if (responseModel != null && responseModel.isSuccess() && responseModel.dictionary != null) {
                    for (Map.Entry<String, Object> entry : responseModel.dictionary.entrySet()) {
                        dictionary.put(entry.getKey(), entry.getValue());
                    }
                }

                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable CommonMapResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    /**
     * 存储键值对
     * @param key
     * @param value
     */
    public void putDictionaryEntry(String key, Object value) {
        // A null key or a null value is dropped silently, with no request and no change to the
        // local map.
        if (key != null && value != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, value);
            saveDictionary(map, null);
        }
    }

    /**
     * 字典
     * @param map
     * @param callback
     */
    public void saveDictionary(final Map<String, Object> map, final ResultCallback<CommonResponseModel> callback) {
        PostFormBuilder builder = OkHttpUtils.post();
        // The local map is updated before the upload, and the whole map is sent as JSON, not just
        // the change. For example, local {a:1} plus {b:2} posts {"a":1,"b":2}. The local change
        // stays even if the upload fails.
        dictionary.putAll(map);
        builder.addParams("dictionary", new Gson().toJson(this.dictionary));
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, builder);
        request.request(HostType.BUSINESS_HOST, this.context.getString(R.string.url_remote_dictionaries), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(@Nullable CommonResponseModel responseModel) {
                if (responseModel != null && responseModel.isSuccess()) {
                    // On success the caller's map is round-tripped through Gson, so the stored
                    // values take the types Gson gives JSON. Gson reads JSON numbers in an Object
                    // map as Double, so an Integer 2 is stored back as 2.0, and null values are
                    // skipped.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> tempMap = new Gson().fromJson(new Gson().toJson(map), new TypeToken<Map<String, Object>>() {}.getType());
                    for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                        if (entry.getValue() != null) {
							dictionary.put(entry.getKey(), entry.getValue());
						}
                    }
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(@Nullable CommonResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    //同步个人信息和字典，字典获取失败时延时重试
    public void syncUserAndDictionaries(final ResultCallback<CommonResponseModel> callback) {
        // Runs the steps in order: the my-info fetch first, then the dictionary fetch only after a
        // successful profile response. A profile failure goes to onFailure, and an unsuccessful
        // profile response is passed to onSuccess without a dictionary fetch.
        fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
            @Override
            public void onSuccess(@Nullable final MyUserInfoResponseModel responseModel) {
                if (responseModel != null && responseModel.isSuccess()) {
                    fetchRemoteDictionaries(null, new ResultCallback<CommonMapResponseModel>() {
                        @Override
                        public void onSuccess(@Nullable CommonMapResponseModel dictionaryResponse) {
                            // A successful dictionary response marks the dictionary ready. Any
                            // other outcome schedules the pollRunnable retry loop, and the caller
                            // still receives onSuccess with the profile response.
                            if (dictionaryResponse != null && dictionaryResponse.isSuccess()) {
                                dictionaryReady = true;
                            } else {
                                scheduleRetry();
                            }
                            if (callback != null) {
                                callback.onSuccess(responseModel);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable CommonMapResponseModel dictionaryResponse, @Nullable Throwable throwable) {
                            // A failed dictionary fetch still reaches the caller through
                            // onSuccess, carrying the dictionary response, and then arms the retry
                            // loop.
                            if (callback != null) {
                                callback.onSuccess(dictionaryResponse);
                            }
                            //再次发出信息过去
                            scheduleRetry();
                        }

                        private void scheduleRetry() {
                            // Uses the same two-minute delay as pollRunnable, which keeps retrying
                            // on its own until a fetch succeeds or the user is no longer logged
                            // in.
                            handler.postDelayed(pollRunnable, 2 * 60 * 1000);
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(responseModel);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable MyUserInfoResponseModel responseModel, @Nullable Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(responseModel, throwable);
                }
            }
        });
    }

    @Override
    public boolean isDatingActivityEnabled(String otherUserId) {
        // Two databases are checked: the public one for a friend row, and the user's default Realm
        // for the talk history. Dating is enabled if either holds. For example, a non-friend whose
        // user extra has havenot_talk false still returns true.
        Realm publicDatabase = DatabaseUtils.getPublicDatabase();
        RealmFriend friend = (RealmFriend) publicDatabase.where(RealmFriend.class).equalTo("id", otherUserId).findFirst();
        boolean isFriend = friend != null;
        publicDatabase.close();
        Realm myDatabase = Realm.getDefaultInstance();
        RealmUser user = (RealmUser) myDatabase.where(RealmUser.class).equalTo("id", otherUserId).findFirst();
        // A missing user row or missing extra counts as not talked.
        boolean talked = user != null && user.getUserExtra() != null && !user.getUserExtra().getHavenot_talk();
        myDatabase.close();
        return talked || isFriend;
    }

    @Override
    public String getUserName() {
        // Returns the cached chat id value, or an empty string when there is no model or no chat
        // id.
        return getCurrentUser() != null && getCurrentUser().getRongyunIdValue() != null ? getCurrentUser().getRongyunIdValue() : "";
    }

    public String getCurrentUserId() {
        // Plain alias of getUserId, with the same empty-string result when no model is cached.
        return getUserId();
    }

    public String getLoginUserId() {
        // Another alias of getUserId, with the same behaviour.
        return getUserId();
    }

    @Override
    public ActivitiesHelper getActivitiesHelper() {
        return displayHelper;
    }

    @Override
    public Component create() {
        // Returns the singleton itself, so every component request shares the same session state.
        return this;
    }

    public String getToken() {
        MyInfoModel info = getCurrentUser();
        return info != null ? info.getAvatarUrlValue() : "";
    }
}
