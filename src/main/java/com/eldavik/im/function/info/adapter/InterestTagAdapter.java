/*
 * Binds each string tag to a row whose flag is hidden while the tag is in removedTags. Tapping a
 * row flips that membership, updates the flag at once and reports the row's position to the
 * optional listener, with add set to true or false. removedTags, keyed by the tag text, holds all
 * of the toggle state.
 */
package com.eldavik.im.function.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.publics.widget.recycler.ItemViewHolder;
import com.eldavik.im.publics.widget.recycler.ObjectListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter of string tags with a flag per row. Every tag starts flagged (added); it
 * keeps which tags were unflagged and reports each toggle to the listener.
 */
public class InterestTagAdapter extends ObjectListAdapter<InterestTagAdapter.OtherInterestViewHolder, String> {

    private OnTagToggleListener listener;
    /**
     * Equal strings share one entry, so duplicate tags flip together.
     */
    private final Set<String> removedTags = new HashSet<>();

    public void setListener(OnTagToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Every move request is answered with false.
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        return false;
    }

    public interface OnTagToggleListener {
        void onToggle(int position, boolean add);
    }

    public InterestTagAdapter(List<String> tags) {
        super();
        setItems(tags);
    }

    @Override
    public OtherInterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_interest_list, parent, false);
        return new OtherInterestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OtherInterestViewHolder holder, int defPosition) {
        final String tag = getItem(defPosition);
        holder.name.setText(tag);
        holder.flag.setVisibility(removedTags.contains(tag) ? View.GONE : View.VISIBLE);
        // The position is stored at bind time, and the click reports this stored value.
        holder.itemView.setTag(defPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's set of removed tags records whether the tag is added.
                if (removedTags.add(tag)) {
                    holder.flag.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onToggle((Integer) v.getTag(), false);
                    }
                } else {
                    removedTags.remove(tag);
                    holder.flag.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onToggle((Integer) v.getTag(), true);
                    }
                }
            }
        });
    }

    static class OtherInterestViewHolder extends ItemViewHolder {
        View flag;
        TextView name;

        public OtherInterestViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.is_add_flag);
            name = (TextView) itemView.findViewById(R.id.other_interest_name);
        }
    }

}
