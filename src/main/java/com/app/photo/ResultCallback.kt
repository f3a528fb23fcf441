/*
 * HuoshanApi.loadHS calls exactly one of these per request, off the main thread.
 */
package com.app.photo

/** The answer of the segmentation service: the Base64 result picture, or an error. */
interface ResultCallback {
    fun finish(data: String?)

    fun error()
}
