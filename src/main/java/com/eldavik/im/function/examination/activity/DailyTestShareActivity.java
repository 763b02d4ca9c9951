/*
 * Completion screen for a daily test that shares a web link, built from the share_url, share_title
 * and share_description extras, to WeChat chat, WeChat Moments or Weibo through ShareHelper.
 */
package com.eldavik.im.function.examination.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.core.component.BaseActivity;

public class DailyTestShareActivity extends BaseActivity implements View.OnClickListener {

    private String shareTitle;
    private String shareDescription;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_test_share);

        // A missing extra stays null and is passed unchanged to ShareHelper.
        shareTitle = getIntent().getStringExtra("share_title");
        shareDescription = getIntent().getStringExtra("share_description");
        shareUrl = getIntent().getStringExtra("share_url");

        TextView titleView = (TextView) super.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.daily_test_complete);
    }

    @Override
    public void onClick(View view) {
        // Back and finish both close the screen. Each share button sends the same url, title and
        // description, and only the target changes; the Weibo call also passes this activity.
        switch (view.getId()) {
            case R.id.toolbar_back:
            case R.id.btn_finish:
                finish();
                break;
            case R.id.share_wechat:
                ShareHelper.getInstance(this).shareWebpageToWeChat(shareUrl, shareTitle, shareDescription);
                break;
            case R.id.share_moment:
                ShareHelper.getInstance(this).shareWebpageToMoments(shareUrl, shareTitle, shareDescription);
                break;
            case R.id.share_weibo:
                ShareHelper.getInstance(this).shareTextToWeibo(this, shareUrl, shareTitle, shareDescription);
                break;
        }
    }
}
