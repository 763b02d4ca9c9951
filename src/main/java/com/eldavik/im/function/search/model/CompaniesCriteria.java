/*
 * Holds one chosen company as a toggle-style search criterion. prepareOptions opens
 * EditCompanyActivity with the current list, and onActivityResult takes the picked list back under
 * request code 13107 and trims it to its first entry. That one company then supplies the tag text,
 * the value text (its tag_id) and the JSON form. buildJson writes the JSON under "value" and
 * restoreValue reads it back with Gson. The criterion is offered only when the current user has at
 * least one company.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.company.EditCompanyActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;
import com.eldavik.im.core.component.security.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司
 */
public class CompaniesCriteria extends ToggleCriteria {


    /**
     * Holds at most one entry after a result or a restore; reset swaps in a new empty list rather
     * than clearing this one.
     */
    private ArrayList<Company> companies = new ArrayList<>(1);

    @Override
    public void prepareOptions(Context context) {
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, EditCompanyActivity.class);
        intent.putParcelableArrayListExtra("content_tag", companies);
        intent.putExtra("from_tag", "tag_from_senior_search");
        // The result comes back through onActivityResult, which checks for this same 13107 code.
        activity.startActivityForResult(intent, 13107);
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        // Other request codes return false and leave the selection untouched, so the caller can
        // pass the result to another criterion.
        if (13107 == requestCode) {
            companies = data.getParcelableArrayListExtra("result_tag");
            // A result with no list becomes an empty list, so hasSelection and getValueText report
            // no selection instead of failing on null.
            if (companies == null) {
                companies = new ArrayList<>(1);
            }
            // 只保留第一个公司
            if (companies.size() >= 1) {
                // For example, a result of [A, B, C] becomes [A].
                Company lastCompany = companies.get(0);
                companies.clear();
                companies.add(lastCompany);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getValueText() {
        // Returns null with no selection; otherwise the first company's tag_id as text, e.g. 42
        // gives "42".
        return hasSelection() ? String.valueOf(companies.get(0).tag_id) : null;
    }

    @Override
    public int getCriteriaType() {
        return 8;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_company);
    }

    @Override
    public boolean hasSelection() {
        return companies != null && !companies.isEmpty();
    }

    @Override
    public List<String> getSelectedValues() {
        // Returns null rather than an empty list when no company is chosen.
        String company = (companies != null && companies.size() >= 1) ? companies.get(0).getName() : null;
        List<String> tags = null;
        if (company != null) {
            tags = new ArrayList<>(1);
            tags.add(company);
        }
        return tags;
    }

    @Override
    public void reset() {
        companies = new ArrayList<>(1);
    }

    @Override
    protected void restoreValue(JSONObject jsonObject) {
        try {
            // getJSONObject throws when "value" is missing or is not an object; the catch then
            // leaves companies as they were.
            JSONObject value = jsonObject.getJSONObject("value");
            String valueStr = value.toString();
            Gson gson = new Gson();
            Company company = gson.fromJson(valueStr, Company.class);
            // A restored company whose display text is empty is ignored, so the earlier selection
            // stays.
            if (!StringUtils.isEmpty(company.getDisplayText())) {
                companies = new ArrayList<>();
                companies.add(company);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        // With no company the result is an empty JSON object with no "value" key, which
        // restoreValue then skips.
        if (companies != null && companies.size() > 0) {
            Gson gson = new Gson();
            Company company = companies.get(0);
            String valStr = gson.toJson(company);
            try {
                jsonObject.put("value", new JSONObject(valStr));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public String getKey() {
        return "conditions[companies][]";
    }

    @Override
    public boolean isLevel2Enabled() {

        // The level-2 flag is read from the shared search limit config on each call.
        return SearchConfigManager.getInstance().getLimitConfig().company.level2;
    }

    @Override
    public boolean isAvailable() {
        // Each getCurrentUser call is checked in order, so a missing user or a null or empty
        // company list hides the criterion.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getCompanies() != null &&
                !UserManager.getInstance().getCurrentUser().getCompanies().isEmpty();
    }

    @Override
    public float getWeight() {
        // The weight is read from the shared completion percentages on each call.
        return SearchConfigManager.getInstance().getCompletePercentages().company;
    }
}
