package com.eldavik.im.function.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.ProfileHighlightListResponse;
import com.eldavik.im.core.fix.OneTimeTaskService;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.company.EditCompanyActivity;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.info.school.AddNewSchoolActivity;
import com.eldavik.im.function.info.school.EditSchoolActivity;
import com.eldavik.im.function.info.widget.picker.WheelView;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;
import com.eldavik.im.function.profile.highlight.HighlightPagerAdapter;
import com.eldavik.im.function.profile.highlight.edit.ProfileHighlightActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.User;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileHighlightsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anItemRemovedFromTheOwnPageIsChosenAgainInTheHighlightEditor() {
        SignedIn.asLinXiao();
        Application app = RuntimeEnvironment.getApplication();
        // The backend's record of the signed-in user; its profile field is the JSON the server
        // keeps.
        User me = backend.store().userById(SignedIn.LIN_XIAO);

        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        // RedirectManager only records a start intent under Robolectric, so MainActivity is built
        // from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String hometownTitle = HighlightField.getTitle(HighlightField.HOMETOWN);
        // A one-element array lets the polling lambda store the page it found, since a lambda can
        // only capture effectively final locals.
        View[] page = new View[1];
        // The page is looked up again on each poll because the pager may create or replace it
        // after the fragment appears.
        Backend.runUntil("the own highlight page", () -> {
            page[0] = currentPage(main);
            return page[0] != null && Views.byText(page[0], hometownTitle) != null;
        }, 10000);
        // The scene key of the page shown; it selects the stored list to check and must match the
        // editor's scene extra.
        String scene = profile(main).getCurrentSceneType().getKey();

        // In edit mode a tap on an item offers to remove it from this scene's page.
        Views.click(page[0], R.id.btn_edit_profile_highlight);
        Backend.runUntil("edit mode", () -> Views.byId(page[0], R.id.profile_highlight_edit_more) != null, 5000);
        RecyclerView items = (RecyclerView) Views.byId(page[0], R.id.highlight_recycler_view);
        // The item count before removal; the wait below expects exactly one fewer.
        int shown = items.getAdapter().getItemCount();
        Views.clickText(page[0], hometownTitle);
        // The removal is confirmed through the "移除" entry of the dialog that the tap opens.
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移除");
        Backend.runUntil("the item removed", () -> items.getAdapter().getItemCount() == shown - 1, 10000);
        // The scene's page is stored without it (a request under another scene key is refused).
        assertFalse(chosen(me, scene).isEmpty());
        assertFalse(chosen(me, scene).contains("hometown"));

        // Adjust opens the editor of the scene's items, where the hometown is chosen again and saved.
        Views.click(page[0], R.id.adjust);
        // awaitStarted waits up to five seconds for a start of ProfileHighlightActivity and
        // returns its intent.
        Intent adjust = AppScreens.awaitStarted(ProfileHighlightActivity.class, 5000);
        assertEquals(scene, adjust.getStringExtra("scene"));
        ProfileHighlightActivity editor = Robolectric.buildActivity(ProfileHighlightActivity.class, adjust).setup().get();
        TextView count = editor.findViewById(R.id.count);
        // The count reads "chosen/10"; the wait ends once the chosen items have loaded and the
        // number is no longer 0.
        Backend.runUntil("the chosen items", () -> !count.getText().toString().startsWith("0/"), 10000);
        // The chosen number before the tap. For example "4/10" gives 4, and the hometown tap must
        // turn the text into "5/10".
        int selected = Integer.parseInt(count.getText().toString().split("/")[0]);
        ((View) editor.findViewById(R.id.info_hometown).getParent()).performClick();
        assertEquals((selected + 1) + "/10", count.getText().toString());
        editor.findViewById(R.id.confirm).performClick();
        // The editor finishing marks the save as answered; only then is the stored list read.
        Backend.runUntil("the choice saved", editor::isFinishing, 10000);
        assertTrue(chosen(me, scene).contains("hometown"));

        // Out of edit mode a pull-up shows the detail page, whose edit button opens the profile editor.
        Views.click(page[0], R.id.btn_edit_profile_highlight);
        shadowOf(Looper.getMainLooper()).idle(); // lets the tap guard take the next tap
        Views.click(page[0], R.id.view_pull_up_tips);
        Views.click(main.getWindow().getDecorView(), R.id.edit_button);
        Intent edit = AppScreens.awaitStarted(EditProfileActivity.class, 5000);
        // The profile editor is expected to record the own page as its source.
        assertEquals("my_profile_page", edit.getStringExtra("intent_tag_from_source"));
        // The tap guard of the bound buttons is shared by the process: let it take taps again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSchoolWithLevelAndYearsACompanyAndAHometownEditedOnTheOwnPageAreSaved() {
        // Seeds three chosen items under the "common" scene. This is done before signing in, so
        // the own page shows them from its first load.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        JsonArray shown = new JsonArray();
        for (String name : new String[]{"hometown", "user_schools", "user_companies"}) shown.add(name);
        JsonObject chosen = new JsonObject();
        chosen.add("common", shown);
        me.profile.add("custom_profile", chosen);
        SignedIn.asLinXiao();
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so the app's permission checks pass without a
        // request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View[] page = new View[1];
        Backend.runUntil("the own highlight page", () -> {
            page[0] = currentPage(main);
            return page[0] != null && Views.byText(page[0], HighlightField.getTitle(HighlightField.HOMETOWN)) != null;
        }, 10000);
        // Edit mode lists the chosen items still empty too.
        Views.click(page[0], R.id.btn_edit_profile_highlight);
        Backend.runUntil("edit mode", () -> Views.byId(page[0], R.id.profile_highlight_edit_more) != null, 5000);

        // School: found by name (the school names come in with the one-time tasks the splash
        // starts), its level and years picked, handed back by the list's back arrow.
        OneTimeTaskService.startTasks(app);
        // Other services may have been started before; the loop skips recorded intents until it
        // finds the one for OneTimeTaskService.
        Intent tasks = shadowOf(app).getNextStartedService();
        while (!tasks.getComponent().getClassName().equals(OneTimeTaskService.class.getName())) {
            tasks = shadowOf(app).getNextStartedService();
        }
        // The service is built from that intent and given one start command, so its tasks run
        // before the school search.
        Robolectric.buildService(OneTimeTaskService.class, tasks).create().startCommand(0, 1);
        ShadowActivity.IntentForResult schools = edit(main, page[0], HighlightField.USER_SCHOOLS, EditSchoolActivity.class);
        EditSchoolActivity schoolList = Robolectric.buildActivity(EditSchoolActivity.class, schools.intent).setup().get();
        View schoolScreen = schoolList.getWindow().getDecorView();
        Views.click(schoolScreen, R.id.add);
        // A short run lets the add tap show the input field before text is typed.
        Backend.runFor(100);
        ((EditText) schoolList.findViewById(R.id.input)).setText("复旦大学");
        RecyclerView found = schoolList.findViewById(R.id.recycler);
        Backend.runUntil("the school found", () -> found.getChildCount() > 0
                && "复旦大学".equals(((TextView) found.getChildAt(0).findViewById(R.id.suggestion)).getText().toString()), 10000);
        found.getChildAt(0).performClick();
        // The suggestion tap starts AddNewSchoolActivity for a result on the list screen; other
        // recorded starts are passed over.
        ShadowActivity.IntentForResult details = startedForResult(schoolList, AddNewSchoolActivity.class);
        AddNewSchoolActivity school = Robolectric.buildActivity(AddNewSchoolActivity.class, details.intent).setup().get();
        school.findViewById(R.id.add_school_education_level).performClick();
        Dialog level = AppScreens.showingDialog();
        ((WheelView) level.findViewById(R.id.wheel)).setSelectedIndex(2);
        level.findViewById(R.id.confirm).performClick();
        school.findViewById(R.id.add_school_study_year).performClick();
        // The year dialog is confirmed as shown. The expected entrance year is the current year
        // and the graduation year four later, so a year Y gives Y and Y+4.
        AppScreens.showingDialog().findViewById(R.id.confirm).performClick();
        school.findViewById(R.id.toolbar_save).performClick();
        // The detail screen's result intent is handed to the list screen by hand, since
        // Robolectric does not pass results between built activities.
        shadowOf(schoolList).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        Views.click(schoolScreen, R.id.toolbar_back);
        assertTrue(schoolList.isFinishing());
        // The list screen's result goes back to MainActivity the same way; the school is saved
        // after this hand-back.
        shadowOf(main).receiveResult(schools.intent, Activity.RESULT_OK, shadowOf(schoolList).getResultIntent());
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Exactly one school must end up stored, as checked by the size.
        Backend.runUntil("the school saved", () -> me.profile.has("user_schools") && me.profile.getAsJsonArray("user_schools").size() == 1, 10000);
        JsonObject saved = me.profile.getAsJsonArray("user_schools").get(0).getAsJsonObject();
        assertEquals("复旦大学", saved.get("name").getAsString());
        assertEquals(3, saved.get("education_background").getAsInt());
        assertEquals(thisYear, saved.get("entrance_year").getAsInt());
        assertEquals(thisYear + 4, saved.get("graduate_year").getAsInt());

        // Company: a new name and a position, confirmed by the done button, handed back the same way.
        ShadowActivity.IntentForResult companies = edit(main, page[0], HighlightField.USER_COMPANIES, EditCompanyActivity.class);
        EditCompanyActivity companyList = Robolectric.buildActivity(EditCompanyActivity.class, companies.intent).setup().get();
        View companyScreen = companyList.getWindow().getDecorView();
        Views.click(companyScreen, R.id.add);
        Backend.runFor(100);
        ((EditText) companyList.findViewById(R.id.input)).setText("星河科技");
        Backend.runFor(100);
        ((RecyclerView) companyList.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Backend.runFor(100);
        ((EditText) companyList.findViewById(R.id.input)).setText("设计师");
        // Save confirms the company, and back finishes the list so its result intent is ready for
        // MainActivity.
        Views.click(companyScreen, R.id.toolbar_save);
        Views.click(companyScreen, R.id.toolbar_back);
        shadowOf(main).receiveResult(companies.intent, Activity.RESULT_OK, shadowOf(companyList).getResultIntent());
        Backend.runUntil("the company saved", () -> me.profile.has("user_companies") && me.profile.getAsJsonArray("user_companies").size() == 1, 10000);
        JsonObject company = me.profile.getAsJsonArray("user_companies").get(0).getAsJsonObject();
        assertEquals("星河科技", company.get("name").getAsString());
        assertEquals("设计师", company.get("position").getAsString());

        // Hometown: walked down country, province and city.
        ShadowActivity.IntentForResult hometown = edit(main, page[0], HighlightField.HOMETOWN, EditHometownActivity.class);
        EditHometownActivity regions = Robolectric.buildActivity(EditHometownActivity.class, hometown.intent).setup().get();
        View regionScreen = regions.getWindow().getDecorView();
        // Each place name is awaited before its tap because each level of the region list loads
        // only after the level above is picked.
        for (String place : new String[]{"中国", "北京", "海淀"}) {
            Backend.runUntil(place, () -> Views.byText(regionScreen, place) != null, 10000);
            Views.clickText(regionScreen, place);
        }
        // The region screen's result is handed to MainActivity; the city is read back from the
        // stored profile.
        shadowOf(main).receiveResult(hometown.intent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        Backend.runUntil("the hometown saved", () -> "海淀".equals(me.str("city")), 10000);
    }

    @Test
    public void anItemWithoutAPlaceInTheOrderIsShownAfterTheOrderedOnes() {
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // Seeds birthday before signature. The page is expected to show signature first and
        // birthday last, so the stored order alone cannot explain the result.
        JsonArray shown = new JsonArray();
        for (String name : new String[]{"birthday", "signature"}) shown.add(name);
        JsonObject chosen = new JsonObject();
        chosen.add("common", shown);
        me.profile.add("custom_profile", chosen);
        SignedIn.asLinXiao();
        Application app = RuntimeEnvironment.getApplication();
        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Holds the adapter found by the polling lambda, for the same capture reason as the page
        // array.
        HighlightAdapter[] adapter = new HighlightAdapter[1];
        Backend.runUntil("the own highlight page", () -> {
            View page = currentPage(main);
            RecyclerView list = page == null ? null : (RecyclerView) Views.byId(page, R.id.highlight_recycler_view);
            adapter[0] = list == null ? null : (HighlightAdapter) list.getAdapter();
            // The wait ends once the adapter has a non-empty highlight list, so the order is read
            // only after data has loaded.
            return adapter[0] != null && adapter[0].getHighlights() != null && !adapter[0].getHighlights().isEmpty();
        }, 10000);
        // The signature leads the page; the birthday, which the order table leaves out, comes last.
        List<ProfileHighlightListResponse.HighlightModel> items = adapter[0].getHighlights();
        assertEquals("signature", items.get(0).name);
        assertEquals("birthday", items.get(items.size() - 1).name);
    }

    /** In edit mode a tap on the item offers its editor, which opens a screen for its result. */
    private static ShadowActivity.IntentForResult edit(MainActivity main, View page, HighlightField field,
            Class<? extends Activity> editor) {
        RecyclerView items = (RecyclerView) Views.byId(page, R.id.highlight_recycler_view);
        List<ProfileHighlightListResponse.HighlightModel> shown = ((HighlightAdapter) items.getAdapter()).getHighlights();
        // The recycler scrolls to the matching item's position so its row is bound and its title
        // can be clicked.
        for (int i = 0; i < shown.size(); i++) {
            if (field.getKey().equals(shown.get(i).name)) {
                items.scrollToPosition(i);
            }
        }
        // A short run lets the scroll lay out the row before the click searches for its title.
        Backend.runFor(100);
        Views.clickText(page, HighlightField.getTitle(field));
        // The item's dialog offers "编辑", which starts the field's editor for a result from
        // MainActivity.
        Views.clickText(AppScreens.showingDialog().getWindow().getDecorView(), "编辑");
        return startedForResult(main, editor);
    }

    /** The next screen of the class started for a result; others (first-run guides) are passed over. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult next;
        // Recorded starts are taken in order until one targets the wanted class. When none is
        // left, the AssertionError below names the missing screen.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (type.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static ProfileFragment profile(MainActivity main) {
        // Returns the first ProfileFragment that has a view, or null while none is attached yet;
        // callers treat null as not ready.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment && fragment.getView() != null) {
                return (ProfileFragment) fragment;
            }
        }
        return null;
    }

    private static View currentPage(MainActivity main) {
        ProfileFragment profile = profile(main);
        if (profile == null || profile.getHighlightView() == null) return null;
        // The pager adapter is kept in a private field of the highlight view, so it is read by
        // reflection; its primary view is the page on screen.
        HighlightPagerAdapter pages = ReflectionHelpers.getField(profile.getHighlightView(), "pagerAdapter");
        return pages == null ? null : pages.getPrimaryView();
    }

    /**
     * Returns the names stored under the scene key in custom_profile, in stored order, and an
     * empty list when either is missing.
     */
    private static java.util.List<String> chosen(User me, String scene) {
        java.util.List<String> names = new java.util.ArrayList<>();
        JsonObject all = me.profile.getAsJsonObject("custom_profile");
        if (all != null && all.has(scene)) {
            for (com.google.gson.JsonElement name : (JsonArray) all.get(scene)) names.add(name.getAsString());
        }
        return names;
    }
}
