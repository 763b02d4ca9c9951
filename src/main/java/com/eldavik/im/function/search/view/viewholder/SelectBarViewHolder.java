/*
 * Binds a range criteria to a two-thumb integer bar and positions a low and a high value label in
 * line with the thumbs. Binding sets the bar's range from the default bounds and places the thumbs
 * in a posted task under the updating flag. Thumb changes then move the labels and, outside that
 * task, write the values into the model and notify. A layout listener calls setCriteria again if
 * the bar had no width when the posted task ran.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.me.widget.TwoPointIntegerSelectBar;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 *
 * 双端拖条的偏好选择器
 *
 */
public class SelectBarViewHolder extends CriteriaViewHolder implements View.OnLayoutChangeListener,
        TwoPointIntegerSelectBar.SelectedRangeListener, Activatable
{

    private RangeCriteria model;
    private TwoPointIntegerSelectBar selectBar;
    private TextView lowText, highText;
    /**
     * updating marks thumb moves made by the posted bind; hasWidth records whether the bar had a
     * width when that bind ran.
     */
    private boolean updating = false, hasWidth = false;

    public SelectBarViewHolder(View itemView)
    {
        super(itemView);

        selectBar = (TwoPointIntegerSelectBar) itemView.findViewById(R.id.tps_select_bar);
        selectBar.setOnSelectedRangeChangedListener(this);
        selectBar.addOnLayoutChangeListener(this);
        selectBar.setParentView((ViewGroup) this.itemView);

        lowText = (TextView) itemView.findViewById(R.id.txt_height_low);
        highText = (TextView) itemView.findViewById(R.id.txt_height_high);
    }

    public SelectBarViewHolder(View itemView, CardType type)
    {
        super(itemView, type);

        selectBar = (TwoPointIntegerSelectBar) itemView.findViewById(R.id.tps_select_bar);
        selectBar.setOnSelectedRangeChangedListener(this);
        selectBar.addOnLayoutChangeListener(this);
        selectBar.setParentView((ViewGroup) this.itemView);

        lowText = (TextView) itemView.findViewById(R.id.txt_height_low);
        highText = (TextView) itemView.findViewById(R.id.txt_height_high);
    }

    /**
     * The range always comes from the default bounds. The model's own left and right values are
     * applied in a posted task, so they are set after pending view work rather than during bind.
     */
    @Override
    public void bindCriteria(SearchCriteria criteria)
    {
        model = (RangeCriteria) criteria;
        selectBar.setRange(model.getDefaultLeft(), model.getDefaultRight());

        selectBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                int l = model.getLeft();
                int r = model.getRight();

                // Raising the flag around both setters makes the range callbacks they cause only
                // redraw the labels.
                updating = true;
                selectBar.setLeftValue(l);
                selectBar.setRightValue(r);
                updating = false;
                hasWidth = selectBar.getWidth() > 0;
            }
        });
    }

    /**
     * Resets the model, passes it to setCriteria again, then reports the reset values.
     */
    @Override
    public void refreshCriteria()
    {
        model.reset();
        this.setCriteria(model);
        notifyListener(model);
    }

    /**
     * The high label gets a plus sign when it reaches the default right bound and the model is
     * right-open.
     */
    @Override
    public void onSelectedRangeChanged(int lowValue,
                               int highValue,
                               float leftPos,
                               float rightPos)
    {
        lowText.setText((lowValue + model.getUnit()));
        if (highValue >= model.getDefaultRight() && model.isRightOpen())
            highText.setText(String.valueOf(highValue) + "+" + model.getUnit());
        else
            highText.setText(String.valueOf(highValue) + model.getUnit());

        // Each label starts centred on its point: left margin = bar x + position - half the label
        // width.
        int x = (int) selectBar.getX();
        RelativeLayout.LayoutParams lowParam = (RelativeLayout.LayoutParams) lowText.getLayoutParams();
        lowParam.setMargins((int) (x + leftPos - lowText.getWidth() / 2), 0, 0, 0);
        RelativeLayout.LayoutParams highParam = (RelativeLayout.LayoutParams) highText.getLayoutParams();
        highParam.setMargins((int) (x + rightPos - highText.getWidth() / 2), 0, 0, 0);

        if (lowValue == highValue && highValue != model.getDefaultRight()) {
            // 左右值相同时，调整左侧文字位置并清空右侧文字
            int overLenth = lowText.getWidth() - (highParam.leftMargin - lowParam.leftMargin);
            // With equal values not at the right bound, the low label moves to the midpoint of the
            // two label positions. Example: width 40 and margins 100 and 110 give overLenth 30, so
            // the low margin becomes 100 + (40 - 30) / 2 = 105.
            lowParam.setMargins((int) (x + leftPos - lowText.getWidth() / 2)
                    + (lowText.getWidth() - overLenth) / 2, 0, 0, 0);

            highText.setText("");
        }
        else if (highParam.leftMargin - lowParam.leftMargin < lowText.getWidth())
        {
            // 左右文字重叠时，各自向两侧移开
            int overLenth = lowText.getWidth() - (highParam.leftMargin - lowParam.leftMargin);
            // Labels closer than one low-label width each move out by half the overlap, rounded
            // up. Example: width 40 and margins 100 and 120 give overLenth 20, so they move by 10,
            // to 90 and 130.
            lowParam.setMargins((int) (x + leftPos - lowText.getWidth() / 2)
                    - (overLenth + 1) / 2, 0, 0, 0);
            highParam.setMargins((int) (x + rightPos - highText.getWidth() / 2)
                    + (overLenth + 1) / 2, 0, 0, 0);
        }

        // The high label is measured at its natural width; if it would pass the item view's right
        // edge, it is pulled left to end exactly at that edge.
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        highText.measure(w, w);
        if (highParam.leftMargin + highText.getMeasuredWidth() > itemView.getWidth())
        {
            highParam.leftMargin = itemView.getWidth() - highText.getMeasuredWidth();
        }

        lowText.setLayoutParams(lowParam);
        highText.setLayoutParams(highParam);

        // With equal values, only the low label stays visible.
        if (lowValue == highValue)
            highText.setVisibility(View.GONE);
        else
            highText.setVisibility(View.VISIBLE);

        // Only a user drag updates the model and listeners; a bind under the updating flag only
        // moves and shows the labels.
        if (!updating)
        {
            model.setLeft(lowValue);
            model.setRight(highValue);
            bindSelected(model.hasSelection());

            model.setActive(true);
            notifyListener(model);
        }

    }

    /**
     * When the bar's width changes after a bind that found it unmeasured, setCriteria is called
     * again with the same model; once hasWidth is true, this stops.
     */
    @Override
    public void onLayoutChange(View v,
                               int left,
                               int top,
                               int right,
                               int bottom,
                               int oldLeft,
                               int oldTop,
                               int oldRight,
                               int oldBottom)
    {
        if (right - left - (oldRight - oldLeft) != 0)
        {
            if (model != null && !hasWidth)
            {
                setCriteria(model);
            }
        }
    }

    /**
     * Marks the range active without moving the thumbs or notifying; does nothing before the first
     * bind.
     */
    @Override
    public void activate()
    {
        if (model != null)
            model.setActive(true);
    }
}
