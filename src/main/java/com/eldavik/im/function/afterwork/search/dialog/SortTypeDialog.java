/*
 * Lets the user pick one of four sort keys. The key passed to setSortType before the first show
 * decides which option is highlighted when the layout is created. Each option click reports its
 * key string to the listener, if one is set, and then dismisses; the dialog does not store the new
 * choice itself.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;

public class SortTypeDialog extends Dialog {
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.layout_sort)
    RelativeLayout layoutSort;

    @BindView(R.id.txt_sort_synthesize)
    TextView txtSortSynthesize;

    @BindView(R.id.txt_sort_match)
    TextView txtSortMatch;

    @BindView(R.id.txt_sort_publish_time)
    TextView txtSortPublishTime;

    @BindView(R.id.txt_sort_start_time)
    TextView txtSortStartTime;

    private OnSortSelectedListener listener;
    /**
     * Only read in onCreate, so it must be set before the first show. Later changes do not move
     * the highlight.
     */
    private String sortType;

    public SortTypeDialog(@NonNull Context context) {
        super(context, R.style.CompatDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_sort_type);
        ButterKnife.bind(this);
        updateSelection();
    }

    /**
     * "about_to_start" highlights the publish-time view, which is the key that view sends. Null
     * and any unrecognized key fall to the match view; for example, null or "match_rate" both
     * highlight txtSortMatch.
     */
    private void updateSelection() {
        if ("start_time".equals(sortType)) {
            txtSortStartTime.setSelected(true);
        } else if ("about_to_start".equals(sortType)) {
            txtSortPublishTime.setSelected(true);
        } else if ("integrate".equals(sortType)) {
            txtSortSynthesize.setSelected(true);
        } else {
            txtSortMatch.setSelected(true);
        }
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Closes without calling the listener, so the caller's sort stays unchanged.
     */
    @OnClick(R.id.img_close)
    public void clickClose(View view) {
        dismiss();
    }


    public interface OnSortSelectedListener {
        void onSortTypeSelected(String sortType);
    }

    public void setListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.txt_sort_synthesize)
    public void onTxtSortSynthesizeClicked() {
        // Each option handler notifies the listener before dismissing, and a missing listener only
        // skips the notification.
        if (listener != null) {
            listener.onSortTypeSelected("integrate");
        }
        dismiss();
    }

    @OnClick(R.id.txt_sort_match)
    public void onTxtSortMatchClicked() {
        if (listener != null) {
            listener.onSortTypeSelected("match_rate");
        }
        dismiss();
    }

    @OnClick(R.id.txt_sort_publish_time)
    public void onTxtSortPublishTimeClicked() {
        if (listener != null) {
            listener.onSortTypeSelected("about_to_start");
        }
        dismiss();
    }

    @OnClick(R.id.txt_sort_start_time)
    public void onTxtSortStartTimeClicked() {
        if (listener != null) {
            listener.onSortTypeSelected("start_time");
        }
        dismiss();
    }
}
