/*
 * Shows the social rows of the highlight editor: self-description tags, friend impressions, the
 * love test result and chatting topics, each filed under a highlight field key. Each bind method
 * empties its tag containers, rebuilds them and sets hint, arrow and visibility to match whether
 * there is data. When the tag picker returns, the new list is written into the shared
 * userModifyInfo, redrawn, then passed to saveEdit.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldavik.im.R
import com.eldavik.im.core.api.model.LoveReportResponse
import com.eldavik.im.core.component.security.user.model.UserModifyInfo
import com.eldavik.im.function.info.InfoBasePresenter
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.profile.highlight.HighlightField

class SocialInfoSection(activity: ProfileHighlightActivity) : InfoBasePresenter(activity) {

    /**
     * The bind methods empty and refill these containers; their children are inflated tag chips.
     */
    private val topicLayout = findView(R.id.topic_layout) as ViewGroup
    private val myTagLayout = findView(R.id.my_tag_layout) as ViewGroup
    private val friendTagLayout = findView(R.id.friend_tag_layout) as ViewGroup
    private val friendImpressionSubtitle = findView(R.id.friend_impression_subtitle)
    private val impressionScrollView = findView(R.id.impression_scroll_view)

    private val loveTestResultText = findView(R.id.info_love_test_result) as TextView

    private val topicItem = findView(R.id.info_topic) as InfoItemView
    private val friendImpressionItem = findView(R.id.info_friend_impression) as InfoItemView
    private val userDescTagsItem = findView(R.id.info_user_desc_tag) as InfoItemView
    private val loveTestItem = findView(R.id.info_love_test) as InfoItemView

    init {
        showCertification(HighlightField.USER_DESC_TAGS.key, userDescTagsItem, false)
        showCertification(HighlightField.USER_FRIEND_IMPRESSION.key, friendImpressionItem, false)
        showCertification(HighlightField.CP_LOVE_TEST.key, loveTestItem, false)
        showCertification(HighlightField.CHATTING_TOPICS.key, topicItem, false)

        // These three rows start with bold, right-aligned text. The love test row gets the same
        // style from the bindLoveReport(null) call below, which also puts it in its empty state.
        friendImpressionItem.contentText.gravity = Gravity.RIGHT
        friendImpressionItem.contentText.typeface = Typeface.DEFAULT_BOLD

        topicItem.contentText.gravity = Gravity.RIGHT
        topicItem.contentText.typeface = Typeface.DEFAULT_BOLD

        userDescTagsItem.contentText.gravity = Gravity.RIGHT
        userDescTagsItem.contentText.typeface = Typeface.DEFAULT_BOLD

        bindLoveReport(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 15 that carries data is handled. A missing
        // result_tag extra becomes an empty list, so the tags are cleared, not left as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            if (data != null) {
                val tagList = data.getStringArrayListExtra("result_tag") ?: ArrayList()
                // The model is updated before rebinding and saving, so both see the new list.
                userModifyInfo.userDescTags = tagList
                bindUserInfo(userModifyInfo)
                saveEdit()
            }
        }
    }

    /**
     * Removing the old chips first keeps repeated calls from adding the same tags again. The
     * indicators are cleared under the same two keys that addUserDescTag and
     * addFriendImpressionTag use.
     */
    fun bindUserInfo(info: UserModifyInfo) {
        myTagLayout.removeAllViews()
        friendTagLayout.removeAllViews()
        clearIndicator("user_desc_tags")
        clearIndicator("user_friend_impression")

        // With tags, the hint is off, the arrow shows and there is one chip per tag. With null or
        // empty tags, the layout is gone, the hint shows and the arrow is hidden.
        if (info.userDescTags != null && !info.userDescTags.isEmpty()) {
            userDescTagsItem.setHintEnabled(false)
            userDescTagsItem.setRightArrowVisible(true)
            myTagLayout.visibility = View.VISIBLE
            info.userDescTags?.forEach { tag ->
                addUserDescTag(tag, myTagLayout)
            }
        } else {
            myTagLayout.visibility = View.GONE
            userDescTagsItem.setHintEnabled(true)
            userDescTagsItem.setRightArrowVisible(false)
        }

        val userFriendImpression = info.userFriendImpression
        // Friend impressions have no arrow. The row's checkbox is enabled only when at least one
        // impression exists, so an empty list can never be checked.
        if (userFriendImpression.isNullOrEmpty()) {
            impressionScrollView.visibility = View.GONE
            friendImpressionSubtitle.visibility = View.GONE
            friendImpressionItem.setHintEnabled(true)
            friendImpressionItem.setCheckboxEnabled(false)
        } else {
            friendImpressionItem.setHintEnabled(false)
            impressionScrollView.visibility = View.VISIBLE
            friendImpressionSubtitle.visibility = View.VISIBLE
            userFriendImpression.forEach { tag: String ->
                addFriendImpressionTag(tag, friendTagLayout)
            }
            friendImpressionItem.setCheckboxEnabled(true)
        }
    }

    /**
     * A null response, or one without a report, resets the row: blank bold right-aligned text, no
     * arrow, result text gone. A report switches the row to plain left-aligned text showing its
     * type, with its description in the separate result text.
     */
    fun bindLoveReport(response: LoveReportResponse?) {
        val report = response?.report
        if (report == null) {
            loveTestResultText.visibility = View.GONE
            loveTestItem.setText("")
            loveTestItem.setRightArrowVisible(false)
            loveTestItem.contentText.gravity = Gravity.RIGHT
            loveTestItem.contentText.typeface = Typeface.DEFAULT_BOLD
        } else {
            loveTestResultText.visibility = View.VISIBLE
            loveTestResultText.text = report.description
            loveTestItem.setText(report.type)
            loveTestItem.contentText.gravity = Gravity.LEFT
            loveTestItem.contentText.typeface = Typeface.DEFAULT
            loveTestItem.setRightArrowVisible(true)
        }
    }

    /**
     * Rebuilds the topic chips. Visibility and hint follow the child count afterward, so an empty
     * list hides the layout and shows the hint.
     */
    fun bindTopics(topics: List<String>) {
        if (topics.size >= 0) {
            topicLayout.removeAllViews()
            topics.forEach {
                topicLayout.addView(createHighlightTagView(topicLayout, it))
            }
        }

        if (topicLayout.childCount > 0) {
            topicLayout.visibility = View.VISIBLE
            topicItem.setHintEnabled(false)
        } else {
            topicLayout.visibility = View.GONE
            topicItem.setHintEnabled(true)
        }
    }

    /**
     * Each chip is filed with its own text under the key that bindUserInfo clears, so single tags
     * can be marked.
     */
    private fun addUserDescTag(text: String, tagLayout: ViewGroup) {
        val tag = LayoutInflater.from(activity).inflate(R.layout.layout_my_tag_item, tagLayout, false)
        (tag.findViewById<View>(R.id.txt_content) as TextView).text = text
        showCertification("user_desc_tags", text, tag)
        tagLayout.addView(tag)
    }

    /**
     * The friend chip layout keeps its text in the text id, not txt_content; it is filed under the
     * key that bindUserInfo clears.
     */
    private fun addFriendImpressionTag(text: String, tagLayout: ViewGroup) {
        val tag = LayoutInflater.from(activity).inflate(R.layout.layout_item_friend_tag, tagLayout, false)
        (tag.findViewById<View>(R.id.text) as TextView).text = text
        showCertification("user_friend_impression", text, tag)
        tagLayout.addView(tag)
    }

    /**
     * Inflated without attaching, like the chips above; the caller in bindTopics adds it to the
     * topic layout.
     */
    private fun createHighlightTagView(highlightTagLayout: ViewGroup, text: String): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_highlight_tag_item, highlightTagLayout, false)
        (view.findViewById<View>(R.id.txt_content) as TextView).text = text
        return view
    }
}
