/*
 * Shows the schools of the hosting EditSchoolActivity as an editable list: rows can be reordered
 * by long-press drag, deleted through the delete button that SwipeLayout reveals, and added
 * through the activity's search screen. It also shows a panel of endorsed entries taken from the
 * intent extra "endorse_info", minus those already in the list. onResume reloads the list from the
 * activity. Adapter observers then keep the empty view and the endorse panel in step after each
 * removal or full refresh. The adapter keeps the list reference it is handed, so drag and delete
 * change that same list object. Several methods cast the host to EditSchoolActivity, so the
 * fragment must be hosted by that activity.
 */
package com.eldavik.im.function.info.school;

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
import android.text.TextUtils;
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

import java.util.Collections;
import java.util.List;

public final class SchoolEditFragment extends RetainedFragment {

    private RecyclerView recyclerView;
    private View sortView;
    private View emptyView;
    private NestedScrollView scrollView;

    private SchoolAdapter adapter;
    private View addButton;

    private SchoolEndorsePanel endorsePanel;

    private RelativeLayout endorseArea;

    /**
     * Stays null when there is no activity or the intent has no "endorse_info" extra; null hides
     * the endorse area and skips the add and refresh wiring.
     */
    private List<GetCertificationResponse.CertificationSchoolLevelModel> endorseList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views are only looked up here; they are configured in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_edit_school_main, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        sortView = view.findViewById(R.id.txt_sort);
        emptyView = view.findViewById(R.id.include_empty_view);
        scrollView = (NestedScrollView) view.findViewById(R.id.nsv_parent);
        addButton = view.findViewById(R.id.add);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SchoolDividerDecoration(getContext()));
        adapter = new SchoolAdapter(getContext());
        // Must run from onViewCreated or later, because initEndorseArea reads getView(), which is
        // only set after onCreateView returns.
        initEndorseArea();
        // Only removals and full changes are observed; moves from dragging keep the item count, so
        // the empty state cannot change then.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onChanged() {
                updateEmptyState();
            }
        });
        recyclerView.setAdapter(adapter);
        // The adapter is the move listener, so drags reorder its list directly; passing true
        // allows dragging in all four directions.
        DragCallback callback = new DragCallback(adapter, true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing unless the host is EditSchoolActivity.
                if (getActivity() instanceof EditSchoolActivity) {
                    ((EditSchoolActivity) getActivity()).showSchoolSearch();
                }
            }
        });
    }

    /**
     * 初始化背书栏
     */
    private void initEndorseArea() {
        endorseArea = (RelativeLayout) getView().findViewById(R.id.rl_last_endorse_area);
        endorsePanel = new SchoolEndorsePanel(endorseArea);

        if (getActivity() != null) {
            if (((EditSchoolActivity) getActivity()).isFromSearch()) {
                endorseArea.setVisibility(View.GONE);
            }
            // Unchecked cast: the extra is expected to be a serializable List of certification
            // models, and a missing extra gives null.
            endorseList = (List<GetCertificationResponse.CertificationSchoolLevelModel>)
                    getActivity().getIntent().getSerializableExtra("endorse_info");
        }

        if (endorseList == null) {
            endorseArea.setVisibility(View.GONE);
        } else {
            // The returned flag tells the panel whether the entry was added to the activity's
            // list.
            endorsePanel.setOnAddListener(new SchoolEndorsePanel.OnAddListener() {
                @Override
                public boolean onAddClick(GetCertificationResponse.CertificationSchoolLevelModel model) {
                    boolean result = false;
                    if (getActivity() != null) {
                        if (model != null) {
                            // Copies name, education level, both years and profession into a new
                            // School, because the activity's list holds School objects rather than
                            // certification models.
                            School school = new School();
                            school.name = model.name;
                            school.education_background = model.education_background;
                            school.entrance_year = model.entrance_year;
                            school.graduate_year = model.graduate_year;
                            school.profession = model.profession;
                            result = ((EditSchoolActivity) getActivity()).addSchool(school);
                            if (result) {
                                // The refresh is posted so it runs after the click has finished,
                                // and the guard skips it if the fragment has been detached by
                                // then.
                                endorseArea.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDetached() || getContext() == null) return;
                                        //刷新学校列表
                                        refreshSchools();
                                    }
                                });
                            }
                            // The report is sent for every non-null model, whether or not
                            // addSchool accepted it.
                            ReportManager.getInstance().newBuilder()
                                    .category("certification")
                                    .action("edit_profile_certificate_backup")
                                    .send();
                        }
                    }
                    return result;
                }
            });

            // Every removal or full refresh rebuilds the panel from the current list, so a school
            // deleted from the list shows up again as an endorse entry and an added one drops out.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refreshEndorseList();
                }

                @Override
                public void onChanged() {
                    refreshEndorseList();
                }
            });
        }
    }

    private void refreshEndorseList() {
        if (endorseList != null) {
            endorsePanel.showEndorses(endorseList, adapter.getSchools());
            // Posted so the scroll to the top runs after the rebuilt panel has been queued for
            // layout.
            endorsePanel.getView().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Driven by the adapter count; an empty list shows the empty view and hides the sort hint.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            sortView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSortVisibility() {
        if (CollectionUtils.isEmpty(getSchools())) {
            sortView.setVisibility(View.GONE);
        } else {
            sortView.setVisibility(View.VISIBLE);
        }
    }

    List<School> getSchools() {
        return adapter.getSchools();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSchools();
        updateSortVisibility();
        if (getActivity() != null) {
            ((EditSchoolActivity) getActivity()).showDefaultTitle();
        }
    }

    void refreshSchools() {
        // setSchools ignores null and then keeps the old list. A non-null list is notified twice,
        // once inside setSchools and once here, so both observers run each time.
        adapter.setSchools(((EditSchoolActivity) getActivity()).getSchools());
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws a divider under each row, inset from both sides by a fixed dimension.
     */
    private static class SchoolDividerDecoration extends ListDividerDecoration {
        private final int inset;

        public SchoolDividerDecoration(Context context) {
            super(context);
            inset = context.getResources().getDimensionPixelSize(R.dimen.dp_32_in_xhdpi);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.Adapter adapter = parent.getAdapter();
                // SchoolAdapter implements DividerFilter and its shouldDivide always returns true,
                // so with this adapter every visible child gets a divider.
                if (adapter instanceof ListDividerDecoration.DividerFilter) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (!((ListDividerDecoration.DividerFilter) adapter).shouldDivide(pos)) {
                        continue;
                    }
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Example: if the parent were 1080 px wide and the inset 64 px, the divider would
                // span x = 64 to 1016, with its top at the child's bottom plus its bottom margin.
                int left = inset;
                int right = parent.getWidth() - inset;
                int top = view.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Handles long-press dragging only: the swipe flags are always 0, so ItemTouchHelper never
     * swipes a row away, and deletion is left to SwipeLayout.
     */
    private static class DragCallback extends ItemTouchHelper.Callback {
        private final OnItemMoveListener moveListener;
        private final boolean swipeEnabled;

        public DragCallback(OnItemMoveListener moveListener, boolean swipeEnabled) {
            this.moveListener = moveListener;
            this.swipeEnabled = swipeEnabled;
        }

        /**
         * Over 50 ms, grows the dragged row to 110% when the drag starts; animateScaleDown brings
         * it back when the drag ends.
         */
        private void animateScaleUp(View view) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
            set.setDuration(50);
            set.setInterpolator(new AccelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.start();
        }

        private void animateScaleDown(View view) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
            set.setDuration(50);
            set.setInterpolator(new AccelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.start();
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
            // With swipeEnabled true, all four directions are drag directions; with false, the
            // drag flags would be 0 and dragging would be off.
            return makeMovementFlags(swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN : 0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView
                .ViewHolder target) {
            // Reports adapter positions to the listener, which reorders the data and returns true
            // so ItemTouchHelper keeps the move.
            return moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only drag selections of school rows are scaled; other states just go to the default
            // handling.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof SchoolViewHolder) {
                animateScaleUp(((SchoolViewHolder) viewHolder).itemView);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Called when the interaction ends, so the scale is reset even if the row was not
            // moved.
            if (viewHolder instanceof SchoolViewHolder) {
                animateScaleDown(((SchoolViewHolder) viewHolder).itemView);
            }
            super.clearView(recyclerView, viewHolder);
        }

    }

    private static class SchoolAdapter extends RecyclerView.Adapter implements ListDividerDecoration.DividerFilter,
            OnItemMoveListener {
        private List<School> schools;
        private final LayoutInflater inflater;
        /**
         * The row's School is read from the tag set in bind. indexOf finds the first element equal
         * to it, and the removal notice fires both fragment observers.
         */
        private final View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                School school = (School) v.getTag();
                int index = schools.indexOf(school);
                if (index >= 0 && index < schools.size()) {
                    schools.remove(index);
                    notifyItemRemoved(index);
                }
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SchoolViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        SchoolAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the reference without copying; null is ignored and keeps the previous list.
         */
        void setSchools(List<School> schools) {
            if (schools != null) {
                this.schools = schools;
                notifyDataSetChanged();
            }
        }

        List<School> getSchools() {
            return schools;
        }

        public SchoolViewHolder createHolder(ViewGroup parent, int viewType) {
            return SchoolViewHolder.create(inflater, parent);
        }

        public void bindHolder(SchoolViewHolder holder, int position) {
            School school = schools.get(position);
            holder.bind(school, deleteListener);
        }

        @Override
        public int getItemCount() {
            // Reports 0 before any list has been set.
            return schools != null ? schools.size() : 0;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // A target past the end is clamped to the last index.
            if (toPosition >= schools.size()) {
                toPosition = schools.size() - 1;
            }
            // Moves the item by swapping it with each neighbour in turn. Example: from 1 to 3
            // gives swap(1,2) and then swap(2,3), so the item ends at 3 and the old items at 2 and
            // 3 shift up by one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(schools, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(schools, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean shouldDivide(int position) {
            return true;
        }
    }

    /**
     * Holds one school row: name, a major/level line, a year line, the extra container and a swipe
     * layout with a delete button.
     */
    static class SchoolViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView majorView, yearView;
        private final TextView deleteView;
        private final View extraView;
        private final SwipeLayout swipeLayout;

        static SchoolViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SchoolViewHolder(inflater.inflate(R.layout.school_list_item_edit_handler, parent, false));
        }

        SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            extraView = itemView.findViewById(R.id.extra);
            majorView = (TextView) itemView.findViewById(R.id.major_and_education_level);
            yearView = (TextView) itemView.findViewById(R.id.education_year);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        }

        /**
         * Example: profession "Math" with a valid level gives "Math | " plus the level text; no
         * profession and an invalid level gives null, which hides the line.
         */
        void bind(School school, View.OnClickListener deleteListener) {
            nameView.setText(school.name);
            // The tag is how the shared delete listener finds which School to remove.
            deleteView.setTag(school);

            String part1 = null;
            if (!TextUtils.isEmpty(school.profession)) {
                if (School.isLegalEducationLevel(school.education_background)) {
                    part1 = school.profession + " | " + School.getEducationLevelString(school.education_background);
                } else {
                    part1 = school.profession;
                }
            } else {
                if (School.isLegalEducationLevel(school.education_background)) {
                    part1 = School.getEducationLevelString(school.education_background);
                }
            }


            if (!TextUtils.isEmpty(part1)) {
                majorView.setVisibility(View.VISIBLE);
                majorView.setText(part1);
            } else {
                majorView.setVisibility(View.GONE);
            }

            // An entrance year of 0 hides the line; otherwise the graduation year is printed as
            // is, so 0 shows as "2010-0".
            if (school.entrance_year != 0) {
                yearView.setVisibility(View.VISIBLE);
                yearView.setText(school.entrance_year + "-" + school.graduate_year);
            } else {
                yearView.setVisibility(View.GONE);
            }

            // The extra container is hidden only when both detail lines are hidden.
            if (majorView.getVisibility() == View.VISIBLE || yearView.getVisibility() == View.VISIBLE) {
                extraView.setVisibility(View.VISIBLE);
            } else {
                extraView.setVisibility(View.GONE);
            }

            deleteView.setOnClickListener(deleteListener);
            // Recycled rows start closed, so a row that was swiped open earlier does not show a
            // stale delete button.
            swipeLayout.close();
        }

    }
}
