/*
 * Shows a dialog telling the user that a permission is unavailable and where to enable it. The
 * message depends on code: 1 is camera, 2 is storage and 3 is location. init fills the texts from
 * code and wires two buttons. The confirm button calls listener.sure, opens this app's details
 * page in system Settings and dismisses. The other button calls listener.cancel and dismisses.
 * setPermisstip can change code and the texts later, and every path casts mcontext to Activity.
 */
package com.app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.loadGGNative

class PermissionGuideDialog(context: Context, var code: Int) : BaseDialog(context) {
    private val contentViewId = R.layout.sgds_oigz

    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.tjfcym), 1)
        // Any code other than 1, 2 or 3 leaves the layout's own texts. The app name comes from
        // resources so the settings path names this app.
        if (code == 1) {
            findViewById<TextView>(R.id.dfhgs_fxdbm).setText("无法使用相机")
            findViewById<TextView>(R.id.zqjtxrc_axmhumw).setText("在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【相机】中启用照相机")
        } else if (code == 2) {
            findViewById<TextView>(R.id.dfhgs_fxdbm).setText("无法使用存储权限")
            findViewById<TextView>(R.id.zqjtxrc_axmhumw).setText("在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限")
        } else if (code == 3) {
            findViewById<TextView>(R.id.dfhgs_fxdbm).setText("无法使用定位权限")
            findViewById<TextView>(R.id.zqjtxrc_axmhumw).setText("在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【定位】中启用定位权限")
        }
        findViewById<TextView>(R.id.lhjonau_dhrxvf).setOnClickListener {
            // sure() runs before the Settings screen starts and before dismiss. A null listener
            // only skips the callback, and the button still opens Settings.
            if (listener != null) {
                listener!!.sure()
            }
            // This action with a package: URI for our own package opens the per-app details
            // screen, where the user can grant the permission.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.fromParts("package", (mcontext as Activity).packageName, null)
            (mcontext as Activity).startActivity(intent)
            dismiss()
        }


        findViewById<TextView>(R.id.woyq_ytnaf).setOnClickListener {
            if (listener != null) {
                listener!!.cancel()
            }
            dismiss()
        }
    }

    interface OnSelectQuitListener {
        fun sure()
        fun cancel()
    }

    var listener: OnSelectQuitListener? = null

    /**
     * code is stored first and the lookups use safe calls, so when the views are not found only
     * the type is recorded. init then reads code and applies the matching text.
     */
    fun setPermisstip(type: Int) {
        code = type
        if (type == 1) {
            findViewById<TextView>(R.id.dfhgs_fxdbm)?.text = "无法使用相机"
            findViewById<TextView>(R.id.zqjtxrc_axmhumw)?.text =
                "在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【相机】中启用照相机"
        } else if (type == 2) {
            findViewById<TextView>(R.id.dfhgs_fxdbm)?.text = "无法使用存储权限"
            findViewById<TextView>(R.id.zqjtxrc_axmhumw)?.text =
                "在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
        } else if (type == 3) {
            findViewById<TextView>(R.id.dfhgs_fxdbm)?.text = "无法使用位置权限"
            findViewById<TextView>(R.id.zqjtxrc_axmhumw)?.text =
                "在【设置】>【应用程序】>【${mcontext.resources.getString(com.umeng.umzid.R.string.app_name)}】>【权限】>【位置】中启用位置权限"
        }
    }

    override fun getContentViewId() = contentViewId

    /**
     * Passing null clears the callbacks, and both buttons still dismiss.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setWidthScale() = 0.8f

    override fun setExitAnim() = null

    override fun setEnterAnim() = null
}
