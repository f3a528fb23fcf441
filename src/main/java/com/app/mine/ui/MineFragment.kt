/*
 * Builds the settings screen: a menu list drawn by an inner adapter, a checkbox whose state is
 * stored under "person_p", and a footer that opens a web page. Each menu tap calls
 * requireActivity().loadInter(false), and the chosen action runs inside that callback, picked by
 * the row's display name. The agreement-revoke and account-cancel flows both end by posting
 * mGoUnTask on mExitHandler 3000 ms later; mGoUnTask wipes the stored login and agreement data and
 * pops all activities. The update check runs as a coroutine tied to the view's lifecycle and ends
 * in either a VersionDialog or a toast.
 */
package com.app.mine.ui

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.androidx.utils.PlateInsideActivityUtil
import com.data.bean.ConfigRequest
import com.data.bean.MenuItem
import com.data.bean.VersionInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.config.agreement.AgreementHelper
import com.cs.idphoto.lczjzp.R
import com.network.api.ApiClient
import com.app.dialog.AgreeDialog
import com.app.dialog.PrivacyRevokeDialog
import com.app.dialog.VersionDialog
import com.lannefen.ensgms.loadInter
import com.google.gson.Gson
import com.app.mine.base.BaseFragment
import com.bramerel.module.web.WebNavigator
import com.common.utils.AppDataManager
import com.common.utils.AppInfo
import com.common.utils.ChannelUtil
import com.common.utils.ClickUtils
import com.common.utils.SpUtils2
import com.common.utils.ToastUtils
import com.common.utils.UiUtils
import com.common.utils.VersionChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class MineFragment: BaseFragment() {
    /**
     * Assigned in initView just before initService runs; initService reads it, so calling it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MineAdapter
    /**
     * Backing list for the adapter; initService clears it first, so repeated calls never duplicate
     * rows.
     */
    private val list = mutableListOf<MenuItem>()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Created on the first tap of the revoke row and reused afterwards; its listener is replaced
     * on every tap.
     */
    var privacyRevokeDialog: PrivacyRevokeDialog? = null

    var updateCheckJob: Job?=null
    /**
     * First confirmation step of account cancellation, built with mode 0; the second step uses
     * mode 1.
     */
    var unRegistAccountDialog:AgreeDialog? = null
    private var unRegistAccountDialogTwo: AgreeDialog? = null
    /**
     * Bound to the main looper, so mGoUnTask runs on the UI thread, where the activities are
     * popped.
     */
    var mExitHandler = Handler(Looper.getMainLooper())
    override fun onResume() {
        super.onResume()
        // initView sets "isFirst3" to true and the first resume resets it. It reads true only
        // between view setup and that resume.
        if (SpUtils2.getBoolean("isFirst3")){
            SpUtils2.set("isFirst3",false)
        }
    }

    var mVersionDialog: VersionDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.wzfrx_xxryh_mghxjnm
    }

    override fun initData() {

    }

    override fun initView() {
        // Marks the view as freshly set up; onResume clears this flag on the next resume.
        SpUtils2.set("isFirst3",true)

        //状态栏自适应
        UiUtils.setPaddingSmart(requireActivity(),requireView().findViewById<LinearLayout>(R.id.uowu_qqxqlne))

        //沉浸式状态栏
        UiUtils.darkMode(requireActivity(),false)

        // The stored value is applied before the listener is attached, so this first assignment
        // does not fire the listener or call loadInter.
        requireView().findViewById<CheckBox>(R.id.dhrlghu_ulkyd).isChecked = SpUtils2.getBoolean("person_p")
        // The new state is saved at once; loadInter gets an empty callback, so the save does not
        // wait on it.
        requireView().findViewById<CheckBox>(R.id.dhrlghu_ulkyd).setOnCheckedChangeListener { compoundButton, b ->
            requireActivity().loadInter(false){}
            SpUtils2.set("person_p",b)
        }

        adapter = MineAdapter()
        requireView().findViewById<RecyclerView>(R.id.zydnfbo).adapter = adapter

        initService()

        // This underlines the text, keeping the paint's other flags.
        requireView().findViewById<TextView>(R.id.psaytc).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }

        // The footer's action is registered through ClickUtils.doubleClick; when it fires, the
        // record-query page opens through WebNavigator with mode 1 inside loadInter's callback.
        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.gchwzy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter(false){
                    WebNavigator.showWeb(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案",1)
                }
            }
        })
    }


    /**
     * Second and final confirmation, reached only from the first dialog's agree callback. The
     * dialog is reused, but the listener is set again on each call. Agreeing shows a toast and
     * schedules the exit 3000 ms later.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = AgreeDialog(requireActivity(),1)
        }
        unRegistAccountDialogTwo?.setSurekListen(object : AgreeDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(requireActivity(),"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                //延迟3秒并且退出应用
                mExitHandler?.postDelayed(mGoUnTask,3000)
            }
        })
        unRegistAccountDialogTwo?.show()
    }



    // Clears the login state and local data, then closes every activity
    val mGoUnTask = Runnable {
        // Drops every pending message on mExitHandler, including any other queued post of this
        // same Runnable. If the user agreed twice within 3 s, the wipe still runs only once.
        mExitHandler?.removeCallbacksAndMessages(null)

        // "permission" is reset with a Long zero, so later reads of this key should treat it as a
        // Long.
        SpUtils2.set("permission", 0L)
        SpUtils2.set("is_login",false)
        SpUtils2.set("login_token","")
        SpUtils2.set("login_phone","")
        // Clears the saved agreement acceptance along with the login fields above.
        AgreementHelper.saveAgreement(false)
        SpUtils2.set("person_p",false)

        AppDataManager.getInstance().clearAllData()

        // Runs last, after all stored state is reset, so no activity stays on screen with the old
        // login data.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * The insertion order here is the on-screen order: eight fixed rows, then the cancel-account
     * row when it applies.
     */
    fun initService(){
        list.clear()

        list.add(MenuItem("用户协议",R.mipmap.ldrxkpz_qofh_ncik))
        list.add(MenuItem("隐私协议",R.mipmap.fqnuyxe_xbinrow_mtvs))
        list.add(MenuItem("关于我们",R.mipmap.cowouqo_bdvdyxy_vreucj))
        list.add(MenuItem("意见反馈",R.mipmap.ejdp_waost))
        list.add(MenuItem("第三方SDK",R.mipmap.zhdh_zvlg_oumn))
        list.add(MenuItem("个人信息",R.mipmap.vffyg_gdvpdra_ktdwefs))
        list.add(MenuItem("检测更新",R.mipmap.qpxyvw_hibuu))
        list.add(MenuItem("撤销协议",R.mipmap.zqvimmr_xdiv_luol))

        // Channels that start with the checked prefix get 8 rows with no "注销账号" entry; all others
        // get 9.
        var channels = ChannelUtil.getChannel(requireActivity())
        if (!channels.startsWith("vivo")){
            list.add(MenuItem("注销账号",R.mipmap.lyasras_puebqcp))
        }
        // setList supplies the new data; the explicit notifyDataSetChanged then redraws every row.
        adapter.setList(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Declared inner so row clicks can reach requireActivity(), the dialog fields, mExitHandler
     * and mGoUnTask.
     */
    inner class MineAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.zfhbr_qktgh){
        override fun convert(holder: BaseViewHolder, item: MenuItem) {
            holder.setText(R.id.lvgtcla,item.name)
            holder.setImageResource(R.id.xxuolr_qrsgmkw,item.img)
            // A fresh listener is set on each bind. The when below matches the exact name strings
            // added in initService, so renaming an entry there without changing its branch makes
            // the row do nothing.
            holder.itemView.setOnClickListener {
               requireActivity().loadInter(false){
                   when(item.name){
                       "用户协议"->{
                           // These agreement pages pass mode 0; the SDK and personal-info pages
                           // below leave out the fourth argument.
                           WebNavigator.showWeb(requireActivity(),"user_agreement","用户协议",0)
                       }
                       "隐私协议"->{
                           WebNavigator.showWeb(requireActivity(),"privacy_agreement","隐私协议",0)
                       }
                       "关于我们"->{
                           requireActivity().startActivity<AboutActivity>()
                       }
                       "意见反馈"->{
                           requireActivity().startActivity<FeedbackActivity>()
                       }
                       "第三方SDK"->{
                           WebNavigator.showWeb(requireActivity(),"sdk_list_agreement","第三方SDK列表")
                       }
                       "个人信息"->{
                           WebNavigator.showWeb(requireActivity(),"detailed_list_agreement","收集个人信息明示清单")
                       }
                       "检测更新"->{
                           // The request always sends the fixed appSource and config key, together
                           // with this build's channel name.
                           var requests = ConfigRequest()
                           requests.appSource = "eczjzp"
                           requests.channelName = ChannelUtil.getChannel(requireActivity())
                           requests.configKey = "version_message_info"
                           // Each tap starts a new coroutine in the view's lifecycle scope, so it is
                           // cancelled when the view goes. updateCheckJob holds only the most recent job.
                           updateCheckJob = viewLifecycleOwner.lifecycleScope.launch {
                               try {
                                   val response =
                                       ApiClient(1).service.getUpdate(requests)
                                   val data = response.data
                                   // A dialog is possible only with code 200, non-null data and a
                                   // non-empty configValue. Every other answer shows the same
                                   // "already latest" toast; a failed request says so.
                                   if (response.code==200 && data!=null && !data.configValue.isNullOrEmpty()){
                                       // configValue is a JSON string parsed into VersionInfo;
                                       // malformed JSON throws and ends in the catch below.
                                       val versionData = Gson().fromJson(response.data!!.configValue, VersionInfo::class.java)

                                       // Any status other than 1 is treated as "no update".
                                       if (data.status == 1){
                                           if (versionData == null){
                                               return@launch
                                           }else{
                                               //可以更新
                                               var version = versionData.versionId?:return@launch
                                               // VersionChecker.isUpdata receives the installed
                                               // version name and the server's versionId; the
                                               // dialog opens only when it returns true.
                                               if (VersionChecker.isUpdata(AppInfo.appVersionName, version))
                                               {
                                                   // If versionBody, downloadUrl or mustUpdate is null,
                                                   // the `!!` throws here. The catch below turns that
                                                   // into the "update check failed" toast.
                                                   mVersionDialog = VersionDialog(requireActivity(),version,versionData.versionBody!!,versionData.downloadUrl!!,versionData.mustUpdate!!)
                                                   mVersionDialog?.show()
                                               }else{
                                                   ToastUtils.showShort("您已是最新版本")
                                               }
                                           }
                                       }else{
                                           ToastUtils.showShort("您已是最新版本")
                                       }
                                   }else{
                                       ToastUtils.showShort("您已是最新版本")
                                   }
                               }catch (e :Exception){
                                   // Covers network errors, JSON parsing failures and the `!!`
                                   // failures above.
                                   ToastUtils.showShort("检测更新失败")
                               }
                           }
                       }
                       "撤销协议"->{
                           // Built on the first tap only; later taps reuse the same dialog.
                           if (privacyRevokeDialog == null){
                               privacyRevokeDialog = PrivacyRevokeDialog(requireActivity())
                           }
                           privacyRevokeDialog?.setSureListen(object : PrivacyRevokeDialog.OnClickListen {
                               override fun onClickSure() {
                                   Toast.makeText(requireActivity(),"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                                   // Same 3-second delayed wipe and exit as the account-cancel
                                   // flow.
                                   mExitHandler?.postDelayed(mGoUnTask,3000)
                               }
                           })
                           privacyRevokeDialog?.show()
                       }

                       "注销账号"->{
                           // First step only: agreeing here opens the second confirmation instead
                           // of exiting.
                           if (unRegistAccountDialog == null) {
                               unRegistAccountDialog = AgreeDialog(requireActivity(),0)
                           }
                           unRegistAccountDialog?.setSurekListen(object : AgreeDialog.OnClickListen {
                               override fun onClickAgree() {
                                   showUnRegistAccoutTwo();
                               }
                           })
                           unRegistAccountDialog?.show()
                       }
                   }
               }
            }
        }

    }

    /**
     * Only mHandler's queue is cleared here; posts on mExitHandler are handled by mGoUnTask
     * itself.
     */
    override fun onDestroy() {
        super.onDestroy()

        mHandler.removeCallbacksAndMessages(null)
    }
}
