/*
 * Fills one confirmation layout with the text for one of two steps, chosen by type in init. A
 * caller chains the two steps through the listener given to setSurekListen; if none is set,
 * agreeing only closes the dialog.
 */
package com.app.dialog

import android.app.Activity
import android.widget.TextView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.click

/**
 * Confirms cancelling the account: type 0 is the first confirmation, type 1 the second. Only
 * agreeing reaches the listener.
 */
class AgreeDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {
    private var onClickListen: OnClickListen? = null

    override fun init() {
        // Any type other than 0 shows the second-step text.
        if (type == 0) {
            findViewById<TextView>(R.id.tv_agree_title).text = "注销账号"
            findViewById<TextView>(R.id.tv_agree_content).text = "注销账号后，您在本应用中保存的照相记录和衣柜数据将被全部清空且无法恢复，是否继续？"
        } else {
            findViewById<TextView>(R.id.tv_agree_title).text = "再次确认"
            findViewById<TextView>(R.id.tv_agree_content).text = "确定注销账号吗？注销后将退出应用。"
        }
        // The listener is called before dismiss, so it can open the next step while this dialog
        // still closes.
        findViewById<TextView>(R.id.tv_agree_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_agree_cancel).click { dismiss() }
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId() = R.layout.dialog_agree

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
