/*
 * Hosts a MiniAppWebView on a profile page and loads the mini-app page for the shown user.
 * createView inflates the layout, takes the MiniAppManager from a hosting BaseActivity and
 * installs callbacks that the page uses to open activity details or to ask for endorsement data.
 * Each onUserUpdated reloads: for the signed-in user's own profile it first fetches certifications
 * and then loads PROFILE_ME, and for anyone else it loads PROFILE_MATCH at once. The fetched
 * certification is kept in a field so getMyEndorseInfo can pass it to the page as JSON.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.function.datingactivitiy.DatingActivityPage;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.widget.ActivityRemarkDialog;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiniAppProfileProvider extends ProfileProvider {
    View rootView;
    MiniAppWebView webView;
    View paddingView;
    /**
     * Null when the hosting context is not a BaseActivity, and then loadMiniApp loads nothing.
     */
    MiniAppManager profileComponent;
    String userId;
    GetCertificationResponse certification;
    /**
     * Kept so a value set before createView is still applied once the padding view exists.
     */
    private int bottomPadding;

    @Override
    public void onUserUpdated() {
        if (isContextDestroyed()) {
            return;
        }
        if (user != null) {
            userId = user.getId();
        }
        loadMiniApp();
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        if (paddingView != null) {
            paddingView.setPadding(0, 0, 0, bottomPadding);
        }
    }

    /**
     * The page is loaded after the request finishes whether it succeeds or fails, so a failed
     * fetch only leaves the endorsement data empty.
     */
    private void loadCertifications(final Map<String, String> params) {
        ApiServiceLocator.getService().getCertification(null)
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCertification((GetCertificationResponse) o);
                    }

                    public void handleCertification(GetCertificationResponse response) {
                        // Stored before the destroyed check so the endorsement data stays
                        // available even if the page is not loaded.
                        certification = response;
                        if (MiniAppProfileProvider.this.isContextDestroyed()) {
                            return;
                        }
                        webView.loadApp(MiniAppPage.PROFILE_ME, params);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (MiniAppProfileProvider.this.isContextDestroyed()) {
                            return;
                        }
                        webView.loadApp(MiniAppPage.PROFILE_ME, params);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stops any load in progress, then builds the "id" parameter and, when hosted in
     * ProfileActivity, a "source" parameter from the name of its source value.
     */
    public void loadMiniApp() {
        webView.stopLoading();

        Map<String, String> param = new HashMap<>();
        param.put("id", user.getId());
        if (rootView.getContext() instanceof ProfileActivity) {
            param.put("source", ((ProfileActivity) rootView.getContext()).getSource().name());
        }
        if (profileComponent != null) {
            // Own profile goes through the certification fetch to PROFILE_ME; any other user gets
            // PROFILE_MATCH straight away.
            if (UserManager.getInstance().getUserId().equals(user.getId())) {
                loadCertifications(param);
            } else {
                webView.loadApp(MiniAppPage.PROFILE_MATCH, param);
            }
        }
    }

    @Override
    public View createView(Context context) {
        if (context instanceof BaseActivity) {
            // Takes startup component 3 from the activity and casts it to MiniAppManager.
            profileComponent = (MiniAppManager) ((BaseActivity) context).getStartupComponent().getComponent(3);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.profile_miniapp_provider, null);
        webView = (MiniAppWebView) rootView.findViewById(R.id.miniapp_web_view);
        webView.setMiniAppCallBack(webView.new BaseMiniAppWebViewCallback() {
            @Override
            public void openActivityDetailView(String activityInfo) {
                if (user == null || user.getUserBase() == null) return;
                // On the own profile the remark dialog opens with its flag set to true; for others
                // the JSON is read for event_id and event_key to open the activity detail page.
                if (UserManager.getInstance().getUserId().equals(user.getId())) {
                    //show remark dialog
                    ActivityRemarkDialog dialog = new ActivityRemarkDialog(context, activityInfo, true, user.getUserBase().getGender());
                    dialog.show();
                } else {
                    // A missing or non-numeric event_id makes Long.valueOf throw; that, like bad
                    // JSON, is caught and only printed, so nothing opens.
                    try {
                        JSONObject activityInfoObj = new JSONObject(activityInfo);
                        String eventId = activityInfoObj.optString("event_id");
                        String eventKey = activityInfoObj.optString("event_key");
                        context.startActivity(DatingActivityPage.createProfileActivityDetailIntent(context, Long.valueOf(eventId), eventKey, user.getUserBase().getId(), user.getUserBase().getNickName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void openOtherActivities(String activityInfo) {
                if (user == null || user.getUserBase() == null) return;
                // The dialog flag is true only when the profile is the signed-in user's own.
                ActivityRemarkDialog dialog = new ActivityRemarkDialog(context, activityInfo, UserManager.getInstance().getUserId().equals(user.getId()), user.getUserBase().getGender());
                dialog.show();
            }

            @Override
            public String getMyEndorseInfo() {
                // Stays an empty string until a certification response has arrived.
                String endorseInfo = "";
                if (certification != null) {
                    endorseInfo = new Gson().toJson(certification.certifications);
                    Logger.debug("MiniAppProvider", "getEndorseInfo = " + endorseInfo);
                }
                return endorseInfo;
            }
        });
        paddingView = rootView.findViewById(R.id.padding_bottom_view);
        // Applies any padding set before the view existed.
        setBottomPadding(bottomPadding);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
