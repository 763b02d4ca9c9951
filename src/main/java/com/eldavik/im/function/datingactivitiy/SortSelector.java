/*
 * Holds a sort choice and lets the user change it through a selection dialog. options and labels
 * are parallel arrays, so a dialog index maps straight to a SortOption. create builds the standard
 * five-entry list with type-aware labels. A dialog pick goes through setSelected, which updates
 * the field and notifies the single listener only when the option actually changes.
 */
package com.eldavik.im.function.datingactivitiy;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.activities.dating.ActivityType;

public class SortSelector {

    private final Context context;
    private final SortOption[] options;
    private final String[] labels;
    private SortOption selected;
    private OnSortSelectedListener listener;

    /**
     * Both arrays must be non-null, non-empty and of equal length, otherwise
     * IllegalArgumentException is thrown. selected is not checked and may be null or missing from
     * values.
     */
    public SortSelector(Context context, SortOption[] values, String[] entries, SortOption selected) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("values is empty");
        }
        if (entries == null || entries.length == 0) {
            throw new IllegalArgumentException("entries is empty");
        }
        if (entries.length != values.length) {
            throw new IllegalArgumentException("length is not equal");
        }
        this.context = context;
        options = values;
        labels = entries;
        this.selected = selected;
    }

    /**
     * The index the dialog reports is used directly into options, which relies on the equal
     * lengths checked at construction.
     */
    public void showDialog() {
        CompatSelectionDialog selectionDialog = new CompatSelectionDialog(context, context.getString(R.string.fast_search_dialog_title), labels, findSelectedIndex());
        selectionDialog.setOnSelectionListener(new CompatSelectionDialog.OnSelectionListener() {
            @Override
            public void onSelected(int index) {
                setSelected(options[index]);
            }
        });
        selectionDialog.show();
    }

    /**
     * Returns -1 when the current selection is null or not among the options, and that -1 is
     * passed to the dialog as its initial index.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < options.length; i++) {
            if (options[i] == getSelected()) {
                return i;
            }
        }
        return -1;
    }

    public SortOption getSelected() {
        return selected;
    }

    /**
     * Returns true only on change; picking the current option again triggers no callback. The
     * field is updated before the listener runs, so getSelected inside the callback already
     * returns the new option.
     */
    public boolean setSelected(SortOption option) {
        if (selected != option) {
            this.selected = option;
            if (listener != null) {
                listener.onSelected(selected);
            }
            return true;
        }
        return false;
    }

    /**
     * Array order is the dialog order. With eating, for example, the second entry shows the
     * eating-specific preference label.
     */
    public static SortSelector create(Context context, SortOption selected, ActivityType activityType) {
        SortOption[] values = new SortOption[]{
                SortOption.integrate_desc,
                SortOption.preference_desc,
                SortOption.match_rate_desc,
                SortOption.distance_asc,
                SortOption.active_asc};
        String[] entries = buildLabels(context, values, activityType);
        return new SortSelector(context, values, entries, selected);
    }

    /**
     * A null array yields null, but create always passes a non-null array.
     */
    private static String[] buildLabels(Context context, SortOption[] values, ActivityType activityType) {
        if (values == null) {
            return null;
        }
        String[] labels = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            SortOption option = values[i];
            labels[i] = option.getDisplayName(context, activityType);
        }
        return labels;
    }

    /**
     * Keeps one listener: a later call replaces the earlier one, and null stops notifications.
     */
    public void setListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSortSelectedListener {
        void onSelected(SortOption option);
    }
}
