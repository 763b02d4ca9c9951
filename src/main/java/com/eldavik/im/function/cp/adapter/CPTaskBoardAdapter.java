/*
 * Shows a couple's task board in a RecyclerView: an optional banner row followed by one card per
 * task, each card either locked or unlocked. setTasks turns task models into BoardItems tagged
 * with a view type. getItemViewType hands that type to onCreateViewHolder, which picks one of
 * three holder classes, and onBindViewHolder passes the item to that holder's bind. groupId and
 * bannerId are fixed at construction and handed to the holders that open other screens on click.
 */
package com.eldavik.im.function.cp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.chat.CpActivityPresenterImpl;
import com.eldavik.im.function.cp.activity.CPTaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器
 */
public class CPTaskBoardAdapter extends RecyclerView.Adapter<CPTaskBoardAdapter.BaseTaskHolder> {

    /**
     * Used only to inflate item layouts in onCreateViewHolder.
     */
    private final Context context;

    /**
     * Passed to each unlocked card, which sends it with the task to the detail screen.
     */
    private final String groupId;

    /**
     * Passed to the banner row, whose click opens the memory screen with this id as a string.
     */
    private final int bannerId;

    /**
     * Rows in display order; rebuilt by setTasks and read by position.
     */
    private final List<BoardItem> items;

    public CPTaskBoardAdapter(Context context, String groupId, int bannerId) {
        this.context = context;
        this.items = new ArrayList<>();
        this.groupId = groupId;
        this.bannerId = bannerId;
    }

    @Override
    public BaseTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTaskHolder viewHolder = null;

        // The view type comes from getItemViewType, so it is one of the BoardItem constants. 0
        // gives the banner, 2 an unlocked card, and 1 or any other value falls to the locked card.
        switch (viewType) {
            case BoardItem.TYPE_BANNER:
                viewHolder = BannerTaskHolder.create(context, parent, bannerId);
                break;
            case BoardItem.TYPE_UN_LOCKED:
                viewHolder = UnlockedTaskHolder.create(context, parent, groupId);
                break;
            default:
                viewHolder = LockTaskHolder.create(context, parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseTaskHolder holder, int position) {
        // The lock and unlocked holders check and cast the item's data themselves; the banner
        // row's data is null.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the rows without notifying observers. With showBanner true and three
     * tasks, items holds four rows with the banner at position 0. A null taskModels list leaves
     * only the banner, or nothing.
     */
    public void setTasks(boolean showBanner, List<CPTaskResponseModel.CPTaskModel> taskModels) {
        items.clear();
        if (showBanner)
            items.add(BoardItem.of(null, BoardItem.TYPE_BANNER));
        if (taskModels != null) {
            for (CPTaskResponseModel.CPTaskModel task : taskModels) {
                items.add(BoardItem.of(task, getStatusType(task)));
            }
        }
    }

    /**
     * Only the status to_be_open counts as locked; any other value, null included, maps to the
     * unlocked type. For example, finished gives 2 and to_be_open gives 1.
     */
    private int getStatusType(CPTaskResponseModel.CPTaskModel task) {
        return "to_be_open".equals(task.mission_status) ? BoardItem.TYPE_LOCKED : BoardItem.TYPE_UN_LOCKED;
    }

    public BoardItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Pairs one row's data with the view type that decides its holder. Data is a task model for
     * cards and null for the banner.
     */
    public static class BoardItem<T> {
        private T data;
        private int viewType;

        static <T> BoardItem<T> of(T data, int viewType) {
            return new BoardItem<T>(data, viewType);
        }

        public static final int TYPE_BANNER = 0;
        public static final int TYPE_LOCKED = 1;
        public static final int TYPE_UN_LOCKED = 2;

        public BoardItem(T data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }

        public T getData() {
            return data;
        }

        public int getViewType() {
            return viewType;
        }

    }

    abstract static class BaseTaskHolder extends RecyclerView.ViewHolder {

        public BaseTaskHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the raw BoardItem, so each subclass checks the data type before using it.
         */
        protected abstract void bind(BoardItem item);
    }

    static class BannerTaskHolder extends BaseTaskHolder {

        /**
         * The click listener is set once here because the banner carries no per-row data.
         */
        public BannerTaskHolder(final View itemView, final int bannerId) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CpActivityPresenterImpl.openCpMemory(itemView.getContext(), String.valueOf(bannerId));
                }
            });
        }

        public static BannerTaskHolder create(Context context, ViewGroup parent, int bannerId) {
            return new BannerTaskHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_cp_task_banner, parent, false), bannerId);
        }

        /**
         * Nothing to fill: the banner layout is static and its click is wired in the constructor.
         */
        @Override
        protected void bind(BoardItem item) {

        }
    }

    static class LockTaskHolder extends BaseTaskHolder {

        @BindView(R.id.title_text)
        TextView titleText;

        @BindView(R.id.state_text)
        TextView stateText;

        public static LockTaskHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_cp_task_lock, parent, false);
            return new LockTaskHolder(view);
        }

        public LockTaskHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields to views inside itemView; this must run before bind
            // touches titleText or stateText.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(BoardItem item) {
            // Returns early for null data or a non-task object, leaving the views as they were.
            if (!(item.getData() instanceof CPTaskResponseModel.CPTaskModel)) {
                return;
            }
            CPTaskResponseModel.CPTaskModel task = (CPTaskResponseModel.CPTaskModel) item.getData();
            titleText.setText(task.title);
            // The to_be_open status shows the locked text; any other status shows the quit text.
            if(task.mission_status.equals("to_be_open")) {
                stateText.setText(R.string.text_cp_task_state_locked);
            }else {
                stateText.setText(R.string.text_cp_task_state_cp_quit);
            }
        }
    }

    static class UnlockedTaskHolder extends BaseTaskHolder {
        /**
         * Adapter's group id, kept for the detail-screen intent built on click.
         */
        String groupId;

        public static UnlockedTaskHolder create(Context context, ViewGroup parent, String groupId) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_cp_task_unlocked, parent, false);
            return new UnlockedTaskHolder(view, groupId);
        }

        @BindView(R.id.medal_image)
        ImageView medalImage;

        @BindView(R.id.title_text)
        TextView titleText;

        @BindView(R.id.medal_number)
        TextView medalNumberText;

        @BindView(R.id.state_text)
        TextView stateText;

        @BindView(R.id.like_count_text)
        TextView likeCountText;

        @BindView(R.id.like_button)
        View likeButton;

        @BindView(R.id.to_task_button)
        TextView toTaskButton;

        @BindView(R.id.state_layout)
        View stateLayout;

        @BindView(R.id.cp_card_bg)
        View cardBackgroundView;


        public UnlockedTaskHolder(View itemView, String groupId) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.groupId = groupId;
        }

        /**
         * Fills a card in four passes. The first sets the medal image by status and mission type.
         * The second sets text, button and background styles by status. The third applies a grey
         * view-only look that overrides these when the partner has quit, and the last sets the
         * like button's visibility by count. Each pass touches only some views, so a later pass
         * wins where two set the same view.
         */
        @Override
        protected void bind(BoardItem item) {
            if (!(item.getData() instanceof CPTaskResponseModel.CPTaskModel)) {
                return;
            }
            final CPTaskResponseModel.CPTaskModel task = (CPTaskResponseModel.CPTaskModel) item.getData();
            titleText.setText(task.title);
            medalNumberText.setText(String.valueOf(task.day));
            likeCountText.setText(String.valueOf(task.like_count));
            // Switching on a null String throws NullPointerException, so a null status becomes the
            // empty string here. This writes back into the shared task model, and the empty string
            // matches no case below.
            task.mission_status = task.mission_status == null ? "" : task.mission_status;
            // to_do and finished both get a colorful medal and the finished state text; closed
            // gets a black and white one. Daily missions get the daily medal and any other type
            // the adventure one. Other statuses set neither.
            switch (task.mission_status) {
                case "to_do":
                case "finished":
                    if ("daily".equals(task.mission_type)) {
                        medalImage.setImageResource(R.drawable.ic_cp_medal_colorful_daily);
                    } else {
                        medalImage.setImageResource(R.drawable.ic_cp_medal_colorful_adventure);
                    }
                    stateText.setText(itemView.getContext().getString(R.string.text_cp_task_status_finished));
                    break;
                case "closed":
                    if ("daily".equals(task.mission_type)) {
                        medalImage.setImageResource(R.drawable.ic_cp_medal_black_white_daily);
                    } else {
                        medalImage.setImageResource(R.drawable.ic_cp_medal_black_white_adventure);
                    }
                    break;
                default:
                    break;
            }

            // Sets the title color, whether the button or the state area shows, the button look
            // and the card background. For to_do, the admin role sees the enable label and anyone
            // else sees the complete label.
            switch (task.mission_status) {
                case "to_do":
                    //显示文字样式
                    titleText.setTextColor(titleText.getResources().getColor(R.color.main_text_color));
                    stateLayout.setVisibility(View.GONE);
                    toTaskButton.setVisibility(View.VISIBLE);
                    toTaskButton.setBackgroundResource(R.drawable.bg_btn_orange_gradient);
                    if ("admin".equals(task.role)) {
                        toTaskButton.setText(R.string.text_cp_task_enable);
                    } else {
                        toTaskButton.setText(R.string.text_cp_task_to_complete);
                    }
                    toTaskButton.setTextColor(toTaskButton.getResources().getColor(R.color.white));
                    cardBackgroundView.setBackgroundResource(R.drawable.white_rectangle_corner_3dp);
                    break;
                case "finished":
                    //已完成
                    titleText.setTextColor(titleText.getResources().getColor(R.color.main_text_color));
                    toTaskButton.setVisibility(View.GONE);
                    stateLayout.setVisibility(View.VISIBLE);
                    likeButton.setVisibility(View.VISIBLE);
                    stateText.setText(stateText.getContext().getString(R.string.text_cp_task_status_finished));
                    cardBackgroundView.setBackgroundResource(R.drawable.white_rectangle_corner_3dp);
                    break;
                case "closed":
                    //过期
                    titleText.setTextColor(titleText.getResources().getColor(R.color.secondary_text_color));
                    toTaskButton.setVisibility(View.GONE);
                    stateLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the like button's space in the layout.
                    likeButton.setVisibility(View.INVISIBLE);
                    stateText.setText(stateText.getContext().getString(R.string.text_cp_task_status_out_of_date));
                    cardBackgroundView.setBackgroundResource(R.drawable.rectangle_white_light_corner_3dp);
                    break;
                default:
                    break;
            }
            // Applies to non-admins whose mate_status is cp_quit, for any status other than
            // closed. For example, status to_do with role member and mate_status cp_quit ends with
            // a grey view button instead of the orange one set above.
            if (!"admin".equals(task.role) && "cp_quit".equals(task.mate_status) &&
                    ("finished".equals(task.mission_status) || !"closed".equals(task.mission_status))) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.secondary_text_color));
                stateLayout.setVisibility(View.GONE);
                toTaskButton.setVisibility(View.VISIBLE);
                toTaskButton.setBackgroundResource(R.drawable.bg_btn_grey);
                toTaskButton.setText(R.string.text_cp_task_view);
                toTaskButton.setTextColor(toTaskButton.getResources().getColor(R.color.secondary_text_color));
                cardBackgroundView.setBackgroundResource(R.drawable.rectangle_white_light_corner_3dp);
            }
            // Runs last, so a zero like count hides the like button even after the finished case
            // showed it.
            if (((CPTaskResponseModel.CPTaskModel) item.getData()).like_count == 0) {
                likeButton.setVisibility(View.INVISIBLE);
            }

            // Set on every bind so the listener captures this row's task rather than one from an
            // earlier bind of the recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CPTaskDetailActivity.class);
                    intent.putExtra("task_detail", task);
                    intent.putExtra("group_id", groupId);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }


}
