/*
 * Shows a dimmed menu of text rows anchored to the bottom of the screen. It can only be made
 * through BottomMenuBuilder, since both constructors are private. The builder hands over its item
 * list and optional header, and onCreate turns each MenuItem into an inflated TextView whose
 * rounded background depends on its position. Tapping a row that has a listener runs the listener
 * and then dismisses; the cancel view cancels. Items and header are read only in onCreate.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    private LinearLayout itemContainer;
    private LinearLayout headerContainer;

    private List<MenuItem> items;
    private View headerView;


    private BottomMenuDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private BottomMenuDialog(Context context, int themeId) {
        super(context, themeId);
    }

    private void setupWindow() {
        Window w = getWindow();
        w.getAttributes().dimAmount = 0.5f; // 背景黑暗度
        w.getAttributes().windowAnimations = android.R.style.Animation_InputMethod; // 动画
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        // With flags -1, only the bits in the mask change, so this turns on fullscreen and
        // dim-behind and leaves every other window flag as it was.
        w.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        setCanceledOnTouchOutside(true);
        setupWindow();
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        // Without a header the container is hidden so it takes no space.
        if (headerView != null) {
            headerContainer.addView(headerView);
        } else {
            headerContainer.setVisibility(View.GONE);
        }

        // items is always set by the builder; an empty list shows only the cancel row.
        final int n = items.size();

        for (int i = 0; i < n; i++) {
            // A single item is both first and last and gets the fully rounded background.
            TextView itemView = createItemView(i == 0, i == n - 1);
            itemView.setText(items.get(i).text);
            if (items.get(i).listener != null) {
                // The index is copied to a final local so the anonymous listener can capture it.
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.get(index).listener.onClick(v);
                        dismiss();
                    }
                });
            } else {
                // Rows without a listener are made non-clickable, so tapping them neither runs
                // anything nor dismisses.
                itemView.setClickable(false);
            }
            // -1 is the value the two-argument MenuItem constructor uses to mean main_color;
            // opaque white is also -1 as an int, so it falls back to main_color too.
            if (items.get(i).textColor != -1) {
                itemView.setTextColor(items.get(i).textColor);
            } else {
                itemView.setTextColor(getContext().getResources().getColor(R.color.main_color));
            }
            itemContainer.addView(itemView);

            // Disabled rows are still added, only hidden, so child positions keep matching list
            // indices.
            if (!items.get(i).enabled) {
                itemView.setVisibility(View.GONE);
            }
        }
        // The cancel row goes to onClick below, which calls cancel rather than dismiss, so any
        // cancel listener on the dialog fires.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }


    private void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * One row: its text, a colour or -1, an optional click listener, and a visibility flag that
     * both constructors set to true.
     */
    public static class MenuItem {
        private String text;
        private @ColorInt int textColor;
        private View.OnClickListener listener;
        private boolean enabled;

        public MenuItem(String text, @ColorInt int textColor, View.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.listener = listener;
            this.enabled = true;
        }

        public MenuItem(String text, View.OnClickListener listener) {
            this(text, -1, listener);
        }

    }

    /**
     * The background rounds only the outer corners of the group: top for the first row, bottom for
     * the last, all corners for a single row.
     */
    private TextView createItemView(boolean isFirst, boolean isLast) {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_select_dialog, null);
        if (isFirst && isLast) {
            view.setBackgroundResource(R.drawable.dialog_single_button_background_rounded);
        } else if (isFirst) {
            view.setBackgroundResource(R.drawable.dialog_single_button_background_top_rounded);
        } else if (isLast) {
            view.setBackgroundResource(R.drawable.dialog_single_button_background_bottom_rounded);
        } else {
            view.setBackgroundResource(R.drawable.dialog_single_button_background);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    public static class BottomMenuBuilder {
        final List<MenuItem> items;
        View headerView;

        public BottomMenuBuilder() {
            items = new ArrayList<>();
        }

        public BottomMenuBuilder addItem(MenuItem item) {
            items.add(item);
            return this;
        }

        /**
         * The dialog gets the builder's own list, not a copy, so the builder and the dialog share
         * it.
         */
        public BottomMenuDialog build(Context context) {
            BottomMenuDialog dialog = new BottomMenuDialog(context);
            dialog.setItems(items);
            dialog.setHeaderView(headerView);
            return dialog;
        }

        /**
         * Builds and shows in one call; the dialog is not returned, so the caller cannot dismiss
         * it directly.
         */
        public void show(Context context) {
            BottomMenuDialog dialog = build(context);
            dialog.show();
        }
    }

}
