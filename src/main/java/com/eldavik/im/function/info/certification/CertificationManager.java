/*
 * Binds certification items to two kinds of views: indicator marks that show how far a field is
 * certified, and toggles the user can select. loadCertification fetches the server's certification
 * data into response, refreshes every indicator through findLevel and then tells the optional
 * listener. findLevel compares each stored certified value with the matching field of userInfo, so
 * setUserInfo should be called before loading or refreshing. Each toggle receives this manager as
 * its checker, so isFilled and isEnabled decide what updateToggles makes clickable. calculateScore
 * weighs the selected toggles against a JSON config of base scores and factors.
 */
package com.eldavik.im.function.info.certification;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationManager implements CertificationChecker {

    /**
     * Indicator marks in insertion order; updateIndicators sets an icon or count on each, and
     * removeIndicator drops them by item key.
     */
    List<CertificationMarkView> indicators = new ArrayList<>();
    /**
     * Selectable toggles; their selection state feeds calculateScore, getSelectedItems and
     * getSelectedKeys.
     */
    protected List<CertificationSelectable> toggles = new ArrayList<>();
    /**
     * Null until the first successful load, and while it is null findLevel and
     * getCertificationList both return null.
     */
    GetCertificationResponse response;
    protected UserModifyInfo userInfo;
    protected BaseActivity hostComponent;

    /**
     * Optional listener, told only after a successful load has refreshed the indicators.
     */
    CertificationLoadedListener view;

    public CertificationManager(BaseActivity host) {
        this.hostComponent = host;
    }

    public void setUserInfo(UserModifyInfo info) {
        userInfo = info;
    }

    /**
     * Only registers the mark; it shows nothing until updateIndicators runs, either directly or
     * after a load.
     */
    public void addIndicator(CertificationItem item, View markView) {
        indicators.add(new CertificationMarkView(markView, item));
    }

    public void removeIndicator(String key) {
        // Walks backwards so removing index i never shifts an unvisited element, which removes
        // every entry with the key; entries whose item is null are kept.
        for(int i = indicators.size() - 1; i >= 0; i--) {
            CertificationMarkView markView = indicators.get(i);
            if (markView.getItem() != null && TextUtils.equals(markView.getItem().getKey(), key)) {
                indicators.remove(i);
            }
        }
    }

    /**
     * The toggle gets no click listener here; updateToggles attaches one once the user data is
     * known.
     */
    public void addToggle(CertificationItem item, View view, boolean defaultSelected) {
        toggles.add(new CertificationSelectable(view, item, this, defaultSelected));
    }

    public void removeToggle(String key) {
        // Backwards for the same reason as removeIndicator, so duplicate keys are all removed.
        for(int i = toggles.size() - 1; i >= 0; i--) {
            CertificationSelectable selectableView = toggles.get(i);
            if (selectableView.getItem() != null && TextUtils.equals(selectableView.getItem().getKey(), key)) {
                toggles.remove(i);
            }
        }
    }

    public void setView(CertificationLoadedListener listener) {
        this.view = listener;
    }

    public void loadCertification() {
        // Calls the service with a null argument and binds the observer to the host activity's
        // lifecycle; on an error or an unsuccessful response the old data and the indicators stay
        // as they were.
        ApiServiceLocator.getService().getCertification(null)
                .subscribe(hostComponent.bindObserver(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((GetCertificationResponse) o);
                    }

                    public void handleResponse(GetCertificationResponse result) {
                        // Only a successful result replaces response, and indicators are refreshed
                        // before onLoaded so the listener sees the new marks.
                        if(result.isSuccess()) {
                            CertificationManager.this.response = result;
                            CertificationManager.this.updateIndicators();
                            if(CertificationManager.this.view != null) CertificationManager.this.view.onLoaded();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Nullable
    public GetCertificationResponse.CertificationList getCertificationList() {
        // Null before any successful load.
        return response != null ? response.certifications  : null;
    }

    /**
     * Weighted score of the selected toggles divided by the weighted score of all configured items.
     */
    @FloatRange(from = 0, to = 1)
    public float calculateScore(Context context) {
        // The config is a JSON map from item key to base_score and factor; if parsing yields null,
        // the score is 0.
        String configString = ResourceManager.getInstance(context).getJsonString("endorse_base_score_and_factor");
        Map<String, CertificationLevelConfigModel> configMap = new Gson().fromJson(configString, new TypeToken<Map<String, CertificationLevelConfigModel>>(){}.getType());
        if(configMap != null) {
            // sum collects the weight of every configured item and favor the weight of the
            // selected ones; an item's weight is base_score * factor.
            int sum = 0;
            int favor = 0;
            // Logging only; these values do not affect the score.
            for(CertificationSelectable selectable : toggles) {
                CertificationItem item = selectable.getItem();
                Logger.info("CertificationLevel", item.getKey() + ": " + new Gson().toJson(item.getValue()));
            }
            for(String key : configMap.keySet()) {
                Logger.info("CertificationLevel", "================configKey: " + key);
                CertificationLevelConfigModel config = configMap.get(key);
                boolean favored = false;
                // Every ordinary config key adds its weight to the total once, even when no toggle
                // has that key, so a missing toggle lowers the result.
                if(!"user_schools".equals(key) && !"user_companies".equals(key)) {
                    int newSum = sum + config.base_score*config.factor;
                    Logger.info("CertificationLevel", key + " sumPoint: " + newSum + " = " + sum + " + " + config.base_score + " * " + config.factor);
                    sum = newSum;
                }
                // Schools and companies have no fixed weight; they add one weight to the total for
                // each toggle with their key.
                for (CertificationSelectable selectable : toggles) {
                    if (selectable.getItem().getKey().equals(key)) {
                        // Schools and companies count once per entry shown
                        if ("user_schools".equals(key) || "user_companies".equals(key)) {
                            int newSum = sum + config.base_score*config.factor;
                            Logger.info("CertificationLevel", key + " sumPoint: " + newSum + " = " + sum + " + " + config.base_score + " * " + config.factor);
                            sum = newSum;
                        }
                        // favored keeps an ordinary key from scoring twice when several of its
                        // toggles are selected. Example: birthday with base 2 and factor 3, and
                        // user_schools with base 1 and factor 5, where birthday and one of two
                        // school toggles are selected: sum = 6 + 5 + 5 = 16, favor = 6 + 5 = 11,
                        // result 11/16 = 0.6875.
                        if (selectable.isSelected() && (!favored || "user_schools".equals(key) || "user_companies".equals(key))) {
                            int newFavor = favor + config.base_score*config.factor;
                            Logger.info("CertificationLevel", key + " userPoint: " + newFavor + " = " + favor + " + " + config.base_score + " * " + config.factor);
                            favor = newFavor;
                            favored = true;
                        }
                    }
                }
            }
            // A zero total, from an empty config or only zero weights, returns 0 instead of
            // dividing by zero.
            if(sum != 0) {
                float result = (float)favor / sum;
                Logger.info("CertificationLevel", "result: " + result + " = " + favor + " / " + sum + "==================================================");
                return result;
            }
        }
        return 0f;
    }

    public void updateIndicators() {
        // Friend-impression marks show a count for their tag; every other mark shows an icon for
        // its certification level or is hidden.
        for(CertificationMarkView markView : indicators) {
            CertificationItem item = markView.getItem();
            if("user_friend_impression".equals(item.getKey())) {
                if(response != null && response.certifications != null && response.certifications.user_friend_impression != null) {
                    for (GetCertificationResponse.FriendImpressionModel endorse : response.certifications.user_friend_impression) {
                        // The first impression whose tag equals the item's value sets the count;
                        // with no match the mark is left unchanged.
                        if(endorse.tag.equals(item.getValue())) {
                            markView.setCount(endorse.count);
                            break;
                        }
                    }
                }
            } else {
                // Null when no data is loaded, when the user's current value differs from the
                // certified one, or when the comparison throws.
                CertificationLevel level = findLevel(item.getKey(), item.getValue());
                if(level != null) {
                    switch(level) {
                        case progressing: markView.setIcon(R.drawable.ic_certification_progressing_small); break;
                        case lowest: markView.setIcon(R.drawable.ic_certification_lowest_small); break;
                        case low: markView.setIcon(R.drawable.ic_certification_low_small); break;
                        case high: markView.setIcon(R.drawable.ic_certification_high_small); break;
                        case highest: markView.setIcon(R.drawable.ic_certification_highest_small); break;
                    }
                } else {
                    // Hides a mark whose field has no matching certification, for example after
                    // the user edited it.
                    markView.hide();
                }
            }
        }
    }

    public void updateToggles() {
        // Toggles that cannot be selected are cleared and made unclickable; the rest get the
        // toggle itself as click listener. Run this again after userInfo changes.
        for (CertificationSelectable selectable : toggles) {
            if(!selectable.isSelectable()) {
                selectable.setSelected(false);
                if (selectable.getView() != null) {
                    selectable.getView().setClickable(false);
                }
            } else {
                if (selectable.getView() != null) {
                    selectable.getView().setClickable(true);
                    selectable.getView().setOnClickListener(selectable);
                }
            }
        }
    }

    @Override
    public boolean isFilled(CertificationItem item) {
        // Returns false when no userInfo is set and for unknown keys; numeric fields count as
        // filled only when non-null and non-zero.
        String key = item.getKey();
        Object value = item.getValue();
        if(userInfo != null) {
            switch(key) {
                case "birthday": return userInfo.getBirthday() != null;
                case "weight": return userInfo.getWeight() != null && userInfo.getWeight() != 0;
                case "height": return userInfo.getHeight() != null && userInfo.getHeight() != 0;
                case "user_region": return !TextUtils.isEmpty(userInfo.getCountry());
                case "smoking": return userInfo.getSmoking() != null && userInfo.getSmoking() != 0;
                case "drinking": return userInfo.getDrinking() != null && userInfo.getDrinking() != 0;
                case "user_occupation_id": return userInfo.getUser_occupation_id() != 0;
                case "occupation_id": return userInfo.getOccupation() != 0;
                // Description tags always count as filled, while schools and companies count only
                // when the item carries a value.
                case "user_desc_tags": return true;
                case "user_schools": return value != null;
                case "user_companies": return value != null;
                default: return false;
            }
        }
        return false;
    }

    @Override
    public boolean isEnabled(CertificationItem item) {
        // Enabling follows filling exactly, so an item with no data can never be switched on.
        return isFilled(item);
    }

    /**
     * Level of the certification whose stored value equals the user's current value, or null.
     */
    private CertificationLevel findLevel(String key, Object value) {
        // A level comes back only when the server's stored value equals the user's current value.
        // Example: stored weight "60" with level "high" and user weight 60 gives high, while user
        // weight 61 gives null. Any exception thrown while comparing also ends in null.
        if(response != null && response.certifications != null) {
            try {
                if(key.equals("birthday")) {
                    if(response.certifications.birthday != null) {
                        // The stored birthday text holds a zone offset and is compared by exact
                        // epoch milliseconds; text that fails to parse is logged and gives no
                        // level.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss Z", Locale.US);
                        Date date;
                        try {
                            date = format.parse(response.certifications.birthday.value);
                            if(userInfo.getBirthday().getTime() == date.getTime()) return CertificationLevel.valueOf(response.certifications.birthday.level);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(key.equals("weight")) {
                    if(response.certifications.weight != null) {
                        if(userInfo.getWeight() != null && userInfo.getWeight().equals(Integer.valueOf(response.certifications.weight.value))) return CertificationLevel.valueOf(response.certifications.weight.level);
                    }
                } else if(key.equals("height")) {
                    if(response.certifications.height != null) {
                        if(userInfo.getHeight() != null && userInfo.getHeight().equals(Integer.valueOf(response.certifications.height.value))) return CertificationLevel.valueOf(response.certifications.height.level);
                    }
                } else if(key.equals("user_region")) {
                    if(response.certifications.user_region != null) {
                        try {
                            // The stored region is a JSON object, and country, province and city
                            // must all equal the user's values.
                            JSONObject valueJson = new JSONObject(response.certifications.user_region.value);
                            String country = valueJson.optString("country");
                            String province = valueJson.optString("province");
                            String city = valueJson.optString("city");
                            if(TextUtils.equals(country, userInfo.getCountry())
                                    && TextUtils.equals(province, userInfo.getProvince())
                                    && TextUtils.equals(city, userInfo.getCity())) return CertificationLevel.valueOf(response.certifications.user_region.level);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(key.equals("smoking")) {
                    if(response.certifications.smoking != null) {
                        if(userInfo.getSmoking() != null && userInfo.getSmoking().equals(Integer.valueOf(response.certifications.smoking.value))) return CertificationLevel.valueOf(response.certifications.smoking.level);
                    }
                } else if(key.equals("drinking")) {
                    if(response.certifications.drinking != null) {
                        if(userInfo.getDrinking() != null && userInfo.getDrinking().equals(Integer.valueOf(response.certifications.drinking.value))) return CertificationLevel.valueOf(response.certifications.drinking.level);
                    }
                } else if(key.equals("user_occupation_id")) {
                    if(response.certifications.user_occupation_id != null) {
                        // An occupation id of 0 counts as unset and never matches.
                        if(userInfo.getUser_occupation_id() != 0 && userInfo.getUser_occupation_id() == Integer.valueOf(response.certifications.user_occupation_id.value)) return CertificationLevel.valueOf(response.certifications.user_occupation_id.level);
                    }
                } else if(key.equals("occupation_id")) {
                    if(response.certifications.occupation_id != null) {
                        if(userInfo.getOccupation() != 0 && userInfo.getOccupation() == Integer.valueOf(response.certifications.occupation_id.value)) return CertificationLevel.valueOf(response.certifications.occupation_id.level);
                    }
                } else if(key.equals("user_schools")) {
                    if (response.certifications.user_schools != null) {
                        // The item's value must be a School, and every one of name, education
                        // background, entrance year, graduate year and profession must match; the
                        // first matching entry gives the level.
                        if(value instanceof School) {
                            School school = (School)value;
                            for (GetCertificationResponse.CertificationSchoolLevelModel model : response.certifications.user_schools) {
                                if (TextUtils.equals(school.name, model.name)
                                        && school.education_background == model.education_background
                                        && school.entrance_year == model.entrance_year
                                        && school.graduate_year == model.graduate_year
                                        && TextUtils.equals(school.profession, model.profession)) {
                                    return CertificationLevel.valueOf(model.level);
                                }
                            }
                        }
                    }
                } else if(key.equals("user_companies")) {
                    if (response.certifications.user_companies != null) {
                        if(value instanceof Company) {
                            Company company = (Company)value;
                            for (GetCertificationResponse.CertificationCompanyLevelModel model : response.certifications.user_companies) {
                                // A company matches by name or tag, and the position must match too
                                if ((TextUtils.equals(company.name, model.name) || company.tag_id == model.tag_id)
                                        && TextUtils.equals(company.position, model.position)) {
                                    return CertificationLevel.valueOf(model.level);
                                }
                            }
                        }
                    }
                } else if(key.equals("user_desc_tags")) {
                    if (response.certifications.user_desc_tags != null) {
                        // A tag item's value is the tag text itself, matched exactly against the
                        // stored tags.
                        if(value instanceof String) {
                            String tag = (String)value;
                            for (GetCertificationResponse.CertificationMyTagLevelModel model : response.certifications.user_desc_tags) {
                                if (TextUtils.equals(tag, model.tag)) {
                                    return CertificationLevel.valueOf(model.level);
                                }
                            }
                        }
                    }
                }
            } catch(Exception e) {}
        }
        return null;
    }

    public void setToggleChecked(String key, boolean checked) {
        // Applies to every selectable toggle with the key; toggles that cannot be selected keep
        // their state.
        for(CertificationSelectable selectable : toggles) {
            if(selectable.isSelectable()) {
                if (selectable.getItem().getKey().equals(key)) {
                    selectable.setSelected(checked);
                }
            }
        }
    }

    public ArrayList<CertificationItem> getSelectedItems() {
        // Selected items in toggle order; several school or company toggles can each add an item.
        ArrayList<CertificationItem> items = new ArrayList<>();
        for(CertificationSelectable selectable : toggles) {
            if(selectable.isSelected()) {
                items.add(selectable.getItem());
            }
        }
        return items;
    }

    public Set<String> getSelectedKeys() {
        // Keys without repeats, so two selected school toggles give the single key "user_schools".
        Set<String> keys = new HashSet<>();
        for(CertificationSelectable selectable : toggles) {
            if(selectable.isSelected()) {
                keys.add(selectable.getItem().getKey());
            }
        }
        return keys;
    }

    /**
     * Called after a successful load, once the indicators are refreshed.
     */
    interface CertificationLoadedListener {
        void onLoaded();
    }
}
