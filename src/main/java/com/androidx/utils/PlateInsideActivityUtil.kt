/*
 * Keeps one process-wide list of live activities: BaseActivity2 adds each screen in onCreate and
 * removes it in onDestroy, and popAllActivity finishes every listed screen and empties the list.
 */
package com.androidx.utils

import android.app.Activity

/**
 * The open activities, so that popAllActivity can close the whole app.
 */
class PlateInsideActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Forgets the activity and finishes it unless it is already finishing. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        // Loops over a copy, so removals from activities made while finishing can't disturb the
        // loop.
        for (activity in activities.toList()) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    companion object {
        private val instance = PlateInsideActivityUtil()

        fun getInstance() = instance
    }
}
