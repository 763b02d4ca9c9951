/*
 * Manages mini apps, which are web packages installed under per-app, per-version directories and
 * opened in a web view. A list of available mini apps is fetched from the business host, kept in
 * memory and mirrored to a cache file that loadListCache reads back; a packaged copy of the list
 * is read from assets. Launching compares the newest installed package with the listed version: it
 * either opens the local entry file or hands off to a waiting screen, and in the first case then
 * starts a background update check. Helpers decrypt, unzip and prune packages, and a recorded app
 * version code decides whether the packaged mini apps must be extracted again.
 */
package com.eldavik.im.core.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldavik.im.R;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.RawResultCallback;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.miniapp.model.MiniAppEntranceListModel;
import com.eldavik.im.core.network.miniapp.model.MiniAppEntranceModel;
import com.eldavik.im.core.network.miniapp.model.MiniAppEvent;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;
import com.eldavik.im.core.network.miniapp.model.MiniAppLocalModel;
import com.eldavik.im.core.network.miniapp.service.MiniAppUpdateService;
import com.eldavik.im.core.support.AppMetaData;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ArchiveExtractor;
import com.eldavik.im.core.util.FileDecryptor;
import com.eldavik.im.core.util.FileUtils;
import com.eldavik.im.core.util.StreamUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.util.VersionUtils;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.miniapp.activity.MiniAppWaitingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class MiniAppManager extends BaseManager {
    /**
     * In-memory list, null until fetchMiniAppList succeeds or loadListCache parses the cache file;
     * every lookup by id or name returns null while it is null or has no items.
     */
    MiniAppListModel miniAppList = null;

    /**
     * Used for assets, string resources and the app version code; the methods that start
     * activities take their own Context instead.
     */
    Context context;

    public MiniAppManager(Context context) {
        this.context = context;
    }

    public MiniAppListModel getMiniAppList() {
        return miniAppList;
    }

    /**
     * Linear scan that returns the first entry whose id matches, or null when nothing matches.
     */
    public MiniAppListModel.MiniAppInfoModel getMiniAppInfoById(int id) {
        if (null == this.getMiniAppList() || null == this.getMiniAppList().items) {
            return null;
        }

        for (MiniAppListModel.MiniAppInfoModel infoModel : this.getMiniAppList().items) {
            if (infoModel.id == id) {
                return infoModel;
            }
        }
        return null;
    }

    /**
     * Entries with a null name are skipped, so a null argument never matches and the result is
     * null.
     */
    public MiniAppListModel.MiniAppInfoModel getMiniAppInfoByName(String name) {
        if (null == this.getMiniAppList() || null == this.getMiniAppList().items) {
            return null;
        }

        for (MiniAppListModel.MiniAppInfoModel infoModel : this.getMiniAppList().items) {
            if (null != infoModel.name && infoModel.name.equals(name)) {
                return infoModel;
            }
        }
        return null;
    }

    /**
     * 从本地的assets目录读取miniapp list
     */
    public MiniAppListModel loadListFromAssets() {
        // Stays null and is returned as null when the asset cannot be opened or read, since the
        // IOException is only printed.
        InputStream inputStream = null;
        MiniAppListModel list = null;
        try {
            inputStream = context.getAssets().open("miniapp/miniapp_list.json");
            String jsonString = StreamUtils.readToString(inputStream);
            list = new Gson().fromJson(jsonString, MiniAppListModel.class);
            TaggedLogger.getInstance().debug("PackageMiniApp", "package miniapp list string: " + jsonString);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return list;
    }

    /**
     * 从assets中获取版本信息
     */
    public MiniAppListModel.MiniAppInfoModel getAssetMiniAppInfoById(int id) {
        // Opens and parses the asset list again on each call; the result is not stored in
        // miniAppList, so server data and packaged data stay separate.
        MiniAppListModel list = this.loadListFromAssets();
        if (null == list || null == list.items) {
            return null;
        }

        for (MiniAppListModel.MiniAppInfoModel infoModel : list.items) {
            if (infoModel.id == id) {
                return infoModel;
            }
        }
        return null;
    }

    public void fetchMiniAppList(final ResultCallback<MiniAppListModel> callback) {
        // Retries are switched off, so a single failure goes straight to onFailure.
        RetryRequest<MiniAppListModel> request = new RetryRequest<>(MiniAppListModel.class, OkHttpUtils.get());
        request.setRetryEnabled(false);
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_miniapp_list), new ResultCallback<MiniAppListModel>() {
            @Override
            public void onSuccess(MiniAppListModel model) {
                // Only a response that reports success replaces the in-memory list and the cache
                // file; the caller's callback still receives the model either way.
                if (null != model && model.isSuccess()) {
                    miniAppList = model;

                    // Same file that loadListCache reads, so a later start can restore the list
                    // without the network.
                    File file = StorageManager.getInstance().getFile(StorageType.MINIAPP, "list_cache");

                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(new Gson().toJson(model).getBytes());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }

                if (null != callback) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onFailure(MiniAppListModel model, Throwable e) {
                if (null != callback) {
                    callback.onFailure(model, e);
                }
            }
        });
    }

    public void loadListCache() {
        // Reads the JSON written by fetchMiniAppList; a missing file, read error or bad JSON
        // leaves miniAppList as it was.
        File file = StorageManager.getInstance().getFile(StorageType.MINIAPP, "list_cache");

        StringBuilder content = new StringBuilder();

        FileReader reader = null;
        try {
            reader = new FileReader(file);
            char[] readChars = new char[1024];
            int read = 0;
            while ((read = reader.read(readChars)) != -1) {
                content.append(readChars, 0, read);
            }
            // Assigned only after the whole file has been read, so a read that fails halfway never
            // replaces the list.
            miniAppList = new Gson().fromJson(content.toString(), MiniAppListModel.class);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the app directory does not exist (listFiles then gives null) or holds no
     * directory whose name passes the version check.
     */
    public File getLatestPackageDir(int miniAppId) {
        File dir = StorageManager.getInstance().getFile(StorageType.MINIAPP, miniAppId + "");

        File[] versionDirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Loose files and directories with non-version names are ignored, so they can
                // never be picked as the latest.
                return file.isDirectory() && VersionUtils.isValidVersion(file.getName());
            }
        });

        File latestVersionDir = null;
        if (null != versionDirs) {
            for (File versionDir : versionDirs) {
                if (null == latestVersionDir) {
                    latestVersionDir = versionDir;
                    continue;
                }

                // The current pick is replaced whenever it compares lower than the candidate,
                // leaving the highest version after one pass.
                if (VersionUtils.compareVersions(latestVersionDir.getName()
                        , versionDir.getName()).first < 0) {
                    latestVersionDir = versionDir;
                }
            }
        }

        return latestVersionDir;
    }

    public void deleteOldPackages(int miniAppId) {
        // Resolved before listing so the same rule that picks the launch directory decides which
        // directory survives.
        File latestVersionFile = getLatestPackageDir(miniAppId);

        File dir = StorageManager.getInstance().getFile(StorageType.MINIAPP, miniAppId + "");

        File[] versionDirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && VersionUtils.isValidVersion(file.getName());
            }
        });

        if (null != versionDirs) {
            for (File versionDir : versionDirs) {
                // Every valid version directory except the latest is deleted recursively; other
                // files in the app directory are left alone.
                if (!versionDir.equals(latestVersionFile)) {
                    FileUtils.deleteRecursively(versionDir);
                }
            }
        }
    }

    public void fetchMiniAppBanners(final String position, final ResultCallback<MiniAppEntranceListModel> callback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("position", position);
        RetryRequest<MiniAppEntranceListModel> request = new RetryRequest<MiniAppEntranceListModel>(MiniAppEntranceListModel.class, getBuilder);
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_miniapp_list_banner), new RawResultCallback<MiniAppEntranceListModel>() {

            // Holds the unparsed body so the stored text is exactly what the server returned
            // rather than a re-serialised model.
            String rawResponse = null;

            @Override
            public void onRawResponse(String response) {
                rawResponse = response;
            }

            @Override
            public void onSuccess(MiniAppEntranceListModel model) {
                if (model.isSuccess()) {
                    // Stored per position under "last_banner_tag_" plus the position, which
                    // getCachedBanners reads back with the same key.
                    PreferenceHelper.getDefault().putString("last_banner_tag_" + position, rawResponse);
                }

                if (null != callback) {
                    callback.onSuccess(model);
                }

            }

            @Override
            public void onFailure(MiniAppEntranceListModel model, Throwable e) {
                if (null != callback) {
                    callback.onFailure(model, e);
                }
            }
        });
    }

    public MiniAppEntranceListModel getCachedBanners(String position) {
        // The stored text is parsed fresh on each call, so filtering below does not change what is
        // stored.
        String result = PreferenceHelper.getDefault().getString("last_banner_tag_" + position, "");
        MiniAppEntranceListModel model = new Gson().fromJson(result, MiniAppEntranceListModel.class);

        long nowTimestamp = System.currentTimeMillis();

        if (null != model && null != model.banners) {
            // Walks from the end so removing an entry does not shift the indices still to be
            // visited.
            for (int i = model.banners.size() - 1; i >= 0; i--) {
                MiniAppEntranceModel banner = model.banners.get(i);
                // Times are compared in seconds. Example: now 5000 s, begin 4000, end 4500 gives
                // end < now, so the banner is removed; begin 4000 and end 6000 keeps it.
                if (nowTimestamp / 1000 < banner.begin_effective_at || banner.end_effective_at < nowTimestamp / 1000) {
                    model.banners.remove(i);
                }
            }
        }

        return model;
    }

    /**
     * Returns null when the version directory is missing, so callers can treat null as not
     * installed.
     */
    public File getMiniAppDir(int miniAppId, String versionName) {
        File dir = StorageManager.getInstance().getFile(StorageType.MINIAPP, miniAppId + "");
        File versionDir = new File(dir + "/" + versionName);

        if (!versionDir.exists()) {
            return null;
        }
        else {
            return versionDir;
        }
    }

    public MiniAppLocalModel getLocalModel(int miniAppId, String versionName) {
        // Null when package.json is missing or unreadable; otherwise its JSON is mapped onto
        // MiniAppLocalModel.
        String jsonString = readPackageJson(miniAppId, versionName);
        if (null != jsonString) {
            return new Gson().fromJson(jsonString, MiniAppLocalModel.class);
        }
        return null;
    }

    public String readPackageJson(int miniAppId, String versionName) {
        File versionDir = getMiniAppDir(miniAppId, versionName);

        File packageFile = new File(versionDir + "/package.json");
        if (!packageFile.exists()) {
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(packageFile);
            // Bytes are turned into text with the platform default charset.
            String jsonString = new String(IOUtils.toByteArray(inputStream));

            return jsonString;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IOUtils.closeQuietly(inputStream);
        }

        return null;
    }

    /**
     * Extras under "miniapp_id", "miniapp_title" and "miniapp_params" are how the waiting screen
     * learns which app to prepare and what to pass on.
     */
    public void startWaitingActivity(Context context, int miniAppId, String title, String params) {
        Intent intent = new Intent(context, MiniAppWaitingActivity.class);
        intent.putExtra("miniapp_id", miniAppId);
        intent.putExtra("miniapp_title", title);
        intent.putExtra("miniapp_params", params);

        context.startActivity(intent);
    }

    public void openLocalMiniApp(Context context, int miniAppId, String versionName, String title, String params) {
        File versionDir = getMiniAppDir(miniAppId, versionName);

        // Presence of package.json is what counts as installed here, not just the directory.
        File packageFile = new File(versionDir + "/package.json");
        // 如果没有安装，先不跳转
        if (!packageFile.exists()) {
            return;
        }

        MiniAppLocalModel model = getLocalModel(miniAppId, versionName);
        // 如果package.json内容有误
        if (null == model) {
            return;
        }

        // 校验运营接口
        if (this.getMiniAppList() != null && (this.getMiniAppInfoById(miniAppId) == null || this.getMiniAppInfoById(miniAppId).end_effective_at != 0L && this.getMiniAppInfoById(miniAppId).end_effective_at <= System.currentTimeMillis() / 1000)) {
            // Posted on the default EventBus instead of opening anything, so a subscriber decides
            // how to tell the user.
            EventBus.getDefault().post(new MiniAppEvent(MiniAppEvent.MiniAppEventType.OutOfDate, miniAppId, "", true));
            return;
        }


        String mainFile = model.main;

        Intent intent = new Intent(context, WebViewActivity.class);
        if (StringUtils.isEmpty(params)) {
            intent.putExtra("content_url", "file://" + versionDir + "/" + mainFile);
        }
        else {
            intent.putExtra("content_url", "file://" + versionDir + "/" + mainFile + "?" + params);
        }
        intent.putExtra("is_mini_app", true);
        intent.putExtra("mini_app_version", versionName);
        intent.putExtra("mini_app_id", miniAppId);
        intent.putExtra("title_string" , title);
        // The package's share_enable value decides whether the web view shows its extra menu.
        intent.putExtra("show_more_view" , model.share_enable);
        context.startActivity(intent);
        Log.e("MiniAppManager","openLocalMiniApp MiniAppWaitingActivity");
    }

    public void openMiniApp(Context context, int miniAppId) {
        // Opens with no title and no parameters.
        launchMiniApp(context, miniAppId, null, null);
    }

    public void launchMiniApp(Context context, int miniAppId, String sessionTitle, String params) {
        MiniAppListModel.MiniAppInfoModel miniAppInfo = getMiniAppInfoById(miniAppId);

        // An app missing from the in-memory list, including when no list has been loaded yet,
        // always goes through the waiting screen.
        if (null == miniAppInfo) {
            startWaitingActivity(context, miniAppId, sessionTitle, params);
        }
        else {
            File latestPackageDir = getLatestPackageDir(miniAppId);

            MiniAppLocalModel model = null;
            // Only the newest installed version is considered; older directories are never opened
            // from here.
            if (null != latestPackageDir && latestPackageDir.exists()) {
                model = getLocalModel(miniAppId, latestPackageDir.getName());
            }

            // Goes to the waiting screen when nothing usable is installed, or when the listed
            // version compares higher by its first value while the second value is 0; otherwise
            // the installed copy opens straight away.
            if (null == model || (
                    VersionUtils.compareVersions(miniAppInfo.miniapp_package.version, model.version).first > 0 && VersionUtils.compareVersions(miniAppInfo.miniapp_package.version, model.version).second == 0)) {
                startWaitingActivity(context, miniAppId, sessionTitle, params);
            }
            else {
                // Opening first and then checking for an update means the user sees the installed
                // version while any update runs in the background.
                openInstalledMiniApp(context, miniAppId, sessionTitle, params);

                // 打开已安装的版本后，再在后台检查更新
                MiniAppUpdateService.startCheckUpdate(context, miniAppId, true);
            }
        }
    }

    public void openInstalledMiniApp(Context context, int miniAppId, String sessionTitle, String params) {
        // Looks up the newest version again instead of taking one from the caller, so it always
        // opens whatever getLatestPackageDir picks now.
        File latestPackageDir = getLatestPackageDir(miniAppId);

        if (null != latestPackageDir && latestPackageDir.exists()) {
            openLocalMiniApp(context, miniAppId, latestPackageDir.getName(), sessionTitle, params);
        }
    }

    public File decryptFile(File encryptedFile, MiniAppListModel.MiniAppInfoModel miniAppInfo) {
        // Output goes next to the input with "_decrypted" appended to its path.
        File decryptedFile = new File(encryptedFile.getPath() + "_decrypted");

        FileDecryptor.decryptFile(encryptedFile, decryptedFile, AppMetaData.getMiniAppDecryptKey().getBytes());

        return decryptedFile;
    }

    public File decryptStream(InputStream inputStream, MiniAppListModel.MiniAppInfoModel miniAppInfo) {
        // A temp file named from the current time in milliseconds, so separate calls normally
        // write to different files.
        File decryptedFile = StorageManager.getInstance().getFile(StorageType.TEMP, System.currentTimeMillis() + "_decrypted");

        // Parent directories are created first because the decryptor writes straight to this path.
        if (!decryptedFile.exists() && null != decryptedFile.getParentFile() && !decryptedFile.getParentFile().exists()) {
            decryptedFile.getParentFile().mkdirs();
        }

        FileDecryptor.decrypt(inputStream, decryptedFile, AppMetaData.getMiniAppDecryptKey().getBytes());

        return decryptedFile;
    }

    public List<File> unzipPackage(File zipFile, File destDir) {
        // Created up front so extraction has a target directory even on first install.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        List<File> result = null;
        try {
            // Returns the extracted files, or null if extraction throws an IOException.
            result = ArchiveExtractor.extractZip(zipFile, destDir);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 比较记录的版本号与APP当前的版本号: 当前版本号更大时，需要解压内置的miniapp。
     */
    public boolean needsPackageExtraction() {
        // Holds the version code written by markPackageExtracted as plain text.
        File initialVersionFile = StorageManager.getInstance().getFile(StorageType.MINIAPP, "initial_version");

        StringBuilder buffer = new StringBuilder();
        FileInputStream is = null;
        try {
            is = new FileInputStream(initialVersionFile);
            byte[] readBytes = new byte[1024];

            int len = 0;

            // Reads until IOUtils reports no more bytes, collecting the whole file before parsing.
            while ((len = IOUtils.read(is, readBytes)) > 0) {
                buffer.append(new String(readBytes, 0, len));
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IOUtils.closeQuietly(is);
        }

        int initialVersion = 0;
        try {
            // A missing file leaves the buffer empty, which fails to parse and keeps 0, so a fresh
            // install reports that extraction is needed.
            initialVersion = Integer.valueOf(buffer.toString());
        }
        catch (NumberFormatException e) {
        }

        TaggedLogger.getInstance().debug("PackageMiniApp", "isNeedExtractedPackageMiniapp: initialVersion: " + initialVersion);
        TaggedLogger.getInstance().debug("PackageMiniApp", "isNeedExtractedPackageMiniapp: currentVersion: " + AppUtils.getVersionCode(context));

        // Example: recorded 12 and current 13 gives true; recorded 13 and current 13 gives false
        // until the app is upgraded.
        boolean result = initialVersion < AppUtils.getVersionCode(context);
        TaggedLogger.getInstance().debug("PackageMiniApp", "isNeedExtractedPackageMiniapp: result: " + Boolean.toString(result));

        return result;
    }

    /**
     * Call after the packaged mini apps have been extracted; it records the current version code
     * so needsPackageExtraction returns false until the code increases.
     */
    public void markPackageExtracted() {
        File initialVersionFile = StorageManager.getInstance().getFile(StorageType.MINIAPP, "initial_version");

        FileOutputStream out = null;

        try {
            // Truncates any earlier value, so the file holds only the latest recorded version
            // code.
            out = new FileOutputStream(initialVersionFile);
            String versionCode = String.valueOf(AppUtils.getVersionCode(context));
            out.write(versionCode.getBytes());
            out.flush();
            TaggedLogger.getInstance().debug("PackageMiniApp", "setExtractedPackageMiniapp: " + versionCode);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
