/*
 * Handles the avatar row of the highlight editor: at construction it finds the row and registers
 * it with showCertification under the AVATAR key, and everything else comes from
 * SmallAvatarPresenter.
 */
package com.eldavik.im.function.profile.highlight.edit

import com.eldavik.im.R
import com.eldavik.im.function.info.SmallAvatarPresenter
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.profile.highlight.HighlightField

class AvatarInfoProvider(activity: ProfileHighlightActivity): SmallAvatarPresenter(activity) {
    private val avatarInfoView: InfoItemView = findView(R.id.info_avatar) as InfoItemView

    init {
        showCertification(HighlightField.AVATAR.key, avatarInfoView, true, false)
    }

}
