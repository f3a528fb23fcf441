/*
 * Shows a web page in a WebView whose address and heading come from the launching Intent's "url"
 * and "title" extras, and lets the page close the screen through JavaScript. initData reads the
 * extras and then calls initViewsAndEvents. That method sets up the WebView, loads the url and
 * wires the back button, so the order matters: the fields stay null until the extras are read. The
 * WebViewClient hands two payment-app URL schemes to the system. Page JavaScript can call goMain
 * through the object registered as "android" to return RESULT_OK.
 */
package com.bramerel.module.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.RelativeLayout
import android.widget.ImageView

import com.cs.idphoto.app.R
import com.app.mine.base.BaseActivity2
import com.common.utils.SpUtils2
import com.common.utils.UiUtils

class ResultWebActivity : BaseActivity2() {
    private var redirect_url: String? = null


    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * A missing key gives an empty string, which the TextUtils.isEmpty checks in
     * initViewsAndEvents treat as nothing to load or show.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    override fun finish() {
        super.finish()
    }

    var isLoad: Boolean = false


    /**
     * Settings must be applied and both clients attached before the first loadUrl, which is why
     * initViewsAndEvents calls this first.
     */
    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        findViewById<WebView>(R.id.webView).webViewClient = webClien

        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient

        settings.javaScriptCanOpenWindowsAutomatically = true
        // 优先使用缓存:
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        settings.setSupportZoom(true)// 支持手势缩放
        settings.setUseWideViewPort(true)//设置此属性，可任意比例缩放。
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true)
        // Exposes this activity to page scripts as window.android; on API 17 and above only
        // methods marked @JavascriptInterface, here goMain, can be called.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")


    }


    /**
     * Only defers to the default handling, so the heading keeps the text set from the "title"
     * extra rather than the page's own title.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

    }

    val webClien: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            // Stays false unless the URL is a payment link, which is handed to the system and never
            // loaded by the WebView. False lets the WebView load the URL itself.
            var ignoreRedirect = false
            try {
                // hand payment-app links to the system
                if (url.startsWith("weixin://") ||
                        url.startsWith("alipays://")) {

                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // If no installed app handles the scheme, this throws; ignoreRedirect is already
                    // set, so the WebView does not try to load it.
                    ignoreRedirect = true
                    startActivity(intent)

                }
            } catch (e: Exception) {
            }

            return ignoreRedirect
        }


        // 处理https请求
        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            // Any certificate error cancels that load, so the page is not shown for the failing
            // request.
            sslErrorHandler.cancel()
        }
    }


    @SuppressLint("JavascriptInterface")
    protected fun initViewsAndEvents() {
        UiUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.titleBar))
        UiUtils.darkMode(this, true)

        initWebView()

        if (!TextUtils.isEmpty(mUrl))
            findViewById<WebView>(R.id.webView).loadUrl(mUrl!!)
        if (!TextUtils.isEmpty(mInitTitle))
            findViewById<TextView>(R.id.titleText).text = mInitTitle


        initLisenter()
    }


    override fun setLayoutId(): Int = R.layout.activity_result_web


    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under the "isFirst" key through SpUtils2 every time this runs, not only on
        // first launch.
        SpUtils2.set("isFirst", true)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers restarts JavaScript timers for every WebView in the process, not just this
        // one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()



        // When redirect_url holds a value, the page is reloaded from it on every resume, replacing
        // whatever the view was showing.
        if (!TextUtils.isEmpty(redirect_url))
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
    }


    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            // Extras must be read before initViewsAndEvents so that the url and title are set
            // when the page loads.
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }

    }

    /**
     * Back finishes the activity directly instead of stepping through WebView history; the event
     * is still passed to super afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Walks every installed package and returns true at the first exact name match; with no match
     * or an empty list it returns false.
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager

        // 获取所有已安装程序的包信息
        val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Child views are removed before destroy, and any exception thrown during this
            // teardown is ignored.
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {
        }

    }

    // called from page JavaScript
    @JavascriptInterface
    fun goMain() {
        // The Intent carries no extras, so the caller learns only that the result is RESULT_OK.
        setResult(RESULT_OK, Intent())
        finish()
    }

    companion object

}
