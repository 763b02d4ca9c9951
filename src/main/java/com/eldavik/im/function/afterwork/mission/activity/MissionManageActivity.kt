/*
 * Lets the owner of an after-work event choose which missions are featured and which are stuck.
 * loadPage fetches the event's missions page by page into MissionManageAdapter, which calls back
 * into loadPage when it needs more. The adapter holds the selections and the changed flag. save
 * sends the featured and stuck id lists in one request, posts the featured count as a
 * FEATURE_CHANGED event, then closes.
 */
package com.eldavik.im.function.afterwork.mission.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.eldavik.im.R
import com.eldavik.im.core.api.ApiServiceLocator
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse
import com.eldavik.im.core.api.model.ApiResponse
import com.eldavik.im.core.component.BaseActivity
import com.eldavik.im.core.util.EventBusUtils
import com.eldavik.im.function.afterwork.mission.adapter.MissionManageAdapter
import com.eldavik.im.function.afterwork.mission.event.MissionChangedEvent
import io.reactivex.observers.DisposableObserver

/**
 * The owner picks the featured missions of an event and which of them stay on top. The choices
 * are kept in the adapter and sent together on save; the mission list is told the new featured
 * count.
 */
class MissionManageActivity : BaseActivity() {
    lateinit var afterWorkId: String
    lateinit var adapter: MissionManageAdapter
    /**
     * Next page to request, starting at 0. It advances only after a successful response.
     */
    private var page = 0
    /**
     * Set while a request is in flight so that repeated load requests from the adapter don't
     * overlap. It is cleared on completion or error.
     */
    private var loading = false

    override fun needsToolBar() = true

    override fun getLayoutRes() = R.layout.activity_mission_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.mission_manage_title)
        val id = intent.getStringExtra("after_work_id")
        // Without an event id the screen closes before the lateinit fields are set.
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        afterWorkId = id
        // The adapter calls this lambda whenever it needs the next page.
        adapter = MissionManageAdapter(this) { loadPage() }
        val recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        (findViewById<View>(R.id.btn_save) as View).setOnClickListener { save() }
        loadPage()
    }

    private fun loadPage() {
        if (loading) return
        loading = true
        // Sorted stuck first, then featured, so the adapter finds the featured missions on top.
        ApiServiceLocator.getService().getAfterWorkMissionList(afterWorkId, null, null, "sticked_at", page)
                .subscribe(addDisposable(object : DisposableObserver<AfterWorkMissionListResponse>() {
                    override fun onNext(t: AfterWorkMissionListResponse) {
                        if (t.isSuccess) {
                            ++page
                            val missions = t.missions ?: emptyList<AfterWorkMissionListResponse.MissionItem>()
                            // The list is complete when a page is empty or the loaded count
                            // reaches total_count. For example, with 20 missions held, 5 new ones
                            // and total_count 25, 20 + 5 >= 25, so no further page is requested.
                            // The flag is set before the new items are added.
                            if (missions.isEmpty() || adapter.missionCount() + missions.size >= t.total_count) {
                                adapter.setEndReached(true)
                            }
                            adapter.addMissionItems(missions)
                        } else {
                            // A rejected page also ends paging, so the adapter stops asking for
                            // more.
                            adapter.setEndReached(true)
                            showResponseError(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        loading = false
                        showNetworkError(e)
                    }

                    override fun onComplete() {
                        loading = false
                    }
                }))
    }

    private fun save() {
        // When nothing changed, the screen closes with no request and no event.
        if (!adapter.changed) {
            finish()
            return
        }
        // Copies of the adapter's id collections, so the count posted in the event matches the
        // lists that were sent.
        val featured = ArrayList(adapter.featuredIds)
        val sticked = ArrayList(adapter.stickedIds)
        showLoading(true)
        ApiServiceLocator.getService().arrangeAfterworkMissions(afterWorkId, featured, sticked)
                .subscribe(addDisposable(object : DisposableObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        showLoading(false)
                        if (t.isSuccess) {
                            // The event carries only the number of featured missions; sending 3
                            // featured ids posts a count of 3.
                            EventBusUtils.post(MissionChangedEvent(MissionChangedEvent.ChangeType.FEATURE_CHANGED, afterWorkId,
                                    MissionChangedEvent.MissionFeatureChanged(featured.size)))
                            finish()
                        } else {
                            // A rejected save keeps the screen and its selections, so the owner
                            // can save again.
                            showResponseError(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        showLoading(false)
                        showNetworkError(e)
                    }

                    override fun onComplete() {
                    }
                }))
    }
}
