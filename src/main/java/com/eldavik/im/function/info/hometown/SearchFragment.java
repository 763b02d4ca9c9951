/*
 * Search page of the hometown picker: adapter row 0 is an input box, row 1 a divider, and the rest
 * are regions matching the typed text. Each text change runs EditHometownActivity.searchRegions
 * over the whole region tree and rebinds the list with the query highlighted in each region's full
 * path. Tapping a result calls selectRegion directly, so a region with children is picked rather
 * than opened. The fragment shows the keyboard on resume, hides it on pause and hides the
 * activity's search icon.
 */
package com.eldavik.im.function.info.hometown;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.publics.widget.SimpleTextWatcher;

import java.util.List;

public final class SearchFragment extends RegionListFragment {

    private SearchAdapter adapter;
    /**
     * The keyword is set before the rows change, so rebinding highlights the new text; empty input
     * clears the results instead of searching. The focus request is posted so it runs after this
     * callback returns.
     */
    private final TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                int length = editable.length();
                adapter.setKeyword(editable.toString());
                if (length > 0) {
                    List<Region> rs = getHometownActivity().searchRegions(editable.toString());
                    adapter.setItems(rs);
                } else {
                    adapter.clearItems();
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.focusSearchInput();
                    }
                });
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SearchAdapter(getActivity());
        adapter.setWatcher(textWatcher);
        // Replaces the inherited expand behaviour, so results go straight to selectRegion without
        // drilling into children.
        adapter.setExpandListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Region region = (Region) view.getTag();
                getHometownActivity().selectRegion(region);
            }
        });
        setRecyclerAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted because the header holder may not exist until the list is laid out; if position 0
        // has no holder yet, the keyboard is not shown.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(0);
                if (holder != null && holder.itemView != null) {
                    EditText search = (EditText) holder.itemView.findViewById(R.id.search);
                    InputMethodUtils.showSoftInput(getContext(), search);
                }
            }
        });
        if (getActivity() != null) {
            ((EditHometownActivity) getActivity()).hideRightIcon();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same header lookup as onResume; with no holder, hiding is skipped.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(0);
        if (holder != null && holder.itemView != null) {
            EditText search = (EditText) holder.itemView.findViewById(R.id.search);
            InputMethodUtils.hideSoftInput(getContext(), search);
        }
    }

    /**
     * Adapter positions are 0 for the search box, 1 for the divider and 2 onward for results, so
     * item index = position − 2. Example: 3 results give 5 rows, and row 4 shows result 2.
     */
    private static class SearchAdapter extends RegionAdapter {

        private TextWatcher watcher;
        private String keyword;
        /**
         * Captured in onCreateViewHolder so focusSearchInput can reach the input; null until row 0
         * is created.
         */
        private SearchViewHolder searchHolder;

        SearchAdapter(FragmentActivity activity) {
            super(activity);
        }

        void setKeyword(String query) {
            keyword = query;
        }

        void setWatcher(TextWatcher watcher) {
            this.watcher = watcher;
        }

        void focusSearchInput() {
            if (searchHolder != null) {
                searchHolder.searchInput.requestFocus();
            }
        }

        /**
         * Types 0, 1 and 4 must match the cases in onCreateViewHolder, which returns null for any
         * other type.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return  0;
                case 1:
                    return 1;
                default:
                    return 4;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            switch (type) {
                case 0:
                    searchHolder = SearchViewHolder.create(getInflater(), parent);
                    return searchHolder;
                case 1:
                    return DividerViewHolder.create(getInflater(), parent);
                case 4:
                    return RegionViewHolder.create(getInflater(), parent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder comp, int position) {
            // Each rebind of the header calls addWatcher, which removes the watcher before adding
            // it, so it is never attached twice.
            if (comp instanceof SearchViewHolder) {
                ((SearchViewHolder) comp).addWatcher(watcher);
            } else if (comp instanceof DividerViewHolder) {
                // divider rows carry no data
            } else if (comp instanceof RegionViewHolder) {
                // Rows below 2 are the header and divider, so only later rows map to items.
                if (position >= 2) {
                    Region region = getItem(position - 2);
                    ((RegionViewHolder) comp).bindHighlighted(region, keyword, expandListener);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The two fixed rows are always present, so the input and divider show even with no
            // results.
            return countItems() + 2;
        }

        @Override
        public boolean shouldDivide(int position) {
            // Draws dividers only between result rows, not under the header or divider row.
            return position >= 2;
        }
    }

    /**
     * Its own watcher switches between the search icon and the clear button by input length.
     * Clearing empties the text, which also fires the fragment's watcher and clears the results.
     */
    private static class SearchViewHolder extends RecyclerView.ViewHolder {
        static SearchViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View wrapper = inflater.inflate(R.layout.list_item_edit_hometown_search, parent, false);
            return new SearchViewHolder(wrapper);
        }
        private final EditText searchInput;
        private final ImageView searchIcon;
        private final ImageView clearButton;

        SearchViewHolder(View wrapper) {
            super(wrapper);
            searchInput = (EditText) wrapper.findViewById(R.id.search);
            searchIcon = (ImageView) wrapper.findViewById(R.id.search_icon);
            clearButton = (ImageView) wrapper.findViewById(R.id.search_clear);
            searchInput.setFocusable(true);
            searchInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null) {
                        if (editable.length() > 0) {
                            searchIcon.setVisibility(View.GONE);
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            searchIcon.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.GONE);
                        }
                        searchInput.requestFocus();
                    }
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchInput.setText("");
                }
            });
        }

        /**
         * Removing first makes repeated binds leave a single registration.
         */
        void addWatcher(TextWatcher watcher) {
            searchInput.removeTextChangedListener(watcher);
            searchInput.addTextChangedListener(watcher);
        }
    }
}
