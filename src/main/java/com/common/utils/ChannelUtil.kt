/*
 * Reads the manifest meta-data of this app's own package on every call.
 */
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The CHANNEL meta-data of the manifest, "" when there is none. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the manifest has no meta-data entries at all.
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
