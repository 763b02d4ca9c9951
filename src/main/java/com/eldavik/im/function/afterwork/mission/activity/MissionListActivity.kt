/*
 * Shows a paged list of missions for one after-work event, reading the event id, role, ended flag
 * and deadline from the launching intent and closing at once if the id or role is missing. Pages
 * are fetched through ApiServiceLocator and appended to MissionListAdapter; the page and loading
 * fields are shared by reload and onLoadMore, and reload resets both before fetching page 0 again.
 * Event bus handlers, registered in onCreate and unregistered in onDestroy, either patch adapter
 * rows in place or reload, at once or later in onResume through needsRefresh. On start the screen
 * can hand off to the release-mission screen, and when it becomes visible again it either finishes
 * or reloads.
 */
package com.eldavik.im.function.afterwork.mission.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.eldavik.im.R
import com.eldavik.im.core.api.ApiServiceLocator
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse
import com.eldavik.im.core.component.BaseActivity
import com.eldavik.im.core.util.EventBusUtils
import com.eldavik.im.function.afterwork.AfterworkMissionDetailActivity
import com.eldavik.im.function.afterwork.Result
import com.eldavik.im.function.afterwork.mission.AfterworkReleaseMissionActivity
import com.eldavik.im.function.afterwork.mission.event.MissionChangedEvent
import com.eldavik.im.function.afterwork.mission.event.MissionChangedEvent.ChangeType
import com.eldavik.im.function.afterwork.mission.event.MissionRecordEvent
import com.eldavik.im.function.afterwork.mission.adapter.MissionListAdapter
import io.reactivex.observers.DisposableObserver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 全部任务列表页
 */
class MissionListActivity : BaseActivity(), MissionListAdapter.Listener {
    @BindView(R.id.publish_new_area)
    lateinit var mPublishNewArea: View
    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView
    lateinit var afterWorkId: String
    lateinit var role: String
    lateinit var adapter: MissionListAdapter
    /**
     * Zero-based page index sent to the API; it grows only after a successful response has been
     * rendered, so a failed page is requested again on the next load.
     */
    private var page = 0
    /**
     * Stops overlapping requests: set when a request starts, cleared in onComplete or by reload.
     */
    private var loading = false
    private var eventEnded = false
    /**
     * Records that this screen opened the release screen, so a later onStart handles the return to
     * this screen.
     */
    private var createStarted = false
    /**
     * Set by a deleted-record event so the list is reloaded the next time the screen resumes, not
     * while it is hidden.
     */
    private var needsRefresh = false

    override fun needsToolBar() = true

    override fun getLayoutRes() = R.layout.activity_mission_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.lifestyle_mission_list_title)
        ButterKnife.bind(this)
        initFromIntent()
        EventBusUtils.register(this)
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            needsRefresh = false
            reload()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onStart() {
        super.onStart()
        handleJumpIntent()
    }

    /**
     * 根据传过来的逻辑进入不同的页面
     */
    private fun handleJumpIntent() {
        val jumpCreate = intent.getBooleanExtra("jump_create", false)
        val jumpCreateFill = intent.getBooleanExtra("jump_create_fill", false)
        // Both flags are cleared on the intent right after being read, so the release screen is
        // opened only once and later onStart calls take the return branch.
        intent.putExtra("jump_create", false)
        intent.putExtra("jump_create_fill", false)
        if (jumpCreate || jumpCreateFill) {
            val releaseIntent = Intent(this, AfterworkReleaseMissionActivity::class.java)
            releaseIntent.putExtra("afterwork_id", afterWorkId)
            releaseIntent.putExtra("is_init_model", jumpCreateFill)
            releaseIntent.putExtra("deadline", intent.getIntExtra("deadline", 0))
            startActivity(releaseIntent)
            createStarted = true
        } else if (createStarted) {
            if (adapter.missionCount == 0) {
                finish()
            } else {
                reload()
            }
        }
    }

    private fun initFromIntent() {
        val afterWorkId = intent.getStringExtra("after_work_id")
        val role = intent.getStringExtra("role")
        eventEnded = intent.getBooleanExtra("event_ended", false)
        if (afterWorkId.isNullOrEmpty() || role.isNullOrEmpty()) {
            finish()
            return
        }

        this.afterWorkId = afterWorkId
        this.role = role

        // The publish area shows only for role "owner" on an event that has not ended; the adapter
        // header likewise depends only on the owner role.
        if (isOwner()) {
            mPublishNewArea.visibility = View.VISIBLE
            if (eventEnded) {
                mPublishNewArea.visibility = View.GONE
            }
        } else {
            mPublishNewArea.visibility = View.GONE
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = MissionListAdapter(this, this)
        adapter.hasHeader = isOwner()
        mRecyclerView.adapter = adapter

        reload()
    }

    fun reload() {
        // Cancelling pending requests first keeps an old page from being appended after the list
        // is cleared; loading is reset because a disposed observer gets no onComplete.
        clearDisposables()
        adapter.missions.clear()
        loading = false
        page = 0
        onLoadMore()
    }

    /**
     * 进入任务的详情页
     */
    override fun onMissionClick(missionId: String) {
        val intent = Intent(this, AfterworkMissionDetailActivity::class.java)
        intent.putExtra("mission_id", missionId)
        intent.putExtra("role", this.intent.getStringExtra("role"))
        intent.putExtra("deadline", this.intent.getIntExtra("deadline", 0))
        startActivity(intent)
    }

    /**
     * Returns at once while a request is in flight. For role "no_relation" the second argument is
     * "true" and the sort key is "sticked_at"; every other role passes null and "created_at".
     */
    override fun onLoadMore() {
        if (loading) return
        loading = true
        val service = ApiServiceLocator.getService()
        service.getAfterWorkMissionList(
                afterWorkId,
                if (isNoRelation()) "true" else null,
                null,
                if (isNoRelation()) "sticked_at" else "created_at",
                page)
                .subscribe(addDisposable(object : DisposableObserver<Any>() {
                    override fun onNext(t: Any) {
                        handleResponse(t as AfterWorkMissionListResponse)
                    }

                    override fun onError(e: Throwable) {
                        showNetworkError(e)
                    }

                    override fun onComplete() {
                        loading = false
                    }

                    fun handleResponse(t: AfterWorkMissionListResponse) {
                        if (t.isSuccess) {
                            renderMissions(t)
                            ++page
                        } else {
                            showResponseError(t)
                        }
                    }
                }))
    }

    /**
     * 更新列表
     */
    private fun renderMissions(response: AfterWorkMissionListResponse?) {
        // The not-set row shows when featured_count is missing or zero. Paging ends once the
        // adapter holds at least total_count missions: with total_count 25 and 20 loaded, more
        // pages are fetched, and after 25 end is set.
        adapter.showNotSet = (response?.featured_count ?: 0) <= 0
        adapter.addMissions(response?.missions)
        if (adapter.missionCount >= (response?.total_count ?: 0)) {
            adapter.end = true
        }
        updateEmptyState()
    }

    fun isOwner(): Boolean {
        return "owner" == role
    }

    fun isNoRelation(): Boolean {
        return "no_relation" == role
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordUpload(event: Result) {
        // The event's message is matched against mission ids; a mission already marked "complete"
        // is left alone, so a repeated event does not count twice.
        val item = adapter.missions.firstOrNull { it.id == event.message }
        if (item != null && item.status != "complete") {
            item.complete_count++
            item.status = "complete"
            adapter.notifyItemChanged(adapter.missions.indexOf(item))
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordEvent(event: MissionRecordEvent) {
        if (event == MissionRecordEvent.DELETED) {
            needsRefresh = true
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMissionChangedEvent(event: MissionChangedEvent) {
        when {
            // FEATURE_CHANGED and ADD apply only when the event's afterWorkId matches this screen,
            // while DELETE and MODIFY act on any mission whose id matches, whatever the event id.
            event.event === ChangeType.FEATURE_CHANGED -> {
                if (afterWorkId == event.afterWorkId) {
                    // For this change type the change must be a MissionFeatureChanged, since the
                    // cast is unchecked.
                    val change = event.change as MissionChangedEvent.MissionFeatureChanged
                    adapter.showNotSet = change.featureCount <= 0
                    adapter.notifyDataSetChanged()
                }
            }
            event.event === ChangeType.ADD -> {
                if (afterWorkId == event.afterWorkId) {
                    reload()
                }
            }
            event.event === ChangeType.DELETE -> {
                val missionId = event.change?.missionId
                // Removes every mission with that id, then rechecks the empty state because the
                // list may now be empty.
                adapter.missions.removeAll { it.id == missionId }
                adapter.notifyDataSetChanged()
                updateEmptyState()
            }
            event.event === ChangeType.MODIFY -> {
                // A MODIFY event without a change, or with a change of another type, does nothing.
                val change = event.change ?: return
                if (change is MissionChangedEvent.MissionModified) {
                    //Update changed mission
                    val item = adapter.missions.firstOrNull { it.id == change.missionId }
                    if (item != null) {
                        // Null fields keep the current value, and a null or empty status leaves
                        // the current status unchanged.
                        item.illustration_url = change.illustrationUrl ?: item.illustration_url
                        item.title = change.title ?: item.title
                        if (!change.status.isNullOrEmpty()) {
                            item.status = change.status
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onNotSetClick() {
        // Opens the management screen for this event, reached from the adapter's not-set row.
        val intent = Intent(this, MissionManageActivity::class.java)
        intent.putExtra("after_work_id", afterWorkId)
        startActivity(intent)
    }

    /**
     * 新建任务按钮点击事件
     */
    @OnClick(R.id.publish_new_area)
    fun clickNewMission() {
        val intent = Intent(this, AfterworkReleaseMissionActivity::class.java)
        intent.putExtra("afterwork_id", afterWorkId)
        intent.putExtra("is_init_model", false)
        // Opens the release screen empty (is_init_model false), passing on the deadline this
        // screen was given, or 0 when none was given.
        intent.putExtra("deadline", this.intent.getIntExtra("deadline", 0))
        startActivity(intent)
    }

    /**
     * 更新空UI的展示状态
     */
    fun updateEmptyState() {
        // The adapter footer doubles as the empty view, shown only when no missions are loaded.
        adapter.hasFooter = adapter.missionCount == 0
    }

}
