/*
 * Drives a seek bar that edits a count-style search criterion and keeps a text label floating
 * above the thumb. bindCriteria takes the CountCriteria, sets the bar's range and progress, and
 * schedules label placement. A user drag then goes through onProgressChanged, which writes the new
 * count back into the criterion, reapplies it with setCriteria and reports it with notifyListener.
 * bindModel separately keeps a MalePercentOption whose summary fills the label. A layout listener
 * reapplies the criterion once the bar gets a real width.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.afterwork.search.condition.GenderCriteria;
import com.eldavik.im.function.search.model.DistanceCriteria;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;

public class DistanceSeekViewHolder extends CriteriaViewHolder implements View.OnLayoutChangeListener,
        SeekBar.OnSeekBarChangeListener, AfterWorkItemHolder{

    /**
     * Set when the bar had zero width at bind time, so onLayoutChange knows to reapply the
     * criterion after a width change.
     */
    private boolean waitingForLayout = false;
    private SeekBar distanceSeekBar;
    private CountCriteria countCriteria;
    private GenderCriteria.MalePercentOption afterworkModel;

    protected TextView heightText;
    private View footView;

    /**
     * Subtracted from counts to get bar progress and added back on drag; it is 1 for
     * DistanceCriteria, so progress 0 stands for a count of 1, and 0 otherwise.
     */
    private int minValueOffset = 0;

    public DistanceSeekViewHolder(View view) {
        super(view);
        distanceSeekBar = (SeekBar) view.findViewById(R.id.distance_seek_bar);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        distanceSeekBar.addOnLayoutChangeListener(this);
        heightText = (TextView) view.findViewById(R.id.txt_height_high);
        footView = view.findViewById(R.id.include_criteria_foot);
    }


    @Override
    public void bindModel(SearchCriteria criteria) {
        // The cast throws ClassCastException for any other criterion type; the same object
        // supplies the label summary in updateHeightText.
        afterworkModel = (GenderCriteria.MalePercentOption) criteria;
        setCriteria(afterworkModel);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        Log.d(getClass().getName(), "onStopTrackingTouch:" + seekBar.getProgress());

        // Maps progress back to a count, e.g. progress 9 with offset 1 gives 10.
        int maxHeight = i + minValueOffset;

        // Only user drags write back and notify, so the setProgress calls made in bindCriteria do
        // not feed back into the criterion or its listener.
        if (b) {
            countCriteria.setCountValue(maxHeight);
            countCriteria.setActive(true);
            setCriteria(countCriteria);
            notifyListener(countCriteria);
        }

        // countCriteria must be bound before any progress change, or this dereference fails.
        String countText = String.valueOf(countCriteria.getCount());
        // At the bar's maximum the count is shown with a trailing plus, e.g. 50+.
        countText = (i == seekBar.getMax()) ? countText + "+" : countText;

        countText = countText + countCriteria.getSuffix();
        heightText.setText(countText);

        //调整高度显示位置
        if (distanceSeekBar.getMax() != 0) {
            updateHeightText();
            positionHeightText(i);
        }
    }

    private void updateHeightText() {
        heightText.setText(afterworkModel.getSummary(heightText.getContext()));
    }

    private void positionHeightText(int progress) {

        // 手动计算显示文本内容的TextView测量尺寸
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightText.measure(unspecified, unspecified);

        int heightTextViewWidth = heightText.getMeasuredWidth();
        int maxLeft = distanceSeekBar.getWidth() - heightTextViewWidth;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) heightText.getLayoutParams();
        // Linear placement across the room left after the label's width: a 600px bar and a 100px
        // label give maxLeft 500, and progress 30 of max 60 gives an offset of 250.
        float offset = progress / (float) distanceSeekBar.getMax() * maxLeft;

        // 注意：显示的位置需要包括seekbar的leftMargin
        lp.leftMargin = (int) (((ViewGroup.MarginLayoutParams) distanceSeekBar.getLayoutParams()).leftMargin + offset);

        // Keeps the label at least 35dp from either edge of the item view; the right-hand check
        // uses the label's current laid-out width.
        int minLeft = DisplayUtils.dp2px(itemView.getContext(), 35.0F);
        lp = (ViewGroup.MarginLayoutParams) heightText.getLayoutParams();
        if (lp.leftMargin < minLeft) {
            lp.leftMargin = minLeft;
        } else if (itemView.getWidth() - lp.leftMargin - heightText.getWidth() < minLeft) {
            lp.leftMargin = itemView.getWidth() - minLeft - heightText.getWidth();
        }

        heightText.setLayoutParams(lp);
    }

    @Override
    public void refreshCriteria() {
        countCriteria.reset();
        setCriteria(countCriteria);
        notifyListener(countCriteria);
    }

    @Override
    public void bindCriteria(SearchCriteria criteria) {

        if (criteria instanceof DistanceCriteria) {
            // Distance counts start at 1, so the bar range shrinks by one.
            minValueOffset = 1;
        }

        this.countCriteria = (CountCriteria) criteria;
        // Example: a default count of 50 with offset 1 gives a max of 49.
        distanceSeekBar.setMax(countCriteria.getDefaultCount() - minValueOffset);

        updateHeightText();
        // Clamped below at 0; setProgress itself also caps the value at the bar max.
        int progress = countCriteria.getCount() - minValueOffset;
        if (progress < 0) {
            progress = 0;
        } else if (progress > countCriteria.getDefaultCount()) {
            progress = countCriteria.getDefaultCount();
        }
        // 在尺寸未确定之前，则先设置进度条的进度
        if(distanceSeekBar.getWidth() == 0){
            waitingForLayout = true;
            distanceSeekBar.setProgress(progress);
        }else{
            distanceSeekBar.setProgress(progress);
        }
        // Posted so that placement runs after the pending layout pass, when the bar and label have
        // real widths.
        distanceSeekBar.post(new Runnable() {
            @Override
            public void run() {
                positionHeightText(distanceSeekBar.getProgress());
            }
        });

        // 距离条件时隐藏footer
        if(criteria instanceof DistanceCriteria){
            if(footView != null)
                footView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 重新布局时,根据需要更新滑动进度条的位置
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 只需要考虑宽度变化
        if (((right - left) - (oldRight - oldLeft)) != 0) {
            // countCriteria is null until the first bindCriteria, so a layout pass before that is
            // ignored.
            if(waitingForLayout && countCriteria != null) {
                // criteria内容可能已经部分或全部设置完成,可以用criteria内的数据回显该组件
                setCriteria(countCriteria);
            }
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
