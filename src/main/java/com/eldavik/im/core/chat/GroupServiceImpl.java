/*
 * Keeps an in-memory map of chat groups for the owning chat view, filled from the local Realm
 * database on start, from server fetches, and from callers saving groups. findGroup answers only
 * from that map; on a miss it starts a deduplicated background fetch whose result enters the map
 * through cacheGroup. Apart from the start-up load, cacheGroup writes the map, persists to Realm
 * and posts GroupUpdatedEvent for a new id or GroupInfoEvent for a changed group. updateGroupName
 * bypasses it and saves and posts itself.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.rx.RxSchedulers;
import com.eldavik.im.rx.Schedulers;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.CreateGroupResponse;
import com.eldavik.im.core.api.model.GroupInfoResponse;
import com.eldavik.im.core.chat.event.GroupEvent.GroupUpdatedEvent;
import com.eldavik.im.core.chat.event.GroupEvent.GroupInfoEvent;
import com.eldavik.im.core.chat.common.ChatErrorException;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupServiceImpl extends ServiceComponent<ChatView> implements GroupRepository {
    /**
     * Maps group id to Group. Because this is a ConcurrentHashMap, putting a group whose id is
     * null throws NullPointerException.
     */
    private Map<String, Group> groupCache = new ConcurrentHashMap<>();

    /**
     * Holds ids with a requestGroup fetch in flight. An id is added before subscribing and removed
     * on error or completion, so repeated misses for one id start one request at a time.
     */
    private Set<String> fetchingGroupIds = new HashSet<>();

    public GroupServiceImpl(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Groups are loaded only when the owner has a non-empty chat id, but the database opened
        // is the one keyed by the owner's target id.
        if (!TextUtils.isEmpty(getOwner().getChatId())) {
            loadAllGroupsFromLocal();
        }
    }

    private void loadAllGroupsFromLocal() {
        // Reads every stored Group on the database scheduler and converts each row with
        // Group.from, dropping rows that map to null. It emits the list once and closes the
        // database in finally whether or not the query succeeds.
        RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<List<Group>>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<List<Group>> e) throws Exception {
                Logger.info("GroupServiceImpl" + getThreadName(), "loadAllGroupsFromLocal subscribe");
                io.realm.Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
                try {
                    List<Group> result = database.where(Group.class).findAll();
                    List<Group> groups = new ArrayList<Group>();
                    for (Group item : result) {
                        Group group = Group.from(item);
                        if (group != null) {
                            groups.add(group);
                        }
                    }
                    e.onNext(groups);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                } finally {
                    DatabaseUtils.closeQuietly(database);
                }
            }
        }).subscribe(track(new io.reactivex.observers.DisposableObserver<List<Group>>() {
            @Override
            public void onNext(@NonNull List<Group> groups) {
                Logger.info("GroupServiceImpl" + getThreadName(), "loadAllGroupsFromLocal onNext : " + groups.size());
                // The map is cleared first, so groups cached before this load arrives are dropped
                // unless the database also holds them. A failed load only logs and leaves the map
                // unchanged.
                groupCache.clear();
                for (Group group : groups) {
                    groupCache.put(group.getId(), group);
                    Logger.info("GroupServiceImpl" + getThreadName(), "loadAllGroupsFromLocal onNext : " + group);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger.info("GroupServiceImpl" + getThreadName(), "loadAllGroupsFromLocal onError", e);
            }

            @Override
            public void onComplete() {
                Logger.info("GroupServiceImpl" + getThreadName(), "loadAllGroupsFromLocal onComplete");
            }
        }));
    }

    @Override
    public Group findGroup(String id) {
        // Returns the cached group or null. A null or empty id returns null without a request; a
        // miss returns null now while requestGroup loads the group for a later call.
        Group group = null;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        group = groupCache.get(id);
        if (group == null) {
            requestGroup(id);
        }
        return group;
    }

    public void cacheGroup(Group group) {
        if (group != null) {
            String groupId = group.getId();
            // Going through findGroup means an uncached id also starts a server fetch via
            // requestGroup, besides storing the given group.
            Group cachedGroup = findGroup(groupId);
            if (cachedGroup == null) {
                //new Group
                groupCache.put(groupId, group);
                saveGroupToLocal(group);
                //notify
                postGroupAdded(group);
            } else {
                // An equal group is ignored: the cached instance stays, nothing is written and no
                // event is posted. A group that differs by Group.equals replaces it, is saved and
                // raises GroupInfoEvent.
                if (!cachedGroup.equals(group)) {
                    //update exist group
                    groupCache.put(groupId, group);
                    saveGroupToLocal(group);
                    //notify
                    postGroupUpdated(group);
                }
            }
        }
    }

    @Override
    public void saveGroup(Group group) {
        if (group != null) {
            try {
                // extra holds the Gson JSON of the body. If serialization throws, the stack trace
                // is printed and the group is still cached.
                group.setExtra(new Gson().toJson(group.getBody()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheGroup(group);
        }
    }

    @Override
    public io.reactivex.Observable<Group> createGroup(@NonNull final String groupName, @NonNull final GroupType type, final String avatar) {
        // The type's key is sent as the group type. Null is passed in place of the avatar, which
        // only goes into the returned Group.
        final String intType = type.getKey();
        return ApiServiceLocator.getService().createGroup(groupName, intType, null)
                .flatMap(new io.reactivex.functions.Function<CreateGroupResponse, io.reactivex.ObservableSource<Group>>() {
                    @Override
                    public io.reactivex.ObservableSource<Group> apply(CreateGroupResponse response) throws Exception {
                        // A success flag without a group id counts as failure and becomes an
                        // ApiException. The Group is built from the local arguments with the
                        // current user as owner, delivered on the default scheduler, and not
                        // cached here.
                        if (response.isSuccess() && !TextUtils.isEmpty(response.rongyun_group_id)) {
                            return io.reactivex.Observable.just(new Group(type.getKey(), response.rongyun_group_id, groupName, avatar, ChatServiceLocator.getChatProviderHost().getCurrentUserId()))
                                    .observeOn(Schedulers.getDefaultScheduler());
                        } else {
                            throw new ApiException(response);
                        }
                    }
                });
    }

    @Override
    public io.reactivex.Observable<Group> fetchGroup(final String groupId) {
        return ApiServiceLocator.getService()
                .getGroupInfo(groupId)
                .map(new io.reactivex.functions.Function<GroupInfoResponse, Group>() {
                    @Override
                    public Group apply(GroupInfoResponse response) throws Exception {
                        // On success the Group built by groupFromResponse is cached before being
                        // emitted. A response with no usable id raises ChatErrorException with the
                        // requested id; an unsuccessful response raises ApiException.
                        if (response.isSuccess()) {
                            Group group = groupFromResponse(response);
                            if (group == null) {
                                throw new ChatErrorException(groupId);
                            }
                            cacheGroup(group);
                            return group;
                        } else {
                            throw new ApiException(response);
                        }
                    }
                });
    }

    @Override
    public void updateGroupName(final String groupId, final String groupName) {
        // Only a cached group can be renamed; a miss logs and returns, though findGroup has also
        // started fetching it.
        final Group group = findGroup(groupId);
        if (group == null) {
            // should not happen
            Logger.error("GroupServiceImpl", "changeGroupName ,but group == null,id = " + groupId);
            return;
        }

        // change group name
        group.setName(groupName);

        // notify broadcast
        saveGroupToLocal(group);
        // The cached instance is renamed in place, so cacheGroup would find it equal to itself;
        // the write and GroupInfoEvent are therefore done here directly.
        postGroupUpdated(group);
    }


    private void requestGroup(final String groupId) {
        Logger.info("GroupServiceImpl", "fetchGroup : " + groupId);
        // The observer only logs, because fetchGroup's map step has already cached the group.
        if (!fetchingGroupIds.contains(groupId)) {
            fetchingGroupIds.add(groupId);
            fetchGroup(groupId)
                    .observeOn(Schedulers.getDefaultScheduler())
                    .subscribe(track(new io.reactivex.observers.DisposableObserver<Group>() {

                        @Override
                        public void onNext(Group group) {
                            Logger.info("GroupServiceImpl", "fetchGroup onNext : " + groupId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.warn("GroupServiceImpl", "fetchGroup onError : " + groupId, e);
                            // Removing the id on error lets a later miss try again.
                            fetchingGroupIds.remove(groupId);
                        }

                        @Override
                        public void onComplete() {
                            Logger.info("GroupServiceImpl", "fetchGroup onComplete : " + groupId);
                            fetchingGroupIds.remove(groupId);
                        }
                    }));
        }
    }


    private void saveGroupToLocal(final Group group) {
        // Writes on the database scheduler in its own transaction; copyToRealmOrUpdate inserts the
        // group or replaces the row with the same primary key. Callers don't wait, and the result
        // goes to the shared background observer.
        RxSchedulers.applyDb(new io.reactivex.ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Group> emitter) throws Exception {
                Logger.info("GroupServiceImpl", "saveGroupToLocal : " + group);
                io.realm.Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
                try {
                    database.beginTransaction();
                    database.copyToRealmOrUpdate(group);
                    database.commitTransaction();
                    emitter.onNext(group);
                    emitter.onComplete();
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    DatabaseUtils.closeQuietly(database);
                }
            }
        }).subscribe(AppSchedulers.background());
    }

    /**
     * postGroupAdded posts GroupUpdatedEvent while postGroupUpdated posts GroupInfoEvent, so
     * listeners must subscribe to the matching class.
     */
    private void postGroupAdded(Group group) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new GroupUpdatedEvent(group));
    }

    private void postGroupUpdated(Group group) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new GroupInfoEvent(group));
    }

    public static Group groupFromResponse(GroupInfoResponse response) {
        Group group = null;
        // Returns null when the response, its group or the group id is missing or empty. Otherwise
        // it copies type, id, name, icon, owner, gid and member count into a new Group.
        if (response != null && response.getGroup() != null && !TextUtils.isEmpty(response.getGroup().id)) {
            group = new Group(response.getGroup().gp_type,
                    response.getGroup().id,
                    response.getGroup().name,
                    response.getGroup().icon,
                    response.getGroup().owner_id);
            group.setGid(response.getGroup().gid);
            group.setMembersCount(response.getGroup().members_count);
            try {
                // extra stores the JSON of the whole server group object. A Gson failure only
                // prints the trace, and the group is returned without extra.
                group.setExtra(new Gson().toJson(response.group));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return group;
    }
}
