/*
 * Tests the package's top-level helpers through a live MainTabActivity. These cover permission
 * checks with rationale, guide and top-notice dialogs, the all-files-access route for storage, a
 * key fetch, click throttling, and phone-number helpers. Prompts are answered by hand: answer()
 * reads the last request the shadow recorded, grants it if wanted, and calls
 * onRequestPermissionsResult with one result per permission. Storage access follows the
 * manage-external-storage app-op, which allFilesAccess switches between allowed and errored.
 */
package com.lannefen.ensgms

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import com.app.dialog.PermissionGuideDialog
import com.app.dialog.PermissionRationaleDialog
import com.common.utils.SpUtils2
import com.cs.idphoto.app.R
import com.dialogs.permission.TopPermissionDialog
import com.dranevex.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun allFilesAccess(on: Boolean) {
        // The cache directory is registered as an external volume so the storage checks have one
        // to inspect.
        ShadowEnvironment.addExternalDir(app.cacheDir.path)
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
            if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    private fun activity() = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()

    /** Answers the system prompt the way the user would. */
    private fun answer(activity: MainTabActivity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // The grant also goes into the shadow, so later permission checks see it and not only the
        // result array.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun cameraPromptRunsTheActionWhenGrantedAndGuidesToSettingsWhenDenied() {
        var ran = 0
        val granting = activity()
        // ran counts runs of the action. It runs only after the rationale's R.id.wavu_naaycw view
        // is clicked and the grant arrives.
        granting.checkPermisssion(permissionCarme, 1) { ran++ }
        assertTrue(ShadowDialog.getLatestDialog() is PermissionRationaleDialog)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.wavu_naaycw).performClick()
        answer(granting, true)
        assertEquals(1, ran)

        // Denied in the shadow and answered as denied, the action does not run and ran stays at 1.
        // A guide dialog appears instead, and its R.id.lhjonau_dhrxvf view opens this app's
        // details page in Settings.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val denying = activity()
        denying.checkPermisssion(permissionCarme, 1) { ran++ }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.wavu_naaycw).performClick()
        answer(denying, false)
        assertEquals(1, ran)
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is PermissionGuideDialog)
        guide.findViewById<TextView>(R.id.lhjonau_dhrxvf).performClick()
        val settings = shadowOf(denying).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun promptWithTopNoticeDismissesItOnGrant() {
        var ran = false
        val activity = activity()
        // checkNewPermisssion shows a TopPermissionDialog at once, with no rationale click, and
        // that dialog is dismissed when the grant arrives.
        activity.checkNewPermisssion(permissionCarme, 1) { ran = true }
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice is TopPermissionDialog && notice.isShowing)
        answer(activity, true)
        assertTrue(ran)
        assertFalse(notice.isShowing)
    }

    @Test
    fun storageGoesThroughAllFilesAccessAndIsCheckedAgainOnReturn() {
        var ran = 0
        val activity = activity()
        allFilesAccess(false)
        // On this SDK, storage is requested by starting the all-files-access screen for a result
        // with manageExternalStorageRequestCode, not by a runtime prompt.
        activity.checkPermisssion(permissionExternal, 2) { ran++ }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.wavu_naaycw).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        assertEquals(manageExternalStorageRequestCode, request.requestCode)
        // While the op is still errored, the return check skips the action and shows a toast
        // saying file permission cannot be used.
        checkManagePermisssionOnActivitResult { ran++ }
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        allFilesAccess(true)
        // Once the op is allowed, the return check runs the action and a new checkPermisssion runs
        // it straight away, so ran reaches 2.
        checkManagePermisssionOnActivitResult { ran++ }
        activity.checkPermisssion(permissionExternal, 2) { ran++ }
        assertEquals(2, ran)

        // Below Android 11 storage is a runtime grant: once given, the action runs.
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 29 and restored in finally, because the static field outlives this
        // test.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            val older = activity()
            older.checkPermisssion(permissionExternal, 2) { ran++ }
            answer(older, true)
            assertEquals(3, ran)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun jisuKeyServiceRefusesAndNoKeyIsHandedOn() {
        var key: String? = null
        // key staying null means the callback either never fires or passes null. Nothing is stored
        // under jisu_ak either.
        getAccountInfroJiSu { key = it }
        assertNull(key)
        assertEquals("", SpUtils2.getString("jisu_ak"))
    }

    @Test
    fun triggeredClicksLetOneOfTwoQuickTapsThrough() {
        val view = TextView(app)
        var plain = 0
        // Two taps back to back count once. After sleeping past the 100 ms window the third tap
        // counts, giving 2.
        view.clickWithTrigger(100) { plain++ }
        view.performClick(); view.performClick()
        Thread.sleep(150)
        view.performClick()
        assertEquals(2, plain)

        var lazy = 0
        // withTrigger puts the window on the view itself, and an OnLazyClickListener set
        // afterwards is throttled the same way.
        val other = TextView(app).withTrigger(100)
        other.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: android.view.View?) {
                lazy++
            }
        })
        other.performClick(); other.performClick()
        Thread.sleep(150)
        other.performClick()
        assertEquals(2, lazy)
    }

    @Test
    fun phoneNumbersAreCheckedAndMasked() {
        // Eleven digits starting with 13 pass. Ten digits, or a 12 prefix, fail.
        assertTrue(isMobileNO("13812345678"))
        assertFalse(isMobileNO("1381234567"))
        assertFalse(isMobileNO("12812345678"))
        // A valid number keeps its first three and last four digits with four stars between. A
        // short input masks to an empty string.
        assertEquals("138****5678", setPhone("13812345678"))
        assertEquals("", setPhone("13812"))
    }
}
