/*
 * Dialog that lists string entries in a vertical RecyclerView, one row per entry, with the row at
 * selectedIndex shown as selected. Tapping a row records its position as the new selection,
 * redraws the rows, reports the position to the listener and dismisses. The close button dismisses
 * without any callback. The title replaces the layout's text only when it is non-null.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.DataRecyclerAdapter;

import java.util.Arrays;
import java.util.List;

public class CompatSelectionDialog extends Dialog
{
    private final String[] entries;

    private int selectedIndex;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.title)
    TextView titleView;

    private String title;

    public CompatSelectionDialog(@NonNull Context context, String title, String[] entries, int selectedIndex)
    {
        super(context, R.style.CompatDialog);
        // Must run before content is set, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.entries = entries;
        // Null or empty entries make construction fail with IllegalArgumentException.
        if (entries == null || entries.length == 0)
        {
            throw new IllegalArgumentException("entries is empty");
        }

        // The index is not range-checked; a value such as -1 or entries.length simply leaves no
        // row selected.
        setSelectedIndex(selectedIndex);
        this.title = title;
    }

    private int getSelectedIndex()
    {
        return selectedIndex;
    }

    private void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_compat_selection);
        ButterKnife.bind(this);

        // Arrays.asList wraps the entries array itself, so rows show exactly the array's contents.
        final SelectionAdapter adapter = new SelectionAdapter(getContext(), Arrays.asList(entries));
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The selection is stored before rows are refreshed so bindItem reads the new
                // index.
                setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // With no listener set, a tap only updates the selection and closes.
                if (listener != null)
                {
                    listener.onSelected(position);
                }
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A null title leaves whatever text the layout defines.
        if (title != null)
        {
            titleView.setText(title);
        }
    }

    @OnClick(R.id.close)
    public void onClickCloseDialog(View v)
    {
        dismiss();
    }

    /**
     * 选中了某项后的回调
     */
    public interface OnSelectionListener
    {
        void onSelected(int index);
    }

    /**
     * Optional; it receives the tapped row's position before the dialog closes.
     */
    private OnSelectionListener listener;

    public void setOnSelectionListener(OnSelectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Non-static so that bindItem can read the dialog's current selection for each row.
     */
    public class SelectionHolder extends DataRecyclerAdapter.ItemHolder<String>
    {
        @BindView(R.id.tv_entry)
        TextView entryView;

        public SelectionHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected void initView(View itemView)
        {
        }

        @Override
        protected void bindItem(Context context, int position, String entry)
        {
            entryView.setText(entry);
            // Selected state is recomputed on every bind, so recycled rows never keep a stale
            // highlight.
            itemView.setSelected(position == getSelectedIndex());
        }
    }

    private class SelectionAdapter extends DataRecyclerAdapter<String>
    {
        public SelectionAdapter(Context context, List<String> data)
        {
            super(context, data);
        }

        @Override
        protected ItemHolder<String> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new SelectionHolder(inflater.inflate(R.layout.item_compat_selection_dlg, parent, false));
        }
    }
}
