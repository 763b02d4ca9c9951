/*
 * Shows a criteria's option names as tags in a FlowLayout, or a hint when there are none; tapping
 * the value area starts the model's option picking unless checkUnlock intercepts it. Every bind
 * rebuilds all tags from getOptionNames. So refreshCriteria and a handled activity result both
 * reset or update the model first, then rebind and notify.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.info.widget.FlowLayout;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.List;

/**
 *
 * 多标签展示的简单ViewHolder
 *
 */
public class TagViewHolder2 extends CriteriaViewHolder implements ActivityResultHandler
{

    protected BaseSelectCriteria2 model;
    private TextView hintText;

    private FlowLayout tagLayout;
    /**
     * Margin in pixels applied on all four sides of each tag.
     */
    private int tagPadding;

    public TagViewHolder2(View itemView)
    {
        super(itemView);
        bindViews(itemView);

        tagPadding = (int) itemView.getContext().getResources().getDimension(R.dimen.dp_2_in_xhdpi);
    }

    public TagViewHolder2(View itemView, CardType type)
    {
        super(itemView, type);
        bindViews(itemView);

        tagPadding = (int) itemView.getContext().getResources().getDimension(R.dimen.dp_2_in_xhdpi);
    }

    private void bindViews(View itemView)
    {
        tagLayout = (FlowLayout) itemView.findViewById(R.id.flow_content);
        hintText = (TextView) itemView.findViewById(R.id.txt_hint);

        View valueArea = itemView.findViewById(R.id.rl_value_area);
        valueArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Option picking starts only when checkUnlock(model, true) returns false; model is
                // read at click time, so it follows later binds.
                if (!checkUnlock(model, true))
                {
                    model.prepareOptions(v.getContext());
                }
            }
        });
    }

    @Override
    public void refreshCriteria()
    {
        model.reset();
        this.setCriteria(model);
        notifyListener(model);
    }

    /**
     * A null criteria leaves the current model and tags in place. Otherwise the old tags are
     * removed before new ones are added, so repeated binds never stack duplicates.
     */
    @Override
    protected void bindCriteria(SearchCriteria criteria)
    {
        if (criteria == null)
            return;

        model = (BaseSelectCriteria2) criteria;
        tagLayout.removeAllViews();

        List<String> options = model.getOptionNames();
        LayoutInflater inflater = LayoutInflater.from(getItemView().getContext());
        if (options.isEmpty())
        {
            hintText.setVisibility(View.VISIBLE);
        }
        else
        {
            hintText.setVisibility(View.GONE);
            for (String key : options)
            {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_view, null);
                tv.setBackgroundResource(R.drawable.criteria_tag_bg);
                tv.setTextColor(0xffb5b5b5);
                tv.setText(key);
                tagLayout.addView(tv);
                // Margins are read after addView because a view inflated with a null root has no
                // layout params until the parent supplies them.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                params.setMargins(tagPadding, tagPadding, tagPadding, tagPadding);
                tv.setLayoutParams(params);
            }
        }
    }

    /**
     * Only RESULT_OK results reach the model; true is returned only when the model accepted the
     * result, after the tags are rebuilt and the listener notified.
     */
    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            boolean result = model.onActivityResult(requestCode, data);
            if (result)
            {
                setCriteria(model);
                notifyListener(model);
                return true;
            }
        }
        return false;
    }

}
