/*
 * Shared row behaviour for the profile highlight list. bind() stores the model, applies the
 * adapter's edit mode, blanks values the validator counts as empty, and sets the title and the
 * protected or empty description. It then hands the override-or-model value to the subclass's
 * bindContent. The adapter supplies the edit mode, a name-keyed map of override values that win
 * over the model value, the profile style, the editor and the backing highlights list. A row click
 * opens an edit/remove bottom sheet when the edit icon is visible; a successful remove drops the
 * row from the adapter and posts a deletion event.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ActivityStack;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.ProfileHighlightListResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;
import com.eldavik.im.function.profile.highlight.HighlightProfileEditDialogHeaderProvider;
import com.eldavik.im.function.profile.highlight.HighlightValidator;
import com.eldavik.im.function.today.detail.BottomSelectDialog;

/**
 * 个人主页亮点条目的基础 ViewHolder
 */
public abstract class BaseHighlightViewHolder extends RecyclerView.ViewHolder {

    /**
     * Model from the last bind() call; null until then, which showEditMenu checks before building
     * its sheet.
     */
    protected ProfileHighlightListResponse.HighlightModel highlightModel;

    TextView titleView;
    TextView descView;
    ImageView editMoreView;

    protected HighlightAdapter adapter;

    /**
     * Decides per field which values count as empty; bind applies it both to the model value and
     * to the override value.
     */
    private HighlightValidator validator;


    public BaseHighlightViewHolder(View view, HighlightAdapter adapter) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.highlight_item_title);
        descView = (TextView) view.findViewById(R.id.highlight_item_desc);
        editMoreView = (ImageView) view.findViewById(R.id.profile_highlight_edit_more);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon's visibility acts as the edit-mode test here: setEditMode shows it
                // only in mode 1 and not for fixed time, distance, impression or city rows, so
                // those fall through to onItemClick even while editing.
                if (editMoreView != null && editMoreView.getVisibility() == View.VISIBLE) {
                    showEditMenu();
                } else {
                    onItemClick(v);
                }
            }
        });

        this.adapter = adapter;

        ButterKnife.bind(this, view);

        validator = new HighlightValidator();
    }

    /**
     * Hook for row clicks when no edit menu applies; does nothing by default.
     */
    protected void onItemClick(View v) {

    }

    public void bind(ProfileHighlightListResponse.HighlightModel highlightModel) {
        this.highlightModel = highlightModel;

        // Must run after highlightModel is assigned, because setEditMode reads its name and fixed
        // flag.
        setEditMode(adapter.getEditMode());

        // drop values that count as empty
        HighlightField key = HighlightField.fromKey(highlightModel.name);
        // Clearing the model value also means saveEditedValue later hands null to the editor for
        // this field, unless an override exists.
        if (validator.isValueEmpty(key, highlightModel.value)) {
            highlightModel.value = null;
        }

        showDebugInfo(highlightModel);

        // Runs after showDebugInfo, so the display title from HighlightField replaces the raw key
        // that showDebugInfo put into the title.
        titleView.setText(HighlightField.getTitle(key));
        descView.setVisibility(View.VISIBLE);

        // A private row gets the protected text even when a value or override exists; bindContent
        // still receives the value and may change the description afterwards.
        if (highlightModel.isPrivate) {
            descView.setText(R.string.highlight_profile_data_protected);
        } else if (TextUtils.isEmpty(highlightModel.value) && !adapter.getOverrides().containsKey(highlightModel.name)) {
            String hint = itemView.getContext().getResources().getString(R.string.highlight_profile_data_empty);
            int color = ResourcesCompat.getColor(itemView.getContext().getResources(), R.color.text_secondary_color, null);
            Spannable spanHint = new SpannableString(hint);
            spanHint.setSpan(new ForegroundColorSpan(color), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(spanHint);
        }

        // An override entry takes precedence over the model value even if it is empty or null, and
        // then goes through the same emptiness check.
        String value = adapter.getOverrides().containsKey(highlightModel.name) ? adapter.getOverrides().get(highlightModel.name) : highlightModel.value;
        if (validator.isValueEmpty(key, value)) value = null;
        // Subclass parse or view errors are caught and printed, so one bad value does not stop the
        // row from binding.
        try {
            bindContent(highlightModel.name, highlightModel.fixed, highlightModel.isPrivate, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // mode 0: view only, 1: editing
    protected void setEditMode(int mode) {
        // Looked up again by id rather than using editMoreView; rows whose layout lacks the icon
        // only get the clickability change below.
        View editMoreIcon = itemView.findViewById(R.id.profile_highlight_edit_more);
        if (editMoreIcon != null) {
            if (mode == 0) {
                editMoreIcon.setVisibility(View.GONE);
            } else if (mode == 1) {
                HighlightField key = HighlightField.fromKey(highlightModel.name);
                // In edit mode these four keys keep the icon hidden when marked fixed, so such
                // rows cannot open the edit menu.
                if (highlightModel.fixed && (key == HighlightField.ACTIVE_TIME
                                                     || key == HighlightField.DISTANCE
                                                     || key == HighlightField.USER_FRIEND_IMPRESSION
                                                     || key == HighlightField.CITY_LOCATED)) {
                    editMoreIcon.setVisibility(View.GONE);
                } else {
                    editMoreIcon.setVisibility(View.VISIBLE);
                    // The icon drawable comes from the adapter's profile style on each bind.
                    editMoreView.setImageResource(adapter.getProfileStyle().getHighlightItemEditorResId());
                }
            }
        }

        // Mode 0 makes the row non-clickable, so the constructor's listener fires only in mode 1;
        // any other mode value leaves clickability unchanged.
        if (mode == 0) {
            itemView.setClickable(false);
        } else if (mode == 1) {
            itemView.setClickable(true);
        }
    }

    /**
     * Puts the raw key into the title and logs key and value; bind overwrites the title right
     * afterwards.
     */
    private void showDebugInfo(ProfileHighlightListResponse.HighlightModel highlightModel) {
        titleView.setText(highlightModel.name);
        Logger.info("Halden", "showDebugInfo: " + highlightModel.name + "\n" + highlightModel.value);
    }

    /**
     * Subclasses render the row from the item key, the fixed and private flags and the chosen
     * value string, which is null when empty; exceptions they throw are caught by bind.
     */
    abstract void bindContent(String itemKey, boolean fixed, boolean isPrivate, String jsonStr);

    /**
     * Builds a two-item sheet headed by the item name, with index 0 for edit and index 1 for
     * remove.
     */
    void showEditMenu() {
        if (highlightModel == null) return;

        String[] items = {"编辑", "移除"};

        final BottomSelectDialog dialog = new BottomSelectDialog(itemView.getContext(), items);
        dialog.attachWidget(new HighlightProfileEditDialogHeaderProvider(adapter.getProfileStyle()), highlightModel.name, null);
        dialog.setOnItemClickListener(new BottomSelectDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions follow the order of the items array above.
                switch (position) {
                    case 0:
                        saveEditedValue();
                        break;
                    case 1:
                        // Removal proceeds only when the context resolves to a BaseActivity, whose
                        // wrapObserver wraps the delete call; otherwise the tap does nothing.
                        if (ActivityStack.getActivity(itemView.getContext()) instanceof BaseActivity) {
                            // Casts the activity the check found, so a wrapped context works here
                            // too.
                            final BaseActivity baseActivity = (BaseActivity) ActivityStack.getActivity(itemView.getContext());
                            // Deletes by the profile style's scene key and the item name.
                            ApiServiceLocator.getService().deleteHighlightItem(adapter.getProfileStyle().getSceneType().getKey(), highlightModel.name)
                                    .subscribe(baseActivity.wrapObserver(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                                        @Override
                                        public void onNext(ApiResponse resp) {
                                            onResponse(resp);
                                        }

                                        // On success this posts the deletion event, drops any
                                        // override for the name and removes the row.
                                        public void onResponse(ApiResponse resp) {
                                            if (resp.isSuccess()) {
                                                EventBusUtils.post(new ProfileEvent(ProfileEvent.ProfileEventType.HighlightItemDeleted));
                                                if (adapter.getOverrides().containsKey(highlightModel.name)) {
                                                    adapter.getOverrides().remove(highlightModel.name);
                                                }

                                                // Read when the response arrives, since the row may
                                                // have moved or been detached meanwhile; a detached
                                                // holder reports -1 and takes the full-refresh path.
                                                int position = getAdapterPosition();

                                                if (position >= 0 && position < adapter.getItemCount()) {
                                                    // Relies on adapter positions indexing
                                                    // getHighlights() one to one.
                                                    adapter.getHighlights().remove(position);
                                                    adapter.notifyItemRemoved(position);
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                // A failed response shows the server's message;
                                                // transport errors go to onError instead.
                                                Toast.makeText(baseActivity,
                                                        resp.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(baseActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }));
                        }

                        break;
                }
            }
        });

        // Tints the remove item red.
        dialog.setItemColor(1, itemView.getResources().getColor(R.color.assistant_color_red_1));

        if (highlightModel.fixed) {
            // 固定项无法移除
            dialog.setItemEnabled(1, false);
        }


        // Edit is disabled when the adapter has no editor or none registered for this item's name.
        if (adapter.getEditor() == null || adapter.getEditor().getEditor(highlightModel.name) == null) {
            dialog.setItemEnabled(0, false);
        }

        dialog.show();
    }

    /**
     * Starts the adapter's editor for this item with the override if one exists, else the model
     * value, which is null if bind cleared it as empty. Does nothing when the adapter has no
     * editor.
     */
    public void saveEditedValue() {
        if (adapter.getEditor() != null) {
            String value = adapter.getOverrides().containsKey(highlightModel.name) ? adapter.getOverrides().get(highlightModel.name) : highlightModel.value;
            adapter.getEditor().startEditing(highlightModel.name, value);
        }
    }
}
