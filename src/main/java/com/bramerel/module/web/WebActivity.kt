/*
 * Opens a web page in a WebView from the launching Intent's "url" extra, keeps link navigation
 * inside that view, and shows each page's title in the title bar. onCreate inflates the layout,
 * reads the extras, sets up and loads the WebView, then registers the activity with
 * PlateInsideActivityUtil. onDestroy passes the activity to that utility's finishActivity and
 * destroys the WebView. Only links starting with one fixed payment prefix are opened by the system
 * instead.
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
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.androidx.utils.PlateInsideActivityUtil
import com.cs.idphoto.app.R
import com.common.utils.UiUtils

class WebActivity : AppCompatActivity() {

    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * A missing key becomes an empty string; mInitTitle is stored, but the heading here comes from
     * onReceivedTitle instead.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    override fun finish() {
        super.finish()
    }


    /**
     * Called from initViewsAndEvents before the first loadUrl, so the clients and settings apply
     * to that load.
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
        // This class marks none of its methods @JavascriptInterface, so on API 17 and above
        // scripts can reach no method through this object.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")


    }


    val webChomrClient: WebChromeClient = object  : WebChromeClient(){
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Each new page title replaces the heading; a null title leaves it empty.
            findViewById<TextView>(R.id.titleText).text = title
        }

    }

    val webClien: WebViewClient = object  : WebViewClient() {
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                // WeChat pay links go to the system, everything else stays in this view
                if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
                findViewById<WebView>(R.id.webView).loadUrl(url)
            } catch (e: Exception) {
                // If starting the intent or reloading throws, the view steps back one history
                // entry and the URL is still reported as handled.
                findViewById<WebView>(R.id.webView).goBack()
                return true

            }

            return true
        }


        // 处理https请求
        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            // A certificate error cancels that load.
            sslErrorHandler.cancel()
        }
    }


    @SuppressLint("JavascriptInterface")
    protected fun initViewsAndEvents() {
        UiUtils.darkMode(this, true)

        initWebView()

        if (!TextUtils.isEmpty(mUrl))
            // An empty or missing url leaves the WebView blank.
            findViewById<WebView>(R.id.webView).loadUrl(mUrl!!)
        initLisenter()
    }


    override fun onResume() {
        super.onResume()
        // resumeTimers affects the JavaScript timers of every WebView in the process.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initViewsAndEvents, because its views are looked
        // up from it with findViewById.
        setContentView(R.layout.activity_web)

        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()

        // This registration is paired with the finishActivity call in onDestroy.
        PlateInsideActivityUtil.getInstance().addActivity(this)
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the activity rather than going back in page history; super still receives
        // the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Scans all installed packages and returns true at the first exact name match, or false if
     * none match.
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
        PlateInsideActivityUtil.getInstance().finishActivity(this)
        try {
            // Teardown runs after super.onDestroy, and any exception while removing views or
            // destroying the WebView is ignored.
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {
        }

    }

}
