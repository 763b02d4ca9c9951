package com.eldavik.im.function.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.main.activity.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileHighlightsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anItemRemovedFromTheOwnPageIsChosenAgainInTheHighlightEditor() {
        SignedIn.asLinXiao();
        Application app = RuntimeEnvironment.getApplication();
        User me = backend.store().userById(SignedIn.LIN_XIAO);

        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String hometownTitle = HighlightField.getTitle(HighlightField.HOMETOWN);
        View[] page = new View[1];
        Backend.runUntil("the own highlight page", () -> {
            page[0] = currentPage(main);
            return page[0] != null && Views.byText(page[0], hometownTitle) != null;
        }, 10000);
        String scene = profile(main).getCurrentSceneType().getKey();

        // In edit mode a tap on an item offers to remove it from this scene's page.
        Views.click(page[0], R.id.btn_edit_profile_highlight);
        Backend.runUntil("edit mode", () -> Views.byId(page[0], R.id.profile_highlight_edit_more) != null, 5000);
        RecyclerView items = (RecyclerView) Views.byId(page[0], R.id.highlight_recycler_view);
        int shown = items.getAdapter().getItemCount();
        Views.clickText(page[0], hometownTitle);
        Views.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移除");
        Backend.runUntil("the item removed", () -> items.getAdapter().getItemCount() == shown - 1, 10000);
        // The scene's page is stored without it (a request under another scene key is refused).
        assertFalse(chosen(me, scene).isEmpty());
        assertFalse(chosen(me, scene).contains("hometown"));

        // Adjust opens the editor of the scene's items, where the hometown is chosen again and saved.
        Views.click(page[0], R.id.adjust);
        Intent adjust = AppScreens.awaitStarted(ProfileHighlightActivity.class, 5000);
        assertEquals(scene, adjust.getStringExtra("scene"));
        ProfileHighlightActivity editor = Robolectric.buildActivity(ProfileHighlightActivity.class, adjust).setup().get();
        TextView count = editor.findViewById(R.id.count);
        Backend.runUntil("the chosen items", () -> !count.getText().toString().startsWith("0/"), 10000);
        int selected = Integer.parseInt(count.getText().toString().split("/")[0]);
        ((View) editor.findViewById(R.id.info_hometown).getParent()).performClick();
        assertEquals((selected + 1) + "/10", count.getText().toString());
        editor.findViewById(R.id.confirm).performClick();
        Backend.runUntil("the choice saved", editor::isFinishing, 10000);
        assertTrue(chosen(me, scene).contains("hometown"));

        // Out of edit mode a pull-up shows the detail page, whose edit button opens the profile editor.
        Views.click(page[0], R.id.btn_edit_profile_highlight);
        shadowOf(Looper.getMainLooper()).idle(); // lets the tap guard take the next tap
        Views.click(page[0], R.id.view_pull_up_tips);
        Views.click(main.getWindow().getDecorView(), R.id.edit_button);
        Intent edit = AppScreens.awaitStarted(EditProfileActivity.class, 5000);
        assertEquals("my_profile_page", edit.getStringExtra("intent_tag_from_source"));
    }

    private static ProfileFragment profile(MainActivity main) {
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
        HighlightPagerAdapter pages = ReflectionHelpers.getField(profile.getHighlightView(), "pagerAdapter");
        return pages == null ? null : pages.getPrimaryView();
    }

    private static java.util.List<String> chosen(User me, String scene) {
        java.util.List<String> names = new java.util.ArrayList<>();
        JsonObject all = me.profile.getAsJsonObject("custom_profile");
        if (all != null && all.has(scene)) {
            for (com.google.gson.JsonElement name : (JsonArray) all.get(scene)) names.add(name.getAsString());
        }
        return names;
    }
}
