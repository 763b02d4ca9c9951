/*
 * Shows a test criteria as a list of dimension rows, one per range item, each with an on/off
 * switch, an absolute or relative compare mode and a two-point range bar. bindCriteria builds the
 * rows once per criteria instance and rebinds them by index afterwards. Row edits write straight
 * into the item, then notify the listener and update the selected state of a senior panel binder.
 * refreshCriteria resets every item and reports the whole criteria once.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.RuguTestCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.options.RangeCriteria;
import com.eldavik.im.function.search.view.RuguTestRangeBar;
import com.eldavik.im.publics.widget.RGSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 维度选择的ViewHolder
 *
 */
public class DimensionViewHolder extends CriteriaViewHolder
{

    /**
     * Bound criteria; bindCriteria compares it by identity to decide between rebinding the
     * existing rows and building new ones.
     */
    private RuguTestCriteria criteria;
    private LinearLayout dimensionArea;
    /**
     * Row holders in the same order as criteria.getItems(); bindItems pairs row i with item i.
     */
    private List<DimensionItemViewHolder> itemViews = new ArrayList<DimensionItemViewHolder>();

    public DimensionViewHolder(View itemView, CardType type)
    {
        super(itemView, type);
        findViews();
    }

    public DimensionViewHolder(View itemView)
    {
        super(itemView);
        findViews();
    }

    /**
     * Each row resets its own item and redraws, then the listener gets a single notification for
     * the whole criteria rather than one per row.
     */
    @Override
    public void refreshCriteria()
    {
        for (DimensionItemViewHolder i : itemViews)
        {
            i.refresh();
        }

        notifyListener(criteria);
    }

    /**
     * Passing the same instance again only rebinds the existing rows. A first call with null also
     * takes that path, because criteria starts null, and bindItems then returns without doing
     * anything. Any other criteria gets one inflated row per range item, added with wrap-content
     * size.
     */
    @Override
    public void bindCriteria(SearchCriteria c)
    {
        if (c == criteria)
        {
            bindItems();
        }
        else
        {
            criteria = (RuguTestCriteria) c;

            LayoutInflater inflater = LayoutInflater.from(getItemView().getContext());
            // The list is replaced and rows already in dimensionArea are removed, so binding
            // a second criteria shows only its own rows.
            dimensionArea.removeAllViews();
            itemViews = new ArrayList<>();
            for (RangeCriteria itemCriteria : criteria.getItems())
            {
                View item = inflater.inflate(R.layout.item_search_criteria_rugu_dimension, null);
                DimensionItemViewHolder invh = new DimensionItemViewHolder(item);
                dimensionArea.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                itemViews.add(invh);
            }

            bindItems();
        }
    }

    /**
     * Loops over the rows, not the items, so the count is itemViews.size(); returns early while no
     * criteria or item list is bound.
     */
    private void bindItems()
    {
        if (criteria == null || criteria.getItems() == null)
            return;

        for (int i = 0; i < itemViews.size(); i++)
        {
            RangeCriteria itemCriteria = criteria.getItems().get(i);
            itemViews.get(i).bindCriteria(itemCriteria);
        }
    }

    /**
     * Binders other than the base kind are cast to SeniorCriteriaBinder and told whether the
     * criteria now has a selection; a base binder is left untouched.
     */
    private void notifyPanel()
    {
        if (!(criteriaBinder instanceof CriteriaViewHolder.BaseCriteriaBinder))
        {
            ((SeniorCriteriaBinder) criteriaBinder).setSelected(criteria.hasSelection());
        }
    }

    private void findViews()
    {
        dimensionArea = (LinearLayout) getItemView().findViewById(R.id.ll_dimension_area);
    }

    /**
     * Called by a row after a range drag, so the listener receives the whole criteria, not the
     * single item.
     */
    public void onCriteriaChanged()
    {
        notifyListener(criteria);
    }

    /**
     * Holds one dimension row and edits its RangeCriteria in place; it reaches the outer holder
     * for panel updates and listener calls.
     */
    private final class DimensionItemViewHolder implements View.OnClickListener
    {
        private RangeCriteria item;
        private View rootView;
        private ImageView activeDot;

        private TextView titleText;

        private RGSwitch toggle;
        private RelativeLayout adjustArea;
        private View modeChangeArea;
        private RuguTestRangeBar rangeBar;
        private TextView middleLabel, moreLabel, lessLabel, absoluteModeButton, relativeModeButton;

        public DimensionItemViewHolder(View itemView)
        {
            rootView = itemView;

            activeDot = (ImageView) itemView.findViewById(R.id.img_dot_active);
            middleLabel = (TextView) itemView.findViewById(R.id.criteria_dimension_middle);
            rangeBar = (RuguTestRangeBar) itemView.findViewById(R.id.rtb_bar);
            // The bar reports fractions that are stored as truncated integer percentages: 0.375
            // becomes 37, and bindCriteria turns that back into 0.37. A drag also marks the item
            // active before the panel and the listener are updated.
            rangeBar.setPointChangeListener(new RuguTestRangeBar.OnPointChangeListener()
            {
                @Override
                public void onPointChanged(float leftPoint, float rightPoint)
                {
                    item.setLeft((int) (leftPoint * 100));
                    item.setRight((int) (rightPoint * 100));
                    item.setActive(true);
                    refreshParentPanel();
                    onCriteriaChanged();
                }
            });

            titleText = (TextView) itemView.findViewById(R.id.txt_item_title);
            toggle = (RGSwitch) itemView.findViewById(R.id.rgswitch);
            adjustArea = (RelativeLayout) itemView.findViewById(R.id.rl_adjust_area);
            // The early return skips callbacks whose state already matches the item, such as one
            // caused by setChecked during bindCriteria, so binding alone triggers no visibility
            // change or notification.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (item == null || item.isOpen() == isChecked)
                        return;
                    item.setOpen(toggle.isChecked());
                    updateVisibility();
                    notifyListener(item);
                }
            });

            moreLabel = (TextView) itemView.findViewById(R.id.txt_more);
            lessLabel = (TextView) itemView.findViewById(R.id.txt_less);

            activeDot.setVisibility(View.INVISIBLE);
            absoluteModeButton = (TextView) itemView.findViewById(R.id.txt_mode_absolute);
            absoluteModeButton.setOnClickListener(this);
            relativeModeButton = (TextView) itemView.findViewById(R.id.txt_mode_relative);
            relativeModeButton.setOnClickListener(this);
            modeChangeArea = itemView.findViewById(R.id.rl_mode_change_area);
        }

        /**
         * Resets the item to its defaults and redraws the row; with no item bound, bindCriteria
         * ignores the null.
         */
        public void refresh()
        {
            if (item != null)
            {
                item.reset();
            }
            bindCriteria(item);
        }

        /**
         * The compare mode is applied before the points are set: mode 0 shows the absolute labels
         * and any other value the relative ones. Ends with updateVisibility, which also refreshes
         * the parent panel.
         */
        public void bindCriteria(RangeCriteria c)
        {
            if (c != null)
            {
                item = c;

                float leftFloat = item.getLeft() * 0.01f;
                float rightFloat = item.getRight() * 0.01f;

                if (item.getCompareMode() == 0)
                    showAbsoluteMode();
                else
                    showRelativeMode();

                rangeBar.setleftPoint(leftFloat);
                rangeBar.setRightPoint(rightFloat);

                titleText.setText(item.getTitle(titleText.getContext()));
                toggle.setChecked(item.isOpen());
                toggle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        item.setOpen(toggle.isChecked());
                    }
                });

                updateVisibility();
            }
        }

        /**
         * Both labels join the absolute compare prefix with the more or less title picked by the
         * item's type index, so getTypeIndex has to be a valid index into both title arrays.
         */
        public void showAbsoluteMode()
        {
            absoluteModeButton.setSelected(true);
            relativeModeButton.setSelected(false);
            rangeBar.setShowMeCircle(false);

            middleLabel.setVisibility(View.VISIBLE);
            String compareStr = moreLabel.getContext().getString(R.string.criteria_test_compare_absolute);
            moreLabel.setText(compareStr + moreLabel.getContext().getString(RuguTestCriteria.moreDimensionTitles[item.getTypeIndex()]));
            lessLabel.setText(compareStr + moreLabel.getContext().getString(RuguTestCriteria.lessDimensionTitles[item.getTypeIndex()]));
        }

        /**
         * Builds the same labels with the relative prefix, hides the middle label and passes
         * setShowMeCircle(true) to the bar.
         */
        public void showRelativeMode()
        {
            relativeModeButton.setSelected(true);
            absoluteModeButton.setSelected(false);
            rangeBar.setShowMeCircle(true);

            middleLabel.setVisibility(View.GONE);
            String compareStr = moreLabel.getContext().getString(R.string.criteria_test_compare);
            moreLabel.setText(compareStr + moreLabel.getContext().getString(RuguTestCriteria.moreDimensionTitles[item.getTypeIndex()]));
            lessLabel.setText(compareStr + moreLabel.getContext().getString(RuguTestCriteria.lessDimensionTitles[item.getTypeIndex()]));
        }

        /**
         * The adjust and mode areas are shown only while the item is open; the panel is refreshed
         * on every call, open or closed.
         */
        private void updateVisibility()
        {
            if (item.isOpen())
            {
                adjustArea.setVisibility(View.VISIBLE);
                modeChangeArea.setVisibility(View.VISIBLE);
            }
            else
            {
                adjustArea.setVisibility(View.GONE);
                modeChangeArea.setVisibility(View.GONE);
            }

            refreshParentPanel();
        }

        private void refreshParentPanel()
        {
            DimensionViewHolder.this.notifyPanel();
        }

        /**
         * Switching mode loads the range defaults for the new mode, rebinds the row and notifies
         * with the item; tapping the mode already in use does nothing.
         */
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.txt_mode_absolute)
            {
                if (item == null || item.getCompareMode() == 0)
                    return;

                item.setCompareMode(0);
                item.loadRangeDefaults();
                bindCriteria(item);
                notifyListener(item);
            }
            else if (v.getId() == R.id.txt_mode_relative)
            {
                if (item == null || item.getCompareMode() == 1)
                    return;

                item.setCompareMode(1);
                item.loadRangeDefaults();
                bindCriteria(item);
                notifyListener(item);
            }
        }
    }

}
