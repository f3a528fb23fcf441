/*
 * Status-bar helpers built on ImmersionBar, called by screens that draw under the status bar.
 */
package com.common.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object UiUtils {
    /** Pads the title view below the status bar. */
    fun setPaddingSmart(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /** Dark status-bar icons (for a light background) when dark is true. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        // Pass false for light icons on a dark background.
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
