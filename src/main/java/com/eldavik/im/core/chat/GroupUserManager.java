/*
 * Caches group members per group for the owning chat view, backed by Realm rows and the
 * group-member API. Lookups answer from the in-memory map; on a miss they start asynchronous
 * loading and return null or an empty list. Loaded data reaches the map later through putCache or
 * putGroupMembers, each of which posts a GroupMemberEvent on the RongContext event bus so callers
 * can look again. Several id collections stop the same group or member from being requested twice
 * at once, each entry cleared when its request errors or completes. Realm writes run on the
 * database scheduler and report to a shared background observer.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.base.callback.Optional;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.rx.RxSchedulers;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.GroupMemberListResponse;
import com.eldavik.im.core.api.model.GroupSingleMemberResponse;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.event.GroupMemberEvent;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmGroupUserInfo;

import io.reactivex.Observer;
import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupUserManager extends ServiceComponent<ChatView> implements GroupUserService {
    /**
     * Holds groups whose members getGroupUser is loading through observeGroupMembers. While an id
     * is here, further calls for that group return null without another load.
     */
    private Set<String> pendingGroupIds = new HashSet<>();

    /**
     * Maps group id to a map from member rongyun_id to member. Inner maps are LinkedHashMaps, so
     * values come out in insertion order before getGroupMembers sorts them.
     */
    private Map<String, Map<String, GroupUserInfoModel>> groupUsersCache = new HashMap<>();
    /**
     * Holds groups with a full member-list request from fetchGroupMembers in flight.
     * fetchUserFromServer skips single-member requests for these groups.
     */
    private List<String> fetchingMemberLists = new ArrayList<>();
    /**
     * Holds keys for single-member requests in flight, made by concatenating group id and user id;
     * for example, group "g1" and user "u2" give "g1u2".
     */
    private List<String> pendingMembers = new ArrayList<>();


    public GroupUserManager(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void putCache(GroupUserInfoModel model, String groupId, boolean saveToDB) {
        // A model without rongyun_id, or a null group id, is logged and dropped; nothing is cached
        // or posted.
        if (model == null || model.rongyun_id == null || groupId == null) {
            Logger.error("GroupUserManager", "putCache:model == null || model.rongyun_id == null || groupId == null");
            return;
        }
        Logger.info("GroupUserManager", "putCache:" + model.nick_name + ",groupId:" + groupId + ",saveToDB:" + saveToDB);
        Map<String, GroupUserInfoModel> groupCache;
        // Adds or replaces this member in the group's existing map, creating the map on first use.
        // Other members already cached for the group are kept.
        if (groupUsersCache.containsKey(groupId)) {
            groupCache = groupUsersCache.get(groupId);
        } else {
            groupCache = new LinkedHashMap<>();
            groupUsersCache.put(groupId, groupCache);
        }

        groupCache.put(model.rongyun_id, model);

        if (saveToDB) {
            saveMemberToDb(model, groupId);
        }
        // The event carries this member's id, unlike putGroupMembers, which posts with a null user
        // id.
        postUserUpdate(groupId, model.rongyun_id);
    }

    /**
     * 保存群成员, 成员列表以返回的为准
     */
    @Override
    public void putGroupMembers(List<GroupUserInfoModel> list, String groupId, boolean saveToDB) {
        // Replaces the group's whole map with the list, so members cached earlier but absent from
        // the list are dropped. A later entry with the same rongyun_id overwrites an earlier one
        // but keeps the earlier position, and an empty list stores an empty map.
        if (groupId == null || list == null) return;
        Map<String, GroupUserInfoModel> groupCache;
        groupCache = new LinkedHashMap<String, GroupUserInfoModel>();
        for (GroupUserInfoModel user : list) {
            groupCache.put(user.rongyun_id, user);
        }
        groupUsersCache.put(groupId, groupCache);

        if (saveToDB) {
            saveMembersToDb(list, groupId);
        }

        postUserUpdate(groupId, null);
    }

    private void postUserUpdate(String groupId, String userId) {
        RongContext.getInstance().getEventBus().post(new GroupMemberEvent(groupId, userId));
    }

    public boolean isGroupEmptyInDb(String groupId) {
        // A null or empty group id answers false, meaning not empty, without opening the database.
        if (TextUtils.isEmpty(groupId)) return false;
        io.realm.Realm realm = DatabaseUtils.getDatabase(UserManager.getInstance().getCurrentUserId());
        long count = realm.where(RealmGroupUserInfo.class).equalTo("group_id", groupId).count();

        DatabaseUtils.closeQuietly(realm);
        return count == 0;


    }

    @Override
    public List<GroupUserInfoModel> getGroupMembers(String groupId, boolean fetchIfMissing) {
        Map<String, GroupUserInfoModel> model = null;
        if (groupUsersCache != null) {
            model = groupUsersCache.get(groupId);
        }
        // Returns a new list sorted with GroupMemberComparator, which is empty when the group
        // isn't cached.
        List<GroupUserInfoModel> result = new ArrayList<>();
        if (model != null) {
            result.addAll(model.values());
        }

        Collections.sort(result, new GroupMemberComparator());

        // A fetch starts only when no map exists for the group. A cached empty map returns an
        // empty list without fetching, and a null group id never fetches.
        if (model == null && groupId != null && fetchIfMissing) {
            fetchGroupMembers(groupId);
        }

        return result;
    }

    @Override
    public GroupUserInfoModel getGroupUser(final String groupId, final String userId) {
        // Returns the cached member if present. Every other path returns null at once and loads in
        // the background, so the member shows up on a later call after the GroupMemberEvent.
        if (groupUsersCache.containsKey(groupId)) {
            Map<String, GroupUserInfoModel> users = groupUsersCache.get(groupId);
            if (users.containsKey(userId)) {
                return users.get(userId);
            } else {
                // The group is cached but this member is not, so Realm is checked first. Errors
                // from this lookup are ignored.
                loadMemberFromDb(groupId, userId)
                        .subscribe(new Observer<Optional<GroupUserInfoModel>>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(Optional<GroupUserInfoModel> groupUserInfoModelOptional) {
                                GroupUserInfoModel model = groupUserInfoModelOptional.get();
                                // With no row: if the database holds no members at all for the
                                // group, the whole list is fetched; otherwise only this user is
                                // requested from the server.
                                if (model == null) {
                                    Logger.info("GroupUserManager", "getGroupUserFromDb , get null");
                                    if (isGroupEmptyInDb(groupId)) {
                                        fetchGroupMembers(groupId);
                                    } else {
                                        //check if user exist in group
                                        fetchUserFromServer(groupId, userId);
                                    }
                                } else {
                                    Logger.debug("GroupUserManager", "getGroupUserFromDb:" + model.nick_name);
                                    // A row from Realm is cached without being written back, which
                                    // also posts the member event.
                                    putCache(model, groupId,false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        } else {
            // The group is not cached; if a load for it has already started, this returns null
            // immediately.
            if (pendingGroupIds.contains(groupId)) {
                return null;
            }
            // The id is marked before subscribing and cleared on error or completion. Members
            // reach the cache inside observeGroupMembers, so onNext does nothing.
            pendingGroupIds.add(groupId);

            //load from db, falling back to the server
            observeGroupMembers(groupId)
                    .subscribe(track(new io.reactivex.observers.DisposableObserver<List<GroupUserInfoModel>>() {
                        @Override
                        public void onNext(List<GroupUserInfoModel> groupUserInfoModels) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            pendingGroupIds.remove(groupId);
                        }

                        @Override
                        public void onComplete() {
                            pendingGroupIds.remove(groupId);
                        }
                    }));
        }

        return null;
    }


    @Override
    public void fetchUserFromServer(final String groupId, final String userId) {
        // No request is made for a null id, for a request already in flight for the same group and
        // user, or while a full member-list fetch for the group is in flight.
        if (userId == null || groupId == null || pendingMembers.contains(groupId + userId) || fetchingMemberLists.contains(groupId)) {
            return;
        }
        pendingMembers.add(groupId + userId);
        ApiServiceLocator.getService().getGroupMember(groupId, userId)
                .subscribe(new Observer<GroupSingleMemberResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(GroupSingleMemberResponse groupSingleMemberResponse) {

                        // A response with a member is cached and written to Realm. A null response
                        // or member is only logged, and the pending key is cleared on completion
                        // either way.
                        if (groupSingleMemberResponse != null && groupSingleMemberResponse.member != null) {
                            GroupUserInfoModel memberInfo = groupSingleMemberResponse.member;
                            putCache(memberInfo, groupId,true);
                        } else {
                            Logger.debug("GroupUserManager", "getUserInfoFromServer error" + groupSingleMemberResponse);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        pendingMembers.remove(groupId + userId);
                    }

                    @Override
                    public void onComplete() {
                        pendingMembers.remove(groupId + userId);
                    }
                });
    }

    private void fetchGroupMembers(final String groupId){
        // Allows one full-list request per group at a time; the flag is removed on error or
        // completion.
        if (!fetchingMemberLists.contains(groupId)) {
            fetchingMemberLists.add(groupId);
            ApiServiceLocator.getService().getGroupMembers(groupId)
                    .subscribe(new Observer<GroupMemberListResponse>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(GroupMemberListResponse groupMemberListResponse) {
                            // Only null checks guard the response. Members are stored under the id
                            // in the response's group.id, not the requested groupId, and saved to
                            // Realm; a null member list stores nothing.
                            if (groupMemberListResponse != null && groupMemberListResponse.group != null) {
                                putGroupMembers(groupMemberListResponse.group.members, groupMemberListResponse.group.id
                                        , true);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            fetchingMemberLists.remove(groupId);
                        }

                        @Override
                        public void onComplete() {
                            fetchingMemberLists.remove(groupId);
                        }
                    });


        }
    }

    private void saveMembersToDb(final List<GroupUserInfoModel> members, final String groupId) {
        // Writes every member as a RealmGroupUserInfo in one transaction. For each, fields are
        // copied from the model, the group id is set, and autoSetKey fills the key before
        // copyToRealmOrUpdate inserts or replaces the row.
        if (members == null || groupId == null) {
            return;
        }
        Logger.debug("GroupUserManager", "saveToDataBase");
        RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                // Opens io.realm.Realm.getDefaultInstance() instead of the database for a user id, unlike
                // isGroupEmptyInDb, which counts rows in the current user's database.
                io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    for (GroupUserInfoModel info : members) {
                        RealmGroupUserInfo userInfo = new RealmGroupUserInfo();
                        DatabaseUtils.copyToRealmObject(userInfo, info);
                        userInfo.setGroup_id(groupId);
                        userInfo.autoSetKey();
                        realm.copyToRealmOrUpdate(userInfo);
                    }

                    // The emitted Object only marks completion for the background observer.
                    e.onNext(new Object());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    DatabaseUtils.closeRealm(realm);
                    DatabaseUtils.closeQuietly(realm);
                }
            }
        })
                .subscribe(AppSchedulers.background());
    }

    private void saveMemberToDb(final GroupUserInfoModel info, final String groupId) {
        // Runs the same per-row steps as saveMembersToDb, for a single member.
        RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {

                io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    RealmGroupUserInfo userInfo = new RealmGroupUserInfo();
                    DatabaseUtils.copyToRealmObject(userInfo, info);
                    userInfo.setGroup_id(groupId);
                    userInfo.autoSetKey();
                    realm.copyToRealmOrUpdate(userInfo);
                    DatabaseUtils.closeRealm(realm);

                    e.onNext(new Object());
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    DatabaseUtils.closeQuietly(realm);
                }
            }
        })
                .subscribe(AppSchedulers.background());
    }

    private io.reactivex.Observable<Optional<GroupUserInfoModel>> loadMemberFromDb(final String groupId, final String userId) {
        // loadFromLocal
        return RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<Optional<GroupUserInfoModel>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Optional<GroupUserInfoModel>> e) throws Exception {
                io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                try {
                    Logger.info("GroupUserManager" + getThreadName(), "getChatUserInfoFromDb:" + userId + "groupId = " + groupId);
                    // Matches on both rongyun_id and group_id and takes the first row. Copying
                    // uses the public fields of GroupUserInfoModel from Class.getFields.
                    RealmGroupUserInfo info = realm.where(RealmGroupUserInfo.class)
                            .equalTo("rongyun_id", userId)
                            .equalTo("group_id", groupId)
                            .findFirst();
                    // When no row matches, model stays null and Optional.of receives null;
                    // getGroupUser treats a null get() as not found.
                    GroupUserInfoModel model = info == null ? null : new GroupUserInfoModel();
                    DatabaseUtils.copyFieldsFromRealmObject(model,
                            info,
                            GroupUserInfoModel.class.getFields());
                    e.onNext(Optional.of(model));
                    e.onComplete();
                } catch (Exception ex) {
                    // A query failure goes to onError, which getGroupUser's observer ignores.
                    e.onError(ex);
                    Logger.info("GroupUserManager" + getThreadName(), "getChatUserInfoFromDb ex: ", ex);
                } finally {
                    DatabaseUtils.closeQuietly(realm);
                }
            }
        });
    }

    private io.reactivex.Observable<List<GroupUserInfoModel>> loadMembersFromDb(final String groupId) {
        return RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<List<GroupUserInfoModel>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<GroupUserInfoModel>> e) throws Exception {
                io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
                try {
                    Logger.info("GroupUserManager" + getThreadName(), "getChatUserInfoFromDb:," + "groupId = " + groupId);
                    // Emits all rows for the group, converted field by field. The list is empty
                    // when the group has no rows, which observeGroupMembers takes as the cue to
                    // ask the server.
                    io.realm.RealmResults<RealmGroupUserInfo> infos = realm.where(RealmGroupUserInfo.class)
                            .equalTo("group_id", groupId)
                            .findAll();

                    List<GroupUserInfoModel> list = new ArrayList<>();
                    for (RealmGroupUserInfo info : infos) {
                        if (info != null) {
                            GroupUserInfoModel model = new GroupUserInfoModel();

                            DatabaseUtils.copyFieldsFromRealmObject(model,
                                    info,
                                    GroupUserInfoModel.class.getFields());
                            list.add(model);
                        }

                    }
                    e.onNext(list);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                    Logger.info("GroupUserManager" + getThreadName(), "getChatUserInfoFromDb ex: ", ex);
                } finally {
                    DatabaseUtils.closeQuietly(realm);
                }
            }
        });
    }

    @Override
    public io.reactivex.Observable<List<GroupUserInfoModel>> observeGroupMembers(final String groupId) {
        // Checks the database first: a non-empty result is cached without being written back and
        // emitted as is. An empty one is replaced by a server request whose members are cached,
        // saved to Realm and emitted. An unsuccessful or null response becomes ApiException, and a
        // null member list becomes an empty one, so the group is cached as empty.
        return loadMembersFromDb(groupId)
                .flatMap(new io.reactivex.functions.Function<List<GroupUserInfoModel>, io.reactivex.ObservableSource<List<GroupUserInfoModel>>>() {
                    @Override
                    public io.reactivex.ObservableSource<List<GroupUserInfoModel>> apply(List<GroupUserInfoModel> groupUserInfoModels) throws Exception {
                        if (groupUserInfoModels.size() > 0) {
                            //if has member in db, return db result
                            putGroupMembers(groupUserInfoModels, groupId, false);
                            return io.reactivex.Observable.just(groupUserInfoModels);
                        } else {
                            return ApiServiceLocator.getService().getGroupMembers(groupId)
                                    .map(new io.reactivex.functions.Function<GroupMemberListResponse, List<GroupUserInfoModel>>() {
                                        @Override
                                        public List<GroupUserInfoModel> apply(GroupMemberListResponse groupMemberListResponse) throws Exception {
                                            if (groupMemberListResponse != null && groupMemberListResponse.isSuccess()
                                                    && groupMemberListResponse.group != null) {
                                                List<GroupUserInfoModel> members = groupMemberListResponse.group.members;
                                                if (members == null) {
                                                    members = new ArrayList<GroupUserInfoModel>();
                                                }
                                                putGroupMembers(members, groupId, true);
                                                return members;
                                            } else {
                                                throw new ApiException(groupMemberListResponse);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

}
