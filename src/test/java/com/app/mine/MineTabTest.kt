/*
 * Each test starts MainTabActivity, taps the tab at R.id.cqgs_mebmx, lays the list out by hand and
 * finds rows by their label text. It then checks started intents, shown dialogs and stored values.
 * The helpers chain as mine() and then rows(), names() or tap(). Every click is followed by idle()
 * so that work posted to the main looper runs before the next assertion. seed() and
 * assertClearedAndClosed() bracket the destructive flows: one writes every kind of stored state,
 * and the other waits out the delay before expecting all of it gone.
 */
package com.app.mine

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.AgreeDialog
import com.app.dialog.PrivacyRevokeDialog
import com.app.mine.ui.AboutActivity
import com.bramerel.module.web.ResultWebActivity
import com.bramerel.module.web.WebActivity
import com.common.utils.SpUtils2
import com.cs.idphoto.app.R
import com.dranevex.main.MainTabActivity
import com.melriro.mnamsg.items.ListItem
import com.melriro.mnamsg.items.NotebookStore
import com.melriro.mnamsg.wardrobe.Wardrobe
import com.melriro.mnamsg.wardrobe.WardrobeRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The 我的 tab through MainTabActivity: agreements, about, revoke and cancel, the personal switch. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    /**
     * Advances the paused main looper by s seconds and runs every task due by then. With the
     * default 0 it runs only what is already due, which is enough after a click that posts work.
     */
    private fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** Starts MainTabActivity and taps the 我的 tab. */
    private fun mine(): ActivityController<MainTabActivity> {
        // setup() takes the activity through create, start and resume, so the tab bar is inflated
        // and clickable.
        val c = Robolectric.buildActivity(MainTabActivity::class.java).setup()
        c.get().findViewById<View>(R.id.cqgs_mebmx).performClick(); idle()
        return c
    }

    /**
     * Robolectric does not lay views out on its own, so the list is measured 1080 px wide with up
     * to 5000 px of height and then laid out. A RecyclerView only creates children for rows that
     * fit, so the tall limit is what lets every row appear as a child.
     */
    private fun rows(a: MainTabActivity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.zydnfbo)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Labels come from each row's R.id.lvgtcla TextView, in on-screen child order.
     */
    private fun names(a: MainTabActivity) = rows(a).map { it.findViewById<TextView>(R.id.lvgtcla).text.toString() }

    private fun tap(a: MainTabActivity, name: String) {
        // first throws when no row has that label, so a missing row fails the test here rather
        // than at a later assertion.
        rows(a).first { it.findViewById<TextView>(R.id.lvgtcla).text == name }.performClick(); idle()
    }

    @Test
    fun agreementRowsAndRecordOpenWebPages() {
        val a = mine().get()
        // The full row list in order. It is the baseline that the channel check in the cancel test
        // reduces by one.
        assertEquals(listOf("用户协议", "隐私协议", "关于我们", "意见反馈", "第三方SDK", "个人信息", "检测更新", "撤销协议", "注销账号"), names(a))
        for ((row, key) in listOf("用户协议" to "user_agreement", "隐私协议" to "privacy_agreement",
                "第三方SDK" to "sdk_list_agreement", "个人信息" to "detailed_list_agreement")) {
            tap(a, row)
            val i = shadowOf(a).nextStartedActivity
            assertEquals(WebActivity::class.java.name, i.component!!.className)
            val url = "file:///android_asset/$key.html"
            assertEquals(url, i.getStringExtra("url"))
            val page = a.assets.open("$key.html").bufferedReader().readText()
            assertTrue(row, page.contains("<title>${i.getStringExtra("title")}</title>"))
            // Launching WebActivity on that same intent checks that it really loads the url extra,
            // read back through the shadow's lastLoadedUrl.
            val web = Robolectric.buildActivity(WebActivity::class.java, i).setup().get()
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // The record link is a separate view, not a list row, so it is clicked directly. It opens
        // ResultWebActivity with a fixed title and an external URL.
        a.findViewById<View>(R.id.gchwzy).performClick(); idle()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ResultWebActivity::class.java.name, i.component!!.className)
        val web = Robolectric.buildActivity(ResultWebActivity::class.java, i).setup().get()
        assertEquals("备案", web.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aboutShowsManifestVersion() {
        val a = mine().get()
        tap(a, "关于我们")
        // nextStartedActivity pops the recorded intent, which is fed straight into a new
        // AboutActivity.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tvrhxtr_wbdhfg).text.toString())
    }

    /**
     * Writes everything revoke and cancel must wipe: three boolean flags, a login token and phone
     * in SpUtils2, one notebook entry and one wardrobe entry.
     */
    private fun seed() {
        for (k in listOf("is_login", "agreement", "person_p")) SpUtils2[k] = true
        SpUtils2["login_token"] = "tok"; SpUtils2["login_phone"] = "13800138000"
        NotebookStore.insertNotebook(ListItem(1, title = "t"))
        WardrobeRepository.insertWardrobe(Wardrobe(1, "shirt"))
    }

    /** After 3 s: stored state cleared and every open activity closing. */
    private fun assertClearedAndClosed(vararg open: android.app.Activity) {
        // At 2 s nothing has happened yet: the login flag is still set and the first activity is
        // still open. This shows the clearing is delayed rather than immediate.
        idle(2)
        assertTrue(SpUtils2.getBoolean("is_login")); assertFalse(open[0].isFinishing)
        // One more second reaches the 3 s mark, by which the clear and the close must have run.
        idle(1)
        for (k in listOf("is_login", "agreement", "person_p")) assertFalse(k, SpUtils2.getBoolean(k))
        assertEquals("", SpUtils2.getString("login_token")); assertEquals("", SpUtils2.getString("login_phone"))
        assertTrue(NotebookStore.notebookList.isEmpty()); assertTrue(WardrobeRepository.getWardrobeList().isEmpty())
        // Every activity passed in must be finishing, not only the one that showed the dialog.
        for (x in open) assertTrue(x.javaClass.simpleName, x.isFinishing)
    }

    @Test
    fun revokeAndCancelAccountClearDataAndCloseApp() {
        // First round is revoke, with AboutActivity opened on top to prove the close reaches every
        // open screen.
        seed()
        var a = mine().get()
        tap(a, "关于我们")
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // Revoking shows a PrivacyRevokeDialog, and its R.id.bbqox_kcmldb view confirms.
        tap(a, "撤销协议")
        (ShadowDialog.getLatestDialog() as PrivacyRevokeDialog).findViewById<View>(R.id.bbqox_kcmldb).performClick()
        assertClearedAndClosed(a, about)

        // Reseeded because the first round wiped everything.
        seed()
        a = mine().get()
        tap(a, "注销账号")
        // Cancelling needs two confirmations. The first AgreeDialog's sure button opens a second,
        // distinct AgreeDialog, and only the second one starts the clear.
        val first = ShadowDialog.getLatestDialog() as AgreeDialog
        first.findViewById<View>(R.id.tv_agree_sure).performClick(); idle()
        val second = ShadowDialog.getLatestDialog() as AgreeDialog
        assertTrue(second !== first && second.isShowing)
        second.findViewById<View>(R.id.tv_agree_sure).performClick()
        assertClearedAndClosed(a)

        val app = RuntimeEnvironment.getApplication()
        // Writing CHANNEL into the shadow's package info changes what getApplicationInfo with
        // GET_META_DATA returns. The next line confirms this before the tab is rebuilt.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", "vivo_store")
        assertEquals("vivo_store", app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData.getString("CHANNEL"))
        val names = names(mine().get())
        // With that channel the cancel row is left out, so eight of the nine rows remain.
        assertEquals(8, names.size); assertFalse(names.contains("注销账号"))
    }

    @Test
    fun personalSwitchSurvivesRestart() {
        // Runs twice, wanting true and then false. The box starts opposite to the wanted value and
        // one click flips it. A fresh activity built after pause, stop and destroy must show the
        // flipped value, so the value has to be stored, not held in the view.
        for (want in listOf(true, false)) {
            val c = mine()
            val box = c.get().findViewById<CheckBox>(R.id.dhrlghu_ulkyd)
            assertEquals(!want, box.isChecked)
            box.performClick()
            c.pause().stop().destroy()
            assertEquals(want, mine().get().findViewById<CheckBox>(R.id.dhrlghu_ulkyd).isChecked)
        }
    }
}
