/*
 * Shows a fixed layout at 0.8 width scale, calls loadGGNative with a FrameLayout from that layout
 * and the value 1, and closes when its text view is tapped. mcontext must be an Activity, or the
 * cast in init throws ClassCastException.
 */
package com.app.photo.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cs.idphoto.lczjzp.R
import com.app.dialog.BaseDialog
import com.lannefen.ensgms.loadGGNative

class NativeAdDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.eqgdmpi_xypq

    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.tjfcym), 1)
        findViewById<TextView>(R.id.lhjonau_dhrxvf).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
}
