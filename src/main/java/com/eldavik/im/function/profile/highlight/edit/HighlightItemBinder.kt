/*
 * Extends the certification view contract with a call that adds an item view, saying whether it
 * can be checked and its starting check state.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.view.View
import com.eldavik.im.function.info.certification.CertificationItem
import com.eldavik.im.function.info.certification.CertificationView

interface HighlightItemBinder: CertificationView {
    fun addItem(item: CertificationItem, view: View, canCheck: Boolean, checkStatus: Boolean)
}
