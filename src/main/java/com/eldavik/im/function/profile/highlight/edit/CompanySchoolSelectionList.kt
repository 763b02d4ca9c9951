/*
 * Adapts the work and school info holder into a highlight selection list. At construction it calls
 * showCertification with visibility false for the job, occupation, company and school items under
 * their highlight keys. It keeps the last bound user info so that the certified setters leave the
 * selection view untouched when the matching list is present but empty. The four-argument
 * showCertification passes a call on to the superclass only for InfoItemView views.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.view.View
import com.eldavik.im.core.component.security.user.model.UserModifyInfo
import com.eldavik.im.function.info.WorkSchoolInfoHolder
import com.eldavik.im.function.info.widget.InfoItemView
import com.eldavik.im.function.profile.highlight.HighlightField
import java.io.Serializable

class CompanySchoolSelectionList(activity: ProfileHighlightActivity) : WorkSchoolInfoHolder(activity) {

    /**
     * Null until bindUserInfo runs; while it is null the certified setters always update the
     * selection.
     */
    private var userInfo: UserModifyInfo? = null

    init {
        showCertification(HighlightField.USER_OCCUPATION_ID.key, jobItem, false)
        showCertification(HighlightField.OCCUPATION.key, occupationItem, false)
        showCertification(HighlightField.USER_COMPANIES.key, companyItem, false)
        showCertification(HighlightField.USER_SCHOOLS.key, schoolItem, false)
    }

    override fun bindUserInfo(userInfo: UserModifyInfo?) {
        super.bindUserInfo(userInfo)
        this.userInfo = userInfo
    }

    override fun setCompanyCertified(certified: Boolean) {
        // Nothing to select while an empty company list is filled in
        if (userInfo?.companies?.isEmpty() == true) return
        companySelection.isSelected = certified
    }

    override fun setSchoolCertified(certified: Boolean) {
        // Same rule as companies: a null list still updates the selection, and only an empty one
        // skips it.
        if (userInfo?.schools?.isEmpty() == true) return
        schoolSelection.isSelected = certified
    }

    /**
     * Left with no body, so calling it changes nothing in this list.
     */
    override fun refreshCompanySelection() {
    }

    override fun refreshSchoolSelection() {
    }

    override fun showCertification(
        key: String?,
        data: Serializable?,
        view: View?,
        visible: Boolean
    ) {
        // Views of any other type, including null, are dropped without calling the superclass.
        if (view is InfoItemView) {
            super.showCertification(key, data, view, visible)
        }
    }
}
