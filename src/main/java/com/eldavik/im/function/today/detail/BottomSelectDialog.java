/*
 * Shows a bottom-anchored list of text choices plus a cancel button. The rows are built once in
 * onCreate from the items array, the per-index colors and enabled flags, and an optional header,
 * so callers set these before the dialog is first shown. Tapping a row, or a header given through
 * setHeaderView, reports its index to the ItemClickListener and then dismisses the dialog; cancel
 * only dismisses.
 */
package com.eldavik.im.function.today.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.ViewFactory;

public class BottomSelectDialog extends Dialog implements View.OnClickListener {
    private LinearLayout container;

    @Override
    public void onClick(View view) {
        // Every other clickable view carries an Integer tag, so the default branch can read an
        // index: rows carry 0..n-1 and a header from setHeaderView carries -1.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((Integer) view.getTag(), view);
                }
                dismiss();
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index, View view);
    }

    private String[] items;
    /**
     * Both maps are keyed by item index. A missing color falls back to main_color, and a missing
     * enabled flag counts as enabled.
     */
    private SparseArray<Integer> itemColors;
    private SparseArray<Boolean>  itemEnabled;
    private ItemClickListener itemClickListener;
    private View headerView;

    public BottomSelectDialog(Context context, String[] items) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar, items);
        itemColors = new SparseArray<>();
        itemEnabled = new SparseArray<>();
    }

    public BottomSelectDialog(Context context, int themeRes, String[] items) {
        super(context, themeRes);
        // A null array becomes empty, so onCreate then shows only the header and the cancel
        // button.
        this.items = items != null ? items : new String[0];
        itemColors = new SparseArray<>();
        itemEnabled = new SparseArray<>();
    }

    public void setItemColor(int index, @ColorInt int color) {
        itemColors.put(index, color);
    }

    public void setItemEnabled(int index, boolean enabled) {
        itemEnabled.put(index, enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_timeline_category);
        setCanceledOnTouchOutside(true);
        configureWindow();
        container = (LinearLayout) findViewById(R.id.item_container);
        if (headerView != null) {
            container.addView(headerView);
        }
        // Each row's tag is its position in items, which onClick hands to the listener. For items
        // {"A","B"} with index 1 disabled, both rows are added and B is hidden, so A still reports
        // 0.
        for (int i = 0, len = items.length; i < len; i++) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_select_dialog, null);
            entry.setText(items[i]);
            entry.setOnClickListener(this);
            entry.setTag(i);
            if (itemColors.get(i) != null) {
                entry.setTextColor(itemColors.get(i));
            } else {
                entry.setTextColor(getContext().getResources().getColor(R.color.main_color));
            }
            container.addView(entry);
            if (!itemEnabled.get(i, true)) {
                entry.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void configureWindow() {
        Window window = getWindow();
        window.getAttributes().dimAmount = 0.5f;
        window.getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // A value of -1 has every bit set, so both bits in the mask, fullscreen and dim-behind,
        // are turned on.
        window.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setHeaderView(View view) {
        headerView = view;
        // The view must not be null; the -1 tag lets onClick tell a header tap apart from row
        // taps.
        headerView.setTag(-1);
        headerView.setOnClickListener(this);
    }

    /**
     * The factory's view becomes the header, but unlike setHeaderView it gets no tag or click
     * listener here.
     */
    public <T> void attachWidget(ViewFactory<T> factory, T param, Runnable interactHandler) {
        factory.createView(getContext());
        factory.bindView(param, interactHandler);
        headerView = factory.getView();
    }

}
