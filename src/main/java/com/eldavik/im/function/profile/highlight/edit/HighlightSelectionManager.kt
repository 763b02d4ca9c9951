/*
 * Decides which profile fields count as filled for highlight selection, and caps how many fields
 * may be selected. isFilled judges a field from the inherited userInfo and from extra state the
 * host assigns: filledKeys, the after-work list, the love report, the chatting topics and the
 * album adapter. isEnabled refuses new picks at the limit. Selected keys come from the decors that
 * addDecor puts into the inherited toggles list. reset and refresh re-evaluate those decors after
 * the data changes.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.eldavik.im.core.api.model.GetUserAfterWorkListResponse
import com.eldavik.im.core.api.model.LoveReportResponse
import com.eldavik.im.core.network.resource.ResourceManager
import com.eldavik.im.core.tagging.TagType
import com.eldavik.im.core.util.EventBusUtils
import com.eldavik.im.function.info.certification.CertificationItem
import com.eldavik.im.function.info.certification.CertificationManager
import com.eldavik.im.function.profile.highlight.HighlightField

class HighlightSelectionManager(activity: ProfileHighlightActivity) : CertificationManager(activity) {

    /** Keys that count as filled regardless of the user info. */
    var filledKeys: MutableSet<String>? = null

    /**
     * AFTERWORK_ACTIVITY counts as filled only when this list is non-null and non-empty.
     */
    var afterWorkActivities: List<GetUserAfterWorkListResponse.GetUserAfterWorkSingleModel>? = null

    /**
     * CP_LOVE_TEST counts as filled only when both this response and its report are non-null.
     */
    var loveReport: LoveReportResponse? = null

    var chattingTopics: MutableList<String>? = null

    /**
     * Answers hasContent for the three photo tag types; while it is null, all three of those
     * fields count as unfilled.
     */
    var itemOwnershipChecker: ProfileHighlightAlbumAdapter? = null

    /** Configured selection limit, 10 when none is set. */
    val maxSelectionCount: Int by lazy {
        val number = ResourceManager.getInstance(activity)
            .getNumber("custom_profile_highlight_limit")
        if (number > 0) number.toInt() else 10
    }

    /**
     * Returns false when there is no user info or no item. A key in filledKeys wins over every
     * check below. Keys unknown to HighlightField, and fields not listed in the when, are
     * unfilled.
     */
    override fun isFilled(item: CertificationItem?): Boolean {
        val userInfo = userInfo ?: return false
        if (item == null) return false

        val filledKeys = this.filledKeys
        if (filledKeys != null && filledKeys.contains(item.field)) {
            return true
        }

        val field = HighlightField.fromKey(item.field) ?: return false

        return when (field) {
            // These fields count as filled without any data check.
            HighlightField.AVATAR,
            HighlightField.USERNAME,
            HighlightField.CITY_LOCATED,
            HighlightField.SEX_ORIENTATION,
            HighlightField.ACTIVE_TIME,
            HighlightField.DISTANCE -> true
            HighlightField.BIRTHDAY,
            HighlightField.CONSTELLATION -> userInfo.birthday != null
            // Null and 0 both mean unset, e.g. a null weight becomes 0 and so the field is
            // unfilled.
            HighlightField.WEIGHT -> (userInfo.weight ?: 0) != 0
            HighlightField.HEIGHT -> (userInfo.height ?: 0) != 0
            HighlightField.HOMETOWN -> !TextUtils.isEmpty(userInfo.country)
            HighlightField.SMOKING -> (userInfo.smoking ?: 0) != 0
            HighlightField.DRINKING -> (userInfo.drinking ?: 0) != 0
            HighlightField.USER_OCCUPATION_ID -> userInfo.user_occupation_id != 0
            HighlightField.OCCUPATION -> userInfo.occupation != 0
            HighlightField.SIGNATURE -> !TextUtils.isEmpty(userInfo.signature)
            // Only a positive id counts; a zero or negative id leaves the field unfilled.
            HighlightField.VOICE_INTRODUCTION -> (userInfo.voiceIntroId ?: 0L) > 0
            HighlightField.HABITUS -> (userInfo.bodyType ?: 0) != 0
            HighlightField.BLOOD_TYPE -> (userInfo.bloodType ?: 0) != 0
            HighlightField.USER_COMPANIES -> !userInfo.companies.isNullOrEmpty()
            HighlightField.USER_SCHOOLS -> !userInfo.schools.isNullOrEmpty()
            HighlightField.USER_DESC_TAGS -> !userInfo.userDescTags.isNullOrEmpty()
            HighlightField.USER_FRIEND_IMPRESSION -> !userInfo.userFriendImpression.isNullOrEmpty()
            HighlightField.EMOTIONAL_STATE -> (userInfo.relationship ?: 0) != 0
            HighlightField.LIFE -> !userInfo.life.isNullOrEmpty()
            HighlightField.FOOD -> !userInfo.food.isNullOrEmpty()
            HighlightField.TRAVEL -> !userInfo.travel.isNullOrEmpty()
            HighlightField.SPORT -> !userInfo.sport.isNullOrEmpty()
            HighlightField.CUSTOM -> !userInfo.other.isNullOrEmpty()
            HighlightField.PET -> !userInfo.pets.isNullOrEmpty()
            HighlightField.DOUBAN_BOOKS -> !userInfo.books.isNullOrEmpty()
            HighlightField.DOUBAN_GAMES -> !userInfo.games.isNullOrEmpty()
            HighlightField.DOUBAN_MOVIES -> !userInfo.movies.isNullOrEmpty()
            HighlightField.DOUBAN_SONGS -> !userInfo.musics.isNullOrEmpty()
            HighlightField.PERSONAL_PHOTOS -> itemOwnershipChecker?.hasContent(TagType.MY_PERSONAL) == true
            HighlightField.BELOVED_ITEMS -> itemOwnershipChecker?.hasContent(TagType.MY_FAVOURITE) == true
            HighlightField.LIFEWORLD -> itemOwnershipChecker?.hasContent(TagType.MY_ENVIRONMENT) == true
            HighlightField.AFTERWORK_ACTIVITY -> !afterWorkActivities.isNullOrEmpty()
            HighlightField.CP_LOVE_TEST -> loveReport?.report != null
            HighlightField.CHATTING_TOPICS -> !chattingTopics.isNullOrEmpty()
            else -> false
        }
    }

    /**
     * The limit is checked before the superclass, whatever the item. With a limit of 10 and 10
     * keys already selected, every call shows the toast and returns false.
     */
    override fun isEnabled(item: CertificationItem?): Boolean {
        if (getSelectedKeys().size >= maxSelectionCount) {
            Toast.makeText(
                hostComponent as Context,
                "最多可以选择${maxSelectionCount}项",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return super.isEnabled(item)
    }

    fun addDecor(
        item: CertificationItem?,
        view: View?,
        selected: Boolean,
        initiallyChecked: Boolean
    ) {
        // Every decor added here goes into the inherited toggles list, which getDecors casts as a
        // whole.
        toggles.add(
            SelectableViewDecor(
                view,
                item,
                this,
                selected,
                initiallyChecked
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun getDecors(): List<SelectableViewDecor> {
        // An unchecked cast: an entry of another type fails only when it is used as a
        // SelectableViewDecor, as in getSelectedKeys and reset.
        return toggles as List<SelectableViewDecor>
    }

    override fun getSelectedKeys(): Set<String> {
        // A key counts only when its decor is both checked (enabled) and selected. Decors that
        // share a field key collapse into one entry, which can make the count lower than the
        // number of decors.
        val filter = getDecors().filter { it.isChecked && it.isSelected }
        return filter.map { it.desc.field }.toSet()
    }


    fun addField(field: String) {
        // Creates the set on the first add, so filledKeys stays null until a field is added.
        val keys = filledKeys ?: mutableSetOf<String>().also { filledKeys = it }
        keys.add(field)
    }

    fun removeField(field: String) {
        // Does nothing while the set has not been created.
        filledKeys?.remove(field)
    }

    /**
     * Unselects the items that are no longer filled, after the user info changed.
     */
    fun reset() {
        // updateSelection(false, true) makes each decor post its own SelectionChangedEvent, so
        // three stale items give three events.
        getDecors().filter { it.isSelected && !isFilled(it.item) }.forEach { it.updateSelection(false, true) }
    }

    /**
     * Lets the filled items be picked and greys out the others.
     */
    fun refresh() {
        // Toggle state is recomputed first, so the single event posted afterwards reflects it.
        updateToggles()
        EventBusUtils.post(ProfileHighlightActivity.SelectionChangedEvent())
    }
}
