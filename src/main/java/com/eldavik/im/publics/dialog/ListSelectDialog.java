/*
 * A deprecated bottom list dialog that shows a String array as tappable rows in the same
 * dialog_bottom_select layout as BottomMenuDialog. Per-index text colours and enabled flags are
 * kept in SparseArrays and read only in onCreate, so they must be set before the first show.
 * setItemText changes a row that already exists. Every row and the cancel view share one onClick:
 * a row reports its index from its tag to the listener and dismisses, and cancel only dismisses.
 */
package com.eldavik.im.publics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;

@Deprecated
public class ListSelectDialog extends Dialog implements View.OnClickListener {

	private OnItemClickListener listener;
	private LinearLayout itemContainer;
    private LinearLayout headerContainer;
	private String[] items;

    private View headerView;
    private SparseArray<Integer> textColors;
    private SparseArray<Boolean> enabled;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss();
                break;
			default:
				// Only rows and the cancel view use this listener, so any other view here is a row
				// whose tag holds the Integer index set in onCreate.
				if (listener != null) listener.onItemClick((Integer) v.getTag(), v);
				dismiss();
		}
	}

    /**
     * Takes effect only if called before the dialog is first shown.
     */
    public void setItemTextColor(int index, int color) {
        textColors.put(index, color);
    }

    public ListSelectDialog(Context context, String[] items) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar, items);
        textColors = new SparseArray<>();
        enabled = new SparseArray<>();
    }


    public ListSelectDialog(Context context, int themeId, String[] items) {
		super(context, themeId);
		// The array is kept by reference, and onCreate builds one row per element.
		this.items = items;
		textColors = new SparseArray<>();
        enabled = new SparseArray<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bottom_select);
		setCanceledOnTouchOutside(true);
		setupWindow();
		itemContainer = (LinearLayout) findViewById(R.id.item_container);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        if (headerView != null) {
            headerContainer.addView(headerView);
        } else {
            headerContainer.setVisibility(View.GONE);
        }

		final int n = items.length;
		for (int i = 0; i < n; i++) {
			TextView itemView = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_select_dialog, null);
			itemView.setText(items[i]);
			itemView.setOnClickListener(this);
			// The tag carries the row index that onClick passes to the listener.
			itemView.setTag(i);
            if (textColors.get(i) != null) {
                itemView.setTextColor(textColors.get(i));
            } else {
                itemView.setTextColor(getContext().getResources().getColor(R.color.main_color));
            }
            itemContainer.addView(itemView);

			// Missing entries default to true, so a row stays visible unless it is explicitly
			// disabled.
			if (!enabled.get(i, true)) {
				itemView.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public void setItemText(int index, String text) {
		// Before onCreate the container is null and the call does nothing; an index at or past the
		// row count is also ignored.
		if (itemContainer != null && itemContainer.getChildCount() > index) {
			((TextView)itemContainer.getChildAt(index)).setText(text);
		}
	}

	private void setupWindow() {
		Window w = getWindow();
		w.getAttributes().dimAmount = 0.5f; // 背景黑暗度
		w.getAttributes().windowAnimations = android.R.style.Animation_InputMethod; // 动画
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		// Flags -1 with this mask turn on only fullscreen and dim-behind, leaving other window
		// flags unchanged.
		w.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

    public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

}
