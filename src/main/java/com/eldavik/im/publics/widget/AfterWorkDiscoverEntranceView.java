/*
 * Adds a new-items badge to the discover entrance view. ButterKnife binds the badge views in each
 * constructor, after the parent has built its layout. setNewAfterWorkCount then either shows the
 * count in a formatted string or hides the whole area.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;

/**
 * 主界面发现tab入口view
 *
 */

public class AfterWorkDiscoverEntranceView extends MainDiscoverEntranceView {
    @BindView(R.id.ll_new_after_work_area)
    View newAfterWorkArea;
    @BindView(R.id.txt_new_after_work_count)
    TextView txtNewAfterWorkCount;
    public AfterWorkDiscoverEntranceView(@NonNull Context context) {
        super(context);
        bindViews();
    }

    public AfterWorkDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public AfterWorkDiscoverEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * Fills the two annotated fields; they stay null until a constructor has called this.
     */
    private void bindViews() {
        ButterKnife.bind(this);
    }
    public void setNewAfterWorkCount(int count){
        // Zero or negative counts hide the area. For example, a count of 3 shows the area with the
        // string formatted using 3.
        if (count > 0){
            newAfterWorkArea.setVisibility(View.VISIBLE);
            txtNewAfterWorkCount.setText(getContext().getString(R.string.after_work_new_count,count));
        } else {
            newAfterWorkArea.setVisibility(View.GONE);
        }
    }
}
