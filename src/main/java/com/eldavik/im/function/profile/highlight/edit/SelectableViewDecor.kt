/*
 * Decorates one selectable certification view for the highlight editor. isChecked enables or
 * disables the view and its title together. getView prefers the title view. A click posts a
 * FieldClickEvent carrying the item's field key, and a selection update made with failedNotify set
 * posts a SelectionChangedEvent.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.view.View
import android.widget.ImageView
import com.eldavik.im.R
import com.eldavik.im.core.util.EventBusUtils
import com.eldavik.im.function.info.certification.CertificationChecker
import com.eldavik.im.function.info.certification.CertificationItem
import com.eldavik.im.function.info.certification.CertificationSelectable

class SelectableViewDecor(
    view: View?,
    item: CertificationItem?,
    sel: CertificationChecker,
    isSelected: Boolean,
    initiallyChecked: Boolean
) : CertificationSelectable(view, item, sel, isSelected) {

    /**
     * Whether this view should be checked for selection.
     * So we can disable the CheckBox of the view, and the view itself as well.
     */
    var isChecked = true
        set(checked) {
            // Each assignment redraws the check box drawable, as the image of an ImageView or as
            // the background of any other view. Both views are held weakly, so a collected view is
            // skipped.
            field = checked
            weakView.get()?.let {
                if (it is ImageView) {
                    it.setImageResource(R.drawable.selector_certification_check_box)
                } else {
                    it.setBackgroundResource(R.drawable.selector_certification_check_box)
                }
                it.isEnabled = checked
            }
            titleRef.get()?.isEnabled = checked
        }

    init {
        // Runs the setter so the initial state is applied to the views; the property initializer
        // alone does not touch them.
        isChecked = initiallyChecked
    }

    override fun getView(): View {
        // Falls back to the superclass view once the title reference is cleared.
        return titleRef.get() ?: super.getView()
    }

    override fun onClick(v: View?) {
        // The superclass handles the click before the event is posted.
        super.onClick(v)
        val key = desc.field
        EventBusUtils.post(ProfileHighlightActivity.FieldClickEvent(key))
    }

    override fun updateSelection(updateState: Boolean, failedNotify: Boolean) {
        super.updateSelection(updateState, failedNotify)
        if (failedNotify) {
            EventBusUtils.post(ProfileHighlightActivity.SelectionChangedEvent())
        }
    }
}
