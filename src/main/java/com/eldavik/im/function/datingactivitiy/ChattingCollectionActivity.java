/*
 * Shows two entrance images that each file a "yiqi_chat_option_choose" report tagged with their
 * source and then navigate. The first opens the recommendation page by deep link. The second
 * either starts the WantToDoActivity first-time flow or opens the search list, decided by a
 * per-user timestamp kept in preferences.
 */
package com.eldavik.im.function.datingactivitiy;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;

public class ChattingCollectionActivity extends RestrictedActivity
{
    @BindView(R.id.image1)
    View entrance1;

    @BindView(R.id.image2)
    View entrance2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_collection);
        // Clears the window title so no text shows in the title area.
        setTitle("");
    }

    @OnClick(R.id.image1)
    void onRoogooRecommendEntranceClick()
    {
        ReportManager.getInstance().newBuilder().category("yiqi_chat").event("yiqi_chat_option_choose").param("source", "rugu_recommend").report();
        DeepLink deepLink = new DeepLink("eldavik://page_recommend");
        RedirectManager.getInstance().open(deepLink);
    }

    @OnClick(R.id.image2)
    void onTopicChatClick()
    {
        ReportManager.getInstance().newBuilder().category("yiqi_chat").event("yiqi_chat_option_choose").param("source", "topic_chat").report();
        // Preferences are scoped by the current user's id, so each user has their own timestamp
        // and flag.
        PreferenceHelper preferenceHelper = PreferenceHelper.get(UserManager.getInstance().getUserId());
        // With no stored value the default 0 is below the current time, so the first-time flow
        // opens.
        long wtd_time = preferenceHelper.getLong("must_show_want_to_do_time_after", 0L);   // 0-->never
        // A stored time still in the future skips the first-time flow and goes to the search list.
        if (wtd_time < System.currentTimeMillis())
        {
            WantToDoActivity.startFirstTime(this);
        }
        else
        {
            // The flag is cleared before the search list opens.
            preferenceHelper.putBoolean("should_show_want_to_do_when_back_in_search", false);

            DeepLink deepLink = new DeepLink("eldavik://page_search_list");
            RedirectManager.getInstance().open(deepLink);
        }
    }
}
