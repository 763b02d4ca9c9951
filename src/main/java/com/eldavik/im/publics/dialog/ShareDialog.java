/*
 * Shows a bottom-anchored sheet of share targets built from three parallel arrays (icons, labels
 * and enable flags) that share one index order. The constructors read the enable flags from
 * ResourceManager. onCreate, which runs on the first show, inflates one tappable item for each
 * enabled index and tags it with that index. A tap passes the index to the listener given through
 * setListener, and show() displays a toast instead of the sheet when no target is enabled.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;

/**
 * 分享提示
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView cancelButton;
    private TextView titleView;
    private LinearLayout container;
    /**
     * Same index order as labels and enabledFlags; each item's tag is its index into all three
     * arrays.
     */
    private int[] icons = new int[]{
            R.drawable.ic_wechat,
            R.drawable.ic_moments,
            R.drawable.ic_weibo
    };
    private ListSelectDialog.OnItemClickListener listener;

    private int[] labels = new int[]{
            R.string.me_share_wechat_friend,
            R.string.me_share_wechat_moment,
            R.string.me_share_weibo
    };

    private String title;

    /**
     * True when at least one of the three flags is on; show() checks it before displaying
     * anything.
     */
    private boolean enabled = true;
    private boolean[] enabledFlags;
    /**
     * When false, initViews stops at index 1, so the third entry never gets an item.
     */
    private boolean showMoments;

    public void setListener(ListSelectDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    public ShareDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        ResourceManager manager = ResourceManager.getInstance(this.context);

        enabledFlags = new boolean[]{
                manager.getBoolean("entrance_config.share.wechat"),
                manager.getBoolean("entrance_config.share.friend_circle"),
                manager.getBoolean("entrance_config.share.weibo")};

        // Computed from all three flags, even if showMoments later limits the items to two.
        enabled = enabledFlags[0] || enabledFlags[1] || enabledFlags[2];
        showMoments = true;
    }

    public ShareDialog(Context context, boolean showMoments) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        ResourceManager manager = ResourceManager.getInstance(this.context);

        enabledFlags = new boolean[]{
                manager.getBoolean("entrance_config.share.wechat"),
                manager.getBoolean("entrance_config.share.friend_circle"),
                manager.getBoolean("entrance_config.share.weibo")};

        enabled = enabledFlags[0] || enabledFlags[1] || enabledFlags[2];
        this.showMoments = showMoments;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_ly);
        configureWindow();
        initViews();
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.icon_container);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.share_title);
        // A title passed to setShareTitle before the first show is only stored, because titleView
        // is null until this point; it is applied here.
        if (title != null) {
            titleView.setText(title);
        }

        // Indexes whose flag is false get no view, so an item's position in the container can
        // differ from its tag.
        int count = showMoments ? 3 : 2;
        for (int i = 0; i < count; i++) {
            if (enabledFlags[i]) {
                View iconLayout = getLayoutInflater().inflate(R.layout.item_share_dialog, null);
                int space = context.getResources().getDimensionPixelSize(R.dimen.dp_10_in_xhdpi);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(space, 0, space, 0);

                TextView textView = (TextView) iconLayout.findViewById(R.id.share_name);
                ImageView iconView = (ImageView) iconLayout.findViewById(R.id.share_icon);
                // Every item uses this dialog as its click handler; the tag set below tells the
                // items apart.
                iconLayout.setOnClickListener(this);

                iconView.setImageResource(icons[i]);
                textView.setText(context.getString(labels[i]));
                textView.setTextColor(context.getResources().getColor(R.color.me_share_dialog_text_color));

                // Boxed to Integer; onClick casts it back and passes it to the listener as the
                // selected index.
                iconLayout.setTag(i);
                iconLayout.setLayoutParams(layoutParams);
                container.addView(iconLayout);
            }
        }
    }

    @Override
    public void show() {
        // When no target is enabled the dialog is never shown and a short toast appears instead.
        if (enabled) {
            super.show();
        } else {
            Toast.makeText(context, R.string.share_disabled, Toast.LENGTH_SHORT).show();
        }
    }

    public void setShareTitle(String title) {
        this.title = title;
        // titleView exists only after onCreate, so before that the title is just stored for
        // initViews.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void configureWindow() {
        Window window = this.getWindow();
        window.getAttributes().dimAmount = 0.5f;
        window.getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // With -1 as the value, every bit in the mask is set, which turns on fullscreen and
        // dim-behind together.
        window.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // Tapping an item does not dismiss the dialog; only the cancel button does.
        this.listener.onItemClick((Integer) v.getTag(), v);
    }
}
