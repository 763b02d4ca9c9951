/*
 * Stores each server tag table as a JSON file under the private "tags" folder and serves it as an
 * id-to-tag map that is built once and filled again in place. setTagUpdateUrl downloads one
 * combined file, saveTagTables splits it into per-type files, refills any maps already built and
 * then tells the listeners and the event bus. init must run first, because the network calls
 * return early while the context is null. The class also reads and writes the user's match-rate
 * filter.
 */
package com.eldavik.im.core.network.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.config.model.OccupationTagModel;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.StreamUtils;
import com.eldavik.im.function.me.model.MyConfigModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the server's tag tables (hobbies, occupations, report reasons, copy, numbers ...) in
 * private files "tags/&lt;label&gt;.cn", fetches them again when the server names a new tags file,
 * and holds the user's own settings.
 */
public class ConfigManager {

    /**
     * The prefix of every log line this class writes.
     */
    private static final String TAG = "ConfigManager";
    private static final String KEY_TAG_UPDATE_URL = "tag_update_url";
    /**
     * The extension added after each label to name a table file.
     */
    private static final String SUFFIX = ".cn";

    /**
     * Created eagerly, so getInstance never returns null, but the instance is unusable for network
     * work until init.
     */
    private static final ConfigManager instance = new ConfigManager();

    /**
     * Holds the application context, so the singleton never keeps a screen alive.
     */
    private Context context;
    /**
     * Copy-on-write, so the loop in saveTagTables never sees a list that changes while it runs,
     * even if a listener adds one during the notification.
     */
    private final List<TagListener> listeners = new CopyOnWriteArrayList<>();
    /** Live maps per type; a reload fills the same map objects again. */
    private final Map<TagType, Map<Integer, CommonTagModel>> tagMaps = new LinkedHashMap<>();

    public interface TagListener {
        void onConfigChanged(TagType type);

        void onConfigReset(TagType type);
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * Takes the application context of whatever Context is passed in.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addTagListener(TagListener listener) {
        // A listener that is already registered is not added again, so it is never notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The map of a type, kept up to date when the tables are fetched again.
     */
    public Map<Integer, CommonTagModel> addTagListener(TagType type) {
        // Registers nothing; the method only returns getTagMap's live map, whose contents change
        // when the tables are fetched again.
        return getTagMap(type);
    }

    /**
     * Never null: "" until the server named a tags file.
     */
    public String getTagUpdateUrl() {
        return PreferenceHelper.getDefault().getString(KEY_TAG_UPDATE_URL, "");
    }

    /**
     * Remembers the server's tags file and fetches it; the url is kept only once the tables are
     * saved, so a failed fetch is tried again after the next device registration.
     */
    public void setTagUpdateUrl(final String url) {
        if (url == null || url.isEmpty() || context == null) {
            return;
        }
        // mkdirs returns false for a folder that already exists; the result is ignored, so that
        // case is harmless.
        File dir = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags");
        dir.mkdirs();
        // The download lands in "tags/download.json", which saveTagTables deletes afterwards.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), "download.json") {
            @Override
            public void onResponse(Object response) {
                // If saving fails, the stored url stays at its old value.
                if (saveTagTables((File) response)) {
                    PreferenceHelper.getDefault().putString(KEY_TAG_UPDATE_URL, url);
                }
            }

            @Override
            public void inProgress(float progress, long total) {
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.error(TAG, "fetch tags failed: " + url, e);
            }
        });
    }

    /**
     * The tags file is one JSON object whose keys are the labels of TagType and whose values are
     * the tables; each table goes into its own file and its listeners (and the bus) hear of it.
     */
    private boolean saveTagTables(File file) {
        // Types are collected first, so no listener runs until every table has been written; any
        // error returns false before a listener is called.
        List<TagType> changed = new ArrayList<>();
        try {
            JSONObject tables = new JSONObject(readFile(file));
            Iterator<String> labels = tables.keys();
            while (labels.hasNext()) {
                String label = labels.next();
                TagType type = TagType.fromLabel(label);
                // A key that names no TagType, or names ALL, gets no file of its own.
                if (type == null || type == TagType.ALL) {
                    continue;
                }
                // The value's JSON text is written back out, so each file holds exactly one table.
                writeFile(tagFile(type), tables.get(label).toString());
                changed.add(type);
            }
        } catch (JSONException | IOException e) {
            Logger.error(TAG, "save tags failed", e);
            return false;
        } finally {
            // The download is deleted in every case, whether saving succeeded or not.
            file.delete();
        }
        for (TagType type : changed) {
            // Only types whose map was already built are refilled; other types are read fresh from
            // the file when first requested. This uses the same lock as getTagMap.
            synchronized (tagMaps) {
                Map<Integer, CommonTagModel> map = tagMaps.get(type);
                if (map != null) {
                    fillTagMap(type, map);
                }
            }
            // Runs after the refill, so a listener reading the map already sees the new values.
            for (TagListener listener : listeners) {
                listener.onConfigChanged(type);
            }
            // The values are read again by now; the managers that follow the config on the bus
            // (VerifyRobotManager) hear of the table too.
            EventBus.getDefault().post(type);
        }
        return true;
    }

    /**
     * The label gets ".cn" appended under "tags/", matching the folder the download uses.
     */
    private File tagFile(TagType type) {
        return StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/" + type.getLabel() + SUFFIX);
    }

    private static String readFile(File file) throws IOException {
        // The stream is closed in finally, even when reading throws.
        FileInputStream in = new FileInputStream(file);
        try {
            return StreamUtils.readToString(in);
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Written as UTF-8 bytes.
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The raw table of a type, "" when none was fetched yet.
     */
    public String loadTagJson(TagType type) {
        // A missing file and a read error both give "", so callers treat them as an empty table.
        File file = tagFile(type);
        if (!file.isFile()) {
            return "";
        }
        try {
            return readFile(file);
        } catch (IOException e) {
            Logger.error(TAG, "read tags failed: " + type, e);
            return "";
        }
    }

    /**
     * The tags of a type by their id, in the server's order; an occupation table also holds the
     * occupations listed under each entry.
     */
    public Map<Integer, CommonTagModel> getTagMap(@NonNull TagType type) {
        // The map is built once per type and the same object is returned afterwards, so callers
        // that keep it see later refills. A LinkedHashMap keeps the server's order.
        synchronized (tagMaps) {
            Map<Integer, CommonTagModel> map = tagMaps.get(type);
            if (map == null) {
                map = new LinkedHashMap<>();
                fillTagMap(type, map);
                tagMaps.put(type, map);
            }
            return map;
        }
    }

    /**
     * This and getTagsByType behave exactly like getTagMap.
     */
    public Map<Integer, CommonTagModel> getTags(@NonNull TagType type) {
        return getTagMap(type);
    }

    public Map<Integer, CommonTagModel> getTagsByType(@NonNull TagType type) {
        return getTagMap(type);
    }

    /**
     * The tags of a type as a list, in the server's order.
     */
    public List<CommonTagModel> getTagList(@NonNull TagType type) {
        // A copy taken now, so unlike the map it does not follow later reloads.
        return new ArrayList<>(getTagMap(type).values());
    }

    /**
     * The occupation table with each occupation's entries beneath it.
     */
    public ArrayList<OccupationTagModel> getOccupationTags() {
        // Parsed fresh from the file on each call, not cached, so it always gives a new list; the
        // list is empty when there is no file or it cannot be parsed.
        ArrayList<OccupationTagModel> result = new ArrayList<>();
        String json = loadTagJson(TagType.TAG_TYPE_USER_OCCUPATIONS);
        if (!json.isEmpty()) {
            try {
                List<OccupationTagModel> list = new Gson().fromJson(json, OccupationTagModel.OCCUPATION_TAG_LIST_TYPE);
                if (list != null) {
                    result.addAll(list);
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, "parse occupations failed", e);
            }
        }
        return result;
    }

    private void fillTagMap(TagType type, Map<Integer, CommonTagModel> map) {
        // Cleared first, so a missing or unparsable table leaves the map empty rather than holding
        // old values.
        map.clear();
        String json = loadTagJson(type);
        if (json.isEmpty()) {
            return;
        }
        try {
            // Only the JSONArray constructor can throw here, because addTags reads with opt
            // methods; a parse error therefore leaves the map empty.
            addTags(new JSONArray(json), map);
        } catch (JSONException e) {
            Logger.error(TAG, "parse tags failed: " + type, e);
        }
    }

    /**
     * Flattens nested "values" arrays depth-first into one map. For example, [{id 1, values [{id
     * 11}]}, {id 2}] gives the keys 1, 11, 2. Entries that are not objects are skipped, a missing
     * id becomes 0, and a repeated id keeps its first position but takes the last value.
     */
    private static void addTags(JSONArray array, Map<Integer, CommonTagModel> map) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CommonTagModel tag = new CommonTagModel();
            tag.id = item.optInt("id");
            tag.value = item.optString("value");
            map.put(tag.id, tag);
            JSONArray children = item.optJSONArray("values");
            if (children != null) {
                addTags(children, map);
            }
        }
    }

    /**
     * Reads the user's own settings from the server and keeps the match-rate filter for the
     * recommendation screen (preference "fitness_min_&lt;user id&gt;").
     */
    public void fetchMyConfig() {
        // Before init this does nothing.
        if (context == null) {
            return;
        }
        RetryRequest<MyConfigModel> request = new RetryRequest<>(MyConfigModel.class, OkHttpUtils.get());
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_my_config), new ResultCallback<MyConfigModel>() {
            @Override
            public void onSuccess(MyConfigModel result) {
                // The rate is stored only for a successful reply, under a per-user key; for
                // example, user "42" gets "fitness_min_42", so each account keeps its own filter.
                if (result != null && result.isSuccess()) {
                    String userId = UserManager.getInstance().getCurrentUser().getId();
                    PreferenceHelper.getDefault().putInt("fitness_min_" + userId, result.fitness_min);
                }
            }

            @Override
            public void onFailure(MyConfigModel result, Throwable throwable) {
                Logger.warn(TAG, "fetchMyConfig failed");
            }
        });
    }

    /**
     * Saves the lowest match rate of the people the user wants recommended.
     */
    public void setRecommendFilters(final int fitnessMin, final ResultCallback<CommonResponseModel> callback) {
        // The value goes as a PUT form to the same url that fetchMyConfig reads; the local
        // preference is updated only by the next fetchMyConfig.
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class,
                OkHttpUtils.putForm().addParams("fitness_min", String.valueOf(fitnessMin)));
        request.request(HostType.BUSINESS_HOST, context.getString(R.string.url_my_config), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel result) {
                // The reply is forwarded whether or not it reports success; the caller must check
                // it.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(CommonResponseModel result, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(result, throwable);
                }
            }
        });
    }
}
