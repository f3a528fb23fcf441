/*
 * Shows a fixed layout at 0.8 width scale with no enter or exit animation; its single wired text
 * view only dismisses the dialog and reports nothing to the caller.
 */
package com.app.photo.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.cs.idphoto.lczjzp.R
import com.app.dialog.BaseDialog

class ConfirmDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.ukkvtbb_ouhhxv

    override fun init() {
        findViewById<TextView>(R.id.uqkona).setOnClickListener { dismiss() }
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
