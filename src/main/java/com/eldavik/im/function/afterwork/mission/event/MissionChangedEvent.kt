package com.eldavik.im.function.afterwork.mission.event

/**
 * A wrapper for mission changed events.
 */
class MissionChangedEvent(val event: ChangeType, val afterWorkId: String?, val change: MissionChange?) {
    /**
     * The type of change.
     */
    enum class ChangeType {
        ADD,
        DELETE,
        MODIFY,
        FEATURE_CHANGED,
    }

    /**
     * Changes to a mission.
     */
    abstract class MissionChange(val missionId: String)

    /**
     * Null fields mean "unchanged"; the list keeps its current value for each null one.
     */
    class MissionModified(missionId: String, val illustrationUrl: String?, val title: String?, val status: String?) : MissionChange(missionId)

    /**
     * Carries no mission, so missionId is empty; only featureCount is read.
     */
    class MissionFeatureChanged(val featureCount: Int) : MissionChange("")
}
