/*
 * Lets the user pick a school as a search condition. It hands the current list to the school
 * editing screen and keeps only the first school that comes back. The picked school is saved as
 * its Gson JSON under "value" and supplies both the selected value and the value text, while
 * getKey names the schools condition. The criterion is available only while the current user has
 * at least one school. Its weight and level-2 flag come from the search configuration.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.school.EditSchoolActivity;
import com.eldavik.im.function.info.school.School;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCriteria extends ToggleCriteria {

    /**
     * Holds at most one school after onActivityResult or restoreValue, and only the first entry is
     * ever read.
     */
    protected ArrayList<School> schools = new ArrayList<>();

    public SchoolCriteria() {
    }

    @Override
    public String getKey() {
        return "conditions[schools][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().school;
    }

    @Override
    public int getCriteriaType() {
        return 8;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_school);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().school_name.level2;
    }

    @Override
    public boolean isAvailable() {
        // Each call fetches the current user again. A null user, a null school list or an empty
        // list all make the criterion unavailable.
        return UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getSchools() != null && !UserManager.getInstance().getCurrentUser().getSchools().isEmpty();
    }

    @Override
    public boolean hasSelection() {
        return schools != null && schools.size() > 0;
    }

    @Override
    public void prepareOptions(Context context) {
        // context must be an Activity, because the result comes back through
        // startActivityForResult with request code 13106, which onActivityResult checks.
        Intent i = new Intent(context, EditSchoolActivity.class);
        i.putExtra("content_tag", schools);
        i.putExtra("intent_tag_from_search", true);
        ((Activity)context).startActivityForResult(i, 13106);
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        if (requestCode == 13106) {
            // A null list is still reported as handled, and the earlier selection is kept.
            ArrayList<School> newList = data.getParcelableArrayListExtra("result_tag");
            if (newList == null) {
                return true;
            }

            schools = newList;
            // Only the first school is kept; e.g. a returned list of three schools is cut down to
            // its first entry.
            if (schools.size() > 1) {
                School firstSchool = schools.get(0);
                schools.clear();
                schools.add(firstSchool);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void restoreValue(JSONObject data) {
        try {
            JSONObject value = data.getJSONObject("value");
            String json = value.toString();
            Gson gson=new Gson();
            // A saved school whose name is empty leaves the list untouched, which after
            // restoreFromJson's reset means empty. Any failure, including a missing "value" key,
            // is caught and printed.
            School temp = gson.fromJson(json, School.class);
            if (!StringUtils.isEmpty(temp.name)){
                schools = new ArrayList<>();
                schools.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject result = new JSONObject();
        // With no school the object stays empty apart from the pin flag that toJsonString adds.
        // restoreValue later finds no "value" and keeps the reset list.
        if (schools != null && schools.size() > 0) {
            School temp = schools.get(0);
            Gson gson = new Gson();
            String json = gson.toJson(temp);
            try {
                JSONObject object = new JSONObject(json);
                result.put("value", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> values = new ArrayList<>(1);
        if (schools != null && !schools.isEmpty()) {
            values.add(schools.get(0).name);
        }
        return values;
    }

    @Override
    public String getValueText() {
        // Returns null, not an empty string, when nothing is selected.
        if (schools != null && !schools.isEmpty()) {
            return schools.get(0).name;
        }
        return null;
    }

    @Override
    public void reset() {
        schools = new ArrayList<>();
    }
}
