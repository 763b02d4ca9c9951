/*
 * Adds highlight marking to the user info editor's basic profile rows, filing each row under a
 * highlight field key. The init block does this once, when the section is built. The two overrides
 * run the base editor's logic first and then fill in extra rows: a birthday change also sets the
 * zodiac and age rows, and binding sets the location row from the current user.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.content.Context
import com.eldavik.im.R
import com.eldavik.im.core.component.security.user.UserManager
import com.eldavik.im.core.component.security.user.model.UserModifyInfo
import com.eldavik.im.core.util.DateUtils
import com.eldavik.im.function.info.UserInfoEditor
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.profile.highlight.HighlightField
import java.util.Date

class BasicInfoSection(activity: ProfileHighlightActivity) : UserInfoEditor(activity) {

    /**
     * These extra rows are looked up in the activity layout when the section is built; each `as`
     * cast throws if its lookup gives a view of another type.
     */
    private val distanceView = findView(R.id.info_distance) as InfoItemView
    private val activeTimeView = findView(R.id.info_active_time) as InfoItemView
    private val constellationView = findView(R.id.info_constellation) as InfoItemView
    private val locationView = findView(R.id.info_current_location) as InfoItemView

    init {
        // Username and birthday use the four-argument overload and pass an extra true flag; every
        // other row here passes only false.
        showCertification(HighlightField.USERNAME.key, username, true, false)

        showCertification(HighlightField.BIRTHDAY.key, age, true, false)

        showCertification(HighlightField.DISTANCE.key, distanceView, false)
        showCertification(HighlightField.ACTIVE_TIME.key, activeTimeView, false)
        showCertification(HighlightField.CONSTELLATION.key, constellationView, false)
        showCertification(HighlightField.CITY_LOCATED.key, locationView, false)
        showCertification(HighlightField.SIGNATURE.key, signature, false)
        showCertification(HighlightField.VOICE_INTRODUCTION.key, voice, false)
        showCertification(HighlightField.HABITUS.key, bodyType, false)
        showCertification(HighlightField.BLOOD_TYPE.key, bloodType, false)
        showCertification(HighlightField.HOMETOWN.key, hometown, false)
        showCertification(HighlightField.WEIGHT.key, weight, false)
        showCertification(HighlightField.HEIGHT.key, height, false)
        showCertification(HighlightField.SMOKING.key, smokeStatus, false)
        showCertification(HighlightField.DRINKING.key, drinkStatus, false)
    }

    /**
     * One date feeds three rows: the base handling, then the zodiac text from DateUtils, then the
     * age number from DateUtils.getAge, shown as a string.
     */
    override fun showBirthday(date: Date?) {
        super.showBirthday(date)
        val context = activity as Context
        constellationView.setText(DateUtils.getZodiacSign(context, date))
        age.setText(DateUtils.getAge(date).toString())
    }

    /**
     * The location comes from the current user held by UserManager, not from the info argument, so
     * it shows the signed-in account's city even when info is null.
     */
    override fun bindInfo(info: UserModifyInfo?) {
        super.bindInfo(info)
        val userManager = UserManager.getInstance()
        val myInfo = userManager.currentUser
        var location = myInfo.cityLocated
        // A null city, an empty city or one fixed placeholder value is replaced by a fixed
        // fallback label before it is shown.
        if (location.isNullOrEmpty() || location == "\u672a\u77e5") {
            location = "\u5b9a\u4f4d\u4e2d"
        }
        locationView.setText(location)
    }
}
