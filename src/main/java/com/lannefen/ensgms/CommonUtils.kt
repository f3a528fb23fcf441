/*
 * Gathers app-wide helpers as top-level and extension functions: resource and view shortcuts, a
 * click throttle that keeps its delay and last-click time in view tags, keyboard and brightness
 * control, date formatting, preference-backed values and a permission flow. The permission path
 * starts in checkPermisssion. It either runs the callback at once, hands off to
 * checkNewPermisssion, or shows a rationale dialog that then asks through RxPermissions. For
 * all-files access it opens a settings screen under manageExternalStorageRequestCode, and
 * checkManagePermisssionOnActivitResult re-checks that access afterwards. Grant checks read
 * AppContext.CONTEXT, not the caller's context.
 */
package com.lannefen.ensgms

import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity

import com.app.dialog.PermissionGuideDialog
import com.app.dialog.PermissionRationaleDialog
import com.dialogs.permission.TopPermissionDialog
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.base.app.AppContext
import com.tbruyelle.rxpermissions2.RxPermissions
import com.common.utils.SpUtils2
import com.common.utils.ToastUtils

import java.io.BufferedReader
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

/**
 * Reads this app's own package info with no extra flags; getPackageInfo throws
 * NameNotFoundException if the package is not found.
 */
fun Context.packageInfo(): PackageInfo {
    return packageManager.getPackageInfo(packageName, 0)
}

fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

fun View.color(@ColorRes colorRes: Int) = context.color(colorRes)

fun Context.text(@StringRes textRes: Int) = resources.getString(textRes)

fun View.text(@StringRes textRes: Int) = context.text(textRes)

/**
 * Resolves a theme attribute into this TypedValue, following references because resolveRefs is
 * true, and returns the resource id it lands on; each call overwrites the same TypedValue.
 */
fun TypedValue.resourceId(@AttrRes resId: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(resId, this, true)
    return this.resourceId
}

/**
 * A layoutId of -1 inflates nothing and returns the group itself. With attachToRoot true (the
 * default), LayoutInflater returns the root, which is this group, not the new child view.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = true): View =
    if (layoutId == -1) this else LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * Null or empty input yields an empty string without calling HtmlCompat.
 */
fun String?.htmlToSpanned(): CharSequence =
    if (this.isNullOrEmpty()) "" else HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Stores the delay in a view tag, so a later clickWithTrigger call that uses its default picks it
 * up; returns the view for chaining.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

fun <T : View> T.click(block: (T) -> Unit) =
    setOnClickListener { block(it as T) }

/**
 * The default time is read from the stored delay before being written back, so
 * withTrigger(1000).clickWithTrigger { } keeps 1000 ms. Clicks inside the window are dropped, not
 * queued.
 */
fun <T : View> T.clickWithTrigger(time: Long = triggerDelay, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

/**
 * When no tag is set this returns -601, so the first clickEnable on a view always sees a gap
 * larger than the default 600 ms and lets the click through.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) = setTag(1123460103, value)

/**
 * Delay in milliseconds, 600 when no tag is stored; keeping it in a tag gives each view its own
 * value without a subclass.
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) = setTag(1123461123, value)

/**
 * Records the current time on every call, even refused ones. With delay 600, clicks at 1000 and
 * 1500 ms make the second see 500 < 600 and refuse it, and the stored time becomes 1500, so a
 * third click at 2000 is refused too.
 */
fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val flag = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return flag
}

/**
 * Maps the 0..255 scale onto the window's 0..1 screenBrightness, so 128 becomes about 0.502.
 * Assigning window.attributes back is what makes the window apply the change.
 */
fun Activity.setBrightness(@FloatRange(from = 0.0, to = 255.0) brightness: Float) {
    window.attributes = window.attributes.apply { screenBrightness = brightness / 255f }
}

//显示键盘
fun View.showSoftInput() {
    // Focus is requested first so this view is the one the keyboard serves; SHOW_IMPLICIT marks
    // the request as not made explicitly by the user.
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

//隐藏键盘
// 隐藏
fun View.hideSoftInput() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0 hides the keyboard whether or not it was shown explicitly.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

//时间戳转换日期
fun Long.toDateTime(pattern: String): String {
    // Treats the receiver as epoch milliseconds; each call builds a new formatter with the device
    // locale and time zone.
    val formater = SimpleDateFormat(pattern, Locale.getDefault())
    return formater.format(this)
}

/**
 * Stored under the preference key notebook_id, which getNotebookId reads back.
 */
fun setNotebookId(id: Int) {
    SpUtils2.set("notebook_id", id)
}

fun getNotebookId(): Int {
    return SpUtils2.getInt("notebook_id")
}

private val newHandlerRender: Handler = Handler(Looper.getMainLooper())
private val newHandlerFull: Handler = Handler(Looper.getMainLooper())

fun Activity.loadGGNative(view: ViewGroup, type: Int = 0) {
}

/**
 * Cancels anything pending on newHandlerRender, then runs the callback synchronously on the
 * calling thread.
 */
fun Activity.loadInter(isNeedMarker: Boolean = true, then: (() -> Unit)? = null) {
    newHandlerRender.removeCallbacksAndMessages(null)

    then?.invoke()
}

/**
 * Inclusive at both ends: nextInt(max - min + 1) yields 0..max-min, so getRandom(3, 5) gives 3, 4
 * or 5. If max is below min, nextInt gets a non-positive bound and throws
 * IllegalArgumentException.
 */
fun getRandom(min: Int, max: Int): Int {
    val random = Random()
    return random.nextInt(max - min + 1) + min
}

fun FragmentActivity.checkPermisssion(permissions: Array<String>, type: Int = 1, then: (() -> Unit)? = null) {

    // Type 2 on Android 11+ asks for all-files access, which no runtime dialog can grant. The
    // rationale dialog's confirm opens the system settings page, and the outcome returns as an
    // activity result with manageExternalStorageRequestCode.
    if (type == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val rationaleDialog = PermissionRationaleDialog(this, type)
            rationaleDialog.setOnSelectButtonListener(object : PermissionRationaleDialog.OnSelectQuitListener {
                override fun sure() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, manageExternalStorageRequestCode)
                }
            })
            rationaleDialog.show()
        } else {
            then?.invoke()
        }
    } else if (isGranted(*permissions)) {
        then?.invoke()
    } else if (type == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        // Type 2 below Android 11 goes to the ordinary runtime request in checkNewPermisssion.
        checkNewPermisssion(permissions, 2, then)
    } else {
        val rationaleDialog = PermissionRationaleDialog(this, type)
        rationaleDialog.setOnSelectButtonListener(object : PermissionRationaleDialog.OnSelectQuitListener {
            override fun sure() {
                // requestEachCombined emits one combined result, granted only if every permission
                // in the array was granted. A denial opens the guide dialog, and the callback does
                // not run.
                RxPermissions(this@checkPermisssion)
                    .requestEachCombined(*permissions)
                    .subscribe { permission ->
                        if (permission.granted) {
                            then?.invoke()
                        } else {
                            var guideDialog = PermissionGuideDialog(this@checkPermisssion, type)
                            guideDialog.show()
                        }
                    }
            }
        })
        rationaleDialog.show()
    }
}

fun FragmentActivity.checkNewPermisssion(permissions: Array<String>, type: Int = 1, then: (() -> Unit)? = null) {
    if (isGranted(*permissions)) {
        then?.invoke()
    } else {
        // The top dialog stays up while the system prompt is shown. It is dismissed on grant, or
        // when either guide-dialog button is pressed after a denial.
        val topDialog = TopPermissionDialog(this, type)
        topDialog.show()
        RxPermissions(this)
            .requestEachCombined(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    topDialog.dismiss()
                    then?.invoke()
                } else {
                    var guideDialog = PermissionGuideDialog(this@checkNewPermisssion, type)
                    guideDialog.show()
                    guideDialog.setOnSelectButtonListener(object : PermissionGuideDialog.OnSelectQuitListener {
                        override fun sure() {
                            topDialog.dismiss()
                        }

                        override fun cancel() {
                            topDialog.dismiss()
                        }
                    })

                }
            }
    }
}

/**
 * Stops at the first missing permission; an empty argument list returns true.
 */
fun isGranted(vararg permissions: String): Boolean {
    for (permission in permissions) {
        if (!isPermissionGranted(permission)) {
            return false
        }
    }
    return true
}

private fun isPermissionGranted(permission: String): Boolean {
    // Below Android 6 permissions are granted at install, so every check passes there.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ContextCompat.checkSelfPermission(AppContext.CONTEXT, permission) == PackageManager.PERMISSION_GRANTED
}


/**
 * Below Android 11, or once all-files access is held, the callback runs; otherwise a long toast
 * appears and the callback is skipped.
 */
fun checkManagePermisssionOnActivitResult(then: (() -> Unit)? = null) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        ToastUtils.showLong("无法使用文件权限")
    } else {
        then?.invoke()
    }
}

val permissionExternal: Array<String> = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

val permissionCarme: Array<String> = arrayOf(
    "android.permission.CAMERA"
)

val permissionWatermarkLocation: Array<String> = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
)

/**
 * Request code for the all-files settings screen; the activity result must be matched against this
 * value.
 */
val manageExternalStorageRequestCode = 1111

fun isLogin(): Boolean {
    return SpUtils2.getBoolean("is_login")
}

/**
 * Masks the fourth to seventh characters: 13812345678 becomes 138****5678. Input shorter than
 * seven characters makes substring throw, and the catch returns an empty string.
 */
fun setPhone(phhoneNumber: String): String {
    try {
        val midNum = phhoneNumber.substring(3, 7).replace(phhoneNumber.substring(3, 7), "****")
        val frontNum = phhoneNumber.substring(0, 3)
        val backNum = phhoneNumber.substring(7)
        return frontNum + midNum + backNum
    } catch (ex: Exception) {
        return ""
    }
}

fun isMobileNO(mobiles: String?): Boolean {
    try {
        // Accepts exactly eleven digits, starting with 1 and then a digit from 3 to 9, such as
        // 13912345678. Null input makes matcher throw, which the catch turns into false.
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        return m.matches()
    } catch (e: Exception) {
        return false
    }

}


/**
 * 获取极速API key
 */
fun <T : Any> T.getAccountInfroJiSu(then: ((ak: String) -> Unit)? = null) {
    // The key is cached under jisu_ak, and KeyInfro is asked only when that value is null or
    // empty. The callback fires only when a non-empty key comes back, so on failure then is never
    // invoked.
    if (SpUtils2.getString("jisu_ak").isNullOrEmpty()) {
        KeyInfro.getAcccount("YOUR_ACCOUNT", false, "YOUR_SECRET", object : AccountCallBack {
            override fun jishuInfro(ak: String?) {
                if (!ak.isNullOrEmpty()) {
                    SpUtils2.set("jisu_ak", ak)
                    then?.invoke(ak)
                }
            }
        })
    } else {
        then?.invoke(SpUtils2.getString("jisu_ak"))
    }
}

fun getTotalRam(): String {//String 类型
    var path = "/proc/meminfo"
    var firstLine: String? = null
    var totalRam = 0
    try {
        val fileReader = FileReader(path)
        val br = BufferedReader(fileReader, 4096)
        // The first line of /proc/meminfo has the form "MemTotal: 8040000 kB", so splitting on
        // whitespace puts the number at index 1.
        firstLine = br.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        br.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (firstLine != null) {
        // The value is in kB, so dividing by 1024*1024 gives GB, rounded up: 8040000 / 1048576 ≈
        // 7.67, reported as "8GB". If reading failed, firstLine stays null and the result is
        // "0GB".
        totalRam = Math.ceil((firstLine.toFloat() / (1024 * 1024)).toDouble()).toInt()
    }

    return totalRam.toString() + "GB"  //返回 GB
}


fun getSystemAvaialbeMemorySize(context: Context): Long {
    //获得MemoryInfo对象
    val memoryInfo = ActivityManager.MemoryInfo()
    //获得系统可用内存，保存在MemoryInfo对象上
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
    // availMem is in bytes, as ActivityManager reports it at the time of the call.
    return memoryInfo.availMem
}

fun isCreateAppWidget(context: Context?): Boolean {
    // When the stored isCreateWg flag is true, the result is false without asking the system.
    if(SpUtils2.getBooleanNew("isCreateWg", false)){
        return false
    }else{
        // Pinning app widgets through AppWidgetManager exists only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        val manager = AppWidgetManager.getInstance(context)//返回给定context的AppWidgetManager实例,只返回当前用户可见的widgets
        return manager.isRequestPinAppWidgetSupported()// 判断是否支持为microApp快捷创建桌面
    }
}
