/*
 * Presents the fields of a VersionInfo from the update check. With mustUpdate, the back key and
 * outside taps do nothing, the cancel button is hidden, and the update button leaves the dialog
 * open after starting the download address.
 */
package com.app.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.click

/**
 * Shows a newer version and its notes; update opens the download address. A must-update dialog
 * can't be dismissed.
 */
class VersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun init() {
        // setCancelable(false) turns off dismissal by the back key and by touches outside the
        // dialog.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<TextView>(R.id.tv_version_update).click {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A required update keeps the dialog up, so coming back to the app still shows it.
            if (!mustUpdate) dismiss()
        }
        val cancel = findViewById<TextView>(R.id.tv_version_cancel)
        // GONE also removes the button's space from the layout.
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.click { dismiss() }
    }

    override fun getContentViewId() = R.layout.dialog_version

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
