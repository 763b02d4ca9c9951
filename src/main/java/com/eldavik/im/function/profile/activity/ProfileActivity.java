package com.eldavik.im.function.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;

/**
 * A user's profile screen: hosts the profile fragment for the user named by the extra
 * "user_id"; "from_page" tells where it was opened from.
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

    private static final String PROFILE_FRAGMENT = "com.eldavik.im.function.profile.ProfileFragment";

    public static void start(Context context, String userId) {
        open(context, userId);
    }

    public static void open(Context context, String userId) {
        launch(context, userId, ProfileSource.Other);
    }

    public static void openOwnProfile(Context context, String userId) {
        launch(context, userId, ProfileSource.Other);
    }

    public static void openFromAfterwork(Context context, String userId) {
        launch(context, userId, ProfileSource.Other);
    }

    public static void openFromCp(Context context, String userId) {
        launch(context, userId, ProfileSource.CpMatched);
    }

    private static void launch(Context context, String userId, ProfileSource source) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("from_page", source);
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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile_container, Fragment.instantiate(this, PROFILE_FRAGMENT))
                    .commit();
        }
    }

    public ProfileSource getSource() {
        ProfileSource source = (ProfileSource) getIntent().getSerializableExtra("from_page");
        return source != null ? source : ProfileSource.Other;
    }
}
