/*
 * Base list page for the hometown picker: it inflates a RecyclerView with a divider decoration and
 * lets subclasses supply a RegionAdapter. Row clicks carry their Region as the view tag.
 * selectListener hands the region straight to EditHometownActivity.selectRegion, while
 * expandListener goes through onRegionClicked, which posts a HomeTownSelectEvent and then drills
 * into children or selects a leaf. The nested holders bind rows: plain rows get an arrow when the
 * region has children, and search rows get the full ancestor path with the query highlighted.
 */
package com.eldavik.im.function.info.hometown;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RetainedFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class RegionListFragment extends RetainedFragment {

    private RecyclerView recyclerView;

    /**
     * Reads the Region from the row tag, which the holders' bind methods set.
     */
    protected final View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Region region = (Region) view.getTag();
            getHometownActivity().selectRegion(region);
        }
    };

    protected final View.OnClickListener expandListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Region region = (Region) view.getTag();
            onRegionClicked(region);
        }
    };

    /**
     * recyclerView is assigned only here, so getRecyclerView and setRecyclerAdapter work only
     * after the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_hometown_main, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        ListDividerDecoration decor = new ListDividerDecoration(getContext(), R.drawable.info_divider);
        recyclerView.addItemDecoration(decor);
    }

    /**
     * Unchecked cast: the fragment must be hosted by EditHometownActivity, and while detached this
     * returns null.
     */
    protected EditHometownActivity getHometownActivity() {
        return (EditHometownActivity) getActivity();
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void setRecyclerAdapter(RegionAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The event is posted first, so the title updates before any finish. For a municipality,
     * finishWithCity sets the result. Then a region with children opens a sub-region page, and a
     * leaf goes to selectRegion.
     */
    public void onRegionClicked(Region entry) {
        EventBus.getDefault().post(new HomeTownSelectEvent(entry));
        if (getHometownActivity().isMunicipality(entry)) {
            getHometownActivity().finishWithCity(entry);
        }

        if (entry.children != null && entry.children.size() > 0) {
            getHometownActivity().showSubRegions((ArrayList<Region>) entry.children);
        } else {
            getHometownActivity().selectRegion(entry);
        }

    }

    /**
     * Row with no data, placed by adapters between the header and the list.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        static DividerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View wrapper = inflater.inflate(R.layout.list_item_edit_hometown_divider, parent, false);
            return new DividerViewHolder(wrapper);
        }

        DividerViewHolder(View wrapper) {
            super(wrapper);
        }
    }

    static class RegionViewHolder extends RecyclerView.ViewHolder {
        static RegionViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View wrapper = inflater.inflate(R.layout.list_item_region, parent, false);
            return new RegionViewHolder(wrapper);
        }

        private final TextView nameView;
        private final ImageView arrowView;
        /**
         * Exactly one of arrowView and arrowNoneView is shown by bind.
         */
        private final ImageView arrowNoneView;

        /**
         * Resolved once per holder from main_color and used for search highlights.
         */
        private final int highlightColor;

        RegionViewHolder(View wrapper) {
            super(wrapper);
            nameView = (TextView) wrapper.findViewById(R.id.region);
            arrowView = (ImageView) wrapper.findViewById(R.id.arrow);
            arrowNoneView = (ImageView) wrapper.findViewById(R.id.arrow_none);
            Context context = wrapper.getContext();
            highlightColor = context.getResources().getColor(R.color.main_color);
        }

        /**
         * Shows the arrow when the region has children and the empty marker otherwise. The tag set
         * here is what the click listeners read, and a null region leaves the recycled row's old
         * content and listener untouched.
         */
        void bind(Region region, View.OnClickListener listener) {
            if (region != null) {
                nameView.setText(region.name);
                if (region.children != null && region.children.size() > 0) {
                    arrowNoneView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowNoneView.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.GONE);
                }
                itemView.setTag(region);
                itemView.setOnClickListener(listener);
            }
        }

        /**
         * Shows the ancestor path with every occurrence of the token colored, and hides the arrow;
         * arrowNoneView keeps whatever visibility it already has.
         */
        void bindHighlighted(Region region, String token, View.OnClickListener listener) {
            if (region != null) {
                String name = buildPathName(region);
                CharSequence formatted = name;
                if (!TextUtils.isEmpty(token)) {
                    formatted = highlightMatches(token, name, highlightColor);
                }
                nameView.setText(formatted);
                arrowView.setVisibility(View.GONE);
                itemView.setTag(region);
                itemView.setOnClickListener(listener);
            }
        }

        /**
         * Joins ancestor names with spaces, root first. Example: C under B under A gives "A B C";
         * an empty parent path adds no leading space.
         */
        private String buildPathName(Region region) {
            String name = "";
            if (region == null) {
                name = "";
            } else if (region.parent == null) {
                name = region.name;
            } else {
                String parent = buildPathName(region.parent);
                if (TextUtils.isEmpty(parent)) {
                    name = region.name;
                } else {
                    name = parent + " " + region.name;
                }
            }
            return name;
        }

        /**
         * Colors each non-overlapping occurrence, searching again from the end of the previous
         * one. Example: "ab" in "abab" colors 0–2 and 2–4, while "aa" in "aaa" colors only 0–2.
         * With no match the plain string is returned. The token must be non-empty, as
         * bindHighlighted checks, because an empty token would never advance the search.
         */
        private CharSequence highlightMatches(String token, String text, int color) {
            int index = text.indexOf(token);
            CharSequence result = text;
            if (index >= 0) {
                Spannable spans = new SpannableString(text);
                while (index >= 0) {
                    int start = Math.min(index, text.length());
                    int stop = Math.min(index + token.length(), text.length());
                    spans.setSpan(new ForegroundColorSpan(color),
                            start, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = text.indexOf(token, stop);
                }
                result = spans;
            }
            return result;
        }
    }

    /**
     * Keeps its own copy of the rows; subclasses map adapter positions to items and choose
     * listeners. The constructor casts the activity, so it only works hosted by
     * EditHometownActivity.
     */
    abstract static class RegionAdapter extends RecyclerView.Adapter
            implements ListDividerDecoration.DividerFilter {

        private EditHometownActivity activity;
        private LayoutInflater inflater;
        private List<Region> items = new ArrayList<>();

        protected View.OnClickListener selectListener;
        protected View.OnClickListener expandListener;

        RegionAdapter(FragmentActivity activity) {
            this.activity = (EditHometownActivity) activity;
            inflater = LayoutInflater.from(activity);
        }

        EditHometownActivity getHometownActivity() {
            return activity;
        }

        LayoutInflater getInflater() {
            return inflater;
        }

        void setSelectListener(View.OnClickListener listener) {
            selectListener = listener;
        }

        void setExpandListener(View.OnClickListener listener) {
            expandListener = listener;
        }

        /**
         * Copies the references into the adapter's own list, so later changes to the caller's list
         * don't alter the rows without a notify.
         */
        void setItems(List<Region> regions) {
            items.clear();
            items.addAll(regions);
            notifyDataSetChanged();
        }

        void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Takes an item index, not an adapter position; subclasses subtract their header rows.
         */
        Region getItem(int position) {
            return items.get(position);
        }

        int countItems() {
            return items.size();
        }
    }
}
