/*
 * Collects a feedback or complaint message and an 11-digit phone number, packs them with app
 * version, device id and a type code into a FeedbackRequest, and hands it to FeedbackViewModel.
 * initView does all the wiring. A jubao_type extra of 11 switches the title to complaint mode and
 * preselects the second type, the radio group keeps feedbackType in step with the checked button,
 * and the submit button validates the fields before calling getFeedback. startObserve completes
 * the round trip: whatever string the view model posts to feedback is shown as a toast and the
 * activity finishes. A separate contact dialog, built on first use and then reused, copies a fixed
 * text to the clipboard.
 */
package com.app.mine.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.network.bean.FeedbackRequest
import com.cs.idphoto.lczjzp.R
import com.lannefen.ensgms.isMobileNO
import com.gyf.immersionbar.ImmersionBar
import com.app.mine.base.BaseActivity
import com.common.utils.AppInfo
import com.common.utils.DeviceUtils
import com.common.utils.SpUtils2
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import com.mvvm.viewmodel.FeedbackViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * mViewModel, used by the submit handler and by startObserve, is inherited from BaseActivity and
 * is not declared here.
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    /**
     * Read from the "isNight" preference in initView; it only picks which branch sets the radio
     * button text colors.
     */
    var isNight = false
    /**
     * Stays null until the first showContact call; after that the same Dialog is kept, so later
     * taps reopen it instead of creating a new one.
     */
    private var mDialog: Dialog? = null
    /**
     * Type code sent with the request: 1 for cvwtl, 2 for yjoyueq_frugnj, 3 for dght, 99 for
     * trtl_wxmabw. It starts at 1; the complaint mode sets 2 with its preselection, and the radio
     * group listener sets it on every later change.
     */
    var feedbackType = 1


    /**
     * Sets "isFirst" on every pause, including the pause that follows finish() after a submit or a
     * tap on the back image.
     */
    override fun onPause() {
        super.onPause()
        SpUtils2.set("isFirst", true)
    }

    override fun setLayoutId() = R.layout.dhgrkxz_yuyuzef_scszd

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils2.set("isFirst4", true)
        UiUtils.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.ulhv_kugg))
        UiUtils.darkMode(this, true)

        // Falls back to false when the key has never been stored.
        isNight = SpUtils2.getBooleanNew("isNight", false)
        if (isNight) {
            findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
        } else {
            findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
        }
        if (intent != null) {
            // getIntExtra returns 0 when the extra is missing, so only an explicit 11 enters
            // complaint mode; 0, 12 or no extra at all get the plain feedback title.
            if (intent.getIntExtra("jubao_type", 0) == 11) {
                findViewById<TextView>(R.id.qlosst_jtftk).setText("投诉举报")
                // The radio group listener is only attached further down, so this check does not
                // fire it; that is why feedbackType is set by hand on the next line.
                findViewById<RadioButton>(R.id.yjoyueq_frugnj).setChecked(true)
                feedbackType = 2
                if (isNight) {
                    findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                } else {
                    findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                }
                findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
            } else {
                findViewById<TextView>(R.id.qlosst_jtftk).setText("意见反馈")
            }
        }


        // Leaves without sending anything.
        findViewById<ImageView>(R.id.kujw).setOnClickListener {
            finish()
        }
        //监听输入框
        findViewById<EditText>(R.id.vuklzb_dejqsst).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            // Reads the field's length again on every change and shows the warning whenever it is
            // 200 or more, so each further keystroke past 200 repeats the toast; this watcher
            // never shortens the text.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (findViewById<EditText>(R.id.vuklzb_dejqsst).getText().toString().length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        findViewById<EditText>(R.id.zqyzc_ltvsx).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable) {
            }

        })
        // Maps each checked button id to its type code; an id outside these four cases leaves
        // feedbackType unchanged.
        findViewById<RadioGroup>(R.id.mrmp).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.cvwtl -> {
                    feedbackType = 1
                    if (isNight) {
                        findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    } else {
                        findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    }
                    findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                }
                R.id.trtl_wxmabw -> {
                    feedbackType = 99
                    if (isNight) {
                        findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    } else {
                        findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    }
                    findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                }
                R.id.yjoyueq_frugnj -> {
                    feedbackType = 2
                    if (isNight) {
                        findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    } else {
                        findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    }
                    findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                }
                R.id.dght -> {
                    feedbackType = 3
                    if (isNight) {
                        findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    } else {
                        findViewById<RadioButton>(R.id.dght).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    }
                    findViewById<RadioButton>(R.id.cvwtl).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.yjoyueq_frugnj).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                    findViewById<RadioButton>(R.id.trtl_wxmabw).setTextColor(resources.getColor(R.color.hbwx_vkdjat))
                }

            }
        }
        //提交按钮
        findViewById<TextView>(R.id.yujvbk_libchtq).setOnClickListener {
            // The raw, untrimmed phone text must be exactly 11 characters and also pass
            // isMobileNO. For example, a 10-digit entry shows the phone-number toast, and the
            // content field is never examined.
            if (findViewById<EditText>(R.id.zqyzc_ltvsx).text.toString().length == 11 && isMobileNO(findViewById<EditText>(R.id.zqyzc_ltvsx).text.toString())) {
                // Content is trimmed before the emptiness check, so a message of only spaces
                // counts as empty. The phone field is tested again here for non-blank text and a
                // length of 11.
                if (!StringUtils.isEmpty(findViewById<EditText>(R.id.vuklzb_dejqsst).text.toString().trim())
                    && (!StringUtils.isEmpty(findViewById<EditText>(R.id.zqyzc_ltvsx).text.toString().trim())) && (findViewById<EditText>(R.id.zqyzc_ltvsx).text.toString().length == 11)
                ) {
                    val feedbackRequest = FeedbackRequest()
                    // appSource is a fixed literal, not read from AppInfo.
                    feedbackRequest.appSource = "eczjzp"
                    feedbackRequest.appVersion = AppInfo.appVersionName
                    feedbackRequest.deviceId = DeviceUtils.getUniqueDeviceId()
                    feedbackRequest.content = findViewById<EditText>(R.id.vuklzb_dejqsst).text.toString().trim()
                    // The phone number is sent trimmed, while the length checks above used the
                    // untrimmed text.
                    feedbackRequest.contactInformation = findViewById<EditText>(R.id.zqyzc_ltvsx).text.toString().trim()
                    feedbackRequest.feedbackType = feedbackType
                    // No result is handled here; the reply comes back through the feedback
                    // LiveData observed in startObserve.
                    mViewModel.getFeedback(feedbackRequest)
                } else {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                }
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }

        findViewById<TextView>(R.id.tqexv_xszkn).setOnClickListener {
            showContact()
        }
    }


    override fun startObserve() {
        // Bound to this activity's lifecycle. Every posted value is shown as it is and then closes
        // the screen, so the activity finishes on any reply the view model posts.
        mViewModel.feedback.observe(this) {
            ToastUtils.showShort(it)
            finish()
        }
    }

    /**
     * Koin resolves the FeedbackViewModel that belongs to this activity.
     */
    override fun initViewModel() = getViewModel<FeedbackViewModel>()


    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this@FeedbackActivity, R.style.jhdq_nkfr)
        }
        // Setting the content view again on the reused dialog builds fresh views, so the click
        // listeners below must be attached again on every call.
        mDialog!!.setContentView(R.layout.haeih_omrwon)

        mDialog!!.findViewById<View>(R.id.rundul_jmkobiz).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.tptwxqz_uwubzp).setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Puts the fixed text on the clipboard as plain text labelled "Label"; the dialog
            // stays open after copying.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Tapping outside the dialog cancels it, just like the close view.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun initImmersionBar() {
        // Dark status bar icons with a fixed navigation bar color, applied through the
        // ImmersionBar library.
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.zveqy).init()
    }

    /**
     * Nothing is loaded here; the screen's state comes from the intent and preferences read in
     * initView.
     */
    override fun initData() {

    }
}
