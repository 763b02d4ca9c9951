/*
 * Renders a highlight field as a row of text chips in a TagLayout. bindContent maps the key to a
 * HighlightField, parses the body as a JSON array and turns each element into a label. Free-text
 * fields use the element as is, while LIFE, TRAVEL, SPORT, FOOD and PET treat it as an integer
 * looked up in ConfigManager's tags of the matching TagType. fillTags then rebuilds the container,
 * and the child count decides whether the chips or the empty description show.
 */
package com.eldavik.im.function.profile.highlight.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import com.eldavik.im.R
import com.eldavik.im.core.network.config.ConfigManager
import com.eldavik.im.core.network.config.TagType
import com.eldavik.im.function.profile.highlight.HighlightAdapter
import com.eldavik.im.function.profile.highlight.HighlightField
import io.rong.imkit.widget.TagLayout
import org.json.JSONArray
import org.json.JSONException

/**
 * 带标签类型的ViewHolder
 */
class TagViewHolder(itemView: View, adapter: HighlightAdapter) : BaseHighlightViewHolder(itemView, adapter) {
    @BindView(R.id.highlight_item_title) lateinit var itemTitle: TextView
    @BindView(R.id.highlight_item_container) lateinit var tagContainer: TagLayout

    override fun bindContent(key: String?, isOwner: Boolean, showFakeEmpty: Boolean, body: String?) {
        // A null result, for example from an unrecognised key, is handled by the first branch
        // below as plain strings.
        val field = HighlightField.fromKey(key)
        // A null body becomes "", which fails to parse and lands in the catch, so both null and
        // malformed bodies give an empty array.
        val arr = try {
            JSONArray(body ?: "")
        } catch (e: JSONException) {
            JSONArray()
        }
        val tagsData = mutableListOf<String?>()
        (0..arr.length() - 1).forEach { i ->
            val tagContent = when (field) {
                null -> arr.optString(i)
                HighlightField.CHATTING_TOPICS,
                HighlightField.USER_DESC_TAGS -> arr.optString(i)
                HighlightField.LIFE -> ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_LIFE)[arr.getInt(i)]?.value
                HighlightField.TRAVEL -> ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_TRAVEL)[arr.getInt(i)]?.value
                HighlightField.SPORT -> ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_SPORT)[arr.getInt(i)]?.value
                HighlightField.FOOD -> ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_FOOD)[arr.getInt(i)]?.value
                HighlightField.PET -> ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_PETS)[arr.getInt(i)]?.value
                HighlightField.CUSTOM -> arr.optString(i)
                else -> arr.optString(i)
            }
            tagsData.add(tagContent)
        }
        fillTags(tagContainer, tagsData.filterNotNull())
        // Decided from the rebuilt container, so an empty array or all-null lookups show the
        // description and hide the chips.
        descView.visibility = if (tagContainer.childCount > 0) View.GONE else View.VISIBLE
        tagContainer.visibility = if (tagContainer.childCount == 0) View.GONE else View.VISIBLE
    }

    private fun fillTags(tagsContainer: ViewGroup, tagsList: List<String>) {
        tagsContainer.removeAllViews()
        tagsList.forEach { tagsContainer.addView(createTagView(it)) }
    }

    private fun createTagView(content: String): View {
        // Inflated with a null parent, so the chip's root layout attributes from XML are not
        // turned into LayoutParams here.
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_highlight_tag_item, null, false)
        view.findViewById<TextView>(R.id.txt_content)!!.text = content
        return view
    }
}
