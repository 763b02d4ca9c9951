package com.eldavik.im.function.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.helper.ActionHandler;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.function.afterwork.AfterworkDashboardActivity;
import com.eldavik.im.function.afterwork.AfterworkMissionDetailActivity;
import com.eldavik.im.function.afterwork.AfterworkNoticeListActivity;
import com.eldavik.im.function.afterwork.AfterworkUserManageActivity;
import com.eldavik.im.function.afterwork.mission.activity.MissionListActivity;
import com.eldavik.im.function.afterwork.regsiter.activity.AfterWorkRegisterActivity;
import com.eldavik.im.function.afterwork.search.activity.AfterWorkSearchActivity;
import com.eldavik.im.function.chat.CPLetterActivity;
import com.eldavik.im.function.cp.activity.CPMainActivity;
import com.eldavik.im.function.datingactivitiy.ChattingCollectionActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivitiesActivity;
import com.eldavik.im.function.datingactivitiy.WantToDoActivity;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.certification.CertificationActivity;
import com.eldavik.im.function.info.certification.CertificationMiniAppActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.miniapp.activity.MiniAppWaitingActivity;
import com.eldavik.im.function.search.fragment.SearchPeopleFragment;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.today.activity.ArticleMessageActivity;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.function.today.activity.TodayFavoriteListActivity;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ComponentFactory;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Component (`create()` returns this) and as an ActionHandler whose `handle()`
 * feeds URLs into the same resolution path as `open()`.
 */
public class RedirectManager implements ComponentFactory, ActionHandler {

    /**
     * Created on the first `getInstance()` call and reused afterwards, so the routes table is
     * built only once.
     */
    private static RedirectManager instance;
    /**
     * Log tag passed to Logger.debug in `resolveIntent()`.
     */
    public final String tag = "RedirectManager";
    /**
     * Maps a route key (a URI host or the first path segment) to a target activity and an extra.
     * The extra is only read when the target is MainActivity, where it must be a SwitchTag; -1
     * marks "no extra". Nothing adds to this map after the constructor.
     */
    private HashMap<String, RedirectTarget> routes;

    /**
     * 如果要添加跳转规则，推荐在这里继续往routes添加target
     * 如果有扩充需要, 再在下面进行具体处理.
     */
    private RedirectManager() {
        // The field has no initializer, so this always creates the map on construction.
        if (routes == null) routes = new HashMap<>();

        // MainActivity routes differ only by their SwitchTag, which `resolveIntent()` passes as
        // the "switch_tag" extra to choose the tab.
        routes.put("page_main", new RedirectTarget(MainActivity.class, new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB)));
        routes.put("page_conversation", new RedirectTarget(MainActivity.class, new MainActivity.SwitchTag(MainActivity.TabType.CONVERSATION_TAB)));
        routes.put("page_me", new RedirectTarget(MainActivity.class, new MainActivity.SwitchTag(MainActivity.TabType
                .ME_TAB)));
        // For non-MainActivity targets the -1 extra is never read; any parameters come from the
        // path or query instead.
        routes.put("page_edit_info", new RedirectTarget(EditProfileActivity.class, -1));
        // The page to load comes from DeepLink data, not from the path; see the WebViewActivity
        // case in `resolveIntent()`.
        routes.put("page_web", new RedirectTarget(WebViewActivity.class, -1));
        routes.put("page_splash", new RedirectTarget(SplashActivity.class, -1));
        routes.put("page_dailytest_notification", new RedirectTarget(NotificationActivity.class, -1));
        routes.put("page_article_list", new RedirectTarget(MainActivity.class, new MainActivity.SwitchTag(MainActivity.TabType
                .READING_TAB)));
        routes.put("page_article_content", new RedirectTarget(TodayDetailActivity.class, -1));
        routes.put("page_article_collect", new RedirectTarget(TodayFavoriteListActivity.class, -1));
        routes.put("page_article_opinion_detail", new RedirectTarget(ArticleViewPointActivity.class, -1));
        routes.put("page_article_msgboard_detail", new RedirectTarget(ArticleMessageActivity.class, -1));
        // A numeric second segment becomes "miniapp_id". Otherwise `resolveIntent()` tries
        // MiniAppPage, then the CP home, then passes the segment as a name.
        routes.put("page_miniapp", new RedirectTarget(MiniAppWaitingActivity.class, -1));
        // This exact key is also checked against a per-user preference in `resolveIntent()`, which
        // may send the user to WantToDoActivity instead.
        routes.put("page_search_list", new RedirectTarget(MainActivity.class, new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB,
                SearchPeopleFragment.class)));
        // Same tab and fragment as page_search_list, plus an extras map with the page_search_list
        // flag. The different route key keeps it out of the WantToDo check, which compares the key
        // exactly.
        MainActivity.SwitchTag switchTag = new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB, SearchPeopleFragment.class);
        Map<String, Object> map = new HashMap<>();
        map.put("page_search_list", true);
        switchTag.setExtras(map);
        routes.put("page_search_list_chat", new RedirectTarget(MainActivity.class, switchTag));
        routes.put("page_recommend", new RedirectTarget(DiscoverRecommendActivity.class, -1));

        // CP的路由
        routes.put("page_cp_main", new RedirectTarget(CPMainActivity.class, -1));
        routes.put("activity_together", new RedirectTarget(DatingActivitiesActivity.class, -1));

        routes.put("page_edit_endorse", new RedirectTarget(CertificationActivity.class, -1));
        // Shares EditProfileActivity with page_edit_info; both open it without extras.
        routes.put("guide_filling_profile", new RedirectTarget(EditProfileActivity.class, -1));
        // `resolveIntent()` adds page_type "report" for this key.
        routes.put("certification_event_report", new RedirectTarget(CertificationMiniAppActivity.class, -1));

        routes.put("activity_letter", new RedirectTarget(CPLetterActivity.class, -1));
        routes.put("page_topic_collection", new RedirectTarget(ChattingCollectionActivity.class, -1));

        // after_work_dashboard, after_work_missions_featured and after_work_mission_detail are
        // matched earlier as URI hosts, so their own branches read these entries. page_after_work
        // and after_work_apply go through the generic lookup.
        routes.put("page_after_work", new RedirectTarget(AfterWorkSearchActivity.class, -1));
        routes.put("after_work_apply", new RedirectTarget(AfterWorkRegisterActivity.class, -1));
        routes.put("after_work_missions_featured", new RedirectTarget(MissionListActivity.class, -1));
        routes.put("after_work_mission_detail", new RedirectTarget(AfterworkMissionDetailActivity.class, -1));
        routes.put("after_work_dashboard", new RedirectTarget(AfterworkDashboardActivity.class, -1));
    }


    /**
     * The boolean result of `open()` is dropped here.
     */
    @Override
    public void handle(Context context, String url) {
        DeepLink deepLink = new DeepLink(url);
        open(context, deepLink);
    }

    @Override
    public Component create() {
        return this;
    }

    /**
     * Lazily creates the single instance, running the constructor that fills routes.
     */
    public static RedirectManager getInstance() {
        if (instance == null) {
            instance = new RedirectManager();
        }
        return instance;
    }

    /**
     * Fallback used by `open()` when the caller passes no Context. It must be set before the
     * one-argument `open()` is called.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean open(@NonNull DeepLink deepLink) {
        return open(null, deepLink);
    }

    /**
     * Returns true whenever an intent was resolved, even if starting it threw. The exception is
     * only printed. An empty or null path returns false without any lookup.
     */
    public boolean open(@Nullable Context context, @NonNull DeepLink deepLink) {
        Context openContext = context == null ? this.context : context;
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink.getPath())) {
            intent = resolveIntent(openContext, deepLink);
        }
        if (intent != null) {
            try {
                // With an Activity context the caller's `onActivityResult` receives request code 1
                // for every deep link opened this way.
                if (openContext instanceof Activity) {
                    ((Activity) openContext).startActivityForResult(intent, 1);
                } else {
                    // Starting an activity from a non-Activity context (application, service)
                    // needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Builds a chat intent from a conversation URI and requires a non-empty id. Without gp_type,
     * "type" selects PRIVATE, GROUP or CUSTOMER_SERVICE with group type CP; any other type yields
     * null. With gp_type the conversation is always GROUP. Example: `?id=42&type=PR` gives
     * PRIVATE/CP, and `?id=7&gp_type=X` gives GROUP/NORMAL.
     */
    private Intent buildConversationIntent(Context context, Uri uri) {
        String id = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(id)) return null;
        String gpType = uri.getQueryParameter("gp_type");
        String type = uri.getQueryParameter("type");
        String source = uri.getQueryParameter("source");
        String reason = uri.getQueryParameter("reason");
        String userId = uri.getQueryParameter("userId");
        Conversation.ConversationType conversationType;
        GroupType groupType = GroupType.NORMAL;
        if (TextUtils.isEmpty(gpType)) {
            groupType = GroupType.CP;
            if ("PR".equals(type)) {
                conversationType = Conversation.ConversationType.PRIVATE;
            } else if ("GRP".equals(type)) {
                conversationType = Conversation.ConversationType.GROUP;
            } else if ("CS".equals(type)) {
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
            } else {
                return null;
            }
        } else {
            conversationType = Conversation.ConversationType.GROUP;
            groupType = GroupType.NORMAL;
            // Only AC_AFTERWORK and CP are recognised; any other non-empty gp_type stays NORMAL.
            if ("AC_AFTERWORK".equals(gpType)) {
                groupType = GroupType.AC_AFTERWORK;
            } else if ("CP".equals(gpType)) {
                groupType = GroupType.CP;
            }
        }

        // The chat guide is shown only when "source" maps to a ChatEntryType and userId is
        // present. This happens while the intent is built, before anything is started.
        ChatEntryType chatEntryType = ChatEntryType.fromValue(source);
        if (chatEntryType != null && !TextUtils.isEmpty(userId)) {
            ChatServiceLocator.getChatGuideManager().showGuideWithExtra(chatEntryType, userId, id, reason);
        }

        return ChatNavigator.buildConversationIntent(context, id, conversationType, source, groupType);
    }

    /**
     * Starts with the caller's request code and, unlike `open()`, lets exceptions from
     * `startActivityForResult` propagate. It has no fallback context.
     */
    public boolean openForResult(@Nullable Activity openActivity, @NonNull DeepLink deepLink, int requestCode) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink.getPath())) {
            intent = resolveIntent(openActivity, deepLink);
        }

        if (intent != null) {
            openActivity.startActivityForResult(intent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * 尝试跳转cp首页
     *
     * @return 根据跳转链接判定是否是cp首页, 如果是则为intent设置目标, 否则无效果
     */
    private boolean routeToCpHome(Context context, DeepLink deepLink, Intent intent) {
        String path = deepLink.getPath();
        String uriPath;
        if (path.startsWith("eldavik://")) {
            uriPath = path;
        } else {
            uriPath = "eldavik://" + path;
        }
        Uri uri = Uri.parse(uriPath);
        // Despite the variable name, this holds the URI path with every slash removed, so "/a/b"
        // becomes "ab". It is compared whole against the mini-app id.
        String host = uri.getPath();
        host = host.replace("/", "");
        if (CPMainActivity.miniAppId.equals(host)) {
            intent.setClass(context, CPMainActivity.class);
            return true;
        }

        // cp首页判定
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            if ("cp_home".equals(paths.get(0))) {
                intent.setClass(context, CPMainActivity.class);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the intent to start, or null. Branches that launch their screen themselves, or that
     * build a conversation intent, return early. That skips the splash fallback and the NEW_TASK
     * flag at the end.
     */
    private Intent resolveIntent(@NonNull Context context, @NonNull DeepLink deepLink) {
        Intent intent = null;
        Logger.debug(tag, "parseRedirectData" + deepLink.getPath());
        // Only lowercase scheme prefixes are recognised here; the whole URL becomes "content_url".
        if (deepLink.getPath() != null && (deepLink.getPath().startsWith("http://") || (deepLink.getPath().startsWith("https://")))) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("content_url", deepLink.getPath());
        } else if (deepLink.getPath() != null) {
            String uriStr;
            // Prefixing the scheme turns the first token into the URI host. For example,
            // "conversation?id=1" becomes host "conversation" with query id=1.
            if (deepLink.getPath().startsWith("eldavik://")) {
                uriStr = deepLink.getPath();
            } else {
                uriStr = "eldavik://" + deepLink.getPath();
            }
            Uri uri = Uri.parse(uriStr);
            if ("conversation".equals(uri.getHost())) {
                return buildConversationIntent(context, uri);
            } else if ("page_after_work_detail".equals(uri.getHost())) {
                if (uri.getPathSegments() != null && !uri.getPathSegments().isEmpty()) {
                    MiniAppPage.MiniAppLauncher.openDetail(context, uri.getPathSegments().get(0), "search");
                    return intent;
                } else {
                    Logger.debug(tag, "JUMP_TO_AFTER_WORK_DETAIL,but segments is null");
                    return intent;
                }
            } else if ("page_activity_member_list".equals(uri.getHost())) {
                String afterWorkId = uri.getQueryParameter("afterwork_id");
                AfterworkUserManageActivity.start(context, afterWorkId, true, false);
                return intent;
            } else if ("page_activity_board_list".equals(uri.getHost())) {
                String afterWorkId = uri.getQueryParameter("afterwork_id");
                intent = new Intent(context, AfterworkNoticeListActivity.class);
                intent.putExtra(AfterworkNoticeListActivity.afterWorkIdExtra, afterWorkId);
                intent.putExtra(AfterworkNoticeListActivity.booleanExtra, false);
                return intent;
            } else if ("after_work_dashboard".equals(uri.getHost())) {
                try {
                    Intent redirectIntent = new Intent();
                    RedirectTarget redirectTarget = routes.get(uri.getHost());
                    if (redirectTarget != null) {
                        redirectIntent.setClass(context, redirectTarget.getTargetClass());
                        redirectIntent.putExtra(AfterworkDashboardActivity.afterWorkIdExtra, uri.getLastPathSegment());
                        intent = redirectIntent;
                    }
                    return intent;
                } catch (NumberFormatException e) {
                    return intent;
                }
            } else if ("after_work_missions_featured".equals(uri.getHost())) {
                try {
                    Intent redirectIntent = new Intent();
                    RedirectTarget redirectTarget = routes.get(uri.getHost());
                    if (redirectTarget != null) {
                        redirectIntent.setClass(context, redirectTarget.getTargetClass());
                        redirectIntent.putExtra("after_work_id", uri.getQueryParameter("afterwork_id"));
                        redirectIntent.putExtra("role", "no_relation");
                        intent = redirectIntent;
                    }
                    return intent;
                } catch (NumberFormatException e) {
                    return intent;
                }
            } else if ("after_work_mission_detail".equals(uri.getHost())) {
                try {
                    Intent redirectIntent = new Intent();
                    RedirectTarget redirectTarget = routes.get(uri.getHost());
                    if (redirectTarget != null) {
                        redirectIntent.setClass(context, redirectTarget.getTargetClass());
                        redirectIntent.putExtra("mission_id", uri.getQueryParameter("mission_id"));
                        // 来自活动详情时, 角色设为无关
                        if ("afterwork_detail".equals(uri.getQueryParameter("source"))) {
                            redirectIntent.putExtra("role", "no_relation");
                        }
                        intent = redirectIntent;
                    }
                    return intent;
                } catch (NumberFormatException e) {
                    return intent;
                }
            } else {
                // The route key is the text before the first "/" and the parameter is the second
                // piece. A query stays attached: "page_article_content/15" gives key
                // page_article_content and param "15", while "page_miniapp/abc?x=1" gives param
                // "abc?x=1".
                String path = deepLink.getPath().trim();
                String param = null;
                if (path.contains("/")) {
                    String[] items = path.split("/");
                    path = items[0];
                    param = items.length > 1 ? items[1] : null;
                }
                // An unknown or empty key leaves intent null, so only the splash fallback below
                // can apply.
                if (!TextUtils.isEmpty(path) && routes.containsKey(path)) {
                    Intent redirectIntent = new Intent();
                    RedirectTarget redirectTarget = routes.get(path);
                    redirectIntent.setClass(context, redirectTarget.getTargetClass());

                    if (redirectTarget.getTargetClass().equals(MainActivity.class)) {
                        if (redirectTarget.getExtra() instanceof MainActivity.SwitchTag) {
                            redirectIntent.putExtra("switch_tag", (MainActivity.SwitchTag) redirectTarget.getExtra());
                        }
                    } else if (redirectTarget.getTargetClass().equals(WebViewActivity.class)) {
                        // The web URL is taken only when DeepLink data is a String; otherwise the
                        // page opens without content_url.
                        if (deepLink.getData() instanceof String) {
                            redirectIntent.putExtra("content_url", (String) deepLink.getData());
                        }
                    }

                    // A missing or non-numeric id makes `Integer.valueOf` throw
                    // NumberFormatException. The intent then stays null and the article is not
                    // opened.
                    if ("page_article_content".equals(path)) {
                        try {
                            redirectIntent.putExtra("daily_content_id", Integer.valueOf(param));
                            intent = redirectIntent;
                        } catch (NumberFormatException e) {
                            Logger.debug(tag, "page_article_content without valid id");
                        }
                    } else if ("page_article_opinion_detail".equals(path)) {
                        redirectIntent.putExtra("view_point_id", param);
                        intent = redirectIntent;
                    } else if ("page_article_msgboard_detail".equals(path)) {
                        redirectIntent.putExtra("message_id", param);
                        intent = redirectIntent;
                    } else if ("page_miniapp".equals(path)) {
                        try {
                            Integer miniAppId = Integer.valueOf(param);
                            redirectIntent.putExtra("miniapp_id", miniAppId);
                            intent = redirectIntent;
                        } catch (NumberFormatException e) {
                            // 首先尝试从uri寻找subpage，如果有该模块，不跳转到MiniAppWaitingActivity
                            intent = MiniAppPage.createIntent(context, uri);
                            if (null != intent) {
                                return intent;
                            }
                            // `routeToCpHome` retargets redirectIntent to CPMainActivity in place,
                            // so the same object is returned.
                            if (routeToCpHome(context, deepLink, redirectIntent)) {
                                return redirectIntent;
                            }
                            // Last resort: the raw segment, possibly null, is passed as the
                            // mini-app name.
                            redirectIntent.putExtra("miniapp_name", param);
                            intent = redirectIntent;
                        }
                    } else if ("certification_event_report".equals(path)) {
                        redirectIntent.putExtra("page_type", "report");
                        intent = redirectIntent;
                    } else if ("activity_letter".equals(path)) {
                        try {
                            redirectIntent.putExtra("letter_id", Integer.valueOf(param));
                            intent = redirectIntent;
                        } catch (NumberFormatException e) {
                            Logger.debug(tag, "activity_letter without valid id");
                        }
                    } else if ("after_work_apply".equals(path)) {
                        redirectIntent.putExtra("after_work_id", param);
                        intent = redirectIntent;
                    } else if ("page_search_list".equals(path) && PreferenceHelper.get(UserManager.getInstance().getUserId())
                            .getLong("must_show_want_to_do_time_after", 0L) < System.currentTimeMillis()) {
                        intent = WantToDoActivity.createFirstTimeIntent(context);
                    } else {
                        intent = redirectIntent;
                    }
                }
            }
        }

        // The splash screen is used only when the DeepLink flag is set and no earlier branch
        // returned.
        if (intent == null) {
            if (deepLink.isFlag()) {
                intent = new Intent();
                intent.setClass(context, SplashActivity.class);
            }
        }

        // `setFlags` replaces any flags already on the intent; it is needed to start from a
        // non-Activity context.
        if (intent != null && !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * A routes entry: the activity class to open plus an extra that is either -1 or a
     * MainActivity.SwitchTag.
     */
    public class RedirectTarget {
        Class<?> targetClass;
        Object extra;

        public RedirectTarget(Class<?> targetClass, Object extra) {
            this.targetClass = targetClass;
            this.extra = extra;
        }

        public Object getExtra() {
            return extra;
        }

        public Class<?> getTargetClass() {
            return targetClass;
        }

    }
}
