/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. init
 * wires two buttons. Confirm invokes onClickListen.onClickSure, if set, and dismisses, while the
 * other button only dismisses. The dialog itself clears no data and exits nothing; any such work
 * is left to the listener.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.cs.idphoto.app.R
import com.lannefen.ensgms.click
import com.lannefen.ensgms.loadGGNative
import com.app.text.RichTextBuilder

class PrivacyRevokeDialog(context: Context) : BaseDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun init() {
        (mcontext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.gloymvl), 1)
        findViewById<TextView>(R.id.bbqox_kcmldb).click {
            // The callback runs before dismiss, and a missing listener only skips it.
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.vbvseg_xrzbzj).click {
            dismiss()
        }
        // Builds the explanation from fixed sentences with the app name from resources inserted
        // three times, in reading order, before create().
        RichTextBuilder.with(findViewById<TextView>(R.id.aqbjqmk_zsufk))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("的服务。确定撤销?").create()
    }


    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun getContentViewId() = R.layout.djuvsy_wuhxx_hgfoc
}
