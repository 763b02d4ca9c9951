/*
 * Builds the intents that open a user's profile, and hosts the profile fragment that reads them.
 * Every public entry point goes through newIntent, which always sets the user id and a source.
 * Some entry points then add a scene or an activity key. All of them finish in launch, which adds
 * the new-task flag when the caller is not an activity. The getters read those extras back, with
 * fallbacks when an extra or the fragment is missing, and forward the fragment's current page
 * state.
 */
package com.eldavik.im.function.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.function.profile.ProfileFragment;
import com.eldavik.im.function.profile.SceneType;

/**
 * A user's profile screen: hosts the profile fragment for the user named by the extra
 * "user_id"; "from_page" tells where it was opened from, "scene" the chat entry, and
 * "activity_key" the activity the user was met in ("cp_matched" and "afterwork" pick the love and
 * lifestyle scenes).
 */
public class ProfileActivity extends BaseActivity {

    public enum ProfileSource {
        TantanPage,
        Search,
        PersonalId,
        ViewSquare,
        CpMatched,
        Other
    }

    /**
     * Where the match-info page was opened from.
     */
    public enum PageSource {
        TantanPage,
        RecommendList,
        Other
    }

    private ProfileFragment profileFragment;

    public static void start(Context context, String userId) {
        open(context, userId);
    }

    /**
     * A null type leaves the scene extra unset. The activity key is always written, even when
     * eventKey is null.
     */
    public static void start(Context context, String userId, ChatEntryType type, String eventKey) {
        Intent intent = newIntent(context, userId, ProfileSource.Other);
        if (type != null) {
            intent.putExtra("scene", type.getValue());
        }
        intent.putExtra("activity_key", eventKey);
        launch(context, intent);
    }

    /**
     * This is the only entry point that records CpMatched as the source, and its scene is fixed to
     * the CP_MATCHED entry value.
     */
    public static void startCpMatched(Context context, String userId) {
        Intent intent = newIntent(context, userId, ProfileSource.CpMatched);
        intent.putExtra("scene", ChatEntryType.CP_MATCHED.getValue());
        launch(context, intent);
    }

    public static void startWithTimeline(Context context, String userId) {
        open(context, userId);
    }

    public static void startForCpMate(Context context, String userId) {
        openWithActivity(context, userId, "cp_matched");
    }

    public static void startForCpGroup(Context context, String userId) {
        openWithActivity(context, userId, "cp_matched");
    }

    public static void startForAfterworkGroup(Context context, String userId) {
        openWithActivity(context, userId, "afterwork");
    }

    public static void startForGroupMember(Context context, String userId) {
        open(context, userId);
    }

    public static void open(Context context, String userId) {
        launch(context, newIntent(context, userId, ProfileSource.Other));
    }

    public static void openOwnProfile(Context context, String userId) {
        open(context, userId);
    }

    public static void openFromAfterwork(Context context, String userId) {
        openWithActivity(context, userId, "afterwork");
    }

    public static void openFromCp(Context context, String userId) {
        openWithActivity(context, userId, "cp_matched");
    }

    /**
     * Shared by the cp_matched and afterwork entry points: the source stays Other and only the key
     * differs, so the mate, group and open variants of one key build identical intents.
     */
    private static void openWithActivity(Context context, String userId, String activityKey) {
        Intent intent = newIntent(context, userId, ProfileSource.Other);
        intent.putExtra("activity_key", activityKey);
        launch(context, intent);
    }

    private static Intent newIntent(Context context, String userId, ProfileSource source) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user_id", userId);
        // The enum is stored as a Serializable extra, which getSource reads back with
        // getSerializableExtra.
        intent.putExtra("from_page", source);
        return intent;
    }

    private static void launch(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_profile_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the fragment is created and added. After recreation the fragment
        // manager has already restored it, so it is looked up instead; adding it again would put a
        // second copy into the container.
        if (savedInstanceState == null) {
            profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile_container, profileFragment)
                    .commit();
        } else {
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.profile_container);
        }
    }

    public ProfileSource getSource() {
        // Intents not built by newIntent may lack this extra, and those fall back to Other.
        ProfileSource source = (ProfileSource) getIntent().getSerializableExtra("from_page");
        return source != null ? source : ProfileSource.Other;
    }

    /**
     * The scene of the highlight page on show, or null before the page is built.
     */
    public SceneType getSceneType() {
        // Like the other fragment-backed getters, this returns its fallback while the fragment
        // field is still null, for example when it is called before onCreate.
        return profileFragment != null ? profileFragment.getCurrentSceneType() : null;
    }

    public String getProfilePage() {
        return profileFragment != null ? profileFragment.getCurrentPageName() : null;
    }

    public int getTopicFilterTag() {
        // Returns -1 when no topic id was passed. None of the start methods here set this extra.
        return getIntent().getIntExtra("from_topic_id", -1);
    }

    public MatchMode getMatchMode() {
        return profileFragment != null ? profileFragment.getUserType() : null;
    }

    public ChatEntryType getChatEntryType() {
        // Unlike the other fragment getters, this falls back to NONE rather than null, so callers
        // can compare the result without a null check.
        return profileFragment != null ? profileFragment.getCurrentSource() : ChatEntryType.NONE;
    }

    public String getProfileId() {
        return getIntent().getStringExtra("user_id");
    }
}
