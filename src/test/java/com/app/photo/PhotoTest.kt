/*
 * Covers the photo flow under Robolectric: choosing a size and colour, taking a shot or picking
 * from the album, segmentation, and the resize-and-save screen. The segmentation service is a
 * MockWebServer on port 18091 with one queued response per test, and it is shut down after each
 * test. Storage works by adding an external directory and allowing the all-files app-op. The
 * gallery is the media-store provider, read back through gallery(). Background work is awaited
 * with waitFor, which idles the main looper between short sleeps so that callbacks posted from
 * other threads get to run.
 */
package com.app.photo

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.core.photo.picker.CameraActivity
import com.app.core.photo.picker.PhotoSelectActivity
import com.app.photo.color.SizedItem
import com.app.photo.color.TitledColorItem
import com.app.photo.dialog.ConfirmDialog
import com.app.photo.dialog.NativeAdDialog
import com.app.photo.dialog.SaveSuccessDialog
import com.app.photo.widget.CircleView
import com.cs.idphoto.app.R
import com.dranevex.main.MainTabActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoTest {
    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val red = Color.parseColor("#E23838")
    /**
     * Built from the same arguments the home tab's first size row must produce. It is passed to
     * the activities and compared with assertEquals.
     */
    private val oneInch = SizedItem(295, 413, "一寸", "25*35mm", true)
    private var server: MockWebServer? = null

    /**
     * server stays null when a test never calls segment, and the ?. call then skips shutdown.
     * Shutting down frees port 18091 for the next test.
     */
    @After fun stop() { server?.shutdown() }

    /**
     * Runs only tasks already due on the main looper, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s in all, idling the looper each time. The
     * final assertion fails with "timed out" if the condition never held.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        assertTrue("timed out", done())
    }

    /** A picture of w x h: [inner] colour inside a transparent border of [border] px. */
    private fun picture(w: Int, h: Int, border: Int = 0, inner: Int = Color.BLUE): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            // Starting fully transparent leaves the border at alpha 0. For example, 600x800 with a
            // border of 60 fills x 60..539 and y 60..739 with the inner colour.
            eraseColor(Color.TRANSPARENT)
            for (x in border until w - border) for (y in border until h - border) setPixel(x, y, inner)
        }

    /**
     * Creates the parent folders first, then writes a lossless PNG at quality 100 and returns the
     * same file.
     */
    private fun Bitmap.png(file: File): File = file.apply { parentFile!!.mkdirs(); outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) } }

    /** The gallery (the host's media store): each row's display name and file, oldest first. */
    private fun gallery(): List<Pair<String, File>> =
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) to File(c.getString(1)) } }

    /** A user's photo in the gallery: a row named [name] holding [bitmap]. */
    private fun addToGallery(bitmap: Bitmap, name: String) {
        // Inserting with only a display name creates the row. The bytes are then written through
        // the returned uri.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })!!
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The segmentation service on 18091: a small PNG (code 0), or HTTP [status] when not 200. */
    private fun segment(status: Int = 200) {
        // The fake result is 30x40. A width of 30 further on shows that the segmented image was
        // passed on, not the original.
        val bytes = ByteArrayOutputStream().also { picture(30, 40).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val body = JSONObject().put("code", 0).put("msg", "ok").put("image_base64", Base64.encodeToString(bytes, Base64.NO_WRAP))
        server = MockWebServer().apply {
            // Only one response is queued, so exactly one segmentation call per test is answered.
            enqueue(if (status == 200) MockResponse().setBody(body.toString()) else MockResponse().setResponseCode(status))
            start(18091)
        }
    }

    private fun RecyclerView.row(position: Int): View {
        // Lays the list out 1080 px wide and up to 1920 high so that view holders exist. A row
        // that was not laid out gives null, and the !! turns that into a failure.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** All-files access (what the app asks for storage on API 30+): an external volume and the app-op allowed. */
    private fun allFilesAccess() {
        // Gives Environment an external directory, then allows the all-files app-op for this app's
        // uid.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /**
     * Both the camera and the picker read the chosen colour and size from these extras. The colour
     * item is the red one used throughout.
     */
    private fun extras(i: Intent) = i.putExtra("colorBean", TitledColorItem("#E23838", "红", true)).putExtra("size", oneInch)

    private fun camera(): CameraActivity {
        // Camera permission is granted first so no prompt stands in the way.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        allFilesAccess()
        return Robolectric.buildActivity(CameraActivity::class.java, extras(Intent(app, CameraActivity::class.java))).setup().get()
    }

    /**
     * The app's own photo folder: a directory named by the app_name string on external storage.
     */
    private fun appDir() = File(android.os.Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).path

    @Test
    fun homeTabPicksSizeAndColourThenOpensCamera() {
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        val sizes = main.findViewById<RecyclerView>(R.id.rv_sizes)
        // Clicking row 0 selects it. The loop then checks that only that row has the selected fill
        // 0xFFEAF2FF and the other eight have 0xFFF5F6F8.
        sizes.row(0).performClick()
        for (i in 0 until 9) {
            val bg = sizes.row(i).background as GradientDrawable
            assertEquals("row $i", if (i == 0) 0xFFEAF2FF.toInt() else 0xFFF5F6F8.toInt(), bg.color!!.defaultColor)
        }
        // The app names the size by its title field, which holds the millimetres.
        assertEquals("25*35mm(一寸)", main.findViewById<TextView>(R.id.tv_chosen_size).text.toString())

        val circle = main.findViewById<CircleView>(R.id.circle_color)
        // The colour circle opens a dialog. Picking its row at position 2, the red one, must set
        // the circle colour and close the dialog.
        circle.performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.jjxaydf_vqvegml).row(2).performClick()
        assertEquals("#E23838", circle.circleColor)
        assertFalse(dialog.isShowing)

        main.findViewById<View>(R.id.tv_next).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, next.component!!.className)
        assertEquals("#E23838", next.getParcelableExtra<TitledColorItem>("colorBean")!!.color)
        assertEquals(SizedItem(295, 413, "一寸", "25*35mm", true), next.getParcelableExtra<SizedItem>("size"))
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shutterSavesPhotoAndEndsOnResize_flashTogglesIcon() {
        segment()
        val cam = camera()
        val flash = cam.findViewById<ImageView>(R.id.dyqfa)
        // The flash icon is identified by the resource it was created from. Two clicks bring it
        // back to the start, so it toggles between exactly two icons.
        assertEquals(R.mipmap.begyjka_sgpysv, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.mipmap.bewnzx_xyqqdkv, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.mipmap.begyjka_sgpysv, shadowOf(flash.drawable).createdFromResId)

        // The shutter leads to capture, storage and the segmentation request without blocking the
        // click, so waitFor holds until the next activity is queued.
        cam.findViewById<View>(R.id.ijyf_rqimpm).performClick()
        waitFor { shadowOf(cam).peekNextStartedActivity() != null }
        // The shot, written under the app's folder, is copied into the gallery as a PNG row.
        val (name, copy) = gallery().single()
        // The gallery copy and the file of the same name in the app folder must be byte-identical.
        assertTrue(File(appDir(), name).readBytes().contentEquals(copy.readBytes()))
        // The request body sent to the service must carry type 6.
        assertEquals(6, JSONObject(server!!.takeRequest().body.readUtf8()).getInt("type"))
        val next = shadowOf(cam).nextStartedActivity
        assertEquals(PhotoResizeActivity::class.java.name, next.component!!.className)
        // A width of 30 proves the path extra points at the decoded service result.
        assertEquals(30, BitmapFactory.decodeFile(next.getStringExtra("path")).width)
        assertTrue(cam.isFinishing)
        // The resize screen must open on that intent without finishing, which means the path holds
        // a readable picture.
        assertFalse(Robolectric.buildActivity(PhotoResizeActivity::class.java, next).setup().get().isFinishing)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun albumPickAndConfirmEndsOnResize_noneShowsWarning() {
        segment()
        allFilesAccess()
        // Two pictures of different widths, so the width that reaches the service tells which one
        // was picked.
        addToGallery(picture(60, 80), "a.png")
        addToGallery(picture(70, 90), "b.png")
        val act = Robolectric.buildActivity(PhotoSelectActivity::class.java, extras(Intent(app, PhotoSelectActivity::class.java))).setup().get()
        val confirm = act.findViewById<View>(R.id.bbqox_kcmldb)
        // Confirming with nothing selected only shows a toast and starts nothing.
        confirm.performClick()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())

        // Newest first: row 0 is b.
        act.findViewById<RecyclerView>(R.id.obsr_bffceh).row(0).findViewById<View>(R.id.dasc).performClick()
        // One second of looper time lets the selection and any delayed posts settle before
        // confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirm.performClick()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        // The decoded Base64 image is 70 wide, so the service received b.png itself.
        val sent = Base64.decode(JSONObject(server!!.takeRequest().body.readUtf8()).getString("image_base64"), Base64.DEFAULT)
        assertEquals(70, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
        val next = shadowOf(act).nextStartedActivity
        assertEquals(PhotoResizeActivity::class.java.name, next.component!!.className)
        assertNotNull(BitmapFactory.decodeFile(next.getStringExtra("path")))
        // Before finishing, the picker also reports RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertTrue(act.isFinishing)
    }

    /** Opens the resize screen on [src], taps red and save; returns the picture of the new gallery row. */
    private fun saveOnRed(src: Bitmap, name: String): Bitmap {
        // Counting rows first proves the save adds exactly one. The source picture is written to
        // cache and handed over by path.
        allFilesAccess()
        val rows = gallery().size
        val path = src.png(File(app.cacheDir, name)).path
        val act = Robolectric.buildActivity(PhotoResizeActivity::class.java,
            Intent(app, PhotoResizeActivity::class.java).putExtra("path", path).putExtra("size", oneInch)).setup().get()
        // Position 2 of the colour list is red, the same as in the home dialog.
        act.findViewById<RecyclerView>(R.id.rv_colors).row(2).performClick()
        act.findViewById<View>(R.id.tv_save).performClick()
        // Checked straight after the click with no idle, so the save and the success dialog happen
        // during the click.
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog && ShadowDialog.getLatestDialog().isShowing)
        val after = gallery()
        assertEquals(rows + 1, after.size)
        // Rows come back in insertion order, so the last row is the new one.
        return BitmapFactory.decodeFile(after.last().second.path)
    }

    /** Larger than the chosen size: cut and scaled down; smaller: enlarged, then a centred cut of exactly that size. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun saveCutsToChosenSizeOnRed_largerAndSmallerPictures() {
        // 600x800 is larger than 295x413 and 200x300 is smaller. Each picture has a transparent
        // border a tenth of its width, 60 and 20 px.
        for ((w, h) in listOf(600 to 800, 200 to 300)) {
            val saved = saveOnRed(picture(w, h, border = w / 10), "${w}x$h.png")
            assertEquals("from ${w}x$h", 295 to 413, saved.width to saved.height)
            // The corner shows the transparent border filled with red. The centre of 295x413,
            // (147, 206), must still be the blue subject.
            assertEquals(red, saved.getPixel(0, 0))
            assertEquals(Color.BLUE, saved.getPixel(147, 206))
        }
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun failedSegmentationHidesLoadingAndShowsFailure() {
        // The service answers HTTP 500.
        segment(500)
        val cam = camera()
        cam.findViewById<View>(R.id.ijyf_rqimpm).performClick()
        // The failure appears as a NativeAdDialog. Waiting for it covers the background request.
        waitFor { ShadowDialog.getLatestDialog() is NativeAdDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The loading indicator is a ConfirmDialog that must have been shown once and then
        // dismissed. single fails if it was never shown or was shown twice.
        val loading = ShadowDialog.getShownDialogs().single { it is ConfirmDialog }
        assertFalse(loading.isShowing)
        assertEquals(null, shadowOf(cam).peekNextStartedActivity())
    }
}
