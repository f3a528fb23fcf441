/*
 * Shows a full-screen explanation of one permission chosen by code: "0" is the device permission
 * and "1" is the storage permission. onCreate sets the layout, a semi-transparent black backdrop
 * and a match-parent window, then fills the texts. show and dismiss work as a pair through two
 * per-instance flags: dismiss sets the flag for the current code, and show checks it before
 * calling super.show. Any other code, null included, never shows.
 */
package com.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.cs.idphoto.app.R

class TTPermissionDialog(context: Context, private var code: String?) : Dialog(context) {
    // Once dismissed for a given code, the dialog is not shown again for it
    private var isDeviceDismissed = false
    /**
     * isStorageDismissed is the flag for code "1". Both flags live on this instance, so a new
     * instance shows again.
     */
    private var isStorageDismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sxpdcbv_azofxc)
        // window is non-null once onCreate runs. The layout is stretched to the whole screen so
        // the backdrop covers everything behind the dialog.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    private fun initView() {
        if (code == "0"){
            findViewById<TextView>(R.id.gqeb_tnith).text = "设备权限"
            findViewById<TextView>(R.id.kelhdwq_xlphlic).text = "用于识别设备，进行设备安全保障等功能"
        }else if (code == "1"){
            findViewById<TextView>(R.id.gqeb_tnith).text = "存储权限"
            findViewById<TextView>(R.id.kelhdwq_xlphlic).text = "用于缓存图片，存储相关必要信息"
        }

    }

    // Back closes the owner activity; every key is consumed
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no owner activity, Back does nothing, because the key is still consumed.
            this.ownerActivity?.finish()
        }
        return true;
    }

    override fun show() {
        Log.e("Permissdialog", "show:${System.currentTimeMillis()} code = $code")
        if (code == "0"){
            if (!isDeviceDismissed){
                // initView runs after super.show, and on the first show Dialog has already run
                // onCreate and set the texts.
                super.show()
                initView()
            }
        }else if (code == "1"){
            if (!isStorageDismissed){
                super.show()
                initView()
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:${System.currentTimeMillis()} code = $code")
        if (code == "0"){
            isDeviceDismissed = true
        }else if (code == "1"){
            isStorageDismissed = true
        }
        super.dismiss()
    }
}
