/*
 * Shows the examination result as a chart web page with two actions: moving on, which reports
 * timing and hands control back to ExaminationActivity, and sharing a result link. onCreateView
 * inflates the layout and calls loadWebView, which builds the page URL from a remote-config URL or
 * a bundled asset, adding env, token and user id query parameters. The page reports back through
 * onRoogooUrl, where a decoded ktesChartSelected link carries a dimension key and a tab index.
 * These are looked up in ResourceManager and shown in a ChartResultDialog. startTime, set in
 * onCreate, links creation to the start button's duration report.
 */
package com.eldavik.im.function.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.BuildConfig;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.widget.ChartResultDialog;
import com.eldavik.im.function.main.model.MainFriendEvent;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.dialog.ShareDialog;
import com.eldavik.im.publics.widget.webview.RGWebView;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ExaminationResultFragment extends RetainedFragment implements View.OnClickListener,RGWebView.PageListener {

    private TextView startButton;
    private View rootView;
    private RGWebView webView;

    public ExaminationResultFragment() {
        super();
    }

    /**
     * Creation time in milliseconds, used to measure how long the result was shown before the
     * start button was pressed.
     */
    private long startTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_guide_btn_start:
                // Each press sends two reports: a count event, then a duration event. The duration
                // event is sent only when the clock has moved forward since onCreate, so no
                // negative duration is ever reported.
                HashMap<String,Object> seeMatchData = new HashMap<>();
                seeMatchData.put("event","reg_see_match");
                seeMatchData.put("count",1);
                ReportManager.getInstance().report("count",seeMatchData);
                if (startTime > 0){
                    long endTime = System.currentTimeMillis();
                    if (endTime > startTime){
                        HashMap<String,Object> dataMap = new HashMap<>();
                        dataMap.put("event","reg_exam_result");
                        dataMap.put("duration",endTime - startTime);
                        ReportManager.getInstance().report("duration",dataMap);
                    }
                }
                ( (ExaminationActivity) getActivity()).finishOrShowGuide();
                EventBus.getDefault().post(MainFriendEvent.RefreshMainFriend);
                break;
            case R.id.exam_guide_btn_share:
                // When the user id is empty, user info is fetched before the share dialog opens.
                // onStatusBarChanged is called with true for the request and with false in both
                // outcomes.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                    ((BaseActivity)getActivity()).onStatusBarChanged(true);
                    UserManager.getInstance().fetchMyUserInfo(new ResultCallback<MyUserInfoResponseModel>() {
                        @Override
                        public void onSuccess(final MyUserInfoResponseModel result) {
                            // The fragment may be detached by the time the reply arrives, so both
                            // callbacks do nothing without an activity.
                            if (getActivity() != null ) {
                                ((BaseActivity)getActivity()).onStatusBarChanged(false);
                                if (result != null && result.isSuccess()) {
                                    showShareDialog();
                                } else {
                                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(final MyUserInfoResponseModel result, final Throwable t) {
                            if (getActivity() != null) {
                                 Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                ((BaseActivity)getActivity()).onStatusBarChanged(false);
                            }
                        }
                    });
                } else {
                    showShareDialog();
                }
                break;
            default:
        }
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.setListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos, final View v) {
                // The link is the result-share path on the business host followed by the current
                // user's id. Title and description come from ResourceManager.getCopy, each given a
                // string resource and a config key.
                String urlBase = HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, getString(R.string.url_ktes_result_share), true);
                String urlFinal = urlBase + UserManager.getInstance().getCurrentUser().getId();
                ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
                String title = resourceManager.getCopy(R.string.examination_share_ktes_result,
                        "ktes.share.title.format");
                String description = resourceManager.getCopy(R.string.examination_share_ktes_descripton,
                        "ktes.share.description");
                // Positions 0, 1 and 2 go to WeChat chat, WeChat Moments and Weibo; any other
                // position does nothing.
                if (pos == 0) {
                    ShareHelper.getInstance(getActivity()).shareWebpageToWeChat(urlFinal, title, description);
                } else if (pos == 1) {
                    ShareHelper.getInstance(getActivity()).shareWebpageToMoments(urlFinal, title, description);
                } else if (pos == 2) {
                    ShareHelper.getInstance(getActivity()).shareTextToWeibo(getActivity(), urlFinal, title, "");
                }
            }
        });
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_examination_result, container, false);
        webView = (RGWebView) rootView.findViewById(R.id.webview);
        // The delegate is registered before loadWebView so that link callbacks from the page reach
        // this fragment.
        webView.setDelegate(this);
        loadWebView();
        return rootView;
    }

    private void loadWebView() {
        // The button listeners are bound here, so they exist only after onCreateView has run.
        rootView.findViewById(R.id.exam_guide_btn_share).setOnClickListener(this);
        startButton = (TextView) rootView.findViewById(R.id.exam_guide_btn_start);
        startButton.setOnClickListener(this);
        ResourceManager resourceManager = ResourceManager.getInstance(getContext());
        String cloudUrl = resourceManager.getKtesChartUrl();
        TaggedLogger.getInstance().debug("ExaminationResultFragment", "loadUrl.cloud.htmlPath="+cloudUrl);
        // An empty remote URL falls back to the chart page bundled in assets.
        String htmlPath = TextUtils.isEmpty(cloudUrl) ? "file:///android_asset/ktes_chart.cn.html" : cloudUrl;
        // Build type maps to env: debug to development, debugTest to staging, and any other type
        // to production.
        String env = BuildConfig.BUILD_TYPE.equals("debug") ? "development" : (BuildConfig.BUILD_TYPE.equals("debugTest") ? "staging" : "production");
        MyInfoModel info = UserManager.getInstance().getCurrentUser();
        String userId = info!=null?info.getId():null;
        TaggedLogger.getInstance().debug("ExaminationResultFragment", "loadUrl.htmlPath="+htmlPath+",env="+env+",uuid="+userId);
        // Parameters are appended as they are. A missing current user leaves userId null, which
        // Java string concatenation writes as the text null, giving for example
        // ?env=production&token=...&title=1&uuid=null.
        htmlPath = htmlPath + "?env=" + env + "&token=" + SecurityManager.getInstance().getToken() + "&title=1&uuid="+userId;
        webView.loadUrl(htmlPath);
    }

    @Override
    public void onRoogooUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            String result = null;
            try {
                // The whole URL is percent-decoded before matching. If decoding throws, result
                // stays null and the link is ignored.
                result = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TaggedLogger.getInstance().debug("ExaminationResultFragment","onSchema.url="+url+",result="+result);
            if (!TextUtils.isEmpty(result) && result.startsWith("eldavik://ktesChartSelected?")) {
                String[] paramStrs = result.substring(result.indexOf("?") + 1).split("&");
                if (paramStrs != null) {
                    String key = null;
                    String selectedStr = null;
                    for (int i = 0; i < paramStrs.length; i++) {
                        String item = paramStrs[i];
                        if (!TextUtils.isEmpty(item)) {
                            if (item.startsWith("key=")) {
                                key = item.substring(item.indexOf("=") + 1);
                            } else if (item.startsWith("selected")) {
                                selectedStr = item.substring(item.indexOf("=") + 1);
                            }
                        }
                    }
                    TaggedLogger.getInstance().debug("ExaminationResultFragment","onSchema.key="+key+",selectedStr="+selectedStr);
                    ResourceManager resourceManager = ResourceManager.getInstance(getContext());
                    // A key with no dimension word shows nothing. When selected is absent, tab 0
                    // is used.
                    ResourceManager.DimensionWord word = resourceManager.getDimensionWord(key);
                    int selected = 0;
                    if (word != null) {
                        selected = TextUtils.isEmpty(selectedStr) ? 0 : Integer.valueOf(selectedStr);
                        showChartDialog(word,selected);
                    }
                }
            }
        }
    }

    @Override
    public void onPageFinished(final String url) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is released together with the view, and onCreateView inflates a fresh one
        // each time.
        webView.safeDestroy();
    }

    private void showChartDialog(ResourceManager.DimensionWord word,int selected) {
        ChartResultDialog dialog = new ChartResultDialog(getContext(), R.style.Dialog);
        // Bottom fields fill the right side of the dialog and top fields the left, and selectTab
        // receives the index parsed from the page link.
        dialog.setRightTitle(word.bottomTitle);
        dialog.setLeftTitle(word.topTitle);
        dialog.setRightContent(word.bottomDesc);
        dialog.setLeftContent(word.topDesc);
        dialog.selectTab(selected);
        dialog.show();
    }
}
