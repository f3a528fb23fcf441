/*
 * Reads the installed versionName from the package manager on every access; null becomes "".
 */
package com.common.utils

import com.base.app.AppContext

object AppInfo {
    /** The manifest's versionName. */
    val appVersionName: String
        get() = AppContext.CONTEXT.packageManager
            .getPackageInfo(AppContext.CONTEXT.packageName, 0).versionName ?: ""
}
