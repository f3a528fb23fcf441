/*
 * Explains why a permission is needed, using a message picked by type: 1 is camera, 2 is storage
 * and 3 is location. Type 0, the default, or any other value keeps the layout's text. The confirm
 * button calls listener.sure, if one is set, and dismisses. The other button only dismisses, with
 * no callback.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.loadGGNative

class PermissionRationaleDialog(private val mContext : Context, var type : Int = 0) : BaseDialog(mContext) {
    private val contentViewId = R.layout.grlbxh_tjbxe

    override fun init() {
        (mContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.hnox_ngchsvu), 1)
        findViewById<TextView>(R.id.wavu_naaycw).setOnClickListener {
            if (listener != null){
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.uqkona).setOnClickListener {
            dismiss()
        }
        // The text is chosen after the click handlers are set. The safe call skips the update if
        // the view is not found.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.kelhdwq_xlphlic)?.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            2 -> {
                findViewById<TextView>(R.id.kelhdwq_xlphlic)?.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            3 -> {
                findViewById<TextView>(R.id.kelhdwq_xlphlic)?.text = "需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限"
            }
        }
    }

    interface OnSelectQuitListener {
        fun sure()
    }
    var listener : OnSelectQuitListener? = null

    override fun getContentViewId() = contentViewId

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }


    override fun setWidthScale() = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

}
