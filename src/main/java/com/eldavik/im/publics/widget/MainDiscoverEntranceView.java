/*
 * Card view for one discover entry. The layout to inflate comes from the android:layout XML
 * attribute, and setEntryItem fills the title, description and background image, then installs a
 * click handler that logs the tap and routes it. The route depends on the entry's identify value:
 * a name of an ActivityType constant opens that dating activity, "group_cp" opens
 * LoveTogetherActivity, and anything else opens the entry value as a DeepLink.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.activities.dating.ActivityType;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.cp.activity.LoveTogetherActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivityUtils;
import com.eldavik.im.function.main.model.DiscoverEntryItem;

public class MainDiscoverEntranceView extends FrameLayout {
    DiscoverEntryItem entryItem;
    TextView titleView;
    TextView descView;
    AsyncImageViewV2 imageView;

    /**
     * Without attributes no layout is inflated, so the child views stay null and the setters do
     * nothing.
     */
    public MainDiscoverEntranceView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MainDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MainDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        int layoutId = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainDiscoverEntranceView);
            layoutId = typedArray.getResourceId(R.styleable.MainDiscoverEntranceView_android_layout, 0);
            typedArray.recycle();
        }
        // A missing or 0 layout attribute leaves the view empty; the setters guard against the
        // null children.
        if (layoutId == 0) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        titleView = (TextView) view.findViewById(R.id.title);
        descView = (TextView) view.findViewById(R.id.desc);
        imageView = (AsyncImageViewV2) view.findViewById(R.id.background);
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setDescText(String text) {
        if (descView != null) {
            descView.setText(text);
        }
    }

    /**
     * Takes a URL and loads it into the background image child; this overload does not touch the
     * view's own background drawable.
     */
    public void setBackground(String url) {
        if (imageView != null) {
            imageView.loadImage(url);
        }
    }

    public void setEntryItem(DiscoverEntryItem entryItem) {
        this.entryItem = entryItem;
        setTitleText(this.entryItem.getTitle());
        setDescText(this.entryItem.getDesc());
        // An empty or null background leaves the image child as it is.
        if (!TextUtils.isEmpty(this.entryItem.getBackground())) {
            setBackground(this.entryItem.getBackground());
        }
        // Each call replaces the click listener. The listener reads the entryItem field at click
        // time, so the latest item wins.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().newBuilder()
                        .setCategory("discover")
                        .put("event", "enter_discover_entrance")
                        .put("key", MainDiscoverEntranceView.this.entryItem.identify)
                        .put("count", 1).send();
                ActivityType type = null;
                try {
                    // valueOf throws for a null identify or one that names no ActivityType
                    // constant. The catch leaves type null so the other routes are tried.
                    type = ActivityType.valueOf(MainDiscoverEntranceView.this.entryItem.identify);
                } catch (Exception e) {
                }
                Context context = v.getContext();
                if (type != null) {
                    DatingActivityUtils.showActivity(getContext(), MainDiscoverEntranceView.this.entryItem.identify);
                } else if ("group_cp".equals(MainDiscoverEntranceView.this.entryItem.getIdentify())) {
                    context.startActivity(new Intent(context, LoveTogetherActivity.class));
                } else {
                    RedirectManager.getInstance().open(v.getContext(), new DeepLink(MainDiscoverEntranceView.this.entryItem.getEntry()));
                }
            }
        });
    }
}
