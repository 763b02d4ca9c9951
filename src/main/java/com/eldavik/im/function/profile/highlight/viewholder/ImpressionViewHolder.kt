/*
 * Renders friends' impression tags from a JSON array body, each object giving a "tag" text and a
 * "count". bindContent first collects the valid objects, then either shows the empty description
 * and hides impressionFrame, or hides the description and rebuilds tagContainer. It inflates one
 * row per tag through addTagView.
 */
package com.eldavik.im.function.profile.highlight.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.eldavik.im.R
import com.eldavik.im.function.profile.highlight.HighlightAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * 朋友对你的印象
 */
class ImpressionViewHolder(itemView: View, adapter: HighlightAdapter) : BaseHighlightViewHolder(itemView, adapter) {
    @BindView(R.id.highlight_item_container) lateinit var tagContainer: LinearLayout
    @BindView(R.id.impression_frame) lateinit var impressionFrame: View

    override fun bindContent(key: String?, isOwner: Boolean, showFakeEmpty: Boolean, body: String?) {
        // Filled before any view changes, so a parse failure simply leaves it empty and falls into
        // the empty-state branch.
        val tagDatas = mutableListOf<JSONObject>()
        try {
            val arr = JSONArray(body)
            for (i in 0..arr.length() - 1) {
                // Non-object entries such as strings or numbers give null here and are skipped
                // rather than rendered.
                val jsonObject = arr.optJSONObject(i)
                if (jsonObject != null) {
                    tagDatas.add(jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (tagDatas.isEmpty()) {
            descView.visibility = View.VISIBLE
            impressionFrame.visibility = View.GONE
        } else {
            descView.visibility = View.GONE
            impressionFrame.visibility = View.VISIBLE
            // The container is cleared first, so a recycled holder shows only the current tags.
            tagContainer.removeAllViews()
            tagDatas.forEach {
                val text = it.optString("tag")
                // A missing or non-numeric count becomes 0, so such a tag still shows with "0".
                val count = it.optInt("count")
                addTagView(text, count, tagContainer)
            }
        }
    }

    private fun addTagView(text: String, count: Int, container: ViewGroup) {
        val tagView = LayoutInflater.from(itemView.context)
                .inflate(R.layout.layout_item_friend_tag, container, false)
        tagView.findViewById<TextView>(R.id.text)!!.text = text
        tagView.findViewById<TextView>(R.id.view_markable_count_id)!!.text = count.toString()
        container.addView(tagView)
    }
}
