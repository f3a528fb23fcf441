/*
 * Three-button BaseDialog whose choices go to the listener set by setOnSelectListener; cancel only
 * closes it.
 */
package com.melriro.mnamsg.wardrobe

import android.content.Context
import android.widget.TextView
import com.app.dialog.BaseDialog
import com.cs.idphoto.app.R
import com.lannefen.ensgms.click

/** Asks how to add clothes: import from the album or take a picture. */
class EnterWardrobeDialog(context: Context) : BaseDialog(context) {

    private var onClickListener: OnClickListener? = null

    fun setOnSelectListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_import).click {
            // Closes first, so the picker or camera the listener opens doesn't appear behind the
            // dialog.
            dismiss()
            onClickListener?.import_()
        }
        findViewById<TextView>(R.id.tv_capture).click {
            dismiss()
            onClickListener?.capture()
        }
        findViewById<TextView>(R.id.tv_enter_cancel).click { dismiss() }
    }

    interface OnClickListener {
        fun import_()

        fun capture()
    }

    override fun getContentViewId() = R.layout.dialog_enter_wardrobe

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
