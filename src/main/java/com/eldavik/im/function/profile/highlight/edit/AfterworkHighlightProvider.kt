/*
 * Fills the after-work activity section of the profile highlight editor. The constructor finds the
 * summary row and the card container, registers the row with showCertification under the
 * AFTERWORK_ACTIVITY key and styles its content text. bindAfterworks then shows either an
 * empty-state hint or one inflated card per activity, and tapping a card opens a mini-app detail
 * page.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldavik.im.R
import com.eldavik.im.base.widget.AsyncImageViewV2
import com.eldavik.im.core.api.model.GetUserAfterWorkListResponse
import com.eldavik.im.function.info.InfoBasePresenter
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.miniapp.MiniAppPage
import com.eldavik.im.function.profile.highlight.HighlightField
import java.text.SimpleDateFormat
import java.util.Date

class AfterworkHighlightProvider(activity: ProfileHighlightActivity): InfoBasePresenter(activity) {

    private val afterworkView: InfoItemView = findView(R.id.info_afterwork) as InfoItemView
    private val afterworkContainer = findView(R.id.after_work_layout) as ViewGroup

    init {
        showCertification(HighlightField.AFTERWORK_ACTIVITY.key, afterworkView, false)
        afterworkView.contentText.gravity = Gravity.RIGHT
        afterworkView.contentText.typeface = Typeface.DEFAULT_BOLD
    }

    fun bindAfterworks(afterworks: List<GetUserAfterWorkListResponse.GetUserAfterWorkSingleModel>) {
        // With no activities the card container is hidden and the row shows its hint with no
        // arrow; a non-empty list reverses all three settings.
        if (afterworks.isEmpty()) {
            afterworkContainer.visibility = View.GONE
            afterworkView.setHintEnabled(true)
            afterworkView.setRightArrowVisible(false)
        } else {
            afterworkView.setHintEnabled(false)
            afterworkView.setRightArrowVisible(true)
            afterworkContainer.visibility = View.VISIBLE
            // Cards are appended to the container in the order of the list.
            afterworks.forEach {
                addAfterworkItem(it, afterworkContainer)
            }
        }
    }

    private fun addAfterworkItem(model: GetUserAfterWorkListResponse.GetUserAfterWorkSingleModel, group: ViewGroup) {
        // Each card is inflated against the container with attachToRoot false, which gives it the
        // container's layout params, and is then added explicitly by addView below.
        val item = LayoutInflater.from(activity).inflate(R.layout.layout_profile_highlight_afterwork_item, group, false).apply {

            (findViewById<View>(R.id.after_work_image) as AsyncImageViewV2).apply {
                setImageUrl(model.cover_url)
            }
            (findViewById<View>(R.id.after_work_title) as TextView).apply {
                text = model.name
            }
            (findViewById<View>(R.id.after_work_time) as TextView).apply {
                // start_time is treated as seconds and multiplied by 1000 to get milliseconds for
                // Date, so a value of 2 becomes 2000 ms; the date is formatted in the device's
                // default time zone.
                val timeString = SimpleDateFormat("yyyy-MM-dd").format(Date(model.start_time * 1000))
                text = "活动时间：$timeString"
            }
            setOnClickListener {
                // The activity id is passed as a string, together with a fixed source tag.
                MiniAppPage.MiniAppLauncher.openDetail(activity, model.id.toString(), "profile")
            }
        }
        group.addView(item)
    }
}
