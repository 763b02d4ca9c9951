/*
 * Lets the user pick a hometown from a region tree and returns it as the result extras
 * "extra.country", "extra.province" and "extra.city". onCreate reads the current values from the
 * intent, starts a RegionLoadTask and puts region fragments into R.id.content. setRegions fills
 * the shared regions list that the fragments, search and restoreSelection read. The fragments call
 * back into selectRegion or one of the finish methods, which set RESULT_OK and close the screen,
 * except that selectRegion in criteria mode ignores country-level picks. When the intent carries
 * the "intent_tag_from_criteria" tag, the screen has no top-level list or search icon, opens on
 * the children of one chosen region, and back closes it from that first page.
 */
package com.eldavik.im.function.info.hometown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.afterwork.search.condition.CityCriteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class EditHometownActivity extends BaseActivity {

    /**
     * Created and started once in onCreate, then cancelled and dropped in onDestroy.
     */
    private RegionLoadTask loadTask;
    /**
     * One list instance for the screen's lifetime: setRegions replaces its contents in place, and
     * getRegions hands out this same list, so holders of it see later loads.
     */
    private final List<Region> regions = new ArrayList<>();

    /**
     * City, Province and Country are seeded from the intent extras, overwritten by
     * finishWithLocation and cleared by onClickHandler; restoreSelection walks the tree with them.
     */
    private String City;

    private String Country;

    private String Province;

    /**
     * Region picked by the user or found by restoreSelection; null until then.
     */
    private Region selectedRegion;

    /**
     * True when the intent carries a non-empty criteria tag; set by applyCriteriaFilter and read
     * by back handling, selectRegion and the right-icon methods.
     */
    private boolean fromCriteria;

    private TextView titleBar;
    private View rightIcon;

    /**
     * Runs on the main thread because it updates the title view; an event without a region is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTownSelectEvent(HomeTownSelectEvent homeTownSelectEvent) {
        if (homeTownSelectEvent == null || homeTownSelectEvent.getRegion() == null) return;

        titleBar.setText(homeTownSelectEvent.getRegionName());
        Logger.info("EditHometownActivity",
                "HomeTownSelectEvent region " + homeTownSelectEvent.getRegionName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hometown);
        // If registration fails, the trace is printed and the screen carries on without title
        // updates from HomeTownSelectEvent.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException ignored) {
            ignored.printStackTrace();
        }
        titleBar = (TextView) findViewById(R.id.toolbar_title);
        findViewById(R.id.toolbar_save).setVisibility(View.GONE);
        titleBar.setText(R.string.info_hometown);
        Intent ds = getIntent();
        Country = ds.getStringExtra("extra.country");
        Province = ds.getStringExtra("extra.province");
        City = ds.getStringExtra("extra.city");
        // The null check keeps the load from starting a second time.
        if (loadTask == null) {
            loadTask = new RegionLoadTask(this);
            loadTask.execute();
        }
        // If the load has not filled the list yet, this call only sets fromCriteria and the title;
        // setRegions calls it again once data arrives, and that is when the sub-region page is
        // pushed.
        applyCriteriaFilter();
        rightIcon = findViewById(R.id.title_bar_right_icon);
        // In normal mode the root list is shown and the icon opens search; criteria mode adds no
        // root list and leaves content to the page pushed by applyCriteriaFilter.
        if (!fromCriteria) {
            showTopLevelRegions();
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchFragment();
                }
            });
        } else {
            rightIcon.setVisibility(View.GONE);
        }

    }

    /**
     * In criteria mode, opens the children of the region whose name equals the edit_info_priority
     * string. With the OtherCityOption tag, that region is renamed "海外" in place and its page
     * shows the parent title; with any other tag the page hides it. The rename changes the shared
     * regions list, so selectRegion can later match the region by that name.
     */
    private void applyCriteriaFilter() {
        String tag = getIntent().getStringExtra("intent_tag_from_criteria");
        fromCriteria = !StringUtils.isEmpty(tag);
        if (fromCriteria) {
            titleBar.setText(R.string.criteria_title_city);
        }
        if (fromCriteria && regions != null) {
            String betterCity = RooGooApplication.getAppContext().getString(R.string.edit_info_priority);
            for (Region r : regions) {
                if (betterCity.equals(r.name)) {
                    if (tag.equals(CityCriteria.OtherCityOption.class.getName())) {
                        r.name = "海外";
                        showSubRegionFragment((ArrayList<Region>) r.children, true);
                    } else {
                        showSubRegionFragment((ArrayList<Region>) r.children, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running load together with the screen.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards to onBackPressed so it follows the same criteria-mode rule.
     */
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In criteria mode, the first pushed sub-region page sits on an empty container because no
        // top-level list was added. With one back-stack entry or none, the activity finishes
        // instead of popping to a blank screen.
        if (fromCriteria && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the "endorse_info" extra, or null when it is absent; applyCertificationLocation
     * reads its value field as JSON.
     */
    public GetCertificationResponse.CertificationValueLevelModel getEndorseInfo() {
        return (GetCertificationResponse.CertificationValueLevelModel) getIntent().getSerializableExtra("endorse_info");
    }

    /**
     * Clears the hometown: all three fields and extras become empty strings, and the result is
     * still RESULT_OK, so the caller gets an explicit empty location rather than a cancel.
     */
    public void onClickHandler(View view) {
        City = "";
        Province = "";
        Country = "";
        selectedRegion = null;
        Intent data = new Intent();
        data.putExtra("extra.country", "");
        data.putExtra("extra.province", "");
        data.putExtra("extra.city", "");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Returns the live list, not a copy.
     */
    @NonNull
    List<Region> getRegions() {
        return regions;
    }

    /**
     * Replaces the contents rather than the reference, then reapplies the criteria filter so
     * criteria mode opens its page on the loaded data.
     */
    void setRegions(List<Region> regions) {
        this.regions.clear();
        this.regions.addAll(regions);
        applyCriteriaFilter();
    }

    String getCountry() {
        return Country;
    }

    /**
     * True only in OtherCityOption criteria mode and only for the six fixed names below; a null
     * region, any other name or another mode gives false.
     */
    boolean isMunicipality(Region region) {
        return region != null
                && CityCriteria.OtherCityOption.class.getName().equals(getIntent().getStringExtra("intent_tag_from_criteria"))
                && ("香港".equals(region.name) || "澳门".equals(region.name) || "北京".equals(region.name)
                || "上海".equals(region.name) || "天津".equals(region.name) || "重庆".equals(region.name));
    }

    /**
     * Uses the region's own name as both province and city, with a fixed country, so these regions
     * finish at their first level without drilling down.
     */
    void finishWithCity(Region region) {
        this.selectedRegion = region;
        Intent data = new Intent();
        data.putExtra("extra.country", "中国");
        data.putExtra("extra.province", selectedRegion.name);
        data.putExtra("extra.city", selectedRegion.name);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * A null region does nothing. In OtherCityOption criteria mode, a region named "海外" returns
     * only a city extra; otherwise the code depth decides which extras come from the region and
     * its ancestors.
     */
    void selectRegion(Region region) {
        if (region != null) {
            if (isCriteriaSearch() && "海外".equals(region.name)) {
                Intent data = new Intent();
                data.putExtra("extra.city", region.name);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                selectedRegion = region;
                Logger.info("EditHometownActivity",
                        "setSelectedRegion mSelectedRegion = " + selectedRegion.name);
                Intent data = new Intent();
                // the number of "_"-separated code parts gives the region's depth
                String[] split = selectedRegion.code.split("_");
                int length = split.length;
                // Example: code "a_b_c" has 3 parts, so country comes from the grandparent,
                // province from the parent and city from the region itself. Depths 2 and 3 read
                // parent links, so those must be set, and depths above 3 add no extras.
                switch (length) {
                    case 1:
                        data.putExtra("extra.country", selectedRegion.name);
                        break;
                    case 2:
                        data.putExtra("extra.country", selectedRegion.parent.name);
                        data.putExtra("extra.province", selectedRegion.name);
                        break;
                    case 3:
                        data.putExtra("extra.country", selectedRegion.parent.parent.name);
                        data.putExtra("extra.province", selectedRegion.parent.name);
                        data.putExtra("extra.city", selectedRegion.name);
                        break;
                    default:
                        break;
                }
                // In criteria mode a depth-1 pick neither sets a result nor finishes, so the user
                // stays on the list; in normal mode every non-null pick finishes.
                if (!fromCriteria || length >= 2) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * True only when the criteria tag equals the OtherCityOption class name; an absent tag gives
     * false.
     */
    public boolean isCriteriaSearch() {
        String tag = getIntent().getStringExtra("intent_tag_from_criteria");
        return CityCriteria.OtherCityOption.class.getName().equals(tag);
    }

    /**
     * Does nothing without endorsement info or a value. optString yields an empty string for a
     * missing key. A value that is not valid JSON returns with no result, leaving the screen open,
     * and the report is sent only after a successful parse.
     */
    public void applyCertificationLocation() {
        Intent data = new Intent();
        GetCertificationResponse.CertificationValueLevelModel endorseInfo = getEndorseInfo();
        if (endorseInfo != null && endorseInfo.value != null) {
            try {
                JSONObject object = new JSONObject(endorseInfo.value);
                data.putExtra("extra.country", object.optString("country"));
                data.putExtra("extra.province", object.optString("province"));
                data.putExtra("extra.city", object.optString("city"));
            } catch (Exception e) {
                return;
            }
            ReportManager.getInstance().newBuilder().category("certification")
                    .action("edit_profile_certificate_backup").report();
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Stores and returns the given values without any check; null arguments become null extras.
     */
    void finishWithLocation(String country, String province, String city) {
        Country = country;
        Province = province;
        City = city;
        Intent data = new Intent();
        data.putExtra("extra.country", Country);
        data.putExtra("extra.province", Province);
        data.putExtra("extra.city", City);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Starts the walk at the root, seeking Country at level 0.
     */
    protected void restoreSelection() {
        locateSelectedRegion(regions, Country, 0);
    }

    /**
     * Finds the first region in the list whose name equals name, counting two nulls as equal; with
     * no match it returns, and selectedRegion keeps its old value. A leaf match, or a match on an
     * empty or null name, becomes the selection; otherwise it recurses into the children, seeking
     * Province at level 0 and City at level 1. Example: Country "X", Province "Y", City "Z"
     * matches X, then Y among X's children, then Z, which is selected if it has no children.
     */
    private void locateSelectedRegion(List<Region> regions, String name, int level) {
        if (regions != null) {
            Region region;
            Iterator<Region> iterator = regions.iterator();
            do {
                if (!iterator.hasNext()) return;
                region = iterator.next();
            } while (!TextUtils.equals(region.name, name));
            if (TextUtils.isEmpty(name)) {
                selectedRegion = region;
                return;
            }
            if (region.children == null || region.children.size() <= 0) {
                selectedRegion = region;
            } else {
                String matching;
                switch (level) {
                    case 0:
                        matching = Province;
                        break;
                    case 1:
                        matching = City;
                        break;
                    default:
                        matching = Country;
                        break;
                }
                locateSelectedRegion(region.children, matching, level + 1);
            }
        }
    }

    /**
     * Example: "an" returns every region at any depth whose name contains "an", compared
     * case-sensitively.
     */
    List<Region> searchRegions(String substring) {
        return findRegionsMatching(regions, substring);
    }

    /**
     * Works depth-first, so each match is followed by its matching descendants, and a parent and
     * its child can both appear. An empty or null query gives an empty list, never null.
     */
    private List<Region> findRegionsMatching(List<Region> regions, String searchName) {
        List<Region> results = new ArrayList<>();
        if (regions != null && !TextUtils.isEmpty(searchName)) {
            for (Region r : regions) {
                if (r.name.contains(searchName)) {
                    results.add(r);
                }
                if (r.children != null && r.children.size() > 0) {
                    List<Region> subRegions = findRegionsMatching(r.children, searchName);
                    if (subRegions != null && subRegions.size() > 0) {
                        results.addAll(subRegions);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Refreshes only when the fragment in content is a RegionTopFragment; sub-region and search
     * pages are left alone.
     */
    void refreshRegionFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null && fragment.isAdded() && fragment instanceof RegionTopFragment) {
            ((RegionTopFragment) fragment).refresh();
        }
    }

    /**
     * Replaces content without a back-stack entry, making the top list the root from which back
     * leaves the activity.
     */
    void showTopLevelRegions() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        transaction.replace(R.id.content, new RegionTopFragment());
        transaction.commit();
    }

    /**
     * Drill-down entry point used by the list fragments; always shows the parent title.
     */
    void showSubRegions(ArrayList<Region> regions) {
        showSubRegionFragment(regions, true);
    }

    void showSubRegionFragment(ArrayList<Region> regions, boolean showTitleParent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        SubRegionFragment fragment = SubRegionFragment.newInstance(regions);
        fragment.setShowParent(showTitleParent);
        transaction.replace(R.id.content, fragment);
        // The back-stack entry lets back return to the previous list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void hideRightIcon() {
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * Never shows the icon in criteria mode, matching onCreate.
     */
    public void showRightIconUnlessCriteria() {
        if (!fromCriteria) {
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void restoreRightIcon() {
        if (!fromCriteria) {
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushed onto the back stack so back leaves search; SearchFragment hides the right icon itself
     * on resume.
     */
    void showSearchFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        transaction.replace(R.id.content, new SearchFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
