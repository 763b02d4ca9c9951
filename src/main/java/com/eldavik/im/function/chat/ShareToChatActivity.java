package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RestrictedActivity;

/**
 * Hosts a ShareToChatFragment that receives this activity's intent extras unchanged as its
 * arguments.
 */
public class ShareToChatActivity extends RestrictedActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_share_to_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationIconRes(R.drawable.match_greet_close);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragment_layout_share_to_chat) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = new ShareToChatFragment();
        // When the activity is started without extras, the fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());

        ft.add(R.id.fragment_layout_share_to_chat, fragment);
        // Allowing state loss means the add is not rejected if state was already saved. After a
        // restore, the fragment manager re-adds the old fragment and no new one is added.
        ft.commitAllowingStateLoss();
    }
}
