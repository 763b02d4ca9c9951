/*
 * Shows regions by name, with an arrow on rows that have child regions. A null list counts as
 * empty: no rows, getRegion returns null and the id is 0.
 */
package com.eldavik.im.function.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.RegionTagModel;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private List<RegionTagModel> regions;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getRegion(position);
    }

    public RegionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the list refreshes after the caller notifies the adapter.
     */
    public void setRegions(List<RegionTagModel> regions) {
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return (regions != null) ? regions.size() : 0;
    }

    public RegionTagModel getRegion(int position) {
        return (regions != null) ? regions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the region's own id, or 0 when the list or the entry is null.
        return (regions != null && regions.get(position) != null) ? regions.get(position).id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_region_list, null);
        } else {
            v = convertView;
        }

        TextView nameView = (TextView) v.findViewById(R.id.region_text);
        ImageView rightArrow = (ImageView) v.findViewById(R.id.right_arrow);

        // Reached only for rows counted by getCount, so regions is non-null here.
        nameView.setText(regions.get(position).value);
        if (regions.get(position).children != null && regions.get(position).children.size() > 0) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not
            // a row has children.
            rightArrow.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
