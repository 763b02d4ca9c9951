/*
 * Shows a profile section listing activities parsed from a JSON array body, one inflated row per
 * element inside tagContainer. bindContent clears the container, parses the body, toggles the
 * empty description and hands each object to addActivityView. That method fills the cover, name
 * and start date, and wires a click that opens the activity's detail page by id.
 */
package com.eldavik.im.function.profile.highlight.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.eldavik.im.R
import com.eldavik.im.base.widget.AsyncImageViewV2
import com.eldavik.im.function.miniapp.MiniAppPage
import com.eldavik.im.function.profile.highlight.HighlightAdapter
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * 正在发起的活动
 */
class ActiveActivitiesViewHolder(itemView: View, adapter: HighlightAdapter) : BaseHighlightViewHolder(itemView, adapter) {

    @BindView(R.id.highlight_item_container) lateinit var tagContainer: LinearLayout

    override fun bindContent(key: String?, isOwner: Boolean, showFakeEmpty: Boolean, body: String?) {
        titleView.text = "正在发起的活动"
        // Cleared before parsing, so a recycled holder never keeps rows from an earlier bind, even
        // when parsing then fails.
        tagContainer.removeAllViews()
        try {
            // A body that is not a JSON array throws here and is only logged, leaving descView's
            // visibility as it was.
            val arr = JSONArray(body)
            descView.visibility = if (arr.length() > 0) View.GONE else View.VISIBLE
            // For an empty array the range 0..-1 is empty, so no rows are added and the
            // description stays visible.
            for (i in 0..arr.length() - 1) {
                addActivityView(arr.getJSONObject(i), tagContainer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addActivityView(json: JSONObject, container: ViewGroup) {
        val layoutInflater = LayoutInflater.from(itemView.context)
        // This local itemView shadows the holder's itemView, which is why the click handler below
        // uses the qualified this.
        val itemView = layoutInflater.inflate(R.layout.layout_profile_highlight_afterwork_item, container, false)
        val activityCover = itemView.findViewById<AsyncImageViewV2>(R.id.after_work_image)!!
        val activityTitle = itemView.findViewById<TextView>(R.id.after_work_title)!!
        val activityTime = itemView.findViewById<TextView>(R.id.after_work_time)!!

        activityCover.loadImage(json.optString("cover_url"))
        activityTitle.text = json.optString("name")
        // start_time is in seconds
        val date = SimpleDateFormat("yyyy-MM-dd")
                .format(Date(json.optLong("start_time") * 1000))
        activityTime.text = "活动时间：" + date

        itemView.setOnClickListener {
            // Missing or JSON-null ids make the click a no-op; opt(...).toString() accepts both
            // numeric and string ids.
            if (!json.isNull("id")) {
                MiniAppPage.MiniAppLauncher.openDetail(
                        this@ActiveActivitiesViewHolder.itemView.context,
                        json.opt("id").toString(), "profile")
            }
        }
        container.addView(itemView)
    }
}
