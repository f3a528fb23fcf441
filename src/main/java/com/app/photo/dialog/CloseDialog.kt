/*
 * Shows a dialog from a fixed layout at 0.8 width scale, with no enter or exit animation; tapping
 * either the text view or the image view only dismisses it and passes nothing back to the caller.
 */
package com.app.photo.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cs.idphoto.lczjzp.R
import com.app.dialog.BaseDialog

class CloseDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.qsyv_ajee

    override fun init() {
        findViewById<TextView>(R.id.qiyv_lzrig).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.adtb).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
