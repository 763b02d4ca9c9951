/*
 * Drives the sort-option panel of a search screen: it inflates six option labels, marks the chosen
 * one, stores the choice and mirrors its label into the search view's keyword. A tap on a label
 * dismisses the popup and routes through setSortType, which reports the tap, updates the selection
 * and keyword, saves the key under "list_sort_type" and hides the progress indicator. On
 * construction the saved key is read back and applied without reporting. The panel lives inside
 * the search view's shared dialog holder, so showPopup installs it only when other content is
 * current.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.search.contract.SearchView;

public class SortController {
    private Context context;
    LinearLayout sortView;
    private SearchView searchView;
    /**
     * Initial key; initViews replaces it during construction with the saved value or the
     * "synthesize_desc" fallback.
     */
    private String sortType = "synthesize_desc";

    TextView matchView;
    TextView distanceView;
    TextView interestView;
    TextView bookView;
    TextView activeView;
    TextView synthesizeView;

    public SortController(Context context, SearchView parent) {
        this.context = context;
        this.searchView = parent;

        initViews();
    }

    /**
     * The selection and keyword are applied before the field and the preference are written. A
     * null key skips the selection and keyword update but is still assigned to the field.
     */
    public void setSortType(String sortType) {
        selectSort(sortType);
        this.sortType = sortType;
        PreferenceHelper.getDefault().putString("list_sort_type", this.sortType);
        searchView.hideProgress();
    }

    private void selectSort(String sort) {
        applySort(sort, true);
    }

    /**
     * needReport separates user taps, which send a "search_list_tap_sort" event, from the silent
     * restore done at construction.
     */
    private void applySort(String sort, boolean needReport) {
        // Fallback label. "match_rate_desc" keeps it, and a key outside the switch also ends with
        // the match label as keyword while no view stays selected.
        int res = R.string.list_sort_match;
        if (sort == null) {
            return;
        }
        if (needReport) {
            ReportManager.getInstance().newBuilder().category("search_event")
                    .event("search_list_tap_sort").param("sort_type", sort).send();
        }

        // Clearing all six labels first keeps at most one of them selected after the switch.
        resetSelection();
        switch (sort) {
            case "match_rate_desc":
                matchView.setSelected(true);
                break;
            case "distance_asc":
                res = R.string.list_sort_distance;
                distanceView.setSelected(true);
                break;
            case "same_interest_tags_count_desc":
                res = R.string.list_sort_interest;
                interestView.setSelected(true);
                break;
            case "same_book_movie_song_count_desc":
                res = R.string.list_sort_book;
                bookView.setSelected(true);
                break;
            case "active_asc":
                res = R.string.list_sort_active;
                activeView.setSelected(true);
                break;
            case "synthesize_desc":
                res = R.string.list_sort_synthesize;
                synthesizeView.setSelected(true);
                break;
        }
        // The chosen label's text becomes the search keyword; for example, "distance_asc" yields
        // the distance label's string.
        searchView.setKeyword(context.getString(res));
    }

    public String getSortType() {
        return this.sortType;
    }

    private void initViews() {
        // Inflated without a parent so the view can be handed to the dialog holder later.
        sortView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_main_matchlist_sort, null);
        matchView = (TextView) sortView.findViewById(R.id.txt_sort_match);
        matchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler clears the labels, marks its own label, dismisses the popup, then
                // persists the choice; setSortType's applySort repeats the clear-and-mark step.
                resetSelection();
                matchView.setSelected(true);
                dismissPopup();
                setSortType("match_rate_desc");
            }
        });

        distanceView = (TextView) sortView.findViewById(R.id.txt_sort_distance);
        distanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                distanceView.setSelected(true);
                dismissPopup();
                setSortType("distance_asc");

            }
        });

        interestView = (TextView) sortView.findViewById(R.id.txt_sort_interest);
        interestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                interestView.setSelected(true);
                dismissPopup();
                setSortType("same_interest_tags_count_desc");
            }
        });

        bookView = (TextView) sortView.findViewById(R.id.txt_sort_book);
        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                bookView.setSelected(true);
                dismissPopup();
                setSortType("same_book_movie_song_count_desc");
            }
        });

        activeView = (TextView) sortView.findViewById(R.id.txt_sort_active);
        activeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                activeView.setSelected(true);
                dismissPopup();
                setSortType("active_asc");
            }
        });
        synthesizeView = (TextView) sortView.findViewById(R.id.txt_sort_synthesize);
        synthesizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                synthesizeView.setSelected(true);
                dismissPopup();
                setSortType("synthesize_desc");
                // This option sends a second report event on top of the "search_list_tap_sort"
                // event sent by applySort.
                ReportManager.getInstance().newBuilder().category("yiqi_more").event("synthesize_sort_clicked").send();
            }
        });

        // restore the saved sort type
        sortType = PreferenceHelper.getDefault().getString("list_sort_type", "synthesize_desc");
        // A saved "match_rate_asc" has no matching label, so it is replaced with the default
        // before being applied.
        if ("match_rate_asc".equals(sortType)) {
            sortType = "synthesize_desc";
        }
        // false keeps the restore from counting as a tap. The restored key is not written back to
        // preferences here.
        applySort(sortType, false);
    }

    private void resetSelection() {
        matchView.setSelected(false);
        distanceView.setSelected(false);
        interestView.setSelected(false);
        bookView.setSelected(false);
        activeView.setSelected(false);
        synthesizeView.setSelected(false);
    }

    /**
     * The dialog holder is shared with other content. The panel and its title are installed only
     * when something else is current, and the holder is shown in either case.
     */
    public void showPopup() {
        if (searchView.getDialogHolder().getContentView() != sortView) {
            searchView.getDialogHolder().setContentView(sortView);
            searchView.getDialogHolder().setTitle(context.getString(R.string.fast_search_dialog_title));
        }
        searchView.getDialogHolder().show();
    }

    /**
     * True only when the holder hosts this panel and is visible; other content showing in the
     * holder does not count.
     */
    public boolean isPopupShowing() {
        return searchView.getDialogHolder().getContentView() == sortView && searchView.getDialogHolder().isShowing();
    }

    /**
     * Hides the holder only while it shows the sort panel, so other content in the shared holder
     * is left alone.
     */
    public void dismissPopup() {
        if (isPopupShowing()) {
            searchView.getDialogHolder().hide();
        }
    }
}
