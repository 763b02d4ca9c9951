/*
 * Lists every tag of a map as a selectable row and keeps the chosen tag ids, capped at 30. The
 * constructor keeps only the preselected ids found in the map and fixes the map's keys in
 * iteration order, so a row position leads to a key and the key leads to its tag. Each getView
 * labels the row, sets its check from selectedIds and installs a click listener that adds or
 * removes that tag's id.
 */
package com.eldavik.im.function.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.support.TaggedLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterestSelectAdapter extends BaseAdapter {

  private Map<Integer, ? extends CommonTagModel> tagMap;
  private ArrayList<Integer> selectedIds;
  private List<Integer> keys;

  /**
   * tagList must not be null. Preselected ids missing from the map are dropped; for example, ids
   * [3, 9] with only 3 in the map leave selectedIds as [3].
   */
  public InterestSelectAdapter(List<Integer> ids, Map<Integer, ? extends CommonTagModel> tagList) {
    tagMap = tagList;
    selectedIds = new ArrayList<>();
    if (ids != null) {
      for (Integer id : ids) {
        if (tagList.get(id) != null) {
          selectedIds.add(id);
        }
      }
    }
    keys= new ArrayList<>(tagList.size());
    for (Integer key :tagList.keySet()){
     keys.add(key);
    }
  }

  /**
   * Returns the live list, so callers see later taps, and any edits they make change the adapter's
   * state.
   */
  public ArrayList<Integer> getSelectedIds() {
    return selectedIds;
  }

  @Override
  public int getCount() {
        return tagMap.size() ;
  }

  @Override
  public Object getItem(int position) {
    return getTag(position);
  }

  public CommonTagModel getTag(int position) {
    Integer key = keys.get(position);
    // A null key falls back to the tag stored under key 0.
    return key != null ? tagMap.get(key) : tagMap.get(0);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(  int position,   View convertView,   ViewGroup parent) {
    TagViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_list, parent, false);
      viewHolder = new TagViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (TagViewHolder) convertView.getTag();
    }

    viewHolder.position = position;
    viewHolder.label.setText(getTag(position).value);
    // A new listener is set on every bind, so a recycled row acts on its current position.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick( View v) {
        if (selectedIds.contains(getTag(position).id)) {
          // Removes every copy of the id; for example, [5, 5, 7] becomes [7] after tag 5 is
          // tapped.
          while (selectedIds.contains(getTag(position).id)) {
            int removePosition = selectedIds.indexOf(getTag(position).id);
            selectedIds.remove(removePosition);
          }
          ((TagViewHolder) v.getTag()).check.setSelected(false);
        } else {
          // Maximum is 30
          TaggedLogger.getInstance().warn("testuser", "size:" + selectedIds.size());
          // Selecting is refused with a short toast once 30 ids are held; unselecting is never
          // limited.
          if (selectedIds.size() >= 30) {
            Toast.makeText(v.getContext(), "最多可选择30条", Toast.LENGTH_SHORT).show();
            return;
          }

          selectedIds.add(getTag(position).id);
          ((TagViewHolder) v.getTag()).check.setSelected(true);
        }
      }
    });

    // A recycled row still carries the previous tag's check state, so the check is set again from
    // selectedIds.
    if (selectedIds.contains(getTag(position).id))
      viewHolder.check.setSelected(true);
    else
      viewHolder.check.setSelected(false);

    return convertView;
  }

  static  class TagViewHolder {
    View itemView;
    TextView label;
    ImageView check;
    int position;

    public TagViewHolder(View itemView) {
      this.itemView= itemView;
      label = (TextView) itemView.findViewById(R.id.text);
      check = (ImageView) itemView.findViewById(R.id.image);
    }

  }
}
