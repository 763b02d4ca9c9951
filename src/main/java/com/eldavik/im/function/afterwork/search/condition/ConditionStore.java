/*
 * Holds the user's active search conditions, at most one per class, plus a sort key, and turns
 * them into request parameters. It saves and loads them as JSON in a private file named from the
 * storage key and the current user id. Saved JSON maps each condition's class name to its own JSON
 * and adds "sort_type". Loading rebuilds conditions from
 * AfterworkSearchRepository.createConditionList and keeps only those that end up with a selection.
 * create() starts empty, while loadFromFile returns null when this user has no file.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;
import android.util.Log;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionStore {
    private String sortBy = "integrate";
    private List<BaseCondition> conditions;
    private String storageKey = "after_work_conditions";

    /**
     * Private, so instances come only from create or loadFromFile.
     */
    private ConditionStore(String storageKey) {
        this.storageKey = storageKey;
        conditions = new ArrayList<>();
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortBy() {
        return sortBy;
    }

    public static ConditionStore create() {
        return new ConditionStore("after_work_conditions");
    }

    public void addCondition(BaseCondition condition) {
        if (condition != null) {
            // Any stored condition of the same class is removed first, so passing one without a
            // selection just clears that type.
            removeCondition(condition);
            if (condition.hasSelection()) {
                appendCondition(condition);
            }
        }
    }

    public void applyParams(SearchCriteria.ParamSink sink) {
        for (BaseCondition criteria : conditions) {
            criteria.collectParams(sink);
        }
        // sort_by is written after every condition's parameters.
        sink.put("sort_by", sortBy);
    }

    private void appendCondition(BaseCondition condition) {
        conditions.add(condition);
    }

    public BaseCondition findCondition(Class conditionClz) {
        int size = conditions.size();
        for (int i = 0; i < size; i++) {
            // Exact class match, so a subclass of the requested class is not found.
            if (conditions.get(i).getClass().equals(conditionClz)) {
                return conditions.get(i);
            }
        }
        return null;
    }

    public void removeConditionOfType(Class conditionClz) {
        if (conditionClz != null) {
            // When none is found this is remove(null), which changes nothing because null is never
            // added.
            conditions.remove(findCondition(conditionClz));
        }
    }

    public void removeCondition(BaseCondition selected) {
        if (selected != null) {
            removeConditionOfType(selected.getClass());
        }
    }

    public BaseCondition getOrCreateCondition(Class condClass) {
        if (condClass == null) {
            return null;
        }
        BaseCondition found = findCondition(condClass);
        if (found == null) {
            try {
                found = (BaseCondition) condClass.getConstructor().newInstance();
            } catch (Exception e) {
                found = null;
                e.printStackTrace();
            }
        } else {
            // Returns a copy so edits stay out of the store until passed to addCondition; if
            // copy() fails, it returns the stored object itself.
            found = found.copy();
        }
        return found;
    }

    public List<BaseCondition> getConditions() {
        return conditions;
    }

    public List<BaseCondition> getConditionsByCategory(int category) {
        if (conditions == null) {
            return new ArrayList<>();
        }
        List<BaseCondition> categoryConditions = new ArrayList<>();
        for (BaseCondition criteria : conditions) {
            // Category 1 (people), for example, selects stored Age and Certification conditions,
            // whose getCriteriaType returns that value.
            if (criteria.getCriteriaType() == category) {
                categoryConditions.add(criteria);
            }
        }
        return categoryConditions;
    }

    protected String toJson() {
        // toJson用于保存条件
        if (getConditions() == null) {
            return "";
        }

        JSONObject object = new JSONObject();
        for (SearchCriteria criteria : getConditions()) {
            // Pinned conditions without a selection are still written; with BaseCondition's own
            // toJsonString that is an empty object.
            if (criteria.hasSelection() || criteria.isPinned()) {
                String siblingString = criteria.toJsonString();
                try {
                    // Keyed by the fully qualified class name, which fromJson matches against the
                    // repository's list.
                    object.put(criteria.getClass().getName(), new JSONObject(siblingString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            object.put("sort_type", sortBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void save() {
        String resultString = toJson();
        Log.d("AfterWorkRecorder", "saveToLocal,resultString" + resultString);
        FileOutputStream outputStream = null;
        try {
            // The file name is the storage key followed by the user id, so each user has a
            // separate file; MODE_PRIVATE replaces any earlier content.
            String internalFileName = storageKey + UserManager.getInstance().getUserId();
            outputStream = RooGooApplication.getInstance2().openFileOutput(internalFileName, Context.MODE_PRIVATE);
            outputStream.write(resultString.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.compress.utils.IOUtils.closeQuietly(outputStream);
        }
    }

    public void load() {
        FileInputStream inputStream = null;
        String json = "";
        try {
            String internalFileName = storageKey + UserManager.getInstance().getUserId();
            inputStream = RooGooApplication.getInstance2().openFileInput(internalFileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators; the JSON written by save has no line breaks, so
            // nothing is lost.
            do {
                line = bufferedReader.readLine();
                if (line != null) {
                    builder.append(line);
                }
            } while (line != null);
            json = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.compress.utils.IOUtils.closeQuietly((Closeable) inputStream);
        }

        // A missing or empty file leaves the current conditions untouched.
        if (!StringUtils.isEmpty(json)) {
            fromJson(json);
        }
    }

    protected void fromJson(String savedJson) {
        Log.d("AfterWorkRecorder", "solveSavedJson:" + savedJson);

        JSONObject object;
        try {
            // Malformed text throws here, before conditions are cleared, so the store keeps what
            // it had.
            object = new JSONObject(savedJson);

            Iterator<String> it = object.keys();

            conditions.clear();
            List<BaseCondition> list = AfterworkSearchRepository.getInstance().createConditionList();
            while (it.hasNext()) {
                String conditionKey = it.next();
                // The "sort_type" key matches no condition class and is passed over; unknown class
                // names are ignored the same way.
                for (BaseCondition condition : list) {
                    if (condition.getClass().getName().equals(conditionKey)) {
                        String jsonString = object.optString(conditionKey);
                        condition.restoreFromJson(jsonString);
                        if (condition.hasSelection()) {
                            conditions.add(condition);
                        }
                        break;
                    }
                }
            }
            // A missing "sort_type" throws after conditions are rebuilt, leaving sortBy at its
            // previous value.
            sortBy = object.getString("sort_type");
            normalizeSortBy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void normalizeSortBy() {
        // Any other value, such as "price", falls back to "integrate".
        if (!"start_time".equals(sortBy)
                && !"about_to_start".equals(sortBy)
                && !"match_rate".equals(sortBy)
                && !"integrate".equals(sortBy)
                ) {
            sortBy = "integrate";
        }
    }

    public static ConditionStore loadDefault() {
        return loadFromFile("after_work_conditions");
    }

    public static ConditionStore loadFromFile(String path) {
        // This is the location openFileOutput wrote to in save, since private app files live under
        // getFilesDir().
        File file = new File(RooGooApplication.getInstance2().getFilesDir() + "/" + path + UserManager.getInstance().getUserId());
        Log.i("AfterWorkRecorder", "file.path = " + file.getAbsolutePath());
        if (!file.exists()) {
            //沒有記錄的情況
            Log.d("AfterWorkRecorder", "fromLocal,file not exist");
            return null;
        }
        Log.d("AfterWorkRecorder", "fromLocal start");
        ConditionStore store = new ConditionStore(path);
        store.load();
        return store;
    }
}
