/*
 * A BaseDialog shown at the top of the screen that explains a permission request.
 */
package com.dialogs.permission

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.app.dialog.BaseDialog
import com.cs.idphoto.app.R

/**
 * Says at the top of the screen why a permission is asked for while the system prompt is up.
 * Type 1 is camera, 2 storage.
 */
class TopPermissionDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {

    override fun init() {
        // Set in init, after the window is sized, to move it from the centre to the top edge.
        window?.setGravity(Gravity.TOP)
        val title = findViewById<TextView>(R.id.tv_top_permission_title)
        val content = findViewById<TextView>(R.id.tv_top_permission_content)
        // Any other type keeps the layout's own texts.
        when (type) {
            1 -> {
                title.text = "相机权限使用说明"
                content.text = "用于拍摄证件照"
            }
            2 -> {
                title.text = "存储权限使用说明"
                content.text = "用于读取相册图片和保存证件照"
            }
        }
    }

    override fun getContentViewId() = R.layout.dialog_top_permission

    /**
     * Wider than the other dialogs, at 0.95 of the screen width, so it spans nearly the whole top.
     */
    override fun setWidthScale() = 0.95f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
