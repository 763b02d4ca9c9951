/*
 * Turns the server's topic list into typed rows, sorts them into sections and tracks which topics
 * the user selects. setTopics builds the rows, pads the recommended section to full grid rows,
 * sorts, notifies the listener and snapshots the selection. Cell clicks toggle selection, add a
 * custom topic or delete one, and each click ends by notifying the listener. Row types are -1
 * header, 0 recommended, 1 placeholder, 2 add button, 3 custom and 4 other, and sorting by type
 * puts them in that order.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.CompatSheetDialog;
import com.eldavik.im.core.api.model.ChattingTopicListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户喜欢的活动的适配
 */
public class WantToDoEventAdapter extends RecyclerView.Adapter<WantToDoEventAdapter.BaseViewHolder> {
    public interface SelectionListener {
        void onSelectionChanged();
    }

    private SelectionListener selectionListener;
    /**
     * Rows in display order; the index is the adapter position, with the header at 0 once
     * setTopics has run.
     */
    private List<TopicItem> items;
    private Context context;
    /**
     * Must equal the grid's span count, since the gap padding and the row arithmetic in
     * onBindViewHolder both use it.
     */
    private int columnCount;
    /**
     * Cached by countRecommended and read when binding to find the row that shows the empty gap.
     */
    private int recommendedCount;
    /**
     * Baseline selection from the last setTopics; null until then.
     */
    private List<Integer> savedTopicIds;
    private List<String> savedCustomNames;

    public WantToDoEventAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        columnCount = 3;
    }
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
    public int getSelectedCount() {
        int count = 0;
        for (TopicItem item : items) {
            if (item.topic != null && item.topic.selected) {
                count++;
            }
        }
        return count;
    }
    /**
     * Splits selected topics the same way hasChanges does, ids for built-in ones and names for
     * custom ones, in row order, so the lists compare equal until the selection changes.
     */
    private void snapshotSelection() {
        savedCustomNames = new ArrayList<>();
        savedTopicIds = new ArrayList<>();
        for (TopicItem item : items) {
            if (item.topic != null && item.topic.selected) {
                if (item.topic.customized) {
                    savedCustomNames.add(item.topic.name);
                } else {
                    savedTopicIds.add(item.topic.id);
                }
            }
        }
    }
    public void setTopics(List<ChattingTopicListModel.ChattingTopicModel> topics) {
        items = new ArrayList<>();
        // Header row with no topic; type -1 sorts it to position 0.
        items.add(new TopicItem(null, -1));
        for (ChattingTopicListModel.ChattingTopicModel topic : topics) {
            items.add(new TopicItem(topic, resolveItemType(topic)));
        }
        // 添加条目
        items.add(new TopicItem(null, 2));

        int recommended = countRecommended();
        // Placeholders fill the last recommended row: with 3 columns and 4 recommended topics, (3
        // - 4 % 3) % 3 = 2; with 6 it is (3 - 0) % 3 = 0.
        int gapCount = (columnCount - recommended % columnCount) % columnCount;
        for (int i = 0; i < gapCount; i++) {
            items.add(new TopicItem(null, 1));
        }

        // 排序
        Collections.sort(items, comparator);
        notifySelectionChanged();
        // The snapshot is taken after sorting, so the baseline is in the order hasChanges later
        // walks.
        snapshotSelection();
    }

    /**
     * 加入一个自定义活动
     */
    public void addTopic(ChattingTopicListModel.ChattingTopicModel topic) {
        // The snapshot does not include a topic added here, so hasChanges becomes true; custom
        // topics sort after the placeholders and leave the recommended count unchanged.
        items.add(new TopicItem(topic, resolveItemType(topic)));
        // 排序
        Collections.sort(items, comparator);
        countRecommended();
        notifySelectionChanged();
    }

    public void removeItem(TopicItem item) {
        // Matches by TopicItem.equals, so it removes the first row with the same type and an equal
        // topic.
        items.remove(item);
    }

    private int resolveItemType(ChattingTopicListModel.ChattingTopicModel topic) {
        // Recommended wins over customized: a topic flagged as both gets type 0.
        return topic.recommended ? 0 : topic.customized ? 3 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, so onCreateViewHolder sees -1 for the header and
        // 0 to 4 for cells.
        return items.get(position).type;
    }

    public List<Integer> getSelectedTopicIds() {
        List<Integer> list = new ArrayList<>();
        for (TopicItem item : items) {
            if (item.topic != null && !item.topic.customized && item.topic.selected) {
                list.add(item.topic.id);
            }
        }
        return list;
    }
    public List<String> getSelectedCustomNames() {
        List<String> list = new ArrayList<>();
        for (TopicItem item : items) {
            if (item.topic != null && item.topic.customized && item.topic.selected) {
                list.add(item.topic.name);
            }
        }
        return list;
    }

    private int countRecommended() {
        int count = 0;
        for (TopicItem item : items) {
            if (item.topic != null && item.topic.recommended) {
                count++;
            }
        }
        recommendedCount = count;
        return count;
    }

    public boolean hasChanges() {
        List<Integer> currentTopicIds = new ArrayList<>();
        List<String> currentCustomNames = new ArrayList<>();
        for (TopicItem item : items) {
            if (item.topic != null && item.topic.selected) {
                if (item.topic.customized) {
                    currentCustomNames.add(item.topic.name);
                } else {
                    currentTopicIds.add(item.topic.id);
                }
            }
        }
        // List equality is order-sensitive, and a null baseline before setTopics never equals a
        // list, so the result is then true.
        boolean removedTopic = !currentTopicIds.equals(savedTopicIds);
        boolean removedCustom = !currentCustomNames.equals(savedCustomNames);
        return removedTopic || removedCustom;
    }

    private Comparator<TopicItem> comparator = new Comparator<TopicItem>() {
        @Override
        public int compare(TopicItem o1, TopicItem o2) {
            // 先按条目类型排序
            if (o1.type != o2.type) {
                return o1.type - o2.type;
            }
            // Rows of one type built by resolveItemType share their recommended and customized
            // flags, so in practice this orders selected topics first.
            if (o1.topic != null && o2.topic != null) {
                // 推荐的优先
                if (o1.topic.recommended ^ o2.topic.recommended) {
                    return o1.topic.recommended ? -1 : 1;
                }
                // 自定义的次优
                if (o1.topic.customized ^ o2.topic.customized) {
                    return o1.topic.customized ? -1 : 1;
                }
                // 选中的次优
                if (o1.topic.selected ^ o2.topic.selected) {
                    return o1.topic.selected ? -1 : 1;
                }
            }
            return 0;
        }
    };

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Only the header has its own layout; placeholders and the add button reuse the cell
        // layout and are styled in bind.
        if (viewType == -1) {
            // header
            View hView = LayoutInflater.from(context).inflate(R.layout.layout_want_to_do_header, null);
            holder = new HeaderViewHolder(hView);
        } else {
            // event
            View view = LayoutInflater.from(context).inflate(R.layout.layout_want_to_do_item, null);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TopicItem item = getItem(position);
        int recommendedLine = recommendedCount / columnCount;
        int currentLine = (position - 1) / columnCount;
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(item, currentLine == recommendedLine);
        }
    }

    private TopicItem getItem(int position) {
        return items.get(position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Exact, case-sensitive match on the name, used to stop the add dialog from creating a
     * duplicate.
     */
    private boolean containsName(String name) {
        for (TopicItem item : items) {
            if (item.topic != null && name.equals(item.topic.name)) {
                return true;
            }
        }
        return false;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.select_count)
        TextView selectCount;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.event_image)
        ImageView eventImage;
        @BindView(R.id.event_recommend_tag)
        View eventRecommendTag;
        @BindView(R.id.custom_delete)
        View eventDelete;
        @BindView(R.id.event_title)
        TextView eventTitle;
        @BindView(R.id.empty_gap)
        View emptyGap;

        /**
         * Row last bound to this holder; onClick acts on it.
         */
        private TopicItem item;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Recycled holders keep the previous row's visibility, so every bind starts from these
         * defaults.
         */
        void resetViews() {
            layout.setVisibility(View.VISIBLE);
            eventRecommendTag.setVisibility(View.INVISIBLE);
            eventDelete.setVisibility(View.INVISIBLE);
            emptyGap.setVisibility(View.GONE);
        }
        void bind(TopicItem item, boolean lastLineOfRecommended) {
            this.item = item;
            resetViews();

            switch (item.type) {
                case 0: {
                    // 推荐条目
                    eventRecommendTag.setVisibility(View.VISIBLE);
                }
                break;
                case 1: {
                    // 占位
                    layout.setVisibility(View.INVISIBLE);
                }
                break;
                case 2: {
                    // 添加条目
                    eventImage.setImageResource(R.drawable.background_add_new_topic);
                }
                break;
                case 3:
                case 4:
                default:
                    break;
            }
            if (item.type == 3) {
                // 可删除的条目
                eventDelete.setVisibility(View.VISIBLE);
            }
            // 空行
            if (lastLineOfRecommended) {
                emptyGap.setVisibility(View.VISIBLE);
            }

            if (item.topic != null) {
                eventTitle.setText(item.topic.name);
                eventImage.setImageResource(item.topic.selected ? R.drawable.background_topic_selected
                        : R.drawable.background_topic_unselected);
                eventTitle.setTextColor(item.topic.selected ? context.getResources().getColor(R.color.white)
                    : context.getResources().getColor(R.color.text_secondary_color));
            }
            layout.setOnClickListener(this);
            eventDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout) {
                switch (item.type) {
                    case 0:
                    case 3:
                    case 4:
                    {
                        // 切换条目选择状态
                        if (item.topic != null) {
                            // Toggling does not re-sort, so the row keeps its position until the
                            // next setTopics or addTopic.
                            item.topic.selected = !item.topic.selected;
                            notifyItemChanged(getAdapterPosition());
                        }
                    }
                    break;
                    case 2: {
                        // 添加自定义活动
                        CompatSheetDialog dialog = new CompatSheetDialog(context, context.getString(R.string.text_add_custom_event_hint), 10);
                        dialog.setOnConfirmListener(new CompatSheetDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String text) {
                                // 增加用户自定义的活动
                                String title = text.trim();
                                // The name is trimmed before the checks; an empty name only closes
                                // the dialog.
                                if (!TextUtils.isEmpty(title) && !containsName(title)) {
                                    ChattingTopicListModel.ChattingTopicModel newTopic = new ChattingTopicListModel.ChattingTopicModel();
                                    newTopic.selected = true;
                                    newTopic.name = title;
                                    newTopic.customized = true;
                                    newTopic.recommended = false;
                                    addTopic(newTopic);
                                    // addTopic re-sorts the rows, so the whole list is refreshed
                                    // rather than one item.
                                    notifyDataSetChanged();
                                } else {
                                    if (!TextUtils.isEmpty(title)) {
                                        // 如果已经有，就选中
                                        for (int i = 0; i < items.size(); i++) {
                                            // A name already in the grid selects that row instead
                                            // of adding a duplicate.
                                            TopicItem item = items.get(i);
                                            if (item.topic != null && title.equals(item.topic.name)) {
                                                item.topic.selected = true;
                                                notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                }
            } else if (v.getId() == R.id.custom_delete) {
                // 删除一个活动
                removeItem(item);
                // Removing a row shifts every later position, hence the full refresh.
                notifyDataSetChanged();
            }
            // Runs after every click so the activity re-checks its save controls; for the add row
            // this happens when the dialog opens, before any topic is added.
            notifySelectionChanged();
        }
    }

    /**
     * Pairs an optional topic with its row type; rows without a topic are the header, placeholders
     * and the add button.
     */
    private class TopicItem {
        ChattingTopicListModel.ChattingTopicModel topic;
        int type;

        public TopicItem(ChattingTopicListModel.ChattingTopicModel topic, int type) {
            this.topic = topic;
            this.type = type;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TopicItem) {
                TopicItem item = (TopicItem) obj;
                // Rows are equal when their types match and their topics are the same object or
                // equal, so two topic-less rows of one type are equal.
                return type == item.type && (topic == item.topic || topic != null && topic.equals(item.topic));
            }
            return false;
        }
    }
}
