/*
 * Adapts a list of event history items for a list view: each row shows the event name and its
 * start date, and tapping a row opens the CP memory screen for that item's id. The row holder is
 * created once per row view and keeps the row's current position. bind updates that position and
 * the click handler reads it, so one listener serves every position a recycled row shows.
 */
package com.eldavik.im.function.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.EventHistoryResponseModel;
import com.eldavik.im.core.chat.CpActivityPresenterImpl;
import com.eldavik.im.function.me.activity.EventHistoryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventHistoryAdapter extends BaseAdapter {

    private List<EventHistoryResponseModel.Item> items;

    private EventHistoryActivity activity;

    /**
     * Only swaps the list reference; observers are not notified, so the caller refreshes the view
     * itself.
     */
    public void setItems(List<EventHistoryResponseModel.Item> items) {
        this.items = items;
    }

    public EventHistoryAdapter(EventHistoryActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public EventHistoryResponseModel.Item getItemAt(int i) {
        // Goes straight to List.get, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException rather than returning null.
        return items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.item_event_history, null);
        }
        EventHistoryViewHolder viewHolder;
        // A freshly inflated row has no tag yet and gets a new holder; a reused row carries its
        // holder in the tag.
        if (view.getTag() == null) {
            viewHolder = new EventHistoryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EventHistoryViewHolder) view.getTag();
        }
        viewHolder.bind(i);

        return view;
    }

    class EventHistoryViewHolder {
        View button;
        TextView dateView;
        TextView titleView;
        int position;

        public EventHistoryViewHolder(View view) {
            this.button = view.findViewById(R.id.button);
            dateView = (TextView) view.findViewById(R.id.date);
            titleView = (TextView) view.findViewById(R.id.title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value set by the latest bind, not the one current when this
                    // listener was created.
                    EventHistoryResponseModel.Item item = EventHistoryAdapter.this.getItemAt(position);
                    if (item != null) {
                        CpActivityPresenterImpl.openCpMemory(view.getContext(), String.valueOf(item.id));
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            EventHistoryResponseModel.Item item = EventHistoryAdapter.this.getItemAt(position);
            if (item != null) {
                titleView.setText(item.name);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss Z");
                String date = item.apply_start_time;
                try {
                    // Parses the raw time with a pattern that includes a zone offset and keeps
                    // only the yyyy-MM-dd part, in the default locale. If parsing fails, the raw
                    // string assigned above is shown unchanged.
                    Date dateObject = sdf.parse(item.apply_start_time);
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dateObject);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The date, reformatted or raw, is shown after a fixed Chinese label.
                dateView.setText(String.format("活动时间：%s", date));
            }
        }
    }
}
