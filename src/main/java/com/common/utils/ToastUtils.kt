/*
 * Uses the application context, so toasts need no activity; calls must come from a thread with a
 * Looper, normally the main thread.
 */
package com.common.utils

import android.widget.Toast
import com.base.app.AppContext

object ToastUtils {
    fun showShort(msg: CharSequence?) {
        Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLong(msg: CharSequence?) {
        Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }
}
