/*
 * Lays out a select criteria's options as clickable text cells in a GridLayout with
 * getOptionsPerRow columns, and keeps each cell's selected state equal to the model. Cell widths
 * split the grid's inner width evenly and are recomputed by a layout listener whenever the item
 * view's width changes. Clicks update the model, resync every cell, then notify the listener and
 * call bindSelected.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 *
 * 基本的网格选择器
 *
 */
public class GridSelectViewHolder extends CriteriaViewHolder implements View.OnClickListener
{

    protected BaseSelectCriteria model;
    /**
     * Horizontal gap between columns in pixels, read from a dimension in initViews; it is also
     * subtracted in computeItemWidth.
     */
    protected int itemSpacing = 0;

    protected GridLayout gridLayout;
    /**
     * Only a width change matters; layout changes that keep the width leave the cells alone.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
    {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            if (right - left != oldRight - oldLeft)
            {
                if (model == null)
                    return;

                int cc = model.getOptionsPerRow();
                int w = computeItemWidth(cc);

                for (int i = 0; i < gridLayout.getChildCount(); i++)
                {
                    gridLayout.getChildAt(i).getLayoutParams().width = w;
                }

                // The new widths take effect through a posted requestLayout, since this callback
                // runs during a layout pass.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        gridLayout.requestLayout();
                    }
                });
            }
        }
    };

    public GridSelectViewHolder(View itemView)
    {
        super(itemView);
        initViews();
    }

    public GridSelectViewHolder(View itemView, CardType type)
    {
        super(itemView, type);
        initViews();
    }

    /**
     * Called from both constructors. The listener is added to the item view, so it reacts to the
     * item view's width, not the grid's.
     */
    protected void initViews()
    {
        gridLayout = (GridLayout) itemView.findViewById(R.id.grid_select_area);
        itemView.addOnLayoutChangeListener(layoutChangeListener);

        itemSpacing = (int) itemView.getContext().getResources().getDimension(R.dimen.dp_8_in_xhdpi);
    }

    /**
     * An equal criteria keeps the existing cells and only refreshes their selected state, and only
     * when cell and option counts match. Anything else clears the grid and builds one cell per
     * option, tagged with its index for onClick.
     */
    @Override
    public void bindCriteria(SearchCriteria criteria)
    {
        if (criteria == null)
            return;

        if (criteria != null && criteria.equals(model))
        {
            model = (BaseSelectCriteria) criteria;
            if (model.getOptionCount() == gridLayout.getChildCount())
            {
                for (int i = 0; i < model.getOptionCount(); i++)
                {
                    gridLayout.getChildAt(i).setSelected(model.isOptionSelected(i));
                }
            }
        }
        else
        {

            model = (BaseSelectCriteria) criteria;
            final int cc = model.getOptionsPerRow();
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(cc);

            LayoutInflater inflater = LayoutInflater.from(getItemView().getContext());
            final Context context = itemView.getContext();
            int w = computeItemWidth(cc);
            // isSingleSelect() decides single selection here and in onClick.
            boolean singleSelect = ((BaseSelectCriteria) criteria).isSingleSelect();

            for (int i = 0; i < model.getOptionCount(); i++)
            {
                TextView tv;
                if (singleSelect)
                {
                    tv = (TextView) inflater.inflate(R.layout.criteria_select_text, null);
                }
                else
                {
                    tv = (TextView) inflater.inflate(R.layout.criteria_select_text, null);
                }

                // Each cell gets a fixed width from computeItemWidth and a fixed height; with 3
                // columns, cells 0 and 1 of each row get the right gap and cell 2 does not.
                GridLayout.LayoutParams p = new GridLayout.LayoutParams();
                p.width = w;
                p.height = (int) context.getResources().getDimension(R.dimen.dp_40_in_xhdpi);
                if ((i + 1) % cc > 0) // 非最后一列时加右间距
                    p.rightMargin = itemSpacing;
                p.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_8_in_xhdpi);

                tv.setText(model.getOptionValue(i));
                gridLayout.addView(tv, p);
                tv.setSelected(model.isOptionSelected(i));
                tv.setClickable(true);
                tv.setTag(i);
                tv.setOnClickListener(this);
            }
        }
    }

    /**
     * Divides the inner width, minus the gaps, by the column count, capped at the option count so
     * a short list fills the row. Example: inner width 1000, 4 columns, 6 options, spacing 16
     * gives (1000 - 3*16) / 4 = 238; with 2 options it gives (1000 - 16) / 2 = 492. Returns 0 with
     * no model, no columns or no options.
     */
    protected int computeItemWidth(int columns)
    {
        if (model == null || columns == 0 || model.getOptionCount() == 0)
            return 0;

        int w = gridLayout.getWidth() - gridLayout.getPaddingLeft() - gridLayout.getPaddingRight();
        int cc = Math.min(columns, model.getOptionCount());
        return (w - (cc - 1) * itemSpacing) / cc;
    }

    /**
     * Resets the model, unselects the first getOptionCount cells, then reports the empty
     * selection.
     */
    @Override
    public void refreshCriteria()
    {
        model.reset();
        for (int i = 0; i < model.getOptionCount(); i++)
        {
            gridLayout.getChildAt(i).setSelected(false);
        }

        bindSelected(false);
        notifyListener(model);
    }

    /**
     * In single select, clicking the selected cell clears it and leaves nothing selected, while
     * clicking another cell clears all options before selecting it. In multi select the clicked
     * option just flips. All cells are then resynced from the model.
     */
    @Override
    public void onClick(View v)
    {
        int index = (int) v.getTag();
        if (model.isSingleSelect())
        {
            if (model.isOptionSelected(index))
            {
                model.setOptionSelected(index, false);
            }
            else
            {
                for (int i = 0; i < model.getOptionCount(); i++)
                {
                    model.setOptionSelected(i, false);
                }
                model.setOptionSelected(index, true);
            }
        }
        else
            model.setOptionSelected(index, !model.isOptionSelected(index));

        for (int i = 0; i < gridLayout.getChildCount(); i++)
        {
            gridLayout.getChildAt(i).setSelected(model.isOptionSelected(i));
        }

        notifyListener(model);
        bindSelected(model.hasSelection());
    }

}
