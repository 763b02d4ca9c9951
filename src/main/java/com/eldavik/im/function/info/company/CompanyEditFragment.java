/*
 * Shows the companies selected in the hosting EditCompanyActivity as a list that can be reordered
 * by long-press drag, with a delete button on each row, and below it a card of endorsed companies
 * that can be added. onViewCreated wires it all together. It takes the activity's list, gives that
 * same list object to CompanyAdapter, and attaches a drag helper that reorders it in place. It
 * also registers observers so that removals or full refreshes update the empty view and re-filter
 * the endorse card. Adding from the card goes through the activity's addCompany, after which
 * refreshCompanies reloads the list on a later message-loop turn. The fragment must be hosted by
 * EditCompanyActivity, because several methods cast getActivity() to it.
 */
package com.eldavik.im.function.info.company;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.function.info.hometown.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CompanyEditFragment extends RetainedFragment {

    /**
     * The adapter holds this same reference after setCompanies, so its deletes and drag moves
     * change this list too.
     */
    private List<Company> companies;
    private RecyclerView recyclerView;
    private View sortView;
    private View emptyView;
    private NestedScrollView scrollView;

    // 背后tab
    private RelativeLayout lastEndorseArea;
    /**
     * Read from the activity intent's serializable extra. When it is null, the endorse card is
     * never created and refreshEndorseCard does nothing.
     */
    private List<GetCertificationResponse.CertificationCompanyLevelModel> endorseInfo;
    /**
     * Created only when endorseInfo is non-null.
     */
    private CompanyEndorseCard endorseCard;
    private CompanyAdapter adapter;
    private View addButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_company_main, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        sortView = view.findViewById(R.id.txt_sort);
        scrollView = (NestedScrollView) view.findViewById(R.id.nsv_parent);
        addButton = view.findViewById(R.id.add);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupEndorseArea and setCompanies, so that the adapter starts with the
        // activity's list.
        companies = ((EditCompanyActivity) getActivity()).getSelectedCompanies();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        adapter = new CompanyAdapter(getContext());

        emptyView = getView().findViewById(R.id.include_empty_view);
        // Only removals and full changes are observed, because these are the only ways the item
        // count changes here. The delete button notifies a removal, setCompanies notifies a full
        // change, and drags only move items.
        RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onChanged() {
                updateEmptyView();
            }
        };
        // Registered before setCompanies, so that the first notifyDataSetChanged already sets the
        // empty view.
        adapter.registerAdapterDataObserver(emptyObserver);
        // 初始化背后的tab
        setupEndorseArea();

        // The notifyDataSetChanged inside reaches both registered observers. This performs the
        // first empty-view update and the first bindEndorses, which leaves out companies already
        // listed.
        adapter.setCompanies(companies);

        recyclerView.setAdapter(adapter);
        // When companies is null, setCompanies sends no notification, so this call is what sets
        // the sort label from the fragment's own list.
        updateSortVisibility();

        // The adapter doubles as the ItemMoveListener, so drag moves reorder its list directly.
        ItemTouchHelper.Callback callback = new DragCallback(adapter, true);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof EditCompanyActivity) {
                    ((EditCompanyActivity) getActivity()).showCompanySearch();
                }
            }
        });
    }

    /**
     * Driven by the adapter count, so it follows deletes made in the list. Both views switch
     * together, which hides the sort hint whenever there is nothing to sort.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            sortView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSortVisibility() {
        if (CollectionUtils.isEmpty(companies)) {
            sortView.setVisibility(View.GONE);
        } else {
            sortView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads from the activity after an outside change, such as a company added from the endorse
     * card. It does nothing before onViewCreated has built the adapter. setCompanies fires
     * onChanged, so the empty view and the endorse card refresh too.
     */
    public void refreshCompanies(){
        if(adapter!=null) {
            companies = ((EditCompanyActivity) getActivity()).getSelectedCompanies();
            adapter.setCompanies(companies);
            updateSortVisibility();
        }
    }

    /**
     * Uses getView(), so it is only valid after onCreateView has returned a view.
     */
    private void setupEndorseArea() {
        lastEndorseArea = (RelativeLayout) getView().findViewById(R.id.rl_last_endorse_area);
        if (getActivity() != null) {
            if(((EditCompanyActivity)getActivity()).isFromSeniorSearch()){
                lastEndorseArea.setVisibility(View.GONE);
            }
            endorseInfo = (List<GetCertificationResponse.CertificationCompanyLevelModel>)
                    getActivity().getIntent().getSerializableExtra("endorse_info");
        }

        if (endorseInfo == null) {
            lastEndorseArea.setVisibility(View.GONE);
        } else {
            endorseCard = new CompanyEndorseCard(lastEndorseArea);
            endorseCard.setSelectListener(new CompanyEndorseCard.EndorseSelectListener() {

                @Override
                public boolean onSelect(GetCertificationResponse.CertificationCompanyLevelModel item) {
                    // Returns whether the activity accepted the company. Nothing is added when the
                    // fragment is detached or the item is null.
                    boolean result = false;
                    if (getActivity() != null && item != null) {
                        // Copies name, tag_id and position, the fields that
                        // CompanyEndorseCard.matches compares. After the refresh, this entry is
                        // therefore filtered out of the card.
                        Company newCompany = new Company();
                        newCompany.name = item.name;
                        newCompany.tag_id = item.tag_id;
                        newCompany.position = item.position;
                        result = ((EditCompanyActivity)getActivity()).addCompany(newCompany);
                        if (result) {
                            // Posted so that the list is reloaded after the click handling
                            // returns. The run first checks that the fragment is still attached
                            // and has a context, since it may be gone by then.
                            lastEndorseArea.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CompanyEditFragment.this.isDetached() && CompanyEditFragment.this.getContext() != null) {
                                        refreshCompanies();
                                    }
                                }
                            });
                        }
                        // Sent for every click with a non-null item, whether or not the add
                        // succeeded.
                        ReportManager.getInstance().newBuilder()
                                .setCategory("certification")
                                .setEvent("edit_profile_certificate_backup")
                                .send();
                    }
                    return result;
                }
            });
            // Rebinds the card whenever the list is replaced or shrinks. A company deleted from
            // the list reappears as an endorse option, and one just added disappears.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshEndorseCard();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refreshEndorseCard();
                }
            });
        }
    }

    /**
     * bindEndorses reads the adapter's current list. The scroll reset is posted to the card's
     * view, so it runs on a later turn of the message queue, after the current binding finishes.
     */
    private void refreshEndorseCard() {
        if (endorseInfo != null) {
            endorseCard.bindEndorses(endorseInfo, adapter.getCompanies());
            endorseCard.getView().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the activity's title matches this page each time the fragment
        // comes back into view.
        super.onResume();
        if(getActivity()!=null) {
            ((EditCompanyActivity) getActivity()).showCompanyTitle();
        }
    }

    static class CompanyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView deleteView;
        private final SwipeLayout swipeLayout;

        static CompanyViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new CompanyViewHolder(inflater.inflate(R.layout.list_item_edit_company, parent, false));
        }

        CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        }

        /**
         * Tags the delete view with its company, so that the shared removeListener knows which
         * item to drop. Closing the swipe layout resets a recycled row that was left open.
         */
        void bind(Company company, View.OnClickListener removeListener) {
            if (company != null) {
                nameView.setText(company.getDisplayText());
                deleteView.setTag(company);
                deleteView.setOnClickListener(removeListener);
                swipeLayout.close();
            }
        }
    }

    /**
     * Keeps the list reference passed to setCompanies rather than a copy, so removals and moves
     * made here change the caller's list.
     */
    private static class CompanyAdapter extends RecyclerView.Adapter<CompanyViewHolder> implements ItemMoveListener, ListDividerDecoration.DividerFilter {

        private final LayoutInflater inflater;

        private List<Company> items = new ArrayList<>();

        /**
         * Finds the position with indexOf at click time instead of caching it, because drags and
         * earlier deletes shift positions. If two companies are equal, the first match is removed.
         */
        private final View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Company company = (Company) v.getTag();
                int index = items.indexOf(company);
                if (index >= 0 && index < items.size()) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        };

        CompanyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null argument is ignored: the current items stay, and no notification is sent.
         */
        void setCompanies(List<Company> companies) {
            if (companies != null) {
                this.items = companies;
                notifyDataSetChanged();
            }
        }

        List<Company> getCompanies() {
            return items;
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return CompanyViewHolder.create(inflater, parent);
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            holder.bind(items.get(position), removeListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Moves one item by swapping it step by step toward the target, so the items between shift
         * by one place. For example, moving A,B,C,D from 0 to 2 swaps (0,1) then (1,2), giving
         * B,C,A,D. A target past the end is clamped to the last index.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (toPosition >= items.size()) {
                toPosition = items.size() - 1;
            }
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Notified with the clamped target, so the RecyclerView animation matches the new list
            // order.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean shouldDivide(int position) {
            return true;
        }
    }

    /**
     * Drag-only callback. When dragEnabled is set, it allows dragging in all four directions. Its
     * swipe flags are zero, so ItemTouchHelper never swipes a row and onSwiped is not reached.
     */
    private static class DragCallback extends ItemTouchHelper.Callback {

        private final boolean dragEnabled;
        private final ItemMoveListener moveListener;

        public DragCallback(ItemMoveListener moveListener, boolean dragEnabled) {
            this.moveListener = moveListener;
            this.dragEnabled = dragEnabled;
        }

        /**
         * Enlarges the dragged row to 110% over 50 ms. animateScaleDown reverses this when the row
         * is released.
         */
        private void animateScaleUp(View view) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
            animatorSet.setDuration(50);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        }

        private void animateScaleDown(View view) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
            animatorSet.setDuration(50);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 上下左右拖
            final int dragFlags = dragEnabled ? (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0;
            final int swipeFlags = 0;

            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Positions are read at move time. Returning true tells ItemTouchHelper the move was
            // applied.
            return moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag is animated here. The end is handled in clearView, which
            // ItemTouchHelper calls once the row is released.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof CompanyViewHolder) {
                animateScaleUp(((CompanyViewHolder) viewHolder).itemView);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof CompanyViewHolder) {
                animateScaleDown(((CompanyViewHolder) viewHolder).itemView);
            }
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }

    private interface ItemMoveListener {

        boolean onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Draws a divider under each child that the adapter's DividerFilter allows, inset by
     * dividerSize on both sides. CompanyAdapter allows every position.
     */
    private static class DividerDecoration extends ListDividerDecoration {

        private final int dividerSize;

        public DividerDecoration(Context context) {
            super(context);
            dividerSize = context.getResources().getDimensionPixelSize(R.dimen.dp_32_in_xhdpi);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter instanceof DividerFilter && !((DividerFilter) adapter).shouldDivide(parent.getChildAdapterPosition(child))) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = dividerSize;
                int right = parent.getWidth() - dividerSize;
                // The divider starts just below the child's bottom edge plus its bottom margin,
                // and is as tall as the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
