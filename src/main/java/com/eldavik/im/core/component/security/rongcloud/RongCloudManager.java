/*
 * Process-wide holder that sets up the RongIM chat SDK and keeps a few objects the rest of the app
 * reads back. The single eager instance is obtained through getInstance, and init must run on the
 * main thread before getLocationProvider returns anything but null. init registers this package's
 * resource, location, user-info and conversation-behavior providers with RongIM, plus a callback
 * the SDK uses to start mini apps and ask for the current nickname. The MatchMode user is only
 * stored and returned here.
 */
package com.eldavik.im.core.component.security.rongcloud;

import android.content.Context;
import android.support.annotation.MainThread;

import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.manager.MiniAppManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.tools.MainProjectCallbackInterface;

public class RongCloudManager {

    /**
     * Created when the class loads, so every caller shares this one object and its fields.
     */
    private static final RongCloudManager instance = new RongCloudManager();

    private Context context;
    private MatchMode user;
    private RongLocationProvider locationProvider;

    public static RongCloudManager getInstance() {
        return instance;
    }

    private RongCloudManager() {
    }

    public void setUser(MatchMode user) {
        this.user = user;
    }

    public MatchMode getUser() {
        return user;
    }

    public RongLocationProvider getLocationProvider() {
        return locationProvider;
    }

    @MainThread
    public void init(Context context) {
        // Keeping the application context avoids holding on to whichever activity or service
        // called init.
        this.context = context.getApplicationContext();

        String packageName = this.context.getApplicationInfo().packageName;
        // SDK setup runs only in the app's main process, whose name equals the package name, or in
        // the "io.rong.push" process; in any other process init just stores the context and
        // locationProvider stays null.
        if (packageName.equals(AppUtils.getCurrentProcessName(this.context.getApplicationContext())) ||
                "io.rong.push".equals(AppUtils.getCurrentProcessName(this.context.getApplicationContext()))) {
            RongIM.init(this.context, new MainProjectCallbackImpl());
            RongIM.getInstance().setMainProjectResourceProvider(new RongCloudResourceProvider(this.context));
            locationProvider = new RongLocationProvider();
            RongIM.setLocationProvider(locationProvider);
            RongIM.setUserInfoProvider(new RongCloudUserInfoProvider(), true);
            RongIM.setConversationBehaviorListener(new RongConversationBehaviorListener());
        }
    }

    /**
     * Callback handed to RongIM.init so SDK code can reach back into the app to start mini apps
     * and read the signed-in user's nickname.
     */
    public class MainProjectCallbackImpl implements MainProjectCallbackInterface {
        @Override
        public void startMiniapp(Context context, int miniappId, String title) {
            if (context != null && context instanceof BaseActivity) {
                // A context that is not a BaseActivity starts nothing; the getManager(3) result is
                // cast to MiniAppManager.
                MiniAppManager miniAppManager = (MiniAppManager) ((BaseActivity) context).getStartupComponent().getManager(3);
                miniAppManager.launchMiniApp(context, miniappId, title, null);
            }
        }

        @Override
        public String getMyUserName() {
            // Returns an empty string rather than null when nobody is signed in.
            return UserManager.getInstance().getCurrentUser() == null ? "" : UserManager.getInstance().getCurrentUser().getNickName();
        }
    }


}
