/*
 * Shows a dialog that calls loadGGNative into a FrameLayout and closes when its button is tapped.
 * The type given at construction picks the behaviour: type 1 replaces the title and message texts
 * and calls onKnow on the listener before closing.
 */
package com.app.photo.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cs.idphoto.lczjzp.R
import com.app.dialog.BaseDialog
import com.lannefen.ensgms.loadGGNative

/**
 * type defaults to 0; any value other than 1 keeps the layout's own texts and only dismisses.
 */
class SaveSuccessDialog(context: Context, val type: Int = 0) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.wgdf_xwrgzsn_qcnp

    var listener: OnSelectSureListener? = null

    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.qifu), 1)
        if (type == 1) {
            findViewById<TextView>(R.id.qlosst_jtftk).text = "保存成功"
            findViewById<TextView>(R.id.aqbjqmk_zsufk).text = "已成功保存至相册"
        }
        findViewById<TextView>(R.id.kvjqopy_cvwvpg).setOnClickListener {
            if (type == 1) {
                listener?.onKnow()
            }
            dismiss()
        }
    }

    fun setOnSelectSureListener(listener: OnSelectSureListener?) {
        this.listener = listener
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

    interface OnSelectSureListener {
        fun onKnow()
    }
}
