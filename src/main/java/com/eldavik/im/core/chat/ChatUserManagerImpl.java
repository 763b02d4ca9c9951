/*
 * Keeps a per-host cache of chat partner info keyed by RongCloud id, filled from the local Realm
 * database first and from the user web API when no row matches. getChatUserInfo only reads the
 * cache, getAndFetchUserInfo starts a background fill and returns what is cached now, and
 * getOrFetchUserInfo returns an Observable that runs the same chain when subscribed. Every write
 * goes through cacheChatUserInfo, which also posts the info to ChatManager's event publisher so
 * listeners there learn of results that arrive after a call returned.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.base.callback.Optional;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.rx.RxSchedulers;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.db.RealmUser;

import io.reactivex.functions.Function;
import io.realm.Realm;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatUserManagerImpl extends ServiceComponent<ChatView> implements ChatUserManager {
    private final String userTag;

    /**
     * Keyed by the rongyun id of each stored info, which is what the userId arguments are matched
     * against; ConcurrentHashMap rejects null keys, so a null userId throws.
     */
    private Map<String, ConversationInfo> userInfoCache = new ConcurrentHashMap<>();

    /**
     * Ids with a fill in flight, so repeated getAndFetchUserInfo calls start one chain per id;
     * entries are removed on completion or error so a later call can retry.
     */
    private Set<String> fetchingUserIds = new HashSet<>();

    public ChatUserManagerImpl(ChatView host) {
        super(host);

        userTag = host.getTargetId();
    }

    @Override
    public ConversationInfo getChatUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    /**
     * Returns the cached info, possibly null, without waiting. On a miss with no fill in flight it
     * subscribes to the database-then-web chain, whose result reaches the cache and the event
     * publisher rather than this return value, so a first call for id X returns null and a later
     * call returns X's info.
     */
    @Override
    public ConversationInfo getAndFetchUserInfo(String userId) {
        final ConversationInfo contain = userInfoCache.get(userId);
        if (contain == null && !fetchingUserIds.contains(userId)) {
            fetchingUserIds.add(userId);
            getChatUserInfoFromDb(userId)
                    .flatMap(new Function<Optional<ConversationInfo>, io.reactivex.ObservableSource<ConversationInfo>>() {
                        @Override
                        public io.reactivex.ObservableSource<ConversationInfo> apply(Optional<ConversationInfo> conversationInfoOptional) throws Exception {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getAndFetchUserInfo flatMap: " + conversationInfoOptional.get());
                            // An empty database result falls back to the network; a matched row is
                            // emitted unchanged.
                            if (conversationInfoOptional.isEmpty()) {
                                return getChatUserInfoFromWeb(userId);
                            } else {
                                return io.reactivex.Observable.just(conversationInfoOptional.get());
                            }
                        }
                    })
                    .subscribe(track(new io.reactivex.observers.DisposableObserver<ConversationInfo>() {
                        @Override
                        public void onNext(ConversationInfo conversationInfo) {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getAndFetchUserInfo onNext: " + conversationInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getAndFetchUserInfo onError: " + e);
                            fetchingUserIds.remove(userId);
                        }

                        @Override
                        public void onComplete() {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getAndFetchUserInfo onComplete");
                            fetchingUserIds.remove(userId);
                        }
                    }));
        }
        return contain;
    }

    /**
     * Lazy counterpart: nothing runs until the Observable is subscribed, and unlike
     * getAndFetchUserInfo it does not consult fetchingUserIds, so two subscriptions may each query
     * the database and the web.
     */
    @Override
    public io.reactivex.Observable<ConversationInfo> getOrFetchUserInfo(String userId) {
        ConversationInfo info = userInfoCache.get(userId);
        Logger.info("ChatUserManagerV2" + getThreadName(), "getOrFetchUserInfo chatUserInfo: " + info);
        if (info != null) {
            Logger.info("ChatUserManagerV2" + getThreadName(), "getOrFetchUserInfo just");
            return io.reactivex.Observable.just(info);
        } else {
            Logger.info("ChatUserManagerV2" + getThreadName(), "getOrFetchUserInfo getChatUserInfoFromDb");
            return getChatUserInfoFromDb(userId).flatMap(new Function<Optional<ConversationInfo>, io.reactivex.ObservableSource<ConversationInfo>>() {
                @Override
                public io.reactivex.ObservableSource<ConversationInfo> apply(Optional<ConversationInfo> result) throws Exception {
                    if (result.isEmpty()) {
                        Logger.info("ChatUserManagerV2" + getThreadName(), "getOrFetchUserInfo getChatUserInfoFromWeb");
                        return getChatUserInfoFromWeb(userId);
                    } else {
                        Logger.info("ChatUserManagerV2" + getThreadName(), "getOrFetchUserInfo getChatUserInfoFromDb just");
                        return io.reactivex.Observable.just(result.get());
                    }
                }
            });
        }
    }

    /**
     * Opens a Realm instance inside subscribe and closes it in finally, converting the row before
     * the close because a managed RealmUser cannot be read once its Realm is closed. The result is
     * emitted wrapped in Optional even when no row matched, in which case info is null and caching
     * is skipped.
     */
    private io.reactivex.Observable<Optional<ConversationInfo>> getChatUserInfoFromDb(String userId) {
        return RxSchedulers.applyDb(
                new io.reactivex.ObservableOnSubscribe<Optional<ConversationInfo>>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Optional<ConversationInfo>> emitter) throws Exception {
                        final Realm realm = Realm.getDefaultInstance();
                        try {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getChatUserInfoFromDb");
                            // Takes the first user whose rongCloudId equals the argument; any
                            // further matches are ignored.
                            RealmUser realmUser = realm.where(RealmUser.class).equalTo("userBase.rongCloudId", userId).findFirst();
                            ConversationInfo info = null;
                            if (realmUser != null) {
                                info = realmUser.toChatUserInfo();
                            }
                            cacheChatUserInfo(info);
                            emitter.onNext(Optional.of(info));
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getChatUserInfoFromDb ex: ", e);
                        } finally {
                            realm.close();
                        }
                    }
                });
    }

    /**
     * Web results are cached before they are emitted, but not stored in the database here.
     */
    private io.reactivex.Observable<ConversationInfo> getChatUserInfoFromWeb(String userId) {
        return RxSchedulers.applyHttp(new io.reactivex.ObservableOnSubscribe<ConversationInfo>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<ConversationInfo> emitter) throws Exception {
                UserManager.getInstance().fetchUserByRongId(userId, MatchMode.point, new ResultCallback<UserInfoResponseModel>() {
                    @Override
                    public void onSuccess(UserInfoResponseModel userInfoResModel) {
                        // A result arriving after the subscriber disposed is dropped entirely,
                        // including the cache write.
                        if (!emitter.isDisposed()) {
                            // A response that arrives but reports failure becomes an ApiException
                            // carrying the response and its message, ending the chain in onError.
                            if (userInfoResModel.isSuccess()) {
                                Logger.info("ChatUserManagerV2" + getThreadName(), "getChatUserInfoFromWeb success");
                                final ConversationInfo info = RealmUser.fromUserInfoModel(userInfoResModel).toChatUserInfo();
                                cacheChatUserInfo(info);
                                emitter.onNext(info);
                                emitter.onComplete();
                            } else {
                                Logger.info("ChatUserManagerV2" + getThreadName(), "getChatUserInfoFromWeb error");
                                emitter.onError(new ApiException(userInfoResModel, new Exception(userInfoResModel.getMessage())));
                            }
                        }
                    }

                    @Override
                    public void onFailure(UserInfoResponseModel userInfoResModel, Throwable throwable) {
                        if (!emitter.isDisposed()) {
                            Logger.info("ChatUserManagerV2" + getThreadName(), "getChatUserInfoFromWeb failed");
                            // A missing throwable is replaced with a generic one so onError always
                            // receives a non-null value.
                            if (throwable != null) {
                                emitter.onError(throwable);
                            } else {
                                emitter.onError(new Throwable("getChatUserInfoFromWeb onFailed"));
                            }
                        }
                    }

                });
            }
        });
    }

    /**
     * Runs synchronously on the calling thread with its own Realm instance; with no matching row
     * nothing is written or cached. The new time is written inside a transaction that is cancelled
     * on any exception, and the row is re-cached afterwards in either case, so listeners are
     * notified even when the write was rolled back.
     */
    @Override
    public void updateLastVisitedAt(String userId, long last_visited_at) {
        Realm realm = Realm.getDefaultInstance();
        RealmUser realmUser = realm.where(RealmUser.class).equalTo("userBase.rongCloudId", userId).findFirst();
        if (realmUser != null) {
            try {
                realm.beginTransaction();
                realmUser.getUserBase().setLast_visited_at(last_visited_at);
                realm.copyToRealmOrUpdate(realmUser);
                realm.commitTransaction();
            } catch (Exception e) {
                realm.cancelTransaction();
            }
            cacheChatUserInfo(realmUser.toChatUserInfo());
        }
        realm.close();
    }

    /**
     * Touches only the cache and notifies listeners; the database is not updated, and null is
     * ignored.
     */
    @Override
    public void updateChatUserInfo(ConversationInfo info) {
        cacheChatUserInfo(info);
    }

    /**
     * Replaces any earlier entry for the same rongyun id. Every cache write passes through here,
     * so each database read, web fetch, last-visit update and external update posts a state
     * change.
     */
    private void cacheChatUserInfo(ConversationInfo info) {
        if (info != null) {
            userInfoCache.put(info.getRongyunId(), info);
            ChatManager.getInstance().getChatRepository().postStateChanged(info);
        }
    }

}
