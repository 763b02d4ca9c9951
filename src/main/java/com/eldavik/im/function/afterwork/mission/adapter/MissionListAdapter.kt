/*
 * Adapts the mission list for a RecyclerView using up to three kinds of row: a header, the
 * missions and a footer. The header is counted only when hasHeader is set, and the footer only
 * when hasFooter is. Positions are shifted by the header, so a mission's index is its position
 * minus headerCount. Clicks go to Listener: a mission row reports its id and the header calls
 * onNotSetClick. Binding the last mission calls onLoadMore while end is false.
 */
package com.eldavik.im.function.afterwork.mission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldavik.im.R
import com.eldavik.im.base.widget.AsyncImageViewV2
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse.MissionItem

/**
 * Rows of the mission list: an optional header for the owner (the entry to the featured
 * missions), the missions, and a footer shown while the list is empty. Binding the last mission
 * asks the listener for the next page until [end] is set.
 */
class MissionListAdapter(val context: Context, private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onMissionClick(missionId: String)
        fun onLoadMore()
        /**
         * Called on every header tap, whether the header reads as not set or as manage.
         */
        fun onNotSetClick()
    }

    /**
     * Exposed as mutable; changes made to it directly appear only after a notify.
     */
    val missions: MutableList<MissionItem> = mutableListOf()

    val missionCount: Int
        get() = missions.size

    /**
     * Both setters refresh the whole list, because adding or removing the header or footer changes
     * the row count and positions.
     */
    var hasHeader = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var hasFooter = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** No mission is featured yet: the header says so instead of offering to manage them. */
    var showNotSet = false

    /**
     * Stops onLoadMore calls once set. Like showNotSet, changing it does not refresh rows that are
     * already bound.
     */
    var end = false

    /**
     * A null page adds nothing but still refreshes the rows.
     */
    fun addMissions(newMissions: List<MissionItem>?) {
        if (newMissions != null) {
            missions.addAll(newMissions)
        }
        notifyDataSetChanged()
    }

    private fun headerCount() = if (hasHeader) 1 else 0

    override fun getItemCount(): Int {
        // For example, with the header on, 3 missions and the footer on: 1 + 3 + 1 = 5 rows.
        return headerCount() + missions.size + if (hasFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            hasHeader && position == 0 -> TYPE_HEADER
            // With the header on and 3 missions, positions 1 to 3 map to missions 0 to 2 and
            // position 4 is the footer. Without the header, mission i sits at position i.
            position - headerCount() < missions.size -> TYPE_MISSION
            else -> TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The footer holder has no bind step, and onBindViewHolder leaves it as inflated.
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.item_mission_list_header, parent, false))
            TYPE_MISSION -> MissionHolder(inflater.inflate(R.layout.item_mission_list, parent, false))
            else -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_mission_list_empty, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.bind()
            is MissionHolder -> {
                val index = position - headerCount()
                holder.bind(missions[index])
                // Only binding the last loaded mission asks for more, and only while end is false.
                if (!end && index == missions.size - 1) {
                    listener.onLoadMore()
                }
            }
        }
    }

    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text = view.findViewById<View>(R.id.txt_featured_entry) as TextView

        init {
            view.setOnClickListener { listener.onNotSetClick() }
        }

        fun bind() {
            text.setText(if (showNotSet) R.string.mission_list_featured_not_set else R.string.mission_list_featured_manage)
        }
    }

    inner class MissionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<View>(R.id.img_mission_illustration) as AsyncImageViewV2
        private val title = view.findViewById<View>(R.id.txt_mission_title) as TextView
        private val count = view.findViewById<View>(R.id.txt_mission_complete_count) as TextView
        private val status = view.findViewById<View>(R.id.txt_mission_status) as TextView
        private val featured = view.findViewById<View>(R.id.txt_mission_featured) as TextView
        /**
         * Empty until the first bind, so a click on an unbound row reports an empty id.
         */
        private var missionId: String = ""

        init {
            view.setOnClickListener { listener.onMissionClick(missionId) }
        }

        fun bind(item: MissionItem) {
            missionId = item.id
            title.text = item.title
            count.text = context.getString(R.string.mission_list_complete_count, item.complete_count)
            // Any status other than complete or expired reads as not complete.
            status.setText(when (item.status) {
                AfterWorkMissionListResponse.STATUS_COMPLETE -> R.string.mission_status_complete
                AfterWorkMissionListResponse.STATUS_EXPIRED -> R.string.mission_status_expired
                else -> R.string.mission_status_not_complete
            })
            // The tag shows only for featured missions. A stuck one is labelled as stuck instead
            // of as featured.
            featured.visibility = if (item.featured) View.VISIBLE else View.GONE
            featured.setText(if (item.sticked) R.string.label_stick else R.string.label_featured)
            image.loadImage(item.illustration_url)
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_MISSION = 2
        private const val TYPE_FOOTER = 3
    }
}
