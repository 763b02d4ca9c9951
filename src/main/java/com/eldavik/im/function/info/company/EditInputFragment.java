/*
 * Shows a text field with a suggestion list, used either to choose a company or to type a
 * position, as chosen by the factory's argument. For companies, each change to the text filters
 * the configured company tags by substring, and the adapter lists the matches plus, unless the
 * host is in senior-search mode, a row that adds the typed text as a new company. Tapping a row
 * passes its text and any matching tag id to EditCompanyActivity. In position mode the list stays
 * empty, and the host reads the typed text through getInputText.
 */
package com.eldavik.im.function.info.company;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.hometown.ListDividerDecoration;
import com.eldavik.im.publics.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public final class EditInputFragment extends RetainedFragment {

    private EditText inputField;
    private RecyclerView suggestionList;
    private ImageView clearButton;
    private SuggestionAdapter suggestionAdapter;
    /**
     * A copy of the company tag map's values, taken once in onViewCreated and used by both
     * filterTags and findTagByValue.
     */
    private List<CommonTagModel> tagModels;

    /**
     * The mode is kept in the arguments Bundle, so it survives the fragment being re-created.
     */
    public static EditInputFragment newCompanyInput() {
        final EditInputFragment f = new EditInputFragment();
        Bundle args = new Bundle();
        args.putString(Args.ARG_INPUT_TYPE, Args.INPUT_TYPE_COMPANY);
        f.setArguments(args);
        return f;
    }

    public static EditInputFragment newPositionInput() {
        final EditInputFragment f = new EditInputFragment();
        Bundle args = new Bundle();
        args.putString(Args.ARG_INPUT_TYPE, Args.INPUT_TYPE_POSITION);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_input, container, false);
        inputField = (EditText) view.findViewById(R.id.input);
        suggestionList = (RecyclerView) view.findViewById(R.id.recycler);
        clearButton = (ImageView) view.findViewById(R.id.imv_clear);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagModels = new ArrayList<>(ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_COMPANYS).values());
        // A missing argument falls back to company mode.
        final String inputType = getArguments().getString(Args.ARG_INPUT_TYPE, Args.INPUT_TYPE_COMPANY);
        boolean isCompanyType = Args.INPUT_TYPE_COMPANY.equals(inputType);
        if (isCompanyType) {
            inputField.setHint(R.string.edit_info_hint_company);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else {
            inputField.setHint(R.string.edit_info_title_position_add);
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        }
        clearButton.setVisibility(View.GONE);
        inputField.requestFocus();
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text refreshes the matches; empty text passes a null list and empty
                // query, which makes getItemCount return 0 and hides the list.
                if (s != null) {
                    if (s.length() > 0) {
                        String newText = s.toString();
                        List<CommonTagModel> newData = filterTags(newText);
                        suggestionAdapter.setSuggestions(newData, newText);
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        suggestionAdapter.setSuggestions(null, "");
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher above, which empties the list and hides this
                // button.
                inputField.setText("");
            }
        });
        suggestionList.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionList.addItemDecoration(new ListDividerDecoration(getContext()));
        suggestionList.setItemAnimator(null);
        suggestionAdapter = new SuggestionAdapter(getContext());

        // The new-company row is left out for a senior search, so only configured tags can be
        // chosen there.
        if (getActivity() != null && getActivity() instanceof EditCompanyActivity) {
            suggestionAdapter.setAddNewItem(!((EditCompanyActivity) getActivity()).isFromSeniorSearch());
        }

        // Only company mode expands the adapter; in position mode getItemCount is always 0.
        suggestionAdapter.setExpanded(isCompanyType);
        suggestionAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is its shown text, set in bind; for the new-company row that is
                // the query plus "(新公司)", which matches no tag, so tagId becomes 0.
                String value = (String) v.getTag();
                CommonTagModel tagModel = findTagByValue(value);
                switch (inputType) {
                    case Args.INPUT_TYPE_COMPANY:
                        int tagId = tagModel != null ? tagModel.id : 0;
                        ((EditCompanyActivity) getActivity()).setPendingCompany(value, tagId);
                        ((EditCompanyActivity) getActivity()).onCompanyChosen();
                        break;
                    // Position rows never appear, so a tap here does nothing; the position is read
                    // by getInputText when done is pressed.
                    case Args.INPUT_TYPE_POSITION:
                        break;
                }
            }
        });
        suggestionList.setAdapter(suggestionAdapter);
    }

    /**
     * Returns null when there are no tags or the text is empty; otherwise it returns every tag
     * whose value contains the text, so "ab" matches "cab" and "abc".
     */
    private List<CommonTagModel> filterTags(String text) {
        List<CommonTagModel> filteredTags = null;
        if (!CollectionUtils.isEmpty(tagModels) && !StringUtils.isEmpty(text)) {
            filteredTags = new ArrayList<>();
            for (CommonTagModel model : tagModels) {
                if (model.value != null && model.value.contains(text)) {
                    filteredTags.add(model);
                }
            }
        }
        return filteredTags;
    }

    /**
     * Needs an exact value match and returns the first match, or null when none is found.
     */
    private CommonTagModel findTagByValue(String value) {
        if (!CollectionUtils.isEmpty(tagModels) && !StringUtils.isEmpty(value)) {
            for (CommonTagModel tag : tagModels) {
                if (tag.value != null && tag.value.equals(value)) {
                    return tag;
                }
            }
        }
        return null;
    }

    private static class Args {

        public static final String ARG_INPUT_TYPE = "arg.input_type";
        private static final String INPUT_TYPE_COMPANY = "company";
        private static final String INPUT_TYPE_POSITION = "position";
    }

    /**
     * The keyboard opens on every resume and closes on every pause, following the input field's
     * visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        InputMethodUtils.showSoftInput(getContext(), inputField);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getContext(), inputField);
    }

    private static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        static SuggestionViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SuggestionViewHolder(inflater.inflate(R.layout.list_item_edit_suggestion, parent, false));
        }

        private final TextView suggestionText;
        private final int highlightColor;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion);
            highlightColor = itemView.getContext().getResources().getColor(R.color.main_color);
        }

        /**
         * Selected state marks configured-tag rows and is off for the new-company row; the text is
         * also set as the row's tag for the click handler.
         */
        void bind(String highlightText, String text, boolean addNew, View.OnClickListener clickListener) {
            suggestionText.setText(text);
            suggestionText.setSelected(!addNew);
            itemView.setTag(text);
            itemView.setOnClickListener(clickListener);
        }
    }

    private static class SuggestionAdapter extends RecyclerView.Adapter implements ListDividerDecoration.DividerFilter {

        private final LayoutInflater inflater;
        private String query;
        private List<CommonTagModel> suggestions = new ArrayList<>();
        private View.OnClickListener itemClickListener;
        private boolean expanded;
        /**
         * Defaults to true; the fragment turns it off for senior search.
         */
        private boolean addNewItem = true;   //是否添加“新公司”item

        SuggestionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The list may be null; onBindViewHolder and getItemCount both treat null as no matches.
         */
        void setSuggestions(List<CommonTagModel> suggestions, String query) {
            this.query = query;
            this.suggestions = suggestions;
            notifyDataSetChanged();
        }

        public void setAddNewItem(boolean addNewItem) {
            this.addNewItem = addNewItem;
        }

        void setExpanded(boolean expanded) {
            this.expanded = expanded;
            notifyDataSetChanged();
        }

        void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return SuggestionViewHolder.create(inflater, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SuggestionViewHolder iHolder = (SuggestionViewHolder) holder;
            String text;
            boolean isEmptyItem;
            // Positions past the matches map to the new-company row; with 2 matches and addNewItem
            // on, the count is 3 and position 2 is that row.
            if (suggestions == null || position >= suggestions.size()) {
                text = query + "(新公司)";
                isEmptyItem = true;
            } else {
                text = suggestions.get(position).value;
                isEmptyItem = false;
            }
            iHolder.bind(query, text, isEmptyItem, itemClickListener);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // Rows appear only when expanded and the query is non-empty: the match count plus one
            // for the new-company row when enabled.
            if (expanded && !TextUtils.isEmpty(query)) {
                int size = suggestions != null ? suggestions.size() : 0;
                count = size + (addNewItem ? 1 : 0);
            }
            return count;
        }

        @Override
        public boolean shouldDivide(int position) {
            // Every row gets a divider.
            return true;
        }
    }

    /**
     * Read by EditCompanyActivity when done is pressed on the position step; the text is not
     * trimmed.
     */
    String getInputText() {
        return inputField.getText().toString();
    }
}
