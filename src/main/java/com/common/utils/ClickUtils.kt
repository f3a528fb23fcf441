/*
 * Each call gives a view its own lastTime, so the interval counts separately for every view.
 */
package com.common.utils

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that let one tap through per interval, so a double tap does not run an action
 * twice.
 */
object ClickUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) {
        // Starting at -INTERVAL lets the first tap through even when elapsedRealtime is still
        // below 500 ms.
        var lastTime = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps at 1000 and 1300 ms: the second is dropped, 300 < 500; a tap at 1500 passes.
            if (now - lastTime >= INTERVAL) {
                lastTime = now
                event.onEventClick()
            }
        }
    }
}
