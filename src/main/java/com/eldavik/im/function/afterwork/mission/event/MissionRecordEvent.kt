/*
 * An enum whose only value marks a deleted mission record.
 */
package com.eldavik.im.function.afterwork.mission.event

/**
 * Posted when a mission record changes outside the mission list, so the list can reload its
 * completion counts.
 */
enum class MissionRecordEvent {
    DELETED,
}
