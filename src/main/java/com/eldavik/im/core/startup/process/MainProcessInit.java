/*
 * Startup for the app's main process. init runs the base setup, configures Realm storage, then
 * brings up core services, config, resources, push, RongCloud, security, foreground tracking, the
 * image loader, analytics, emoji and animations, and last listens for connectivity changes.
 * onStart refreshes the user's config, emoticons, profile completeness and verification state, and
 * may start a face-status monitor. getManager lazily builds feature managers and caches them by
 * integer type.
 */
package com.eldavik.im.core.startup.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.cache.FilteringDiskCache;
import com.eldavik.im.cache.FilteringMemoryCache;
import com.eldavik.im.common.event.NetworkChangedEvent;
import com.eldavik.im.core.CoreServiceContext;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.FaceStatusMonitorService;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.BaseManager;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.manager.DownloadCacheManager;
import com.eldavik.im.core.manager.FaceManager;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.manager.VerifyRobotManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.push.PushController;
import com.eldavik.im.core.support.AppLogger;
import com.eldavik.im.core.support.ForegroundTracker;
import com.eldavik.im.core.util.AnimationPlayer;
import com.eldavik.im.core.util.NetworkUtils;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.info.model.VerifyStatus;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.util.RoogooEmojiUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class MainProcessInit extends BaseProcessInit {

    /**
     * Cache of managers keyed by the integer type that getManager switches on; Hashtable
     * synchronizes each get and put.
     */
    Hashtable<Integer, BaseManager> managers = new Hashtable<Integer, BaseManager>(10);

    public MainProcessInit(RooGooApplication app) {
        super(app);
    }

    @Override
    public void init() {
        // Base setup runs first, so the crash handler and preferences are ready before the
        // services below start.
        super.init();
        AppLogger.getInstance().init(application);

        //初始化realm持久化存储
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(RooGooApplication.getInstance())
                .name("default.realm")
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .build());

        new CoreServiceContext(application).initialize();
        StorageManager.getInstance().init(application);
        ConfigManager.getInstance().init(application);
        ResourceManager.getInstance(application).reload();
        PushController.getInstance().init(application);
        RedirectManager.getInstance().setContext(application);

        RongCloudManager.getInstance().init(application);
        // SecurityManager is subscribed to the default EventBus before its own init, so events
        // posted during that init can reach it.
        org.greenrobot.eventbus.EventBus.getDefault().register(SecurityManager.getInstance());
        SecurityManager.getInstance().init(application);
        ForegroundTracker.getInstance().init(application);
        initImageLoader(application);
        initAnalytics();

        // init roogooemoji
        RoogooEmojiUtils.getInstance().init(application);
        RoogooEmojiUtils.getInstance().readEmojisFromDisk();

        // init animations
        AnimationPlayer.prepareAnimations(application);

        // Registered last, so connectivity events only start flowing once every service above is
        // set up.
        registerNetworkReceiver();
    }

    /**
     * Tells the app when the network comes up or goes away (ChatManager reconnects on it).
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // No reference to the receiver is kept, so it stays registered for the life of the
        // application context.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast becomes a NetworkChangedEvent carrying whether the
                // network is now connected, posted on the default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NetworkChangedEvent(NetworkUtils.isNetworkConnected(context)));
            }
        }, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start fetches the config and emoticons again; type 0 in getManager is always a
        // FaceManager, so the cast holds, and with a null callback no result is handled here.
        ConfigManager.getInstance().fetchMyConfig();
        FaceManager manager = (FaceManager) getManager(0);
        manager.fetchMyEmoticons((ResultCallback) null);

        //有资料规则时刷新当前用户的状态
        if (ResourceManager.getInstance(application).getProfileRules() != null
                && ResourceManager.getInstance(application).getProfileRules().size() > 0) {
            UserManager.getInstance().refreshCompleteness(UserManager.getInstance().getCurrentUser());
        }

        ((VerifyRobotManager)getManager(5)).loadUserState();

        // An avatar whose face check is still pending is watched until the check ends.
        if (VerifyStatus.pending.name().equals(UserManager.getInstance().getCurrentUser().getFaceStatus())) {
            // The monitor service starts only when the current user's face status string equals
            // the name of the pending constant; any other status leaves it off.
            application.startService(new Intent(application, FaceStatusMonitorService.class));
        }
    }

    /**
     * 初始化TalkingData统计
     */
    private void initAnalytics() {
        TalkingDataAppCpa.init(application, "YOUR_TALKINGDATA_APP_ID", AppUtils.getUmengChannel(application));
        TalkingDataAppCpa.setVerboseLogDisable();
        TCAgent.init(application,
                AppUtils.getMetaData(application, "TD_APP_ID"),
                AppUtils.getMetaData(application, "TD_CHANNEL_ID"));
        // TCAgent takes its ids from AppUtils.getMetaData under TD_APP_ID and TD_CHANNEL_ID, and
        // its own uncaught-exception reporting is turned off.
        TCAgent.setReportUncaughtExceptions(false);
    }

    // init universal image loader
    private void initImageLoader(Context _context) {
        // Defaults for every display: images are scaled to exactly the target size, cached in
        // memory and on disk, turned by their EXIF orientation and decoded as ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // The memory cache gets 16% of the VM heap limit, capped at 50 MB: a 256 MB heap yields
        // about 41 MB, while a 512 MB heap would yield about 82 MB and is cut to 50 MB.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.16f);
        if (memoryCacheSize > 50 * 1024 * 1024) {
            memoryCacheSize = 50 * 1024 * 1024;
        }

        File cacheDir = StorageUtils.getIndividualCacheDirectory(_context);
        FilteringDiskCache diskCache = null;
        try {
            // Built on the individual cache directory plus the uil-images directory, with MD5 file
            // names and a 50 MB limit; if the constructor throws IOException, diskCache stays null
            // and is passed to the builder as is.
            diskCache = new FilteringDiskCache(cacheDir, getImageCacheDir(_context),
                    new Md5FileNameGenerator(), 50 * 1024 * 1024L) {
                @Override
                public boolean isFiltered(String key) {
                    return key != null && key.startsWith("drawable://");
                }
            };
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Three loader threads, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(_context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new FilteringMemoryCache(memoryCacheSize) {
                    @Override
                    public boolean isFiltered(String key) {
                        return key != null && key.startsWith("drawable://");
                    }
                })
                .diskCache(diskCache)
                .defaultDisplayImageOptions(defaultOptions);

        ImageLoader.getInstance().init(config.build());
    }

    private static File getImageCacheDir(Context context) {
        File dir = StorageUtils.getCacheDirectory(context, false);
        File imgDir = new File(dir, "uil-images");
        // Falls back to the parent cache directory when uil-images is missing and can't be
        // created.
        return (imgDir.exists() || imgDir.mkdir()) ? imgDir : dir;
    }

    /**
     * Same lookup as getManager, under another name.
     */
    public BaseManager getComponent(int type) {
        return getManager(type);
    }

    /**
     * Builds a manager the first time its type is asked for and reuses it afterwards. Types 0, 2,
     * 3, 4 and 5 map to the managers below; 1 or any other value returns null and caches nothing,
     * so the lookup is repeated on every call.
     */
    public BaseManager getManager(int type){
        BaseManager value = managers.get(type);
        if (value == null) {
            switch (type) {
                case 0:
                    value = new FaceManager();
                    break;

                case 2:
                    value = new DailyContentManager(application);
                    break;
                case 3:
                    value = new MiniAppManager(application);
                    break;
                case 4:
                    value = new DownloadCacheManager(application);
                    break;
                case 5:
                    value = new VerifyRobotManager(application);
                    break;
            }
            if (value != null) {
                managers.put(type, value);
            }
        }
        return value;
    }
}
