/*
 * Lets the current user choose which profile items are highlighted for one scene, and edit the
 * profile fields behind those items on the same screen. Section providers bind the shared editable
 * user model into their views. They hand selectable toggles and indicators to the selection
 * controller through the HighlightItemBinder callbacks, and the controller owns the selection
 * state. On load, the saved highlights, love report, afterwork list and chatting topics are
 * fetched independently, and each successful response refreshes the controller. Saving uploads the
 * profile first when anything changed, then uploads the selected keys, and closes the screen after
 * a successful save.
 */
package com.eldavik.im.function.profile.highlight.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.eldavik.im.R
import com.eldavik.im.core.api.ApiServiceLocator
import com.eldavik.im.core.api.model.ApiResponse
import com.eldavik.im.core.api.model.ChattingTopicListModel
import com.eldavik.im.core.api.model.GetCertificationResponse
import com.eldavik.im.core.api.model.GetUserAfterWorkListResponse
import com.eldavik.im.core.api.model.LoveReportResponse
import com.eldavik.im.core.api.model.ProfileHighlightListResponse
import com.eldavik.im.core.component.security.user.UserManager
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel
import com.eldavik.im.core.component.security.user.model.UserEvent
import com.eldavik.im.core.component.security.user.model.UserModifyInfo
import com.eldavik.im.core.network.HostManager
import com.eldavik.im.core.network.HostType
import com.eldavik.im.core.network.common.ResultCallback
import com.eldavik.im.core.network.config.TagType
import com.eldavik.im.core.util.EventBusUtils
import com.eldavik.im.function.compat.PermissionCheckActivity
import com.eldavik.im.function.compat.ToggleCallback
import com.eldavik.im.function.compat.WebViewActivity
import com.eldavik.im.function.datingactivitiy.WantToDoActivity
import com.eldavik.im.function.info.UserInfoHost
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity
import com.eldavik.im.function.info.activity.EditJobActivity
import com.eldavik.im.function.info.activity.EditMyTagActivity
import com.eldavik.im.function.info.activity.EditOccupationActivity
import com.eldavik.im.function.info.activity.EditSexualityActivity
import com.eldavik.im.function.info.activity.EditSignatureActivity
import com.eldavik.im.function.info.activity.OtherInterestActivity
import com.eldavik.im.function.info.activity.SelectInterestActivity
import com.eldavik.im.function.info.activity.VoiceRecordActivity
import com.eldavik.im.function.info.certification.CertificationItem
import com.eldavik.im.function.info.company.Company
import com.eldavik.im.function.info.company.EditCompanyActivity
import com.eldavik.im.function.info.hometown.EditHometownActivity
import com.eldavik.im.function.info.school.EditSchoolActivity
import com.eldavik.im.function.miniapp.MiniAppPage
import com.eldavik.im.function.profile.SceneType
import com.eldavik.im.publics.dialog.CommonDialog
import io.reactivex.observers.DisposableObserver
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * As UserInfoHost it gives child editors the shared model and lets them report edits through
 * refresh(). As HighlightItemBinder it forwards every toggle and indicator a section registers to
 * the selection controller, which therefore sees all selectable items.
 */
class ProfileHighlightActivity : PermissionCheckActivity(), UserInfoHost, HighlightItemBinder {

    /**
     * Shows the counter as "selected/max". Only updateCount writes it, so the selection-changed
     * event must reach updateCount for the text to stay current.
     */
    @BindView(R.id.count)
    lateinit var countView: TextView


    /**
     * Scene key taken from the launch extras in onCreate. It sets the navigation text and is sent
     * with both the highlight fetch and the highlight save.
     */
    private lateinit var scene: String
    /**
     * Sticky edit flag. updateCount sets it when the selected count differs from initialCount, and
     * the host refresh() sets it whenever a child editor reports a change. Nothing clears it, so
     * once set it stays set. It decides whether back asks for confirmation and whether save
     * uploads the profile before the highlights.
     */
    private var dirty: Boolean = false
    /**
     * Number of selected keys right after the server's saved highlights were applied. It stays 0
     * until that response arrives.
     */
    private var initialCount: Int = 0
    /**
     * Each provider is created lazily. The first access happens in onLoadData, which runs after
     * setContentView and ButterKnife.bind in onCreate.
     */
    private val mBasicInfoProvider by lazy {
        BasicInfoSection(this)
    }
    private val mResumeInfoProvider by lazy {
        CompanySchoolSelectionList(this)
    }
    private val mSexInfoProvider by lazy {
        PersonalSelectionList(this)
    }
    private val mLikesInfoProvider by lazy {
        LikesInfoHighlightProvider(this)
    }
    private val mInterestInfoProvider by lazy {
        LifestyleInfoSection(this)
    }
    private val mExtraInfoProvider by lazy {
        SocialInfoSection(this)
    }
    private val mAfterworkInfoProvider by lazy {
        AfterworkHighlightProvider(this)
    }
    private val mAlbumInfoProvider by lazy {
        ProfileHighlightAlbumAdapter(this)
    }
    private val mAvatarProvider by lazy {
        AvatarInfoProvider(this)
    }
    /**
     * Central selection state. It holds the decor views, filled keys, afterwork list, love report
     * and chatting topics. Every loader and result handler below ends by calling its refresh().
     */
    private val displayController by lazy {
        HighlightSelectionManager(this)
    }

    /**
     * Read when the activity is constructed. Its id keys the per-user requests.
     */
    private val myUserInfo = UserManager.getInstance().currentUser
    /**
     * The single editable model that the controller and every provider are bound to. Edits from
     * child screens land here, and saveUserInfo uploads it as a whole.
     */
    private val userModifyInfo = UserModifyInfo.from(myUserInfo)


    /**
     * Request codes for the love test and chat topic screens. onActivityResult branches on them,
     * so they must not clash with the numeric codes the field editors below use.
     */
    private val requestLoveTest = 100
    private val requestChatTopic = 101

    /**
     * Requires the scene extra that newIntent puts in. Starting this activity without it makes the
     * non-null assertions below throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_highlight)
        ButterKnife.bind(this)
        scene = intent.extras!!.getString(KEY_SCENE)!!
        onLoadData()
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unregister(this)
    }

    override fun needsToolBar(): Boolean {
        return true
    }

    /**
     * Unsaved work gets a confirmation dialog. Only its confirm button calls finish(), and
     * cancelling leaves the user on the screen. Without edits, back behaves normally.
     */
    override fun onBackPressed() {
        if (dirty) {
            val dialog = CommonDialog(this)
            dialog.setMessage(getString(R.string.edit_info_not_saved_back))
            dialog.setCancelText("继续修改")
            dialog.setConfirmText("放弃修改")
            dialog.setConfirmListener(object : CommonDialog.ConfirmListener {
                override fun onClick() {
                    finish()
                }
            })
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds the local model into every section first, then starts the remote loads. Each load
     * refreshes the controller on its own when it succeeds, so the screen fills in gradually.
     */
    override fun onLoadData() {
        super.onLoadData()

        supportActionBar!!.setTitle(getString(R.string.highlight_adjust_highlight_title))
        setNavigationText(SceneType.fromKey(scene).displayName)

        displayController.setUserInfo(userModifyInfo)

        mBasicInfoProvider.bindInfo(userModifyInfo)
        mResumeInfoProvider.bindUserInfo(userModifyInfo)
        mSexInfoProvider.bindUserInfo(userModifyInfo)
        mLikesInfoProvider.bindInfo(userModifyInfo)
        mInterestInfoProvider.bindTags(userModifyInfo)
        mExtraInfoProvider.bindUserInfo(userModifyInfo)
        // The album adapter acts as the controller's item ownership checker.
        displayController.itemOwnershipChecker = mAlbumInfoProvider
        mAvatarProvider.let {
        }

        // initialCount is still 0 here, so any selection already present at this point marks the
        // screen dirty.
        updateCount()
        // Switched on before the highlight request. Both the success and the error callback switch
        // it off again.
        onStatusBarChanged(true)

        val service = ApiServiceLocator.getService()
        service.getProfileHighlights(scene, myUserInfo.id)
                .subscribe(addDisposable(object : DisposableObserver<ProfileHighlightListResponse>() {
                    override fun onError(e: Throwable) {
                        onStatusBarChanged(false)
                        e.printStackTrace()
                        Toast.makeText(this@ProfileHighlightActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(response: ProfileHighlightListResponse) {
                        onStatusBarChanged(false)
                        if (response.isSuccess) {
                            val models = response.profiles
                            // Kept as a mutable set so that onFieldClicked can remove keys from it
                            // later.
                            displayController.filledKeys = models.map { it.name }.toMutableSet()
                            displayController.refresh()
                            // Applied after the refresh, so the decors the controller refreshed
                            // are the ones whose selection gets set.
                            applyHighlights(models)
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onComplete() {
                    }
                }))

        // These loads run independently of the highlight request and of each other, and their
        // responses may arrive in any order. Each one stores its data on the controller and
        // refreshes it, and a failure only shows a toast.
        loadLoveReport()
        loadAfterworks()

        loadChattingTopics()

        displayController.loadCertification()
    }

    /**
     * Stores the user's afterwork list on the controller and in the afterwork section, then
     * refreshes. No reload happens after returning from onEditAfterworkClick.
     */
    private fun loadAfterworks() {
        val service = ApiServiceLocator.getService()
        service.getUserAfterWorkList(myUserInfo.id)
                .subscribe(addDisposable(object : DisposableObserver<GetUserAfterWorkListResponse>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(this@ProfileHighlightActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(response: GetUserAfterWorkListResponse) {
                        if (response.isSuccess) {
                            displayController.let {
                                it.afterWorkActivities = response.afterworks
                                mAfterworkInfoProvider.bindAfterworks(response.afterworks)
                                it.refresh()
                            }
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onComplete() {
                    }
                }))
    }

    /**
     * Stores the love report on the controller and in the social section. onActivityResult calls
     * this again after the love test screen returns.
     */
    private fun loadLoveReport() {
        val service = ApiServiceLocator.getService()
        service.getLoveReport(myUserInfo.id)
                .subscribe(addDisposable(object : DisposableObserver<LoveReportResponse>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(this@ProfileHighlightActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(response: LoveReportResponse) {
                        if (response.isSuccess) {
                            displayController.loveReport = response
                            mExtraInfoProvider.bindLoveReport(response)
                            displayController.refresh()
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onComplete() {
                    }
                }))
    }

    /**
     * Only the names of topics marked selected are kept. For example, topics [A selected, B not, C
     * selected] become [A, C]. A null topic list takes the failure branch and shows the response
     * message.
     */
    private fun loadChattingTopics() {
        val service = ApiServiceLocator.getService()
        service.getChattingTopics()
                .subscribe(addDisposable(object : DisposableObserver<ChattingTopicListModel>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        Toast.makeText(this@ProfileHighlightActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(response: ChattingTopicListModel) {
                        if (response.isSuccess && response.topics != null) {
                            val topics = response.topics.filter { it.selected }.map { it.name }.toMutableList()
                            displayController.let {
                                it.chattingTopics = topics
                                it.refresh()
                            }
                            mExtraInfoProvider.bindTopics(topics)
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onComplete() {
                    }
                }))
    }

    /**
     * Marks the saved highlights as selected without counting that as a user edit. The fixed check
     * comes before the general one, so fixed keys, which are also in names, get isChecked=false
     * before updateSelection. For example, with saved [a (fixed), b], decor a is unchecked and
     * then selected, decor b is just selected, and every other decor is left alone.
     */
    private fun applyHighlights(list: List<ProfileHighlightListResponse.HighlightModel>) {
        val names = list.map { it.name }
        val fixed = list.filter { it.fixed }.map { it.name }
        displayController.getDecors().forEach { view ->
            when (view.desc.key) {
                in fixed -> {
                    view.isChecked = false
                    view.updateSelection(true, false)
                }
                in names -> view.updateSelection(true, false)
                else -> {}
            }
        }
        // Taken after applying, so the updateCount call that follows compares equal and does not
        // set dirty on its own.
        initialCount = displayController.getSelectedKeys().size
        updateCount()
    }

    /**
     * Every result goes to every provider. The providers share the same request codes, so each one
     * has to decide for itself which results it handles. The model is re-attached to the
     * controller before dispatch, and the likes and interest sections are rebound afterwards so
     * they show whatever the child screen changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        displayController.setUserInfo(userModifyInfo)
        mAvatarProvider.handleActivityResult(requestCode, resultCode, data)
        mBasicInfoProvider.onActivityResult(requestCode, resultCode, data)
        mResumeInfoProvider.onActivityResult(requestCode, resultCode, data)
        mSexInfoProvider.onActivityResult(requestCode, resultCode, data)
        mLikesInfoProvider.onActivityResult(requestCode, resultCode, data)
        mInterestInfoProvider.onActivityResult(requestCode, resultCode, data)
        mExtraInfoProvider.onActivityResult(requestCode, resultCode, data)
        mLikesInfoProvider.bindInfo(userModifyInfo)
        mInterestInfoProvider.bindTags(userModifyInfo)
        mAlbumInfoProvider.onActivityResult(requestCode, resultCode, data)
        displayController.refresh()

        // The love report is reloaded whatever result code comes back. The chatting topics are
        // reloaded only on RESULT_OK.
        if (requestCode == requestLoveTest) {
            loadLoveReport()
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestChatTopic -> loadChattingTopics()
            }
        }

    }

    /**
     * For example, with initialCount 3, selecting a fourth item sets dirty and shows "4/max".
     * Going back to 3 leaves dirty set, because the flag is only ever set here.
     */
    private fun updateCount() {
        if (!dirty && displayController.getSelectedKeys().size != initialCount) {
            dirty = true
        }
        countView.text = "${displayController.getSelectedKeys().size}/${displayController.maxSelectionCount}"
    }

    /**
     * The base onSave step of the basic section can veto the save, and so can a destroyed
     * activity. Otherwise an unchanged profile skips the profile upload and only the highlights
     * are posted.
     */
    @OnClick(R.id.confirm)
    fun onSaveClicked(view: View?) {
        if (isDestroyed || !mBasicInfoProvider.onSave()) {
            return
        }

        onStatusBarChanged(true)
        if (!dirty) {
            saveHighlights()
        } else {
            // The highlights are saved only after the profile upload succeeds, so a profile
            // failure leaves the server's highlights unchanged. A null or unsuccessful response
            // switches the status off and shows the server message, or a fixed text when there is
            // none.
            saveUserInfo(object : ResultCallback<MyUserInfoResponseModel> {
                override fun onSuccess(response: MyUserInfoResponseModel?) {
                    if (response != null && response.isSuccess) {
                        saveHighlights()
                    } else {
                        onStatusBarChanged(false)
                        val message = response?.message
                        if (message != null) {
                            Toast.makeText(this@ProfileHighlightActivity, message, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, "保存失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // This failure path switches to the UI thread before touching views and toasts.
                // The success path above does not.
                override fun onFailure(t: MyUserInfoResponseModel?, e: Throwable) {
                    runOnUiThread {
                        onStatusBarChanged(false)
                        Toast.makeText(this@ProfileHighlightActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Sends the current selected keys for this scene as a list. On success it broadcasts
     * userInfoUpdated so other screens reload, then finishes. On failure the screen stays open
     * with its edits.
     */
    private fun saveHighlights() {
        val service = ApiServiceLocator.getService()
        service.saveProfileHighlights(scene, displayController.getSelectedKeys().toList())
                .subscribe(addDisposable(object : DisposableObserver<ApiResponse>() {
                    override fun onError(e: Throwable) {
                        onStatusBarChanged(false)
                        e.printStackTrace()
                        Toast.makeText(this@ProfileHighlightActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(response: ApiResponse) {
                        onStatusBarChanged(false)
                        if (response.isSuccess) {
                            Toast.makeText(this@ProfileHighlightActivity, "保存成功", Toast.LENGTH_SHORT).show()
                            EventBusUtils.post(UserEvent.userInfoUpdated)
                            finish()
                        } else {
                            Toast.makeText(this@ProfileHighlightActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onComplete() {
                    }
                }))
    }

    /**
     * A clicked field is dropped from the filled-key set and the controller is redrawn. Before the
     * highlight fetch succeeds filledKeys can be null, and the safe call then skips the removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFieldClicked(event: FieldClickEvent) {
        displayController.filledKeys?.remove(event.field)
        displayController.refresh()
    }

    /**
     * Event payloads posted by sections through EventBus. They carry at most a field key, and the
     * handlers below react to the event type.
     */
    class FieldClickEvent(val field: String)

    class SelectionChangedEvent

    /**
     * Triggers updateCount, which keeps the counter and the dirty flag in step with selection
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectionChanged(event: SelectionChangedEvent) {
        updateCount()
    }

    class FetchedAlbumsEvent

    /**
     * Redraws the controller once album data has been fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchedAlbumsInfo(event: FetchedAlbumsEvent) {
        displayController.refresh()
    }

    /**
     * Uploads the whole shared model. The result arrives through the callback given by
     * onSaveClicked.
     */
    private fun saveUserInfo(callback: ResultCallback<MyUserInfoResponseModel>) {
        UserManager.getInstance().updateUserInfo(userModifyInfo, callback)
    }

    //begin of user info host
    override fun getUserInfo(): UserModifyInfo {
        return userModifyInfo
    }

    /**
     * Called by child editors after they change the model. It marks the screen dirty
     * unconditionally, then resets the controller before refreshing it.
     */
    override fun refresh() {
        dirty = true
        displayController.reset()
        displayController.refresh()
    }

    //end of user info host


    //begin of highlightItem binder
    override fun addItem(item: CertificationItem, view: View, del: Boolean, v: Boolean) {
        displayController.addDecor(item, view, del, v)
    }

    /**
     * Shortcut that passes true as the last flag.
     */
    fun addItem(item: CertificationItem, view: View, del: Boolean) {
        addItem(item, view, del, true)
    }

    /**
     * Only two keys are accepted, and they are registered with del=false and true. A null item, a
     * null view key or any other key is ignored.
     */
    fun addItem(item: CertificationItem?, view: View?) {
        when (item?.key) {
            "user_friend_impression",
            "user_desc_tags" -> displayController.addDecor(item, view, false, true)
        }
    }

    /**
     * removeField and addField forward field keys straight to the controller.
     */
    fun removeField(field: String) {
        displayController.removeField(field)
    }

    fun addField(field: String) {
        displayController.addField(field)
    }

    /**
     * Expression-bodied delegation to the controller. The result is nullable.
     */
    override fun getCertificationList(): GetCertificationResponse.CertificationList?
            = displayController.getCertificationList()

    override fun bindIndicator(item: CertificationItem, view: View) {
        displayController.addIndicator(item, view)
    }

    /**
     * The defaultSelected value becomes the third argument of addDecor.
     */
    override fun bindToggle(item: CertificationItem, view: View, defaultSelected: Boolean) {
        displayController.addDecor(item, view, defaultSelected, true)
    }

    /**
     * clearIndicator and clearToggle remove entries by key, undoing bindIndicator and bindToggle.
     */
    override fun clearIndicator(key: String) {
        displayController.removeIndicator(key)
    }

    override fun clearToggle(key: String) {
        displayController.removeToggle(key)
    }
    //end of highlightItem binder


    fun onSwipeDeleteClicked(view: View) {
        mBasicInfoProvider.onSwipeDeleteClicked(view)
        mResumeInfoProvider.onSwipeDeleteClicked(view)
        mSexInfoProvider.onSwipeDeleteClicked(view)
    }

    /**
     * The page address comes from the H5 host. Its result returns under requestLoveTest, which
     * reloads the love report.
     */
    fun onLoveTestClicked(view: View) {
        var url = HostManager.getInstance().buildUrl(HostType.H5_HOST, "cp_love_app", false)
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("content_url", url)
        intent.putExtra("h5_as_mini_app", true)
        startActivityForResult(intent, requestLoveTest)
    }

    /**
     * A successful return under requestChatTopic reloads the selected chatting topics.
     */
    fun onEditChatTopic(view: View) {
        val intent = Intent(this, WantToDoActivity::class.java)
        startActivityForResult(intent, requestChatTopic)
    }

    /**
     * Opened without a request code, so no result is handled when the user returns.
     */
    fun onEditAfterworkClick(view: View) {
        MiniAppPage.MiniAppLauncher.openSponsorApply(this)
    }

    /**
     * The signature editor gets the text currently shown in the basic section, not a value read
     * from the model.
     */
    fun onSignatureClicked(view: View) {
        val intent = Intent(this, EditSignatureActivity::class.java)
        intent.putExtra("content_tag", mBasicInfoProvider.getSignatureText())
        startActivityForResult(intent, 3)
    }

    fun onAgeClicked(view: View) {
        mBasicInfoProvider.onAgeClicked(view)
    }

    /**
     * The recorder is opened from the permission callback without checking the toggle value.
     */
    fun openVoiceRecord() {
        requestRecordAudioPermission(object : ToggleCallback {
            override fun onToggled(toggle: Boolean) {
                val intent = Intent(this@ProfileHighlightActivity, VoiceRecordActivity::class.java)

                // An existing intro needs an id that is neither null nor 0. In that case a locally
                // recorded path wins over the remote url and duration. Otherwise the recorder gets
                // no extras.
                if (userModifyInfo.voiceIntroId != null && userModifyInfo.voiceIntroId != 0L) {
                    if (!TextUtils.isEmpty(mBasicInfoProvider.getVoicePath())) {
                        intent.putExtra("path", mBasicInfoProvider.getVoicePath())
                    } else {
                        intent.putExtra("url", userModifyInfo.voiceIntroUrl)
                        intent.putExtra("duration", userModifyInfo.voiceIntroDuration)
                    }
                }
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivityForResult(intent, 10)
            }
        })
    }

    fun onVoiceContainerClicked(view: View) {
        openVoiceRecord()
    }

    fun onVoiceClicked(view: View) {
        requestRecordAudioPermission(object : ToggleCallback {
            override fun onToggled(toggle: Boolean) {
                mBasicInfoProvider.onVoiceClicked(view)
            }
        })
    }

    /**
     * The editor opens inside the location permission callback, preloaded with the model's
     * country, province and city.
     */
    fun onHometownClicked(view: View) {
        requestLocationPermission(object : ToggleCallback {
            override fun onToggled(toggle: Boolean) {
                val intent = Intent(this@ProfileHighlightActivity, EditHometownActivity::class.java)
                intent.putExtra("extra.country", userModifyInfo.country)
                intent.putExtra("extra.province", userModifyInfo.province)
                intent.putExtra("extra.city", userModifyInfo.city)
                startActivityForResult(intent, 8)
            }
        })
    }

    fun onHeightClicked(view: View) {
        mBasicInfoProvider.onHeightClicked(view)
    }

    fun onWeightClicked(view: View) {
        mBasicInfoProvider.onWeightClicked(view)
    }

    fun onBodyTypeClicked(view: View) {
        mBasicInfoProvider.onBodyTypeClicked(view)
    }

    fun onBloodTypeClicked(view: View) {
        mBasicInfoProvider.onBloodTypeClicked(view)
    }

    fun onSmokeStatusClicked(view: View) {
        mBasicInfoProvider.onSmokeStatusClicked(view)
    }

    fun onDrinkStatusClicked(view: View) {
        mBasicInfoProvider.onDrinkStatusClicked(view)
    }

    /**
     * The job editor receives the occupation id, while onOccupationClicked below passes the
     * occupation value itself under the same extra name.
     */
    fun onJobClicked(view: View) {
        val intent = Intent(this, EditJobActivity::class.java)
        intent.putExtra("content_tag", userModifyInfo.user_occupation_id)
        startActivityForResult(intent, 4)
    }

    fun onOccupationClicked(view: View) {
        val intent = Intent(this, EditOccupationActivity::class.java)
        intent.putExtra("content_tag", userModifyInfo.occupation)
        startActivityForResult(intent, 11)
    }

    fun onCompanyClicked(view: View) {
        val intent = Intent(this, EditCompanyActivity::class.java)
        // getCompanies() must return a java.util.ArrayList at runtime, otherwise this cast throws
        // ClassCastException. The school, sexuality and interest lists below have the same
        // requirement for Serializable.
        intent.putParcelableArrayListExtra("content_tag", userModifyInfo.getCompanies() as java.util.ArrayList<Company>)
        startActivityForResult(intent, 5)
    }

    fun onSchoolClicked(view: View) {
        val intent = Intent(this, EditSchoolActivity::class.java)
        intent.putExtra("content_tag", userModifyInfo.getSchools() as java.io.Serializable)
        startActivityForResult(intent, 6)
    }

    fun onEditUserDescTagClick(v: View) {
        val intent = Intent(this, EditMyTagActivity::class.java)
        intent.putStringArrayListExtra("content_tag", userModifyInfo.userDescTags)
        startActivityForResult(intent, 15)
    }

    fun onSexualityClicked(view: View) {
        val intent = Intent(this, EditSexualityActivity::class.java)
        intent.putExtra("sexuality", userModifyInfo.sexuality)
        intent.putExtra("sex_settings", userModifyInfo.sexSettings as Serializable)
        startActivityForResult(intent, 13)
    }

    fun onRelationshipClicked(view: View) {
        mSexInfoProvider.onRelationshipClicked(view)
    }

    /**
     * The four list editors (books, movies, music, games) share request code 9. They differ only
     * in the type extra and the list passed, so the handler for code 9 cannot tell them apart by
     * the code.
     */
    fun onLikedBookClicked(view: View) {
        val intent = Intent(this, EditDoubanInterestActivity::class.java)
        intent.putExtra("douban_type", 0)
        intent.putExtra("douban_item_list", userModifyInfo.books as Serializable)
        startActivityForResult(intent, 9)
    }

    fun onLikedMovieClicked(view: View) {
        val intent = Intent(this, EditDoubanInterestActivity::class.java)
        intent.putExtra("douban_type", 1)
        intent.putExtra("douban_item_list", userModifyInfo.movies as Serializable)
        startActivityForResult(intent, 9)
    }

    fun onLikedMusicClicked(view: View) {
        val intent = Intent(this, EditDoubanInterestActivity::class.java)
        intent.putExtra("douban_type", 2)
        intent.putExtra("douban_item_list", userModifyInfo.musics as Serializable)
        startActivityForResult(intent, 9)
    }

    fun onLikedGameClicked(view: View) {
        val intent = Intent(this, EditDoubanInterestActivity::class.java)
        intent.putExtra("douban_type", 3)
        intent.putExtra("douban_item_list", userModifyInfo.games as Serializable)
        startActivityForResult(intent, 9)
    }

    /**
     * The life, food, travel, sport and pets pickers share request code 7 and pass their list with
     * its own tag type.
     */
    fun onLifeClicked(view: View) {
        val intent = Intent(this, SelectInterestActivity::class.java)
        intent.putExtra("tag_type", TagType.TAG_TYPE_LIFE)
        intent.putExtra("content_tag", userModifyInfo.life as Serializable)
        startActivityForResult(intent, 7)
    }

    fun onFoodClicked(view: View) {
        val intent = Intent(this, SelectInterestActivity::class.java)
        intent.putExtra("tag_type", TagType.TAG_TYPE_FOOD)
        intent.putExtra("content_tag", userModifyInfo.food as Serializable)
        startActivityForResult(intent, 7)
    }

    fun onTravelClicked(view: View) {
        val intent = Intent(this, SelectInterestActivity::class.java)
        intent.putExtra("tag_type", TagType.TAG_TYPE_TRAVEL)
        intent.putExtra("content_tag", userModifyInfo.travel as Serializable)
        startActivityForResult(intent, 7)
    }

    fun onSportClicked(view: View) {
        val intent = Intent(this, SelectInterestActivity::class.java)
        intent.putExtra("tag_type", TagType.TAG_TYPE_SPORT)
        intent.putExtra("content_tag", userModifyInfo.sport as Serializable)
        startActivityForResult(intent, 7)
    }

    fun onPetsClicked(view: View) {
        val intent = Intent(this, SelectInterestActivity::class.java)
        intent.putExtra("tag_type", TagType.TAG_TYPE_PETS)
        intent.putExtra("content_tag", userModifyInfo.pets as Serializable)
        startActivityForResult(intent, 7)
    }

    fun onOtherClicked(view: View) {
        val intent = Intent(this, OtherInterestActivity::class.java)
        intent.putStringArrayListExtra("content_tag", userModifyInfo.other)
        startActivityForResult(intent, 12)
    }

    /**
     * newIntent is the only shown way to supply the scene extra that onCreate requires.
     */
    companion object {
        private val KEY_SCENE = "scene"

        fun newIntent(context: Context, scene: String): Intent {
            val intent = Intent(context, ProfileHighlightActivity::class.java)
            intent.putExtra(KEY_SCENE, scene)
            return intent
        }
    }
}
