/*
 * Turns an address or a bundled page name into a url and opens one of the two web screens with it
 * and the title as extras.
 */
package com.bramerel.module.web

import android.app.Activity
import android.content.Intent

/**
 * Opens a web page: type 0 in WebActivity, type 1 in ResultWebActivity. An agreement key such as
 * "user_agreement" opens the page the app ships under that name; an http(s) address loads as
 * given.
 */
object WebNavigator {
    fun showWeb(activity: Activity, urlOrKey: String, title: String, type: Int = 0) {
        val url = if (urlOrKey.startsWith("http")) urlOrKey else "file:///android_asset/$urlOrKey.html"
        // Any type other than 1 opens WebActivity.
        val target = if (type == 1) ResultWebActivity::class.java else WebActivity::class.java
        activity.startActivity(Intent(activity, target).putExtra("url", url).putExtra("title", title))
    }
}
