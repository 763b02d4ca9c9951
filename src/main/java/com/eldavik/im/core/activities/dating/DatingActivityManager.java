/*
 * Keeps one user's dating activities in an in-memory map, backed by one serialized file per key in
 * private storage and refreshed from the server. loadOftenUsedActivities reads the files and fills
 * the map. It goes to the server only when some often-used key is missing, and server results
 * replace the map and are written back to the files. Lookups read the map first and otherwise
 * fetch from the server. disableActivity changes an entry in the map and rewrites the files,
 * because every save writes out of the map.
 */
package com.eldavik.im.core.activities.dating;

import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.activities.ActivitiesContext;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.DatingActivitiesResponse;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.util.StreamUtils;
import com.eldavik.im.callback.Supplier;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.rx.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class DatingActivityManager extends ServiceComponent<ActivitiesContext> implements DatingActivityService {

    /**
     * These keys are read locally at load time and always sent in server requests, in the order
     * eating, sport, movie, board_game; they also name the local files.
     */
    private static final String[] OFTEN_USED_KEYS = ActivityType.getKeys();

    /**
     * Keyed by activity key. It is a concurrent map because it is filled on Rx worker threads,
     * read by callers, and iterated by the file writer while it may change.
     */
    private final Map<String, DatingActivity> activityCache = new ConcurrentHashMap<>();

    /**
     * Captured once from the context. Every file name carries it, which keeps the files of
     * different user ids apart.
     */
    private final String userId;

    public DatingActivityManager(ActivitiesContext experienceModule) {
        super(experienceModule);
        userId = experienceModule.getUserId();
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void disableActivity(String key) {
        // Only a cached, still enabled entry is changed. The object is flipped in place, so anyone
        // already holding it sees the change, and then all cached entries are rewritten to disk.
        // Unknown keys and repeat calls do nothing.
        DatingActivity datingActivity = activityCache.get(key);
        if (datingActivity != null && datingActivity.isEnabled()) {
            datingActivity.disable();
            saveOftenUsedToLocal();
        }
    }

    @Override
    public void loadOftenUsedActivities() {
        // The chain is started here and not returned. Its outcome shows only in the cache and the
        // files, because the subscriber below just logs. File reads run on the file scheduler.
        Observable.fromCallable(new Callable<List<DatingActivity>>() {

            @Override
            public List<DatingActivity> call() throws Exception {
                Logger.info("DatingActivityManager" + Thread.currentThread().getName(),
                        "loadOftenUsedDatingActivities call");
                List<DatingActivity> results = new ArrayList<>();
                for (String key : OFTEN_USED_KEYS) {
                    ObjectInputStream objectInputStream = null;
                    FileInputStream inputStream = null;
                    try {
                        File entityFile = getActivityFile(key);
                        Logger.info("DatingActivityManager", "loadOftenUsedDatingActivities key=" +
                                key + ", file=" + entityFile.getPath());
                        inputStream = new FileInputStream(entityFile);
                        objectInputStream = new ObjectInputStream(inputStream);
                        DatingActivity datingActivity = (DatingActivity) objectInputStream.readObject();
                        // Entries with an id of 0 or below, or an empty key, are dropped as if
                        // their file were missing.
                        if (isValidActivity(datingActivity)) {
                            results.add(datingActivity);
                        }
                    } catch (Exception e) {
                        // A missing or unreadable file, or one holding another type, ends up here
                        // and is skipped, so the list can hold fewer than four entries.
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed even when reading fails, the object stream
                        // first.
                        StreamUtils.closeQuietly(objectInputStream);
                        StreamUtils.closeQuietly(inputStream);
                    }
                }
                return results;
            }

        }).subscribeOn(Schedulers.getFileScheduler())
                .flatMap(new io.reactivex.functions.Function<List<DatingActivity>,
                        ObservableSource<List<DatingActivity>>>() {

                    @Override
                    public ObservableSource<List<DatingActivity>> apply(List<DatingActivity> datingActivities) throws Exception {
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "loadOftenUsedDatingActivities apply size = " + (datingActivities != null ? datingActivities.size() : -1));
                        // The cache takes whatever was read, even a partial or empty list, before
                        // the server decision; a later server result replaces it.
                        saveOftenUsedToMemory(datingActivities);
                        // Example: files exist only for eating and movie, so isAllFetched returns
                        // false and all four keys are requested. With all four present, the local
                        // list is emitted and nothing is written.
                        return isAllFetched(datingActivities) ? Observable.just(datingActivities) : loadOftenUsedFromServer();
                    }
                })
                .observeOn(Schedulers.getDefaultScheduler())
                .subscribe(DatingActivityManager.this.track(new io.reactivex.observers.DisposableObserver<List<DatingActivity>>() {
                    @Override
                    public void onNext(List<DatingActivity> datingActivities) {
                        // Only logs; the size shows as -1 for a null list.
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "loadOftenUsedDatingActivities onNext size = " + (datingActivities != null ? datingActivities.size() : -1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A server failure ends here and is only logged, and the cache keeps what
                        // the local read put there.
                        Logger.warn("DatingActivityManager" + Thread.currentThread().getName(), "loadOftenUsedDatingActivities onError", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "loadOftenUsedDatingActivities onComplete");
                    }
                }));
    }

    private File getActivityFile(String key) {
        // The name is the key, an underscore, then the user id; key movie and user 42 give
        // movie_42 in private storage.
        return StorageManager.getInstance().getFile(StorageType.PRIVATE, key + "_" + getUserId());
    }

    private Observable<List<DatingActivity>> loadOftenUsedFromServer() {
        // This always asks for every often-used key, whatever was found locally.
        return fetchActivitiesFromServer(OFTEN_USED_KEYS)
                .map(new io.reactivex.functions.Function<List<DatingActivity>, List<DatingActivity>>() {
                    @Override
                    public List<DatingActivity> apply(List<DatingActivity> datingActivities) throws Exception {
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "getOftenUsedDatingActivitiesFromServer apply");
                        // Memory comes before disk because saveOftenUsedToLocal writes from the
                        // cache, not from this list.
                        saveOftenUsedToMemory(datingActivities);
                        saveOftenUsedToLocal();
                        return datingActivities;
                    }
                });
    }

    private Observable<List<DatingActivity>> fetchActivitiesFromServer(String[] keys) {
        return ApiServiceLocator.getService().getActivities(keys)
                .map(new io.reactivex.functions.Function<DatingActivitiesResponse, List<DatingActivity>>() {

                    @Override
                    public List<DatingActivity> apply(DatingActivitiesResponse datingActivitiesResponse) throws
                            Exception {
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "getDatingActivitiesFromServer apply status=" + datingActivitiesResponse.status + ", message=" + datingActivitiesResponse.message);
                        List<DatingActivity> items = new ArrayList<DatingActivity>();
                        // A failed response or a null events list gives an empty list, which both
                        // callers load into the cache, leaving it empty.
                        if (datingActivitiesResponse.isSuccess() && datingActivitiesResponse.events != null) {
                            for (DatingActivitiesResponse.ActivityModel item : datingActivitiesResponse.events) {
                                // The server status is inverted into enabled: status true makes a
                                // disabled activity, and false an enabled one.
                                DatingActivity datingActivity = new DatingActivity(item.id, item.key, !item.status);
                                items.add(datingActivity);
                            }
                        }
                        return items;
                    }
                });
    }

    private void saveOftenUsedToMemory(List<DatingActivity> datingActivities) {
        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "saveOftenUsedDatingActivitiesToMemory");
        // Clearing first makes the cache match the given list exactly. Keys not in the list are
        // dropped, a null list empties the cache, and for duplicate keys the last entry wins.
        activityCache.clear();
        if (datingActivities != null) {
            for (DatingActivity da : datingActivities) {
                activityCache.put(da.getKey(), da);
            }
        }
    }

    private void saveOftenUsedToLocal() {
        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "saveOftenUsedDatingActivitiesToLocal");
        // The write is fired and forgotten on the file scheduler. A failing file is printed and
        // skipped, and the rest are still written.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "saveOftenUsedDatingActivitiesToLocal subscribe");
                // This walks the live map, and the null check covers an entry removed between
                // reading its key and its value. Files whose key has left the cache are not
                // deleted, so a later load can still read them.
                for (String activityType : activityCache.keySet()) {
                    DatingActivity datingActivity = activityCache.get(activityType);
                    if (datingActivity == null) {
                        continue;
                    }
                    ObjectOutputStream outputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        File entityFile = getActivityFile(activityType);
                        // Opening the FileOutputStream replaces any earlier content of the file.
                        fileOutputStream = new FileOutputStream(entityFile);
                        outputStream = new ObjectOutputStream(fileOutputStream);
                        outputStream.writeObject(datingActivity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        StreamUtils.closeQuietly(outputStream);
                        StreamUtils.closeQuietly(fileOutputStream);
                    }
                }
                e.onNext(true);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.getFileScheduler())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe();
    }

    @Override
    public Observable<DatingActivityInfo> getActivityInfo(final String key) {
        // A cached entry is returned at once as the same object the cache holds, delivered on the
        // default scheduler.
        DatingActivity datingActivityEntity = activityCache.get(key);
        // not cached: the wrapper holds nothing, so the activity is fetched from the server
        return datingActivityEntity != null ? Observable.just((DatingActivityInfo) datingActivityEntity)
                .observeOn(Schedulers.getDefaultScheduler()) :
                Observable.fromCallable(new Callable<Supplier<DatingActivity>>() {
                    @Override
                    public Supplier<DatingActivity> call() throws Exception {
                        return new DatingActivityWrapper(null);
                    }
                })
                        .subscribeOn(Schedulers.getFileScheduler())
                        .flatMap(new io.reactivex.functions.Function<Supplier<DatingActivity>, ObservableSource<DatingActivity>>() {
                            @Override
                            public ObservableSource<DatingActivity> apply(Supplier<DatingActivity> datingActivityEntityWrapper) throws Exception {
                                Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "getDatingActivityInfoObservable apply key=" + key);
                                return datingActivityEntityWrapper.get() != null ? Observable.just(datingActivityEntityWrapper.get()) : fetchActivityFromServer(key);
                            }
                        })
                        .map(new io.reactivex.functions.Function<DatingActivity, DatingActivityInfo>() {
                            @Override
                            public DatingActivityInfo apply(DatingActivity datingActivityEntity) throws Exception {
                                // This only widens the type to the interface.
                                return datingActivityEntity;
                            }
                        })
                        .observeOn(Schedulers.getDefaultScheduler());
    }

    @Override
    public DatingActivityInfo getCachedActivity(String key) {
        // Synchronous with no I/O; it returns null until a load or fetch has put the key in the
        // cache.
        return activityCache.get(key);
    }

    private Observable<DatingActivity> fetchActivityFromServer(final String key) {
        // The request holds the often-used keys plus the wanted one if it is not among them; key
        // karaoke gives five keys, while key movie gives just the four.
        List<String> keys = new ArrayList<>(Arrays.asList(OFTEN_USED_KEYS));
        if (!keys.contains(key)) {
            keys.add(key);
        }
        return fetchActivitiesFromServer(keys.toArray(new String[0]))
                .map(new io.reactivex.functions.Function<List<DatingActivity>, DatingActivity>() {
                    @Override
                    public DatingActivity apply(List<DatingActivity> datingActivities) throws Exception {
                        Logger.info("DatingActivityManager" + Thread.currentThread().getName(), "getDatingActivityEntityFromServer");
                        // The full response replaces the cache and is saved, so an extra key
                        // fetched here stays cached and gets its own file until the next
                        // replacement.
                        saveOftenUsedToMemory(datingActivities);
                        saveOftenUsedToLocal();
                        // If the server did not return the key this is null, and RxJava 2 turns a
                        // null returned from map into an error for the subscriber.
                        return activityCache.get(key);
                    }
                });
    }

    /**
     * Starts from all often-used keys and removes each one found in the list, returning true only
     * when none remain. Null lists, null entries and extra keys remove nothing; for example,
     * eating, sport and movie leave board_game, so the result is false.
     */
    private static boolean isAllFetched(List<DatingActivity> oftenUsedDatingActivitiesFromLocal) {
        Set<String> oftenUsedKeys = new HashSet<String>();
        oftenUsedKeys.addAll(Arrays.asList(OFTEN_USED_KEYS));
        if (oftenUsedDatingActivitiesFromLocal != null) {
            for (DatingActivity datingActivity : oftenUsedDatingActivitiesFromLocal) {
                if (datingActivity != null && datingActivity.getKey() != null
                        && oftenUsedKeys.contains(datingActivity.getKey())) {
                    oftenUsedKeys.remove(datingActivity.getKey());
                }
            }
        }
        return oftenUsedKeys.size() <= 0;
    }

    /**
     * Rejects entries with a non-positive id or a null or empty key.
     */
    private boolean isValidActivity(DatingActivityInfo activityInfo) {
        return activityInfo != null
                && activityInfo.getId() > 0
                && !TextUtils.isEmpty(activityInfo.getKey());
    }

    @Override
    protected void onStop() {
        // The base stop runs first; this method only adds a log line.
        super.onStop();
        Logger.info("DatingActivityManager", "onDestroy");
    }
}
