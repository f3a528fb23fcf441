/*
 * Runs FeedbackActivity and MainTabActivity under Robolectric against MockWebServer, checking
 * toasts, dialogs, the clipboard and the JSON sent. The server answers from its queue, so an
 * enqueue comes before each click that must reach the network, and takeRequest reads what was
 * sent.
 */
package com.app.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.VersionDialog
import com.app.mine.ui.FeedbackActivity
import com.common.utils.VersionChecker
import com.cs.idphoto.app.R
import com.dranevex.main.MainTabActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The 我的 tab's feedback and update check against a fake backend on the app's port. */
@RunWith(RobolectricTestRunner::class)
class MineBackendTest {
    /**
     * JUnit makes a new instance per test, so every test binds port 18090 anew, and tearDown must
     * free it.
     */
    private val server = MockWebServer().apply { start(18090) }

    /**
     * The update test already shuts the server down; runCatching keeps an error from a second
     * shutdown out of the result.
     */
    @After fun tearDown() { runCatching { server.shutdown() } }

    /**
     * Up to 200 rounds, 25 ms apart, about 5 s in all; each round runs the work posted to the main
     * looper before checking done.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    @Test
    fun feedbackValidatesSendsChosenTypeAndCopiesContact() {
        val f = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val phone = f.findViewById<EditText>(R.id.zqyzc_ltvsx)
        val content = f.findViewById<EditText>(R.id.vuklzb_dejqsst)
        val submit = f.findViewById<View>(R.id.yujvbk_libchtq)
        // 12345678901 must be rejected, while 13800138000 below passes.
        content.setText("很好用"); phone.setText("12345678901"); submit.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        content.setText("  "); phone.setText("13800138000"); submit.performClick()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither rejected submit may reach the server.
        assertEquals(0, server.requestCount)

        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"反馈成功","data":null}"""))
        // After this click the request must carry feedbackType 3, as checked below.
        f.findViewById<View>(R.id.dght).performClick()
        // The phone keeps its valid value; the spaces must be trimmed before sending.
        content.setText(" 很好用 "); submit.performClick()
        waitFor { f.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val req = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("POST /api/feedback", "${req.method} ${req.path}")
        val body = JSONObject(req.body.readUtf8())
        assertEquals(3, body.getInt("feedbackType"))
        assertEquals("很好用", body.getString("content"))
        assertEquals("13800138000", body.getString("contactInformation"))

        // Opened as a complaint, the preselected type is the one sent.
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"反馈成功","data":null}"""))
        // No type is clicked: the extra 11 alone must give feedbackType 2.
        val c = Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("jubao_type", 11)).setup().get()
        c.findViewById<EditText>(R.id.vuklzb_dejqsst).setText("投诉"); c.findViewById<EditText>(R.id.zqyzc_ltvsx).setText("13800138000")
        c.findViewById<View>(R.id.yujvbk_libchtq).performClick()
        waitFor { c.isFinishing }
        assertEquals(2, JSONObject(server.takeRequest(1, TimeUnit.SECONDS)!!.body.readUtf8()).getInt("feedbackType"))

        val f2 = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Opens a dialog whose button must copy the exact text 123456789.
        f2.findViewById<View>(R.id.tqexv_xszkn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tptwxqz_uwubzp).performClick()
        val clip = (f2.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
    }

    /**
     * configValue is a JSON string inside the JSON body, as ConfigData.configValue expects.
     */
    private fun config(version: String) = MockResponse().setBody(JSONObject().put("code", 200).put("msg", "ok").put("data",
        JSONObject().put("status", 1).put("configValue", JSONObject().put("versionId", version)
            .put("versionBody", "修复问题").put("downloadUrl", "https://example.com/app.apk").put("mustUpdate", false).toString())).toString())

    @Test
    fun updateCheckShowsDialogOnlyForNewerVersion() {
        val a = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        a.findViewById<View>(R.id.cqgs_mebmx).performClick(); shadowOf(Looper.getMainLooper()).idle()
        val rv = a.findViewById<RecyclerView>(R.id.zydnfbo)
        // Laying the list out by hand, 1080 px wide and at most 5000 px tall, makes it create rows
        // to search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.lvgtcla).text == "检测更新" }

        server.enqueue(config("1.0.1"))
        row.performClick()
        waitFor { ShadowDialog.getLatestDialog() is VersionDialog }
        assertEquals("发现新版本 V1.0.1", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_version_title).text.toString())
        val req = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/api/config", req.path)
        assertEquals("version_message_info", JSONObject(req.body.readUtf8()).getString("configKey"))

        // With 1.0.1 above, these pass only while the installed versionName sorts at or above
        // 1.0.0 and below 1.0.1.
        for (step in listOf("1.0.0", "0.9.9", "down")) {
            // Resetting makes each step wait for its own toast.
            ShadowToast.reset(); ShadowDialog.reset()
            // With the server down, the request can't connect, and the failure toast must show.
            if (step == "down") server.shutdown() else server.enqueue(config(step))
            row.performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(step, if (step == "down") "检测更新失败" else "您已是最新版本", ShadowToast.getTextOfLatestToast())
            assertTrue(step, ShadowDialog.getLatestDialog() == null)
        }
    }

    @Test
    fun versionRuleComparesNumbersPartByPart() {
        // Parts compare as numbers, so 10 is above 9; trailing zero parts change nothing in either
        // order.
        assertTrue(VersionChecker.isUpdata("1.0.9", "1.0.10"))
        assertFalse(VersionChecker.isUpdata("1.0.10", "1.0.9"))
        assertFalse(VersionChecker.isUpdata("1.1", "1.1.0"))
        assertFalse(VersionChecker.isUpdata("1.1.0", "1.1"))
        assertTrue(VersionChecker.isUpdata("1.1", "1.1.1"))
    }
}
