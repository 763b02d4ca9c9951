/*
 * Keeps one instance of every search criterion type, tracks which of them are selected, and
 * persists that selection as JSON in a per-user private file. Callers create or load a recorder
 * and change it through record, setSelected or deselect. They then read groups, selected items or
 * request parameters, and saveToFile writes the selection back. Criteria are matched by exact
 * class throughout, and JSON keys are fully qualified class names, so toJson and parseJson
 * round-trip only while class names stay the same. The distance and hometown criteria exclude each
 * other and are presented to callers as one combined LocationCriteria.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;
import android.util.Log;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.search.model.criteria.ChildCriteriaProvider;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.options.LocationCriteria;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCriteriaRecorder implements Serializable {

    private static final String TAG = "SearchCriteriaRecorder";

    /**
     * Default file name prefix; the user id is appended, so each user has a separate saved file.
     */
    private static final String RECORDER_DEFAULT_FILE_NAME = "recorder_saved_path_";

    /** 文件名前缀 */
    private String fileNamePrefix;

    /** 条件是否被修改过 */
    private boolean dirty = false;

    private int group;

    /** 当前条件下的人数 */
    private int count = -1;

    /**
     * Holds one instance per criterion class, filled once by initCriteria in a fixed order that
     * getCriteriaByGroup keeps. The list is never replaced; only the instances' state changes.
     */
    protected final List<SearchCriteria> criteria = new ArrayList<>();

    /** 已选的标签 */
    private List<SearchCriteria> selected = new ArrayList<>();

    /**
     * Protected, so instances come from the factory methods, copy or subclasses; every new
     * recorder starts with newly built criteria and an empty selection.
     */
    protected SearchCriteriaRecorder(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
        initCriteria();
    }

    public static SearchCriteriaRecorder createDefaultRecorder() {
        return createRecorder(RECORDER_DEFAULT_FILE_NAME);
    }

    public static SearchCriteriaRecorder createRecorder(String name) {
        return new SearchCriteriaRecorder(name);
    }

    /**
     * The result follows the order of types, not of the criteria list; a type with no instance is
     * skipped, so the result can be shorter than types.
     */
    public List<SearchCriteria> findAll(Class[] types) {
        List<SearchCriteria> result = new ArrayList<SearchCriteria>();
        for (Class clazz : types) {
            for (SearchCriteria criterion : criteria) {
                if (criterion.getClass().equals(clazz)) {
                    result.add(criterion);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Uses an exact class match, so a subclass is not found through its parent class.
     * LocationCriteria is never in the list; asking for it builds a new wrapper around the current
     * distance and hometown instances on each call.
     */
    public SearchCriteria find(Class clazz) {
        for (SearchCriteria tag: criteria) {
            if (tag.getClass().equals(clazz)) {
                return tag;
            }
        }

        if (LocationCriteria.class.equals(clazz)) {
            DistanceCriteria toggle = (DistanceCriteria) find(DistanceCriteria.class);
            HometownCriteria child = (HometownCriteria) find(HometownCriteria.class);
            return new LocationCriteria(toggle, child);
        }
        return null;
    }

    public static SearchCriteriaRecorder loadDefaultRecorder() {
        return loadRecorder(RECORDER_DEFAULT_FILE_NAME);
    }

    /**
     * Builds the same file name that loadFromFile opens (prefix plus user id in the files
     * directory). Returns null when nothing has been saved yet, otherwise a recorder restored from
     * the file.
     */
    public static SearchCriteriaRecorder loadRecorder(String name) {
        File tempFile = new File(RooGooApplication.getInstance2().getFilesDir() + "/" + name + UserManager.getInstance().getUserId());
        Log.i(TAG, "file.path = " + tempFile.getAbsolutePath());
        if (!tempFile.exists()) {
            Log.d(TAG, "fromLocal,file not exist");
            return null;
        } else {
            Log.d(TAG, "fromLocal start");
            SearchCriteriaRecorder instance = new SearchCriteriaRecorder(name);
            instance.loadFromFile();
            return instance;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * A provider of child criteria is not recorded itself; each of its children is copied in
     * instead. Null is ignored.
     */
    public void record(SearchCriteria criteria) {
        if (criteria == null) {
            return;
        }

        if (criteria instanceof ChildCriteriaProvider) {
            List<SearchCriteria> children = ((ChildCriteriaProvider) criteria).getChildCriteria();
            for (SearchCriteria child : children) {
                recordOne(child);
            }
        } else {
            recordOne(criteria);
        }
    }

    /**
     * Copies the given criterion's state into this recorder's own instance of the same class
     * through a JSON round trip, so the caller's object is never stored. The instance is then
     * selected or deselected depending on whether the copied state has a selection. Nested
     * providers are skipped rather than expanded.
     */
    private void recordOne(SearchCriteria criteria) {
        if (criteria instanceof ChildCriteriaProvider) {
            return;
        }

        SearchCriteria item = find(criteria.getClass());
        item.restoreFromJson(criteria.toJsonString());
        setSelected(item, item.hasSelection());
    }

    public List<SearchCriteria> getCriteriaByGroup(int groupIndex) {
        List<SearchCriteria> result = new ArrayList<>();
        for (SearchCriteria criterion : criteria) {
            if (criterion.getCriteriaType() == groupIndex) {
                result.add(criterion);
            }
        }
        // Example: if group 1 yields seven criteria including distance and hometown, removing
        // those two leaves five, so index is 3. The combined location item then becomes the fourth
        // of six, followed by the last two. With fewer than two left, no location item is added.
        if (groupIndex == 1) {
            // 两个位置条件合并为一项，插入到最后两项之前
            DistanceCriteria toggle = (DistanceCriteria) removeFromList(result, DistanceCriteria.class);
            HometownCriteria childLocation = (HometownCriteria) removeFromList(result, HometownCriteria.class);

            int index = result.size() - 2;
            if (index >= 0) {
                result.add(index, new LocationCriteria(toggle, childLocation));
            }
        }
        return result;
    }

    /**
     * Removes and returns the first element of exactly that class, or null when none is present.
     */
    private SearchCriteria removeFromList(List<SearchCriteria> criteria, Class clazz) {
        for (int i = 0; i < criteria.size(); i++) {
            if (clazz.equals(criteria.get(i).getClass())) {
                return criteria.remove(i);
            }
        }
        return null;
    }

    public int getSelectedCount() {
        return getSelected().size();
    }

    public void deselect(SearchCriteria criterion) {
        if (criterion == null) {
            return;
        }
        setSelected(criterion, false);
    }

    /**
     * Returns the live list, so changes made by the caller affect this recorder.
     */
    public List<SearchCriteria> getSelected() {
        return selected;
    }

    /**
     * Shallow copy: callers may reorder or shrink the returned list without touching the recorder,
     * but the criterion objects are shared.
     */
    public List<SearchCriteria> getAll() {
        List<SearchCriteria> list = new ArrayList<>(criteria.size());
        list.addAll(criteria);
        return list;
    }

    /**
     * Lines are joined without separators, which JSON tolerates. A read error is only printed and
     * leaves jsonStr empty, so the criteria and selection stay as they were.
     */
    public void loadFromFile() {
        Context context = RooGooApplication.getInstance2();
        FileInputStream in = null;
        String jsonStr = "";
        try {
            in = context.openFileInput(fileNamePrefix + UserManager.getInstance().getUserId());
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String str = null;
            do {
                str = reader.readLine();
                if (str != null) {
                    sb.append(str);
                }
            } while (str != null);
            jsonStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly((Closeable) in);
        }
        if (!StringUtils.isEmpty(jsonStr)) {
            parseJson(jsonStr);
        }
    }

    /**
     * Clears the selection first. For each key equal to a criterion's class name, it restores that
     * criterion and re-selects it if it ends up with a selection; unknown keys are ignored. An
     * exception is only printed and can leave a partly restored state.
     */
    protected void parseJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            selected.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                for (SearchCriteria criterion : criteria) {
                    if (criterion.getClass().getName().equals(key)) {
                        criterion.restoreFromJson(jsonObject.optString(key));
                        if (criterion.hasSelection()) {
                            selected.add(criterion);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up this recorder's own instance by class, so any instance of the right class may be
     * passed in. Selecting adds the instance once and deselects the other location criterion;
     * deselecting resets its state and removes it. Classes with no instance here are ignored.
     */
    public void setSelected(SearchCriteria criterion, boolean selected) {
        if (criterion == null) {
            return;
        }
        dirty = true;

        SearchCriteria find = null;
        for (int i = 0; i < criteria.size(); i++) {
            if (criteria.get(i).getClass().equals(criterion.getClass())) {
                find = criteria.get(i);
                break;
            }
        }

        if (find == null) {
            return;
        }

        if (selected) {
            if (!this.selected.contains(find)) {
                this.selected.add(find);
                selectLinked(find);
            }
        } else {
            find.reset();
            this.selected.remove(find);
        }
    }

    /** 两个位置条件互斥，选中其一时取消另一个 */
    private void selectLinked(SearchCriteria selected) {
        // The recursive call only deselects, so it never reaches selectLinked again.
        if (selected instanceof DistanceCriteria) {
            setSelected(find(HometownCriteria.class), false);
        } else if (selected instanceof HometownCriteria) {
            setSelected(find(DistanceCriteria.class), false);
        }
    }

    /**
     * Writes only criteria in the selected list, keyed by class name, and skips those with an
     * empty selection unless they are pinned. A criterion whose JSON cannot be parsed is printed
     * and left out.
     */
    protected String toJson() {
        JSONObject jsonObject = new JSONObject();
        List<SearchCriteria> list = getSelected();
        for (SearchCriteria criterion : list) {
            if (!criterion.hasSelection() && !criterion.isPinned()) {
                continue;
            }
            String json = criterion.toJsonString();
            try {
                jsonObject.put(criterion.getClass().getName(), new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Overwrites the user's private file with the current selection as UTF-8 JSON; failures are
     * only printed.
     */
    public void saveToFile() {
        String jsonString = toJson();
        Context context = RooGooApplication.getInstance2();
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileNamePrefix + UserManager.getInstance().getUserId(), Context.MODE_PRIVATE);
            out.write(jsonString.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * This order carries through to getAll, collectParams and the items within each group.
     */
    private void initCriteria() {
        criteria.add(new GenderCriteria());
        criteria.add(new AgeCriteria());
        criteria.add(new HeightCriteria());
        criteria.add(new ActiveTimeCriteria());
        criteria.add(new EducationCriteria());
        criteria.add(new CompaniesCriteria());
        criteria.add(new WeightCriteria());
        criteria.add(new BodyTypeCriteria());
        criteria.add(new SexOrientationCriteria());
        criteria.add(new EmotionCriteria());
        criteria.add(new SchoolCriteria());
        criteria.add(new SmokeCriteria());
        criteria.add(new DrinkingCriteria());
        criteria.add(new OccupationCriteria());
        criteria.add(new OccupationCriteria2());
        criteria.add(new DistanceCriteria());
        criteria.add(new HometownCriteria());
        criteria.add(new HometownCriteria2());
        criteria.add(new ConstellationCriteria());
        criteria.add(new BloodTypeCriteria());
        criteria.add(new RuguTestCriteria());
        criteria.add(new FoodCriteria());
        criteria.add(new TravelCriteria());
        criteria.add(new GamesCriteria());
        criteria.add(new PetCriteria());
        criteria.add(new LifeTagCriteria());
        criteria.add(new MovieCriteria());
        criteria.add(new MusicCriteria());
        criteria.add(new BookCriteria());
        criteria.add(new SportCriteria());
    }

    /**
     * Asks every criterion, selected or not, leaving it to each criterion whether it adds anything
     * to the sink.
     */
    public void collectParams(SearchCriteria.ParamSink paramSink) {
        for (SearchCriteria criterion : criteria) {
            criterion.collectParams(paramSink);
        }
    }

    /**
     * The copy gets new criteria and takes over state only through toJson and parseJson. It
     * therefore holds the selected criteria and restored pinned state, but not count or group.
     */
    public SearchCriteriaRecorder copy() {
        SearchCriteriaRecorder copy = new SearchCriteriaRecorder(fileNamePrefix);
        copy.parseJson(toJson());
        return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a copy without calling Object.clone, so the declared CloneNotSupportedException
        // is never thrown here.
        return copy();
    }
}
