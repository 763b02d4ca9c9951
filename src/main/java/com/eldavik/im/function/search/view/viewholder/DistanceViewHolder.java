/*
 * Binds a count criteria to a seek bar and a value label that follows the thumb. bindCriteria sets
 * the bar's max and progress from the criteria's count, shifted by minOffset, writes the label
 * text and posts a label reposition for after layout. User drags go through onProgressChanged,
 * which writes minOffset plus the progress back into the same item, marks it active and passes it
 * to setCriteria and notifyListener. item is assigned only in bindCriteria, so refreshCriteria and
 * the drag path need a bind first. When progress is applied before the bar has a width,
 * onLayoutChange re-applies the item once the width changes.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.DistanceCriteria;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 * 身高/距离
 */
public class DistanceViewHolder extends CriteriaViewHolder implements
        View.OnLayoutChangeListener, SeekBar.OnSeekBarChangeListener, Activatable {
    //距离controller
    private SeekBar distanceSeekBar;
    //距离值
    protected TextView heightText;
    protected CountCriteria item;
    private View footView;
    /**
     * Set when progress is applied while the bar still has zero width, so that onLayoutChange
     * re-applies the item on the next width change.
     */
    private boolean pendingProgressSync = false;

    //滑动条进度与数值的偏移量，距离条件为1
    private int minOffset = 0;

    public DistanceViewHolder(View itemView) {
        super(itemView);
        distanceSeekBar = (SeekBar) itemView.findViewById(R.id.distance_seek_bar);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        distanceSeekBar.addOnLayoutChangeListener(this);
        heightText = (TextView) itemView.findViewById(R.id.txt_height_high);
        footView = itemView.findViewById(R.id.include_criteria_foot);
    }

    public DistanceViewHolder(View itemView, CardType type) {
        super(itemView, type);
        distanceSeekBar = (SeekBar) itemView.findViewById(R.id.distance_seek_bar);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        distanceSeekBar.addOnLayoutChangeListener(this);
        heightText = (TextView) itemView.findViewById(R.id.txt_height_high);
        footView = itemView.findViewById(R.id.include_criteria_foot);
    }

    @Override
    public void refreshCriteria() {
        // Needs a prior bindCriteria call, because item is null until then.
        item.reset();
        setCriteria(item);
        notifyListener(item);
    }

    @Override
    public void bindCriteria(SearchCriteria criteriaData) {

        if (criteriaData instanceof DistanceCriteria) {
            // minOffset is 1 for a distance criteria and is reset to 0 for any other criteria.
            minOffset = 1;
        } else {
            minOffset = 0;
        }

        // The argument must be a CountCriteria or the cast throws; the bar's max is defaultCount
        // minus the offset so that full progress maps back to defaultCount, e.g. default 100 and
        // offset 1 give max 99, and progress 99 gives count 100.
        item = (CountCriteria) criteriaData;
        //设置滑动店距离
        distanceSeekBar.setMax(item.getDefaultCount() - minOffset);

        String textStr = String.valueOf(item.getCount());
        // A count at or past the default reads as open-ended, e.g. count 100 with default 100
        // gives "100+" followed by the suffix.
        if (item.getCount() >= item.getDefaultCount()) {
            textStr += "+";
        }
        textStr += item.getSuffix();
        heightText.setText(textStr);

        //设置滑动栏选中距离
        int progress = item.getCount() - minOffset;
        // Lower clamp: a count of 0 with offset 1 gives -1, which is stored as progress 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > item.getDefaultCount()) {
            progress = item.getDefaultCount();
        }

        // Both branches set the same progress; the zero-width case also raises the flag so the
        // value is re-applied after layout.
        if (distanceSeekBar.getWidth() == 0) {
            pendingProgressSync = true;
            distanceSeekBar.setProgress(progress);
        } else {
            distanceSeekBar.setProgress(progress);
        }

        // Posted so that the label is placed after layout, when the bar's width is known.
        distanceSeekBar.post(new Runnable() {
            @Override
            public void run() {
                updateLabelPosition(distanceSeekBar.getProgress());
            }
        });

        // The foot view is hidden for a distance criteria and shown for any other; the null checks
        // cover layouts without it.
        if (criteriaData instanceof DistanceCriteria) {
            if (footView != null) {
                footView.setVisibility(View.GONE);
            }
        } else if (footView != null) {
            footView.setVisibility(View.VISIBLE);
        }
    }

    //拖动滑块触发
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(getClass().getName(), "onStopTrackingTouch:" + seekBar.getProgress());
        // Progress back to a count: with offset 1, progress 0 means a count of 1.
        int height = minOffset + progress;
        // The setProgress calls in bindCriteria also land here with fromUser false, so only the
        // label is refreshed and the item is left untouched.
        if (fromUser) {
            item.setCountValue(height);
            item.setActive(true);
            setCriteria(item);
            notifyListener(item);
        }

        String textStr = String.valueOf(item.getCount());
        // At max the progress corresponds to a count of defaultCount, matching the "+" rule in
        // bindCriteria.
        if (progress == seekBar.getMax()) {
            textStr += "+";
        }
        textStr += item.getSuffix();
        heightText.setText(textStr);
        // Skipped at max 0 because updateLabelPosition divides by the max.
        if (distanceSeekBar.getMax() != 0) {
            updateLabelPosition(progress);
        }
    }

    /**
     * Places the label so that its left edge moves across the bar width minus the label's own
     * width, e.g. bar 300 px, label 60 px, progress 50 of max 100 give 120 px plus the bar's left
     * margin.
     */
    protected void updateLabelPosition(int progress) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightText.measure(unspecified, unspecified);
        int radius = heightText.getMeasuredWidth();
        float span = distanceSeekBar.getWidth() - radius;
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) heightText.getLayoutParams();
        float v = progress / (float) distanceSeekBar.getMax() * span;

        ViewGroup.MarginLayoutParams seekBarParams = (ViewGroup.MarginLayoutParams) distanceSeekBar.getLayoutParams();
        textParams.leftMargin = (int) (seekBarParams.leftMargin + v);
        heightText.setLayoutParams(textParams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Reacts only to width changes, so height-only relayouts do not re-apply the item.
        int deltaWidth = (right - left) - (oldRight - oldLeft);
        if (deltaWidth != 0 && pendingProgressSync && item != null) {
            setCriteria(item);
        }
    }

    @Override
    public void activate() {
        if (item != null) {
            item.setActive(true);
        }
    }
}
