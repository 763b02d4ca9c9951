/*
 * Maps mini app names to a fixed set of known pages and turns a link into a parcelable page
 * request that can launch a hosting activity. The last path segment of a URI picks the page
 * through findByName, and its query parameters become the request's params. The page's activity
 * class, if it has one, becomes the target class name, and open and createIntent refuse requests
 * without one. The request reaches the hosting activity as the "miniapp_page" extra, and
 * MiniAppLauncher builds afterwork requests with a "page" parameter and starts them directly.
 */
package com.eldavik.im.function.miniapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum MiniAppPage
{
    /**
     * Only AFTERWORK names an activity class. The other pages get a null class, so open and
     * createIntent reject links to them.
     */
    AFTERWORK("afterwork-3.6.0", "afterwork", CompatMiniAppActivity.class),
    PROFILE_ME("profile-me-3.5.0", "profile-me"),
    PROFILE_MATCH("profile-match-3.5.0", "profile-match"),
    CERTIFICATION("certification-3.1.8", "certification"),
    CP("cp-7day-apply"),
    WEEKEND_ACTIVITIES("weekend-activities");

    private final String fullName;
    private final String name;

    private final Class<?> activityClass;

    /**
     * With one argument the full name is also the short name, so for example CP matches
     * "cp-7day-apply" from both directions.
     */
    MiniAppPage(String fullName)
    {
        this(fullName, fullName);
    }

    MiniAppPage(String fullName, String name)
    {
        this(fullName, name, null);
    }

    MiniAppPage(String fullName, String name, Class<?> activityClass)
    {
        this.fullName = fullName;
        this.name = name;
        this.activityClass = activityClass;
    }

    public String getFullName()
    {
        return fullName;
    }

    private String getShortName()
    {
        return name;
    }

    public Class<?> getActivityClass()
    {
        return activityClass;
    }

    /**
     * Checks pages in declaration order and ignores case. A page matches when its full name starts
     * with the text or the text starts with its short name. For example, "profile" picks
     * PROFILE_ME because "profile-me-3.5.0" starts with it, and "afterwork-4" picks AFTERWORK
     * because it starts with "afterwork". Null or empty input returns null.
     */
    public static MiniAppPage findByName(String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            for (MiniAppPage page : MiniAppPage.values())
            {
                if (page.getFullName().toLowerCase().startsWith(name.toLowerCase())
                    || name.toLowerCase().startsWith(page.getShortName().toLowerCase()))
                {
                    return page;
                }
            }
        }

        return null;
    }

    /**
     * Returns false when the link does not resolve to a page with an activity class; otherwise it
     * hands the request to start and returns true.
     */
    public static boolean open(Context context, Uri uri)
    {
        PageRequest page = parse(uri);

        if (page != null && !TextUtils.isEmpty(page.getClassName()))
        {
            try
            {
                page.start(context);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Resolves the link the same way as open but returns the intent instead of starting it, or
     * null when no activity class is known.
     */
    public static Intent createIntent(Context context, Uri uri)
    {
        PageRequest page = parse(uri);

        if (page != null && !TextUtils.isEmpty(page.getClassName()))
        {
            return page.buildIntent(context);
        }

        return null;
    }

    /**
     * Any exception while reading the URI, a null URI included, yields null. Query parameters with
     * empty names are skipped, and for a repeated name getQueryParameter keeps the first value.
     */
    public static PageRequest parse(Uri uri)
    {
        try
        {
            MiniAppPage page = findByName(uri.getLastPathSegment());
            if (page != null)
            {
                Set<String> names = uri.getQueryParameterNames();
                Map<String, String> params = new HashMap<>();

                if (names != null)
                {
                    for (String name : names)
                    {
                        if (!TextUtils.isEmpty(name))
                            params.put(name, uri.getQueryParameter(name));
                    }
                }

                return new PageRequest(page, params);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Carries the chosen page, its string parameters, the target activity class name and a request
     * code that starts at 1. writeToParcel and the parcel constructor write and read these four in
     * the same order, so they must change together.
     */
    public static class PageRequest implements Parcelable
    {
        private MiniAppPage page;
        private Map<String, String> params;
        private String className;
        private int requestCode = 1;

        public static final Creator CREATOR = new Creator<PageRequest>()
        {
            @Override
            public PageRequest createFromParcel(Parcel parcel)
            {
                return new PageRequest(parcel);
            }

            @Override
            public PageRequest[] newArray(int i)
            {
                return new PageRequest[i];
            }
        };

        protected PageRequest(Parcel in)
        {
            page = (MiniAppPage) in.readSerializable();
            params = (Map<String, String>) in.readSerializable();
            className = in.readString();
            requestCode = in.readInt();
        }

        public PageRequest(MiniAppPage page, Map<String, String> params)
        {
            this.page = page;
            this.params = params;

            // A page without an activity class leaves className null, which open and createIntent
            // check before they build an intent.
            if (page.getActivityClass() != null)
            {
                this.className = page.getActivityClass().getName();
            }
        }

        public PageRequest(MiniAppPage page)
        {
            this(page, null);
        }

        public final MiniAppPage getPage()
        {
            return page;
        }

        public final Intent buildIntent(Context context)
        {
            Intent intent = new Intent();

            intent.setClassName(context, getClassName());
            // The request itself is the extra that the hosting activity reads back under the same
            // key.
            intent.putExtra("miniapp_page", this);

            return intent;
        }

        public void putParam(String key, String value)
        {
            // The map is created lazily because the single-argument constructor leaves it null.
            if (params == null)
                params = new HashMap<>();

            params.put(key, value);
        }

        public void start(Context context)
        {
            try
            {
                // With the default request code of 1 and an Activity context, the result comes
                // back to that activity's onActivityResult; any other context gets a plain start.
                // Exceptions are only printed.
                if (requestCode > 0 && context instanceof Activity)
                {
                    ((Activity) context).startActivityForResult(buildIntent(context), getRequestCode());
                }
                else
                {
                    context.startActivity(buildIntent(context));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public final String getClassName()
        {
            return className;
        }

        public final int getRequestCode()
        {
            return requestCode;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        public Map<String, String> getParams()
        {
            return params;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeSerializable(page);
            // The cast needs a Serializable map; the HashMap built by parse or putParam is one.
            out.writeSerializable((Serializable) params);
            out.writeString(className);
            out.writeInt(requestCode);
        }
    }

    /**
     * Each method starts the afterwork page at once with a "page" parameter naming the screen, and
     * returns the request it started.
     */
    public static class MiniAppLauncher
    {
        private static PageRequest newAfterworkPage()
        {
            return new PageRequest(AFTERWORK);
        }

        public static PageRequest openSponsorApply(Context context)
        {
            PageRequest request = newAfterworkPage();

            request.putParam("page", "sponsor-apply");

            request.start(context);
            return request;
        }

        public static PageRequest openDetail(Context context, String id, String source)
        {
            PageRequest request = newAfterworkPage();

            request.putParam("page", "detail");
            request.putParam("id", id);
            request.putParam("source", source);

            request.start(context);
            return request;
        }

        public static PageRequest openMemberApplyDetail(Context context, String uid, String id)
        {
            PageRequest request = newAfterworkPage();

            request.putParam("page", "member-apply-detail");
            request.putParam("uid", uid);
            request.putParam("id", id);

            request.start(context);
            return request;
        }
    }
}
