/*
 * Loads locale-suffixed configuration files from private storage under "tags/" (copy text,
 * numbers, on/off flags, dimension words, area codes, keywords and a mixed JSON config), parses
 * them into in-memory maps and lists, and serves them through getters. One shared instance
 * registers itself with ConfigManager on first use; each tag-change notification reloads the
 * matching file or, for ALL, every file, then forwards the same type to registered
 * ConfigListeners. The static language string picks the file suffix, so reload sets it before
 * scheduling a full reload on a background task. Loading runs under the instance lock, while the
 * getters read the maps without it.
 */
package com.eldavik.im.core.network.resource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.config.model.ConversationProgressRuleModel;
import com.eldavik.im.core.network.config.model.ProfileCompletenessRuleModel;
import com.eldavik.im.core.startup.Advertisement;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.support.TaskExecutor;
import com.eldavik.im.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceManager implements ConfigManager.TagListener {

    /**
     * Template text by key from the copywriting file. getFormattedCopy and getCopy fill it,
     * treating "XX" and "%@" as argument slots.
     */
    private Map<String, String> copywriting = new HashMap<>();
    /**
     * Numbers by key from number_config. getNumber returns 0 for a missing key, and getNumberOr
     * returns the caller's default.
     */
    private Map<String, Double> numberConfig = new HashMap<>();
    /**
     * On/off flags by key from entrance_config. getBoolean returns false for a missing key.
     */
    private Map<String, Boolean> entranceConfig = new HashMap<>();
    /**
     * Dimension entries keyed by their "key" field. Entries whose key is empty are not stored.
     */
    private Map<String, DimensionWord> dimensionWords = new HashMap<>();
    /**
     * Keyword id mapped to a pair of (lower-cased value, level), where level defaults to 2.
     */
    private Map<String, Pair<String, Integer>> keyWords = new HashMap<>();
    /**
     * Parsed tag lists, only for keys named in tagKeys.
     */
    private Map<String, List<CommonTagModel>> jsonConfig = new HashMap<>();
    /**
     * Raw text of every top-level value in json_config, whatever its type. This map is never
     * cleared, so a key dropped from a later file keeps its old text.
     */
    private Map<String, String> jsonStrings = new HashMap<>();
    /**
     * Copy-on-write, so onConfigChanged can iterate while another thread adds or removes
     * listeners.
     */
    private List<ConfigListener> listeners;
    private Context context;
    private static ResourceManager instance;

    /**
     * Private, and no code in this class assigns it, so reload keeps language at "cn".
     */
    private static boolean useDeviceLanguage = false;
    private static String TAG = "ResourceManager";
    /**
     * Suffix for every file name, e.g. "tags/copywriting.cn".
     */
    private static String language = "cn";
    /**
     * Area codes in file order. Duplicates are kept.
     */
    private ArrayList<AreaCode> areaCodes = new ArrayList<>(50);
    private ConversationProgressRuleModel conversationRules;
    private Advertisement splashAd;

    /**
     * Only the first call's context is used; later calls ignore it but still dereference it, so a
     * null context always throws. Creating the instance loads nothing, so the maps stay empty
     * until reload or a ConfigManager notification runs onConfigChanged.
     */
    public static ResourceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new ResourceManager(appContext);
            ConfigManager.getInstance().addTagListener(instance);
        }
        return instance;
    }

    /**
     * Stores the application context, which is used later to resolve string resources in getCopy.
     */
    private ResourceManager(Context context) {
        this.context = context;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns before any file is read, because the full reload runs on TaskExecutor. Callers
     * reading right after this call may still see the old values.
     */
    public void reload() {
        language = "cn";// default to cn
        if (useDeviceLanguage) {
            language = Locale.getDefault().getLanguage();
            if(language != "ch") {
                language = "en";// default to en
            }
        }
        // onConfigChanged is synchronized, so this background reload is serialized with
        // notifications arriving from ConfigManager.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onConfigChanged(TagType.ALL);
            }
        });
    }

    /**
     * The map is cleared first. A missing file leaves it empty, and a JSON error partway through
     * the array leaves only the entries parsed before it.
     */
    private synchronized void loadKeyWords() {
        if (keyWords == null) {
            keyWords = new HashMap<>();
        }
        keyWords.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/key_words." + language);
        FileInputStream inputStream = null;

        // A missing path or a directory is skipped silently, leaving the map empty.
        if (f.exists() && f.isFile()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                inputStream.close();
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "initKeyWords.json:" + jsonString);
                    parseKeyWords(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Expects an array of objects with "id", "value" and an optional "level". For example,
     * {"id":"k1","value":"Hello","level":3} becomes k1 -> ("hello", 3); without "level" it becomes
     * ("hello", 2). A non-integer "level" gives 0 through optInt. A repeated id keeps the last
     * entry. A non-object element throws and ends parsing.
     */
    private void parseKeyWords(String keyWordsString) throws JSONException {
        JSONArray keyswordsArray = new JSONArray(keyWordsString);
        if (keyswordsArray == null || keyswordsArray.length() <= 0) return;

        for (int i = 0; i < keyswordsArray.length(); i++) {
            JSONObject keyword = keyswordsArray.getJSONObject(i);
            if (keyword != null) {
                // toLowerCase() without arguments uses the device's default locale.
                String v = keyword.getString("value").toLowerCase();
                int level = 2;
                if (keyword.has("level")) {
                    level = keyword.optInt("level");
                }
                keyWords.put(keyword.getString("id"), Pair.create(v, level));
            }
        }
    }

    /**
     * Same read pattern as loadKeyWords: clear, read the file if it is a regular file, parse it,
     * and on any failure keep whatever was parsed before the error.
     */
    private synchronized void loadDimensionWords() {
        if (dimensionWords == null) {
            dimensionWords = new HashMap<>();
        }
        dimensionWords.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/dimension_words." + language);
        FileInputStream inputStream = null;

        if (f.exists() && f.isFile()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                inputStream.close();
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "initDimensions.json:" + jsonString);
                    parseDimensionWords(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * No null guard, because areaCodes is created with the instance and only ever cleared.
     * Clearing first means a failed read leaves the list empty or partly filled.
     */
    private synchronized void loadAreaCodes() {
        areaCodes.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/area_code." + language);
        FileInputStream inputStream = null;

        if (f.exists() && f.isFile()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                inputStream.close();
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "initDimensions.json:" + jsonString);
                    parseAreaCodes(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike loadKeyWords, the stream is closed only in the finally block.
     */
    private synchronized void loadCopywriting() {
        if(copywriting == null) {
            copywriting = new HashMap<>();
        }
        copywriting.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/copywriting." + language);
        FileInputStream inputStream = null;
        if (f.exists() && f.isFile()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "json:" + jsonString);
                    parseCopywriting(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only exists() is checked, so a directory at this path reaches FileInputStream, throws
     * FileNotFoundException, is logged, and leaves the flags empty.
     */
    private synchronized void loadEntranceConfig() {
        if(entranceConfig == null) {
            entranceConfig = new HashMap<>();
        }
        entranceConfig.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/entrance_config." + language);
        FileInputStream inputStream = null;
        if (f.exists()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "json:" + jsonString);
                    parseEntranceConfig(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadEntranceConfig. Each value is parsed per key, so one bad value does not
     * drop the others.
     */
    private synchronized void loadNumberConfig() {
        if(numberConfig == null) {
            numberConfig = new HashMap<>();
        }
        numberConfig.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/number_config." + language);
        FileInputStream inputStream = null;
        if (f.exists()) {
            try {
                inputStream = new FileInputStream(f);
                String jsonString = StreamUtils.readToString(inputStream);
                if (jsonString != null) {
                    TaggedLogger.getInstance().debug(TAG, "json:" + jsonString);
                    parseNumberConfig(jsonString);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                TaggedLogger.getInstance().error(TAG, "file not found!");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Falls back to the bundled asset of the same name when no downloaded copy exists. Any
     * exception is logged and caught here. jsonConfig stays cleared, while profileRules,
     * conversationRules, splashAd and jsonStrings keep their earlier values unless a key reassigns
     * them.
     */
    private synchronized void loadJsonConfig() {
        if(jsonConfig == null) {
            jsonConfig = new HashMap<>();
        }
        jsonConfig.clear();
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/json_config." + language);
        InputStream inputStream = null;
        try {
            if (f.exists()) {
                Logger.info(TAG, "initJsonConfig from sd");
                inputStream = new FileInputStream(f);
            } else {
                Logger.info(TAG, "initJsonConfig from asset");
                inputStream = RooGooApplication.getInstance2().getAssets().open("tags/json_config." + language);
            }
            String jsonString = StreamUtils.readToString(inputStream);
            Logger.info(TAG, "initJsonConfig:" + jsonString);
            parseJsonConfig(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "initJsonConfig:" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each element needs "area_code", "display_name", "option_name" and "top". A missing field
     * throws JSONException, which stops the loop, but codes already added stay in the list.
     */
    private void parseAreaCodes(String jsonString) throws JSONException {
        JSONArray array = new JSONArray(jsonString);
        if(array == null) {
            return;
        }
        for(int i = 0; i < array.length(); i++) {
            JSONObject ar = (JSONObject) array.get(i);
            if(ar == null) {
                continue;
            }
            String code = ar.getString("area_code");
            String display = ar.getString("display_name");
            String option = ar.getString("option_name");
            boolean top = ar.getBoolean("top");

            AreaCode areaCode = new AreaCode();
            areaCode.top = top;
            areaCode.areaCode = code;
            areaCode.displayName = display;
            areaCode.optionName = option;
            if (areaCode.top) {
            }
            areaCodes.add(areaCode);
        }
    }

    /**
     * All six fields are required, with "id" read as an int. An entry with an empty "key" is
     * parsed but not stored, and a repeated key keeps the last entry.
     */
    private void parseDimensionWords(String jsonString) throws JSONException {
        JSONArray array = new JSONArray(jsonString);
        if(array == null) {
            return;
        }
        for(int i = 0; i < array.length(); i++) {
            JSONObject dimension = (JSONObject) array.get(i);
            if(dimension == null) {
                continue;
            }
            String topTitle = dimension.getString("top_title");
            String topDesc = dimension.getString("top_desc");
            String bottomTitle = dimension.getString("bottom_title");
            String bottomDesc = dimension.getString("bottom_desc");
            String key = dimension.getString("key");
            int id = dimension.getInt("id");

            DimensionWord dimensionWord = new DimensionWord();
            dimensionWord.id = id;
            dimensionWord.key = key;
            dimensionWord.topTitle = topTitle;
            dimensionWord.topDesc = topDesc;
            dimensionWord.bottomTitle = bottomTitle;
            dimensionWord.bottomDesc = bottomDesc;
            if(!TextUtils.isEmpty(key)) {
                dimensionWords.put(key, dimensionWord);
            }
        }
    }

    /**
     * The try block is per key, so a non-numeric value skips only that key. org.json also coerces
     * numeric strings: {"a":1,"b":"x","c":"2.5"} yields a=1.0 and c=2.5, and "b" is skipped.
     */
    private void parseNumberConfig(String jsonString) throws JSONException {
        JSONObject numbers = new JSONObject(jsonString);
        if(numbers == null) {
            return;
        }
        Iterator<?> iterator = numbers.keys();
        while( iterator.hasNext() ){
            String key = (String)iterator.next();
            try {
                Double value = numbers.getDouble(key);
                if(value != null) {
                    numberConfig.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts JSON booleans and the strings "true"/"false", as coerced by getBoolean. Any other
     * value skips only that key.
     */
    private void parseEntranceConfig(String jsonString) throws JSONException {
        JSONObject options = new JSONObject(jsonString);
        if(options == null) {
            return;
        }
        Iterator<?> iterator = options.keys();
        while( iterator.hasNext() ){
            String key = (String)iterator.next();
            try {
                Boolean value = options.getBoolean(key);
                if(value != null) {
                    entranceConfig.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getString turns non-string values such as numbers into their text form, so {"n":5} stores
     * "5".
     */
    private void parseCopywriting(String jsonString) throws JSONException {
        JSONObject copys = new JSONObject(jsonString);
        if(copys == null) {
            return;
        }
        Iterator<?> iterator = copys.keys();
        while( iterator.hasNext() ){
            String key = (String)iterator.next();
            try {
                String value = copys.getString(key);
                if(value != null) {
                    copywriting.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Keys of json_config whose values are parsed into tag lists
    private static final List<String> tagKeys = new ArrayList<String>(4){
        {add("body_type");}
        {add("blood_type");}
        {add("smoke_status");}
        {add("drink_status");}
        {add("relationship_status");}
    };

    /**
     * Null until a json_config containing "profile_power_new" has been parsed.
     */
    public List<ProfileCompletenessRuleModel> getProfileRules() {
        return this.profileRules;
    }

    public ConversationProgressRuleModel getConversationRules() {
        return this.conversationRules;
    }

    /**
     * Set only from the "v1" array under "profile_power_new".
     */
    private List<ProfileCompletenessRuleModel> profileRules;

    /**
     * Every top-level key is first stored as raw text in jsonStrings, then dispatched by name. For
     * example, "body_type":[{"id":1,"value":"slim"},7] yields a one-item list, because non-object
     * elements are skipped; a missing "id" gives 0 and a missing "value" gives "".
     */
    private void parseJsonConfig(String jsonString) throws JSONException {
        JSONObject config = new JSONObject(jsonString);
        Iterator<?> iterator = config.keys();
        while( iterator.hasNext() ){
            String key = (String)iterator.next();
            try {
                // Objects and arrays become their JSON text, and strings stay as they are.
                String jsonStr = config.get(key).toString();
                jsonStrings.put(key, jsonStr);
            } catch (JSONException e) {
            }
            // For a tag key whose value is not an array, getJSONArray throws; the error is logged
            // and the key gets no entry in jsonConfig.
            if(tagKeys.contains(key)) {
                try {
                    JSONArray tagsArrays = config.getJSONArray(key);
                    if (tagsArrays == null) {
                        continue;
                    }
                    List<CommonTagModel> tagsList = new ArrayList<>(tagsArrays.length());
                    for (int i = 0; i < tagsArrays.length(); i++) {
                        JSONObject tagItem = tagsArrays.optJSONObject(i);
                        if (tagItem != null) {
                            CommonTagModel tag = new CommonTagModel();
                            tag.id = tagItem.optInt("id");
                            tag.value = tagItem.optString("value");
                            tagsList.add(tag);
                        }
                    }
                    jsonConfig.put(key, tagsList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("profile_power_new".equals(key)) {

                // Expects an object such as {"v1":[...]}. Gson maps each array element onto
                // ProfileCompletenessRuleModel.
                TaggedLogger.getInstance().debug(TAG, "initial profile_power_new: ");
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ProfileCompletenessRuleModel>>() {
                    }.getType();
                    JSONArray rulesJson = config.getJSONObject(key).getJSONArray("v1");
                    TaggedLogger.getInstance().debug(TAG, "profile_power_new: " + rulesJson.toString());
                    // Only JSONException is caught here. A Gson parse error reaches
                    // loadJsonConfig's catch instead, which ends processing of the remaining keys.
                    profileRules = gson.fromJson(rulesJson.toString(), type);
                } catch (JSONException e) {
                    TaggedLogger.getInstance().errorWithThrowable(TAG, "profile_power_initial_error", e);
                }
            } else if ("faceless".equals(key)) {
                try {
                    Gson gson = new Gson();
                    // The whole "faceless" object is mapped onto ConversationProgressRuleModel.
                    Type type = new TypeToken<ConversationProgressRuleModel>() {}.getType();
                    JSONObject rulesJson = config.getJSONObject(key);
                    TaggedLogger.getInstance().debug(TAG, "conversation_progress_rule: " + rulesJson.toString());
                    conversationRules = gson.fromJson(rulesJson.toString(), type);
                } catch (JSONException e) {
                    TaggedLogger.getInstance().errorWithThrowable(TAG, "conversation_progress_rule_initial_error", e);
            }
            } else if ("splash_page".equals(key)) {
                // json_config/splash_page
                try {
                    Gson gson = new Gson();
                    // getString yields the value as JSON text. Every exception is caught in this
                    // branch, so a bad splash entry leaves splashAd unchanged and parsing goes on.
                    splashAd = gson.fromJson(config.getString(key), Advertisement.class);
                    TaggedLogger.getInstance().debug(TAG, splashAd.toString());
                } catch (Exception e) {
                    TaggedLogger.getInstance().errorWithThrowable(TAG, "parse splash_page", e);
                }
            } else if ("blur_degree".equals(key)) {
                // do nothing
            }
        }
    }

    /**
     * Returns the raw text stored by parseJsonConfig, or null if the key never appeared.
     */
    public String getJsonString(String key) {
        return jsonStrings.get(key);
    }

    public Advertisement getSplashAd() {
        return splashAd;
    }
    /**
     * Returns null for a null or unknown key. For example, the template "Hi XX, you have XX new"
     * with ("A", 3) becomes "Hi A, you have 3 new". Missing arguments leave "%@" in the text, and
     * extra arguments are ignored.
     */
    public String getFormattedCopy(String key, Object... objects) {

        String value = null;

        if(key != null) {
            value = copywriting.get(key);
        }

        if(value != null) {
            // A single replace already converts every "XX", so this loop body runs at most once.
            while (value.contains("XX")) {
                value = value.replace("XX", "%@");
            }

            int countParams = 0;
            // The null check covers a caller passing an explicit null array. Each slot is filled
            // left to right, one argument per slot.
            while (value.contains("%@") && objects != null && countParams < objects.length) {
                value = value.replaceFirst("%@", Matcher.quoteReplacement(String.valueOf(objects[countParams])));
                countParams++;
            }

            TaggedLogger.getInstance().debug(TAG, "result:" + value);
        }

        return value;
    }

    /**
     * A copywriting entry under mirrorId overrides the Android string resource key. Only the
     * override path uses "XX"/"%@" slots.
     */
    public String getCopy(@NonNull int key, String mirrorId, Object... objects) {

        String value = null;

        if(mirrorId != null) {
            value = copywriting.get(mirrorId);
        }

        if(value == null) {
            if(objects.length == 0) {
                // Context.getString throws Resources.NotFoundException for an id that is not a
                // string resource.
                value = context.getString(key);
            } else {
                // This resource path formats with java.util.Formatter specifiers such as %1$s or
                // %d, not "%@".
                value = context.getString(key, objects);
            }
        } else {
            while (value.contains("XX")) {
                value = value.replace("XX", "%@");
            }

            int countParams = 0;
            while (value.contains("%@") && objects != null && countParams < objects.length) {
                // Each argument is converted with String.valueOf and quoted, so any argument type
                // is accepted and "$" or "\" in it is taken literally.
                value = value.replaceFirst("%@", Matcher.quoteReplacement(String.valueOf(objects[countParams])));
                countParams++;
            }

            TaggedLogger.getInstance().debug(TAG, "result:" + value);
        }

        return value;
    }

    /**
     * A stored 0 cannot be told apart from a missing key. getNumberOr exists for that case.
     */
    public double getNumber(String key) {
        double ret = 0;

        if(numberConfig == null) {
            return ret;
        }

        Double value = numberConfig.get(key);
        if(value != null) {
            return value;
        }

        return ret;
    }

    /**
     * Returns false both for a missing key and for a stored false.
     */
    public Boolean getBoolean(String key) {
        boolean ret = false;

        if(entranceConfig == null) {
            return ret;
        }

        Boolean value = entranceConfig.get(key);
        if(value != null) {
            return value;
        }

        return ret;
    }

    /**
     * Returns the stored list itself, or an immutable empty list; adding to the empty list throws
     * UnsupportedOperationException.
     */
    public List<CommonTagModel> getTags(String key) {
        List<CommonTagModel> tags = Collections.emptyList();
        if(jsonConfig == null) {
            return tags;
        }

        List<CommonTagModel> tagsList = jsonConfig.get(key);
        if(tagsList != null) {
            return tagsList;
        }

        return tags;
    }

    /**
     * ALL reloads the seven files in the order shown; any other type reloads only its own file.
     * Listeners are then called on the same thread with the same type, after the maps are refilled
     * and while this lock is still held.
     */
    @Override
    public synchronized void onConfigChanged(TagType type) {
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_COPY_WRITING) {
            loadCopywriting();
        }

        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_ENTRANCE) {
            loadEntranceConfig();
        }
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_NUMBER) {
            loadNumberConfig();
        }
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_DIMENSION_WORDS) {
            loadDimensionWords();
        }
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_AREA_CODE) {
            loadAreaCodes();
        }
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_KEY_WORDS) {
            loadKeyWords();
        }
        if(type == TagType.ALL ||
                type == TagType.TAG_TYPE_JSON) {
            loadJsonConfig();
        }

        // The copy-on-write list is iterated over a snapshot, so a listener may add or remove
        // listeners during the call.
        for(ConfigListener listener : listeners) {
            listener.onConfigChanged(type);
        }
    }

    @Override
    public void onConfigReset(TagType type) {
        if(type == TagType.ALL) {

        } else if(type == TagType.TAG_TYPE_COPY_WRITING) {

        } else if(type == TagType.TAG_TYPE_ENTRANCE) {

        } else if(type == TagType.TAG_TYPE_NUMBER) {

        } else if(type == TagType.TAG_TYPE_DIMENSION_WORDS) {
        } else if(type == TagType.TAG_TYPE_JSON) {
        }
    }

    /**
     * Unlike getNumber, returns def for a missing key, so a stored 0 is distinguishable from an
     * absent one.
     */
    public double getNumberOr(String key, double def) {
        Double value = numberConfig.get(key);
        return value != null ? value : def;
    }

    /**
     * Returns def only when the key is absent; a stored false is returned as false.
     */
    public Boolean getBooleanOr(String key, boolean def) {
        Boolean value = entranceConfig.get(key);
        return value != null ? value : def;
    }

    /**
     * One entry of the dimension_words file, filled by parseDimensionWords.
     */
    public static class DimensionWord {
        public int id;
        public String key;
        public String topTitle;
        public String topDesc;
        public String bottomTitle;
        public String bottomDesc;
    }

    /**
     * Returns null for an empty key or a key that is not loaded.
     */
    public DimensionWord getDimensionWord(String key) {
        DimensionWord dimensionWord = null;
        if (!TextUtils.isEmpty(key) && dimensionWords != null) {
            dimensionWord = dimensionWords.get(key);
        }
        return dimensionWord;
    }

    public String getKtesChartUrl() {
        File f = StorageManager.getInstance().getFile(StorageType.PRIVATE, "tags/new_ktes_chart." + language);
        if (f.exists() && f.isFile()) {
            return "file://" + f.getAbsolutePath();
        }
        return null;
    }
    /**
     * One entry of the area_code file, filled by parseAreaCodes.
     */
    public static class AreaCode {
        public boolean top;
        public String areaCode;
        public String displayName;
        public String optionName;
    }

    /**
     * Returns the same list that loadAreaCodes clears and refills, so a held reference reflects
     * later reloads.
     */
    public ArrayList<AreaCode> getAreaCodes() {
        return areaCodes;
    }

    /**
     * Called from onConfigChanged after the files for the given type have been reloaded.
     */
    public static interface ConfigListener {
        public void onConfigChanged(TagType type);
    }

    /**
     * Duplicates are detected with equals, so registering the same listener twice has no effect.
     */
    public void addListener(ConfigListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unregisters the listener; does nothing if it was not registered.
     */
    public void onConfigReset(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live map that loadKeyWords clears and refills on each reload.
     */
    public Map<String, Pair<String, Integer>> getKeyWords() {
        return keyWords;
    }
}
