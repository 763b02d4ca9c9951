/*
 * Files the six interest-tag rows of the inherited tag editor under their highlight field keys so
 * each row can be marked. It also overrides chip creation so tags use the highlight tag layout.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldavik.im.R
import com.eldavik.im.function.info.InterestTagView
import com.eldavik.im.function.profile.highlight.HighlightField

class LifestyleInfoSection(activity: ProfileHighlightActivity) : InterestTagView(activity) {

    init {
        showCertification(HighlightField.FOOD.key, foodItem, false)
        showCertification(HighlightField.LIFE.key, lifeItem, false)
        showCertification(HighlightField.CUSTOM.key, otherItem, false)
        showCertification(HighlightField.PET.key, petsItem, false)
        showCertification(HighlightField.SPORT.key, sportItem, false)
        showCertification(HighlightField.TRAVEL.key, travelItem, false)
    }

    /**
     * The view is inflated with attachToRoot false, so the caller adds it to the group; group is
     * passed only so the layout params are resolved against it.
     */
    override fun createTagView(group: ViewGroup, text: String): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_highlight_tag_item, group, false)
        (view.findViewById<View>(R.id.txt_content) as TextView).text = text
        return view
    }
}
