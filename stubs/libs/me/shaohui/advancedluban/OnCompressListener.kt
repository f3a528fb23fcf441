// Stand-in for Advanced Luban (not served here): the listener a compression reports to.
package me.shaohui.advancedluban

import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}
