/*
 * Shows a toggle criteria's first selected value, or a hint, in one text field; tapping the value
 * area starts the model's option picking unless checkUnlock intercepts it. The picked value comes
 * back through onActivityResult, which lets the model take the result and then rebinds and
 * notifies.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;

import java.util.List;

/**
 *
 * 单选值的ViewHolder，点击后跳转选择
 *
 */
public class SelectValueViewHolder extends CriteriaViewHolder implements View.OnClickListener, ActivityResultHandler
{

    private ToggleCriteria model;
    private TextView valueText;
    private View valueArea;

    public SelectValueViewHolder(View itemView)
    {
        super(itemView);
        valueText = (TextView) itemView.findViewById(R.id.txt_criteria_value);
        valueArea = itemView.findViewById(R.id.rl_value_area);
        valueArea.setOnClickListener(this);
    }

    public SelectValueViewHolder(View itemView, CardType type)
    {
        super(itemView, type);
        valueText = (TextView) itemView.findViewById(R.id.txt_criteria_value);
        valueArea = itemView.findViewById(R.id.rl_value_area);
        valueArea.setOnClickListener(this);
    }

    /**
     * Resets the model, rebinds it and reports the cleared value.
     */
    @Override
    public void refreshCriteria()
    {
        model.reset();
        this.setCriteria(model);
        notifyListener(model);
    }

    /**
     * A null or empty selection shows the select hint in the hint colour; otherwise only the first
     * selected value is shown, in the normal colour.
     */
    @Override
    protected void bindCriteria(SearchCriteria criteria)
    {
        model = (ToggleCriteria) criteria;
        List<String> valueList = model.getSelectedValues();
        if (valueList == null || valueList.isEmpty())
        {
            valueText.setText(R.string.criteria_hint_select);
            valueText.setTextColor(getItemView().getContext().getResources().getColor(R.color.criteria_input_hint));
        }
        else
        {
            valueText.setText(valueList.get(0));
            valueText.setTextColor(getItemView().getContext().getResources().getColor(R.color.criteria_input_normal));
        }
    }

    /**
     * Options are prepared only when checkUnlock(model, true) returns false.
     */
    @Override
    public void onClick(View v)
    {
        if (!checkUnlock(model, true))
        {
            model.prepareOptions(v.getContext());
        }
    }

    /**
     * The model decides whether the request belongs to it, and only then is the view rebound and
     * the listener notified. The return value tells the caller whether this holder handled the
     * result.
     */
    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        boolean result = model.onActivityResult(requestCode, data);
        if (result)
        {
            setCriteria(model);
            notifyListener(model);
        }

        return result;
    }
}
