/*
 * Runs mini-app list fetches, update checks and package downloads as queued commands on a
 * background HandlerThread. The static starters build intents that carry an action type, an app id
 * and a silent flag. onStartCommand turns each intent into a Message whose what is the action
 * ordinal and whose arg1 is the start id, and puts non-silent ones at the front of the queue.
 * FETCH_APP_LIST can first unpack bundled asset packages, then fetches the list and queues a
 * silent CHECK_UPDATE per app; CHECK_UPDATE compares the server package with the newest local one
 * and may queue DOWNLOAD. DOWNLOAD holds the single downloadSlots slot while a second thread
 * verifies, decrypts and unzips the file, and each path ends with stopSelf on its own start id.
 */
package com.eldavik.im.core.network.miniapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.miniapp.model.MiniAppEvent;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;
import com.eldavik.im.core.network.miniapp.model.MiniAppLocalModel;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.FileDigest;
import com.eldavik.im.core.util.RsaDecryptor;
import com.eldavik.im.core.util.VersionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class MiniAppUpdateService extends Service {

    /**
     * Intent extra keys written by the static starters and read back in onStartCommand and
     * handleMessage.
     */
    public static String appIdKey = "app_id";
    public static String actionTypeKey = "action_type";
    public static String silentTaskKey = "silent_task";

    /**
     * Travels in an intent as a Serializable, but inside the handler only its ordinal travels, in
     * Message.what.
     */
    private enum ActionType {
        FETCH_APP_LIST,
        CHECK_UPDATE,
        DOWNLOAD;


        /**
         * Maps Message.what back by a linear scan. An ordinal outside 0..2 gives null, and
         * handleMessage then drops that message.
         */
        public static ActionType fromOrdinal(int ordinal) {
            ActionType[] actionTypes = ActionType.values();
            for (ActionType actionType : actionTypes) {
                if (actionType.ordinal() == ordinal) {
                    return actionType;
                }
            }
            return null;
        }
    }

    /**
     * Carries no silent flag, so onStartCommand reads the default true and queues the fetch behind
     * work already waiting.
     */
    public static void startFetchAppList(Context context) {
        Intent intent = new Intent(context, MiniAppUpdateService.class);
        intent.putExtra(actionTypeKey, ActionType.FETCH_APP_LIST);
        context.startService(intent);
    }

    /**
     * With isSilent false the check jumps ahead of queued silent checks. CHECK_UPDATE reads the id
     * with a default of 0.
     */
    public static void startCheckUpdate(Context context, int appId, boolean isSilent) {
        Intent intent = new Intent(context, MiniAppUpdateService.class);
        intent.putExtra(actionTypeKey, ActionType.CHECK_UPDATE);
        intent.putExtra(appIdKey, appId);
        intent.putExtra(silentTaskKey, isSilent);
        context.startService(intent);
    }

    /**
     * Normally queued by CHECK_UPDATE, which passes its own isSilent on so a user-requested check
     * keeps its front-of-queue priority.
     */
    public static void startDownload(Context context, int appId, boolean isSilent) {
        Intent intent = new Intent(context, MiniAppUpdateService.class);
        intent.putExtra(actionTypeKey, ActionType.DOWNLOAD);
        intent.putExtra(appIdKey, appId);
        intent.putExtra(silentTaskKey, isSilent);
        context.startService(intent);
    }

    /**
     * Runs ServiceHandler, so commands are handled one at a time in queue order. A DOWNLOAD
     * waiting for the slot blocks every message behind it.
     */
    private HandlerThread serviceThread;
    /**
     * Verification and unzipping run here and not on serviceThread. serviceThread can sit in
     * wait() for the slot, and the slot is only returned when extraction ends, so running
     * extraction there would never free it.
     */
    private HandlerThread extractThread;
    private Handler extractHandler;

    /**
     * Holds the app list, the local package directories and package decryption. Every branch of
     * the handler goes through it.
     */
    private MiniAppManager miniAppManager;

    /**
     * Limits downloads to one at a time. It starts at 1, DOWNLOAD takes it, and it is handed back
     * after a download error, a signature mismatch, the end of extraction, or when no download is
     * started. Whoever hands it
     * back also calls notify() so one waiting DOWNLOAD can continue.
     */
    private AtomicInteger downloadSlots;        // 一个标识下载任务的信号量

    /**
     * The manager, the slot counter and both threads must exist before the first onStartCommand,
     * which sends straight to handler.
     */
    @Override
    public void onCreate() {
        TaggedLogger.getInstance().debug("MiniAppUpdateService", "onCreate");
        // The cast assumes the application started through MainProcessInit. Any other startup
        // object makes it throw ClassCastException.
        MainProcessInit startup = (MainProcessInit)RooGooApplication.getInstance2().getStartup();
        miniAppManager = (MiniAppManager)startup.getManager(3);
        // One slot, so at most one package is downloaded or extracted at a time.
        downloadSlots = new AtomicInteger(1);

        serviceThread = new HandlerThread("MiniAppService", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        handler = new ServiceHandler(serviceThread.getLooper());

        extractThread = new HandlerThread("MiniAppExtractThread", Process.THREAD_PRIORITY_BACKGROUND);
        extractThread.start();
        extractHandler = new Handler(extractThread.getLooper());
    }

    /**
     * arg1 keeps the start id so the branch that finishes the command can call stopSelf(startId).
     * obj keeps the whole intent for the app id and silent flag.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaggedLogger.getInstance().debug("MiniAppUpdateService", "onStartCommand: " + intent.toString());
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;

        ActionType type = (ActionType) intent.getSerializableExtra(actionTypeKey);
        // An intent without an action type is handled as CHECK_UPDATE.
        msg.what = type == null ? ActionType.CHECK_UPDATE.ordinal() : type.ordinal();

        // A missing flag counts as silent and goes to the back. A false flag uses
        // sendMessageAtFrontOfQueue, so the request runs next, ahead of any queued silent checks.
        boolean isSilent = intent.getBooleanExtra(silentTaskKey, true);
        if (!isSilent) {
            handler.sendMessageAtFrontOfQueue(msg);
        } else {
            handler.sendMessage(msg);
        }

        // If the process dies, Android redelivers each intent whose start id has not yet been
        // passed to stopSelf.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // quit() discards messages still queued and runnables not yet run on both loopers, so
        // pending checks and extractions are lost.
        TaggedLogger.getInstance().debug("MiniAppUpdateService", "service stop");
        serviceThread.quit();
        extractThread.quit();
    }

    /**
     * Used only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // will not binding
        return null;
    }

    private ServiceHandler handler;

    /**
     * Runs on serviceThread's looper. Each case must end in stopSelf with its start id, directly
     * or from a callback, or the service stays running.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {

            // An unknown ordinal returns without calling stopSelf.
            ActionType actionType = ActionType.fromOrdinal(msg.what);
            if (actionType == null) {
                return;
            }
            switch (actionType) {
                case FETCH_APP_LIST:
                    // Loads the cached list when nothing is in memory, so getMiniAppInfoById can
                    // answer before the network fetch completes.
                    if (miniAppManager.getMiniAppList() == null) {
                        miniAppManager.loadListCache();
                    }

                    if (miniAppManager.needsPackageExtraction()) {
                        // Locks the same monitor as the download slot, so a callback returning a
                        // slot waits until bundled extraction finishes.
                        synchronized (MiniAppUpdateService.this) {
                            try {
                                // Each entry in the bundled list names an asset
                                // miniapp/<id>.minipkg. If an asset is missing, open throws
                                // IOException, which is caught below, so the remaining entries are
                                // skipped and removeMessages is not reached.
                                MiniAppListModel listFromAssets = miniAppManager.loadListFromAssets();
                                if (listFromAssets != null && listFromAssets.items != null) {
                                    for (MiniAppListModel.MiniAppInfoModel info : listFromAssets.items) {
                                        int appId = info.id;
                                        File decryptFile = miniAppManager.decryptStream(getAssets().open("miniapp/"+appId+".minipkg"), info);
                                        if (decryptFile != null && decryptFile.exists()) {
                                            TaggedLogger.getInstance().debug("PackageMiniApp", "decrypted package miniapp: " + appId + " ---> " + decryptFile.getPath());
                                            // The decrypted temp file is only marked for removal
                                            // at JVM exit and stays on disk until then.
                                            decryptFile.deleteOnExit();
                                        } else {
                                            TaggedLogger.getInstance().debug("PackageMiniApp", "decrypted package miniapp: " + appId + " failed");
                                        }
                                        File dir = StorageManager.getInstance().getDirectory(StorageType.MINIAPP, appId + "");
                                        // Packages live in one subdirectory per version.
                                        // CHECK_UPDATE later reads the installed version back from
                                        // this directory's name.
                                        File newDir = new File(dir + "/" + info.miniapp_package.version);
                                        if (!newDir.exists()) {
                                            newDir.mkdirs();
                                        }
                                        List<File> files = null;
                                        if (decryptFile != null && decryptFile.exists()) {
                                            files = miniAppManager.unzipPackage(decryptFile, newDir);
                                        }

                                        if (files != null && files.size() > 0) {
                                            TaggedLogger.getInstance().debug("PackageMiniApp", "extractFiles package miniapp: " + appId);
                                            for (File file : files) {
                                                TaggedLogger.getInstance().info("PackageMiniApp", "-------> " + file.getPath());
                                            }
                                            // Reached only when unzip returned at least one file.
                                            // A null or empty result goes to the failure event
                                            // instead.
                                            miniAppManager.markPackageExtracted();
                                            // send miniapp downloaded event
                                            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, true));
                                            TaggedLogger.getInstance().debug("PackageMiniApp", "Package Miniapp extract success. id: " + appId + " path: " + newDir);
                                        } else {
                                            // send error
                                            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, false));
                                            TaggedLogger.getInstance().debug("PackageMiniApp", "Package Miniapp extract failed. id: " + appId);
                                        }
                                    }
                                    // Drops other FETCH_APP_LIST messages still queued, because
                                    // the fetch below serves them. Their start ids are not passed
                                    // to stopSelf here.
                                    removeMessages(msg.what);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    TaggedLogger.getInstance().debug("MiniAppUpdateService", "FETCH_APP_LIST");
                    // msg is recycled once handleMessage returns, so the asynchronous callbacks
                    // need their own copy of the start id.
                    final int fetchStartId = msg.arg1;
                    miniAppManager.fetchMiniAppList(new ResultCallback<MiniAppListModel>() {
                        @Override
                        public void onSuccess(MiniAppListModel resultModel) {
                            // Reads the list from the manager, not from resultModel. Each silent
                            // CHECK_UPDATE goes through startService and gets a newer start id, so
                            // the stopSelf(fetchStartId) below does not stop the service while
                            // those checks are pending.
                            if (resultModel.isSuccess() && miniAppManager.getMiniAppList() != null && miniAppManager.getMiniAppList().items != null) {
                                for (MiniAppListModel.MiniAppInfoModel info : miniAppManager.getMiniAppList().items) {
                                    startCheckUpdate(MiniAppUpdateService.this, info.id, true);
                                }
                            }
                            MiniAppUpdateService.this.stopSelf(fetchStartId);
                        }

                        @Override
                        public void onFailure(MiniAppListModel resultModel, Throwable t) {
                            // On failure no checks are queued, and the fetch command just ends.
                            MiniAppUpdateService.this.stopSelf(fetchStartId);
                        }
                    });
                    break;
                case CHECK_UPDATE: {
                    Intent intent = (Intent) msg.obj;
                    // An intent without an app id looks up id 0.
                    final int appId = intent.getIntExtra(appIdKey, 0);
                    final boolean isSilent = intent.getBooleanExtra(silentTaskKey, true);
                    TaggedLogger.getInstance().debug("MiniAppUpdateService", "CHECK_UPDATE id: " + appId);

                    // 获取appInfo
                    MiniAppListModel.MiniAppInfoModel info = miniAppManager.getMiniAppInfoById(appId);
                    // The app is not in the list yet, so this queues a list fetch and, while no
                    // list is loaded, a silent repeat of the same check behind it. The current
                    // start id is then released.
                    if (info == null) {
                        // When a list is loaded but lacks this app, only the fetch is queued. No
                        // repeat check follows.
                        startFetchAppList(MiniAppUpdateService.this);
                        if (miniAppManager.getMiniAppList() == null) {
                            startCheckUpdate(MiniAppUpdateService.this, appId, true);
                        }
                        MiniAppUpdateService.this.stopSelf(msg.arg1);
                        break;
                    }

                    // 查看应用是否过期
                    if (info.end_effective_at != 0) {
                        long currentTs = System.currentTimeMillis() / 1000;
                        if (info.end_effective_at <= currentTs) {
                            // send event
                            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.OutOfDate, appId, info.miniapp_package.version, true));
                            MiniAppUpdateService.this.stopSelf(msg.arg1);
                            break;
                        }
                    }

                    // 检查版本
                    if (info != null) {
                        // 检查API版本是否适配
                        final Pair<Integer, Integer> apiVerRet = VersionUtils.compareVersions(info.miniapp_package.engine_api, "1.1.4");

                        // 检查app版本
                        Pair<Integer, Integer> versionRet = null;
                        // A local package counts as installed only when its newest directory has
                        // package.json, a loadable local model and an existing main file.
                        // Otherwise versionRet stays null, which is treated as nothing installed.
                        final File appDir = miniAppManager.getLatestPackageDir(appId);
                        TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp id: " + appId + " latest package: " + appDir);
                        if (appDir != null && (new File(appDir + "/package.json")).exists()) {
                            final String appDirVersion = appDir.getName();
                            final MiniAppLocalModel localModel = miniAppManager.getLocalModel(appId, appDirVersion);
                            if (localModel != null) {
                                String mainFile = localModel.main;
                                File mainFilePath = new File(appDir.getAbsolutePath() + "/" + mainFile);
                                if (mainFilePath.exists()) {
                                    // 比较本地版本和服务器版本
                                    versionRet = VersionUtils.compareVersions(info.miniapp_package.version, appDirVersion);
                                }
                            }
                        }

                        // 执行下载
                        if ((versionRet == null || versionRet.first > 0) && apiVerRet.first <= 0) {
                            // The download is a separate command with its own start id, so the
                            // stopSelf below only ends this check.
                            startDownload(MiniAppUpdateService.this, appId, isSilent);
                        } else if (apiVerRet.first > 0) {       // api is higher than current support, should upgrade app
                            TaggedLogger.getInstance().debug("MiniAppUpdateService", "target miniapp api version not supported");
                            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.NeedUpdateApi, appId, info.miniapp_package.version, true));
                        } else {            // send event. current is latest
                            TaggedLogger.getInstance().debug("MiniAppUpdateService", "target miniapp version is latest");
                            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, true));
                        }
                    }
                    // Ends the check on every path that did not break out earlier.
                    MiniAppUpdateService.this.stopSelf(msg.arg1);
                    break;
                }
                case DOWNLOAD: {
                    Intent intent = (Intent) msg.obj;
                    final int appId = intent.getIntExtra(appIdKey, 0);

                    // Looked up before the slot is taken. A null info still takes the slot, and
                    // the else branch at the end returns it.
                    final MiniAppListModel.MiniAppInfoModel info = miniAppManager.getMiniAppInfoById(appId);

                    // When the slot is free it is taken at once. Otherwise this thread waits until
                    // a release calls notify(). After waking, the download is dropped without
                    // taking the slot if getMiniAppDir already finds a directory for this version;
                    // otherwise the slot is taken. break inside synchronized leaves the switch and
                    // releases the monitor.
                    synchronized (MiniAppUpdateService.this) {
                        int slots = downloadSlots.intValue();
                        if(slots > 0) {
                            downloadSlots.decrementAndGet();
                        } else {
                            try {
                                MiniAppUpdateService.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // recheck and try download if current download is failed.
                            if (info != null && miniAppManager.getMiniAppDir(info.id, info.miniapp_package.version) != null) {
                                MiniAppUpdateService.this.stopSelf(msg.arg1);
                                break;
                            } else {
                                downloadSlots.decrementAndGet();
                            }
                        }
                    }

                    TaggedLogger.getInstance().debug("MiniAppUpdateService", "DOWNLOAD id: " + appId);
                    // The download callbacks run after this message is recycled, so they keep its start id.
                    final int downloadStartId = msg.arg1;

                    if (info != null) {
                        // 检查API版本是否适配
                        final Pair<Integer, Integer> apiVerRet = VersionUtils.compareVersions(info.miniapp_package.engine_api, "1.1.4");
                        if (apiVerRet.first <= 0) {

                            // 下载
                            File downloadPath = StorageManager.getInstance().getDirectory(StorageType.TEMP, "");
                            // execute is asynchronous. handleMessage returns right away while the
                            // slot stays held until one of the callbacks returns it.
                            OkHttpUtils.get().url(info.miniapp_package.package_url).build().execute(new FileCallBack(downloadPath.getAbsolutePath(), "download-" + System.currentTimeMillis()) {
                                @Override
                                public void onResponse(Object response) {
                                    onDownloaded((File) response);
                                }

                                @Override
                                public void inProgress(float progress, long total) {
                                    TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp id: " + appId + " download progress " + progress + "/" + total);
                                    // Posts a progress event for each progress callback, carrying
                                    // the version being downloaded.
                                    EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.DownloadProgress, appId, info.miniapp_package.version, true, progress));
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp download error. id: " + appId);
                                    TaggedLogger.getInstance().warn("MiniAppUpdateService", e.getMessage());
                                    e.printStackTrace();

                                    synchronized (MiniAppUpdateService.this) {
                                        downloadSlots.incrementAndGet();
                                        MiniAppUpdateService.this.notify();
                                    }

                                    EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, false));
                                    MiniAppUpdateService.this.stopSelf(downloadStartId);
                                }

                                // Hands the file to extractThread, so hashing, decryption and
                                // unzipping never run on the callback's thread or on the possibly
                                // blocked serviceThread.
                                public void onDownloaded(final File downloaded) {
                                    Logger.info("aaaaaaaaaaaa", "currentThread: " + Thread.currentThread().getName());
                                    extractHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.info("bbbbbbbbbbbb", "currentThread: " + Thread.currentThread().getName());
                                            // 下载完成
                                            if (downloaded != null) {
                                                downloaded.deleteOnExit();
                                            }

                                            TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp download success. id: " + appId + " path: " + downloaded);


                                            // 校验完整性
                                            String sha1 = FileDigest.sha1Hex(downloaded);
                                            TaggedLogger.getInstance().debug("MiniAppUpdateService", "file sha1: " + sha1);
                                            boolean signatureMatched = false;
                                            try {
                                                byte[] encryptSrc = info.miniapp_package.signature.getBytes("UTF-8");
                                                byte[] decryptRet = RsaDecryptor.decryptRsa(MiniAppUpdateService.this, encryptSrc);
                                                String signature = new String(decryptRet, "UTF-8");
                                                TaggedLogger.getInstance().debug("MiniAppUpdateService", "decrypted Signature: " + signature);

                                                signatureMatched = sha1 != null && sha1.equals(signature);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // A rejected file is never decrypted or unzipped. It
                                            // stays in TEMP until exit.
                                            if (!signatureMatched) {
                                                TaggedLogger.getInstance().debug("MiniAppUpdateService", "Signature error");
                                                // send error
                                                EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.SignatureError, appId, info.miniapp_package.version, true));
                                                // release the download slot so waiting downloads can proceed
                                                synchronized (MiniAppUpdateService.this) {
                                                    downloadSlots.incrementAndGet();
                                                    MiniAppUpdateService.this.notify();
                                                }
                                                MiniAppUpdateService.this.stopSelf(downloadStartId);
                                                return;
                                            }

                                            // 检查完整性, 开始解压缩
                                            File decryptFile = miniAppManager.decryptFile(downloaded, info);
                                            if (decryptFile != null) {
                                                decryptFile.deleteOnExit();
                                            }

                                            File dir = StorageManager.getInstance().getDirectory(StorageType.MINIAPP, appId + "");
                                            File newDir = new File(dir + "/" + info.miniapp_package.version);
                                            List<File> files = null;

                                            if (decryptFile != null && decryptFile.exists()) {
                                                files = miniAppManager.unzipPackage(decryptFile, newDir);
                                            }

                                            // Any non-null file list counts as success, even an
                                            // empty one.
                                            if (files != null) {
                                                // send miniapp downloaded event
                                                EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, true));
                                                TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp extract success. id: " + appId + " path: " + newDir);
                                                // Older versions are removed only after a successful
                                                // extract, never on failure.
                                                miniAppManager.deleteOldPackages(appId);
                                                Logger.info("MiniAppUpdateService", "remove old miniapps: " + appId);
                                            } else {
                                                // send error
                                                EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.Updated, appId, info.miniapp_package.version, false));
                                                TaggedLogger.getInstance().debug("MiniAppUpdateService", "Miniapp extract failed. id: " + appId);
                                            }

                                            // The slot is returned only after extraction, so a
                                            // waiting DOWNLOAD starts only once this package has
                                            // been unpacked.
                                            synchronized (MiniAppUpdateService.this) {
                                                downloadSlots.incrementAndGet();
                                                MiniAppUpdateService.this.notify();
                                            }

                                            // Ends the download command from the extract thread,
                                            // using the start id copied before msg was recycled.
                                            MiniAppUpdateService.this.stopSelf(downloadStartId);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Unlike CHECK_UPDATE, this path posts no NeedUpdateApi event. It only
                            // returns the slot and ends the command. msg is still valid here
                            // because handleMessage has not returned.
                            TaggedLogger.getInstance().debug("MiniAppUpdateService", "target miniapp api version not supported");
                            synchronized (MiniAppUpdateService.this) {
                                downloadSlots.incrementAndGet();
                                MiniAppUpdateService.this.notify();
                            }
                            MiniAppUpdateService.this.stopSelf(msg.arg1);
                        }
                    } else {
                        // An unknown app returns the slot it took above and ends the command
                        // without any event.
                        synchronized (MiniAppUpdateService.this) {
                            downloadSlots.incrementAndGet();
                            MiniAppUpdateService.this.notify();
                        }
                        MiniAppUpdateService.this.stopSelf(msg.arg1);
                    }
                    break;
                }
                default:
                    MiniAppUpdateService.this.stopSelf();
                    break;
            }

        }
    }

}
