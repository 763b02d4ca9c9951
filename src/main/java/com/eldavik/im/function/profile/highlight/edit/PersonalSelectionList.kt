/*
 * At construction, passes the inherited holder's sexual orientation and relationship items to
 * showCertification under their highlight keys, with visibility false.
 */
package com.eldavik.im.function.profile.highlight.edit

import com.eldavik.im.function.info.SexualityRelationshipHolder
import com.eldavik.im.function.profile.highlight.HighlightField

class PersonalSelectionList(activity: ProfileHighlightActivity) : SexualityRelationshipHolder(activity) {

    init {
        showCertification(HighlightField.SEX_ORIENTATION.key, sexualityItem, false)
        showCertification(HighlightField.EMOTIONAL_STATE.key, relationshipItem, false)
    }

}
