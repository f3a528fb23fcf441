/*
 * Shows a dialog with the caller's text. Tapping delete calls the registered listener's delete()
 * and then dismisses the dialog, while cancel only dismisses it. The layout comes from
 * getContentViewId. BaseDialog gets null enter and exit animators and a width scale of 0.8.
 */
package com.melriro.mnamsg.items

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cs.idphoto.app.R
import com.app.dialog.BaseDialog
import com.lannefen.ensgms.click
import com.lannefen.ensgms.loadGGNative

class ConfirmDeleteDialog(context: Context, var content: String) : BaseDialog(context) {

    /**
     * This listener is optional, and when it is unset the delete button only dismisses the dialog.
     */
    private var onClickListener: OnClickListener? = null
    fun setOnDeleteListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.dialog_ad_container), 1)

        findViewById<TextView>(R.id.delete_button).click {
            if (onClickListener != null) {
                onClickListener!!.delete()
            }
            // Dismiss runs after the listener, so delete() is called while the dialog is still
            // showing.
            dismiss()
        }
        findViewById<TextView>(R.id.content_text).text = content
        val cancel = findViewById<TextView>(R.id.cancel_button)
        cancel.click { dismiss() }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_confirm_delete
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListener {
        fun delete()
    }
}
