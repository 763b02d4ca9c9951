/*
 * Shows a paged list of missions so the user can mark them as featured and pin featured ones,
 * within a RecyclerView. Each call to addMissionItems appends a page, rebuilds the flat items list
 * (a hint row, a featured section header, an empty-section hint when needed, a non-featured
 * header, then the missions) and seeds the featured and pinned id lists from the server flags. Row
 * clicks then edit only those id lists, set changed and rebind the row. Binding the last row
 * requests the next page until setEndReached(true) is called.
 */
package com.eldavik.im.function.afterwork.mission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.eldavik.im.R
import com.eldavik.im.base.widget.AsyncImageViewV2
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse.MissionItem

class MissionManageAdapter(val context: Context, private val loadNextPage: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createItemViewHolder, which only returns ItemViewHolder or its
        // subclass, so this cast holds.
        bindItem(holder as ItemViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Read both for paging in bindItem and by rebuildItems. rebuildItems only runs from
     * addMissionItems, so the value at that moment decides whether an empty non-featured section
     * is shown.
     */
    private var endReached: Boolean = false

    fun setEndReached(end: Boolean) {
        endReached = end
    }

    open class ListItem(val type: Int)

    private val missionItems: MutableList<MissionItem> = mutableListOf()
    private val items: MutableList<ListItem> = mutableListOf()

    /**
     * Current selection, first filled from server flags and then changed by clicks, with new
     * entries put at index 0. The featured flags used to place section headers are not touched.
     */
    val featuredIds: MutableList<String> = mutableListOf()
    val stickedIds: MutableList<String> = mutableListOf()
    /**
     * Becomes true after any accepted feature or pin click and is never reset here.
     */
    var changed = false

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Header and hint types get a plain ItemViewHolder whose bind does nothing. Every other type,
     * in practice TYPE_ITEM, gets a DataViewHolder.
     */
    fun createItemViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        when (viewType) {
            TYPE_HINT -> {
                val textView = TextView(context)
                textView.text = "你可以将喜欢的任务设置为精选任务，精选后可置顶，最多置顶5个任务。"
                textView.setPadding(0, context.resources.getDimension(R.dimen.spacing_large).toInt(), 0, 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_normal_size))
                textView.setTextColor(0xFF838385.toInt())
                return ItemViewHolder(textView)
            }
            TYPE_FEATURE_HEADER -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.after_work_mission_selection_divider, parent, false)
                (itemView.findViewById<View>(R.id.txt_content) as TextView).text = "精选任务"
                return ItemViewHolder(itemView)
            }
            TYPE_NORMAL_HEADER -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.after_work_mission_selection_divider, parent, false)
                (itemView.findViewById<View>(R.id.txt_content) as TextView).text = "非精选任务"
                return ItemViewHolder(itemView)
            }
            TYPE_ITEM_HINT -> {
                val textView = TextView(context)
                textView.text = "暂未设置"
                textView.setPadding(0, context.resources.getDimension(R.dimen.spacing_huge).toInt(),
                        0, context.resources.getDimension(R.dimen.spacing_huge).toInt())
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_normal_size))
                textView.setTextColor(0xFFB5B5B5.toInt())
                textView.gravity = Gravity.CENTER
                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return ItemViewHolder(textView)
            }
            else -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_after_work_mission_selection_list, parent, false)
                return DataViewHolder(itemView)
            }
        }
    }

    fun missionCount() = missionItems.size

    fun bindItem(holder: ItemViewHolder?, position: Int) {
        holder?.bind(position)
        // Each bind of the final row while endReached is false calls loadNextPage, so rebinding
        // that row can request again.
        if (!endReached && position == itemCount - 1) {
            loadNextPage()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addMissionItems(newItems: List<MissionItem>?) {
        if (newItems != null) {
            missionItems.addAll(newItems)
            rebuildItems()
            // Ids are appended as given, so an id delivered in two pages appears twice in these
            // lists.
            newItems.forEach { item ->
                if (item.sticked) {
                    stickedIds.add(item.id)
                }
                if (item.featured) {
                    featuredIds.add(item.id)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Sections follow the order of missionItems. Headers go before the first featured and the
     * first non-featured entries, so a featured mission after a non-featured one ends up below the
     * non-featured header. Example with A featured and B not: [A, B] becomes [HINT, FH, A, B],
     * then the non-featured header is inserted at 3, giving [HINT, FH, A, NH, B].
     */
    private fun rebuildItems() {
        items.clear()
        val listItems = missionItems.map { DataItem(it) }
        items.addAll(listItems)
        items.add(0, ListItem(TYPE_HINT))
        items.add(1, ListItem(TYPE_FEATURE_HEADER))

        val firstFeatureIndex = items.indexOfFirst { it is DataItem && it.originItem.featured }
        // No featured mission means an empty-section hint goes right after the feature header. For
        // example, [B] becomes [HINT, FH, ITEM_HINT, B] and then [HINT, FH, ITEM_HINT, NH, B].
        if (firstFeatureIndex < 0) {
            val index = items.indexOfFirst { it.type == TYPE_FEATURE_HEADER }
            items.add(index + 1, ListItem(TYPE_ITEM_HINT))
        }

        val firstNoneFeatureIndex = items.indexOfFirst { it is DataItem && !it.originItem.featured }

        // With no non-featured missions, that header and its hint are added only after the last
        // page, so they don't show while more pages may still come.
        if (firstNoneFeatureIndex < 0) {
            if (endReached) {
                items.add(ListItem(TYPE_NORMAL_HEADER))
                items.add(ListItem(TYPE_ITEM_HINT))
            }
        } else {
            items.add(firstNoneFeatureIndex, ListItem(TYPE_NORMAL_HEADER))
        }
    }

    open inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        open fun bind(position: Int) {
            // nothing
        }
    }

    /**
     * Equality and hash rely only on the wrapped MissionItem.
     */
    class DataItem(val originItem: MissionItem) : ListItem(TYPE_ITEM) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataItem) return false
            if (originItem != other.originItem) return false
            return true
        }

        override fun hashCode(): Int {
            return originItem.hashCode()
        }

        override fun toString(): String {
            return "DataItem(originItem=$originItem)"
        }
    }

    inner class DataViewHolder(v: View) : ItemViewHolder(v) {
        @BindView(R.id.txt_name)
        lateinit var mTxtName: TextView

        @BindView(R.id.txt_submit_count)
        lateinit var mTxtSubmitCount: TextView

        @BindView(R.id.txt_featured)
        lateinit var mTxtFeature: View

        @BindView(R.id.txt_stick)
        lateinit var mTxtStick: View

        @BindView(R.id.img_bg)
        lateinit var mImgBg: AsyncImageViewV2

        @BindView(R.id.img_stick_icon)
        lateinit var mImgStickIcon: ImageView

        /**
         * Kept from bind so the click handlers can find their item in items.
         */
        private var position: Int = 0

        init {
            ButterKnife.bind(this, v)
        }

        override fun bind(position: Int) {
            this.position = position
            val item = items[this.position]

            if (item is DataItem) {
                mTxtName.text = item.originItem.title
                mTxtSubmitCount.text = String.format("已提交：%d", item.originItem.complete_count)

                bindStatus(item)

                mImgBg.loadImage(item.originItem.illustration_url)
            }
        }

        /**
         * Selection state comes from the id lists, but the pin icon follows the server sticked
         * flag. The pin toggle is only visible while the mission is featured.
         */
        private fun bindStatus(item: DataItem) {
            mTxtFeature.isSelected = featuredIds.contains(item.originItem.id)
            mTxtStick.isSelected = stickedIds.contains(item.originItem.id)
            mImgStickIcon.visibility = if (item.originItem.sticked) VISIBLE else GONE
            if (mTxtFeature.isSelected) {
                mTxtStick.visibility = VISIBLE
            } else {
                mTxtStick.visibility = GONE
            }
        }

        @OnClick(R.id.txt_featured)
        fun clickFeature() {
            val item = items[position] as DataItem
            item.originItem.id?.let { missionId ->
                if (featuredIds.contains(missionId)) {
                    featuredIds.remove(missionId)
                    stickedIds.remove(missionId)
                } else {
                    // Missions with zero or fewer submissions cannot be featured. The toast shows
                    // and the method returns without setting changed.
                    if (item.originItem.complete_count <= 0) {
                        Toast.makeText(context, "不能设置无提交内容的任务为精选",
                                Toast.LENGTH_LONG).show()
                        return
                    }
                    featuredIds.add(0, missionId)
                }
                changed = true
                // Rebinding runs bindStatus again, so the toggles show the new id lists.
                notifyItemChanged(position)
            }
        }

        @OnClick(R.id.txt_stick)
        fun clickStick() {
            val item = items[position] as DataItem
            item.originItem.id?.let { missionId ->
                if (stickedIds.contains(missionId)) {
                    stickedIds.remove(missionId)
                } else {
                    // The limit counts stickedIds, which includes server-pinned ids. With five
                    // already pinned, a sixth tap shows the toast and changes nothing.
                    if (stickedIds.size >= MAX_STICK_COUNT) {
                        Toast.makeText(context, "最多设置${MAX_STICK_COUNT}个置顶任务",
                                Toast.LENGTH_LONG).show()
                        return
                    }
                    stickedIds.add(0, missionId)
                }
                changed = true
                notifyItemChanged(position)
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and the highest number of pinned missions.
     */
    companion object {
        private const val TYPE_HINT = 1
        private const val TYPE_FEATURE_HEADER = 2
        private const val TYPE_NORMAL_HEADER = 3
        private const val TYPE_ITEM = 4
        private const val TYPE_ITEM_HINT = 5

        private const val MAX_STICK_COUNT = 5
    }
}
