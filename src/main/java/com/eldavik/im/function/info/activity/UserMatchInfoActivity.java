/*
 * Shows how the current user matches another user. Avatars, names and the match percentage come
 * from the launching intent, a chart page is loaded in a WebView, and the match details are
 * requested from UserManager with a callback. Chart data reaches the page through a javascript:
 * call to setViewData, and is held in pendingChartJson until the page reports it has finished
 * loading, so data arriving first is not lost. Analytics events are reported on entry and, with
 * the time spent on the page, on destroy.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.utils.EventReporter;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.function.me.model.KTESResultModel;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.widget.webview.RGWebView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMatchInfoActivity extends BaseActivity implements RGWebView.WebViewDelegate {

    LinearLayout simContainer;
    private LinearLayout diffContainer;
    String otherId;
    TextView aboutNameView;
    View simItemView;
    View diffItemView;
    private RoundedImageView myAvatarView;
    private RoundedImageView otherAvatarView;
    private TextView matchPercentView;
    private ImageView backButton;
    private TextView titleView;
    String otherPercent;
    String otherName;
    private TextView myNameView;
    private TextView otherNameView;
    private TextView shareButton;
    private RGWebView chartWebView;
    private String chartUrl;
    /**
     * Chart JSON built before the page finished loading; onPageFinished sends it.
     */
    private String pendingChartJson;
    /**
     * Set once the chart page has finished; decides whether sendChartData calls the page now or
     * buffers the data.
     */
    private boolean chartLoaded = false;
    /**
     * Set in onCreate; onDestroy reports time on the page only when it is non-zero.
     */
    private long startTime;
    private int otherGender;
    private boolean fromProfile;
    /**
     * Only assigned when fromProfile is true; otherwise it stays null and reportEnterEvent does
     * not read it.
     */
    private ProfileActivity.PageSource pageSource;
    long createdAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchinfo_ly);
        // bindViews must run first: it reads otherId, otherGender, fromProfile and pageSource from
        // the intent, which loadMatchInfo and reportEnterEvent use.
        bindViews();
        loadMatchInfo();
        startTime = System.currentTimeMillis();
        reportEnterEvent();
    }


    private void reportEnterEvent(){
        HashMap<String, Object> attMap = new HashMap<>();
        attMap.put("event", "match_list_enter_see_detail");
        attMap.put("count", 1);
        attMap.put("sourceGender", String.valueOf(UserManager.getInstance().getCurrentUser().getInfo().gender));
        attMap.put("targetGender", String.valueOf(otherGender));
        attMap.put("extra", otherId);
        // enterpage is added only for entries from the profile; a missing source was mapped to
        // Other in bindViews and is reported as "else".
        if (fromProfile) {
            if (pageSource == ProfileActivity.PageSource.RecommendList) {
                attMap.put("enterpage", "recommend");
            }
            else if (pageSource == ProfileActivity.PageSource.TantanPage) {
                attMap.put("enterpage", "tantan");
            }
            else {
                attMap.put("enterpage", "else");
            }
        }
        EventReporter.getInstance().report("count" ,attMap);
    }

    private void bindViews() {
        myAvatarView = (RoundedImageView) findViewById(R.id.match_info_avatar_my);
        otherAvatarView = (RoundedImageView) findViewById(R.id.match_info_avatar_other);
        matchPercentView = (TextView) findViewById(R.id.match_info_percent);
        simContainer = (LinearLayout) findViewById(R.id.sim_container);
        diffContainer = (LinearLayout) findViewById(R.id.diff_container);
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        myNameView = (TextView) findViewById(R.id.my_user_name);
        otherNameView = (TextView) findViewById(R.id.other_user_name);
        shareButton = (TextView) findViewById(R.id.item_share_btn);
        chartWebView = (RGWebView) findViewById(R.id.graph_ly);
        aboutNameView = (TextView) findViewById(R.id.user_name_about);

        // A configured chart url is used when present; without one the page bundled in the app's
        // assets is loaded.
        chartUrl = ConfigManager.getInstance(this).getMatchChartUrl();
        if (chartUrl == null)
            chartUrl = "file:///android_asset/match_curve.html";

        // A positive ratio sets the chart height to screen width divided by it, e.g. 1080 px wide
        // at ratio 1.5 gives 720 px; the default -1 leaves the layout's height unchanged.
        double ratio = ConfigManager.getInstance(this).getDouble("match_chart_ratio", -1.0);
        if (ratio > 0) {
            int height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 1.0 / ratio);

            ViewGroup.LayoutParams layoutParams = chartWebView.getLayoutParams();
            layoutParams.height = height;
            chartWebView.setLayoutParams(layoutParams);
        }

        chartWebView.loadUrl(chartUrl);
        chartWebView.setDelegate(this);


        shareButton.setOnClickListener(new MatchShareClickListener(this));

        simItemView = findViewById(R.id.item_sim_ly);
        diffItemView = findViewById(R.id.item_diff_ly);
        titleView.setText(this.getString(R.string.match_info_detail));
        backButton.setOnClickListener(new MatchBackClickListener(this));
        Intent intent = getIntent();
        otherId = intent.getStringExtra("other_id");
        matchPercentView.setText(intent.getStringExtra("other_per"));
        otherPercent = intent.getStringExtra("other_per");
        myNameView.setText(UserManager.getInstance().getCurrentUser().getNickName());
        otherNameView.setText(intent.getStringExtra("other_user_name"));
        otherName = intent.getStringExtra("other_user_name");
        // Defaults to -1 when the intent carries no gender, and that value is reported as is.
        otherGender = intent.getIntExtra("other_gender", -1);

        fromProfile = intent.getBooleanExtra("is_from_profile",false);
        if (fromProfile) {
            pageSource = (ProfileActivity.PageSource) intent.getSerializableExtra("profile_from_page");
            if (pageSource == null) {
                pageSource = ProfileActivity.PageSource.Other;
            }
        }
        // Only the first avatar is shown, and only when the list is non-null and non-empty.
        if (UserManager.getInstance().getCurrentUser().getAvatars() != null
                && UserManager.getInstance().getCurrentUser().getAvatars().size() > 0) {
            ImageLoader.getInstance().displayImage(((AvatarModel) UserManager.getInstance().getCurrentUser().getAvatars().get(0)).getImageUrl(), myAvatarView);
        }
        ImageLoader.getInstance().displayImage(intent.getStringExtra("other_url"), otherAvatarView);

    }

    private void loadMatchInfo() {
        // The loading indicator is shown before the request; the result is handled by
        // MatchInfoLoadCallback, which receives this activity.
        showLoading(true);
        UserManager.getInstance().getMatchInfo(otherId, new MatchInfoLoadCallback(this));

    }


    /**
     * Builds {otherName, myName, data: [{top, bottom, value, key, other_value}, ...]} from the
     * result items, then either calls setViewData on the page at once or stores the JSON for
     * onPageFinished. Any exception, including one from a null list, is only printed and nothing
     * is sent.
     */
    void sendChartData(List<KTESResultModel.ResultItem> resultItems) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < resultItems.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("top",resultItems.get(i).top);
                jsonObject1.put("bottom",resultItems.get(i).bottom);
                jsonObject1.put("value",resultItems.get(i).value);
                jsonObject1.put("key",resultItems.get(i).key);
                jsonObject1.put("other_value",resultItems.get(i).other_value);
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("otherName",otherName);
            jsonObject.put("data",jsonArray);
            jsonObject.put("myName",UserManager.getInstance().getCurrentUser().getNickName());
            if (chartLoaded)
                chartWebView.loadUrl("javascript:setViewData(" + toJsStringLiteral(jsonObject.toString()) + ")");
            else
                pendingChartJson = jsonObject.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Inflated without a parent, so the caller must add the row to a container; isSim picks the
     * plain circle icon, otherwise the red one.
     */
    final View createItemView(String data, boolean isSim) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.activity_matchitem_ly, null);

        TextView titleTxt = (TextView) itemView.findViewById(R.id.item_content);
        titleTxt.setText(data);
        ImageView titleIcon = (ImageView) itemView.findViewById(R.id.item_icon);
        if (isSim) {
            titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_circle_shap));
        } else {
            titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_circle_shap_red));
        }
        return itemView;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // startTime is zero only if onCreate never reached its assignment; an end time not after
        // the start also skips the report.
        if (startTime != 0){
            long endTime = System.currentTimeMillis();
            if (endTime > startTime){
                long remainTimeMS = endTime - startTime;
                HashMap<String,Object> hashMap = new HashMap<String,Object>();
                hashMap.put("event", "see_matchdetail_page_remain_time");
                hashMap.put("duration",remainTimeMS);
                hashMap.put("targetGender",String.valueOf(otherGender));
                hashMap.put("sourceGender",String.valueOf(UserManager.getInstance().getCurrentUser().getInfo().gender));
                hashMap.put("extra",otherId);
                EventReporter.getInstance().report("duration",hashMap);
            }
        }

    }

    @Override
    public void onPageFinished(String url) {
        // Marks the page ready first, so later sendChartData calls go straight to the page; any
        // JSON buffered earlier is sent now.
        chartLoaded = true;
        if (pendingChartJson != null)
            chartWebView.loadUrl("javascript:setViewData(" + toJsStringLiteral(pendingChartJson) + ")");
    }
}
