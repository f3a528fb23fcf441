/*
 * Shows an about screen: the base class takes the layout from setLayoutId, initView sets two
 * stored flags and makes the back image close the screen, and initData sets padding, dark mode,
 * the title and the version text.
 */
package com.app.mine.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cs.idphoto.lczjzp.R
import com.app.mine.base.BaseActivity2
import com.common.utils.AppInfo
import com.common.utils.SpUtils2
import com.common.utils.UiUtils

class AboutActivity : BaseActivity2() {
    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen opens.
        SpUtils2.set("isFirst", true)
        SpUtils2.set("isFirst3", true)
        findViewById<ImageView>(R.id.oetnp_ocltd).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        UiUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.mqsdjc))
        UiUtils.darkMode(this, true)
        findViewById<TextView>(R.id.qlosst_jtftk).text = "关于我们"
        // Prefixes the version name with V, so version name 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tvrhxtr_wbdhfg).text = "V" + AppInfo.appVersionName
    }

    override fun setLayoutId(): Int {
        return R.layout.fwvz_pnuv
    }

}
