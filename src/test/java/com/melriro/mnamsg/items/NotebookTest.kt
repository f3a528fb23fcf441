/*
 * Drives the photo list tab of MainTabActivity under Robolectric. Entries go straight into
 * NotebookStore, the tab is opened by tapping its button, and the RecyclerView is laid out by hand
 * so that rows can be read and tapped. Adding and editing happen in EditNotebookActivity, which is
 * rebuilt from the intent that the list tap started; picking a picture is answered by feeding a
 * result back into that editor. Afterwards the tests read NotebookStore and the list on screen to
 * see what was saved and shown. Repeated taps are preceded by later(), which moves the clock,
 * while idle() only runs tasks that are already due.
 */
package com.melriro.mnamsg.items

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.SpUtils2
import com.cs.idphoto.app.R
import com.dranevex.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The photo (notebook) tab: list, add/edit with a picture, delete. */
@RunWith(RobolectricTestRunner::class)
class NotebookTest {

    /**
     * Runs every task already queued on the main looper without moving the fake clock. It is
     * needed after taps whose effects are posted, such as list refreshes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Moves the fake clock one second ahead and runs whatever comes due, which idle() alone never
     * does.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click debounce

    /**
     * Each entry gets title t<id>, content c<id>, picture /pic<id>.jpg and today's date, and
     * photo_studio_id ends up holding the last id given. For example, store(4) leaves 4, and the
     * add test then expects the next entry to get 5.
     */
    private fun store(vararg ids: Int) = ids.forEach {
        NotebookStore.insertNotebook(ListItem(it, NotebookStore.getCurrentDate(), "t$it", "c$it", "/pic$it.jpg"))
        SpUtils2.set("photo_studio_id", it)
    }

    /**
     * Builds a new MainTabActivity on every call, so it shows whatever NotebookStore holds at that
     * moment. The first test opens it once while empty and once after store(1, 2).
     */
    private fun openPhotos(): Activity {
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        main.findViewById<View>(R.id.qdwpqku_mjmpqs).performClick()
        idle()
        return main
    }

    /**
     * The RecyclerView has no size in a unit test, so it is measured and laid out at 1080 by 5000
     * on every call; without that, childCount stays 0 and no view holders exist. Laying out again
     * each time also picks up changes made by earlier taps.
     */
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.ordlab_fwfga).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
    }
    /**
     * The !! throws if the position has no laid-out view holder, for example past the end of the
     * list.
     */
    private fun row(a: Activity, pos: Int) = list(a).findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Reads the laid-out children in screen order, so the result is the display order: after
     * store(1, 2) it is t2, t1.
     */
    private fun titles(a: Activity) = (0 until list(a).childCount).map { list(a).getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    /**
     * Sorted so that the checks don't depend on the order NotebookStore keeps.
     */
    private fun storedIds() = NotebookStore.notebookList.map { it.id }.sorted()

    /** The EditNotebookActivity the last tap started. */
    private fun editor(main: Activity) =
        Robolectric.buildActivity(EditNotebookActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

    private fun Activity.save() = findViewById<View>(R.id.ybwyli).performClick()
    private fun Activity.fill(title: String) {
        findViewById<EditText>(R.id.rstnydc).setText(title)
        // The content is always "text", which the add test reads back as the saved content.
        findViewById<EditText>(R.id.ouul).setText("text")
    }

    /** Taps the picture button and comes back from the picker with [path]. */
    private fun Activity.pickPicture(path: String) {
        ShadowEnvironment.addExternalDir("sdcard") // a volume, so the all-files access check (API 30+) can run
        findViewById<View>(R.id.eignsz_zdsjm).performClick()
        // Pops the request that the tap started, and the next line checks that it targets the
        // picker.
        val pickRequest = shadowOf(this).nextStartedActivityForResult
        assertEquals(PhotoPickActivity::class.java.name, pickRequest.intent.component!!.className)
        // receiveResult matches the request by its intent and hands the editor result code 9001
        // with an imageUri extra holding path.
        shadowOf(this).receiveResult(pickRequest.intent, 9001, Intent().putExtra("imageUri", path))
    }

    private fun confirmDialog() {
        // Taps delete_button in the newest dialog, which both delete paths open, then idles so the
        // list refresh runs.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_button).performClick(); idle()
    }

    @Test
    fun entriesShowNewestFirst_noneShowsEmptyViewWithoutEdit() {
        val empty = openPhotos()
        // With no entries, R.id.geun is hidden; the same check after store(1, 2) expects it
        // visible.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.geun).visibility)
        val emptyView = (list(empty).getChildAt(0) as ViewGroup).getChildAt(0) as TextView // BRVAH wraps it
        assertEquals("暂无照相", emptyView.text.toString())

        // Both entries carry today's date, yet the higher id is expected on top.
        store(1, 2)
        val main = openPhotos()
        assertEquals(listOf("t2", "t1"), titles(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.geun).visibility)
    }

    @Test
    fun addChecksTitleAndPicture_storesWithNextId_editKeepsId_addAfterEditKeepsBoth() {
        store(4)
        val main = openPhotos()
        main.findViewById<View>(R.id.ypfpoil_oiddif).performClick()
        val add = editor(main)
        // Nothing is filled in yet, so the title check is the first to refuse.
        add.save()
        assertEquals("请编辑照相标题", ShadowToast.getTextOfLatestToast())

        add.fill("new")
        // Now that the title is set, this second save is refused by the picture check instead.
        later(); add.save()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        add.pickPicture("/picked.jpg")
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.yzgbxl_deygsu).visibility)
        later(); add.save(); idle()

        // The new entry takes 5, one above the 4 that store(4) left in photo_studio_id.
        assertEquals(listOf(4, 5), storedIds())
        val saved = NotebookStore.getNotebookWithId(5)!!
        assertEquals(listOf("new", "text", "/picked.jpg"), listOf(saved.title, saved.content, saved.imageUri))
        // The list already on screen shows the new entry on top without reopening the tab.
        assertEquals(listOf("new", "t4"), titles(main))

        // Editing the older entry keeps its id; an entry added after it takes the next id.
        row(main, 1).performClick()
        // Row 1 is the older entry, id 4, because the list shows id 5 first.
        val edit = editor(main)
        edit.findViewById<EditText>(R.id.rstnydc).setText("renamed")
        later(); edit.save(); idle()
        assertEquals(listOf(4, 5), storedIds())
        assertEquals("renamed", NotebookStore.getNotebookWithId(4)!!.title)
        main.findViewById<View>(R.id.ypfpoil_oiddif).performClick()
        editor(main).apply { fill("third"); pickPicture("/third.jpg"); later(); save(); idle() }
        // The third entry gets 6, so editing id 4 did not change which id comes next.
        assertEquals(listOf(4, 5, 6), storedIds())
        assertEquals(listOf("renamed", "new", "third"), (4..6).map { NotebookStore.getNotebookWithId(it)!!.title })
    }

    @Test
    fun deleteTwoSelected_selectAllToggles_deleteFromEditor() {
        store(1, 2, 3, 4)
        val main = openPhotos()
        // Tapping R.id.geun first lets the iv_selector taps below mark rows.
        main.findViewById<View>(R.id.geun).performClick(); idle()
        row(main, 0).findViewById<View>(R.id.iv_selector).performClick()  // id 4
        row(main, 2).findViewById<View>(R.id.iv_selector).performClick()  // id 2
        // R.id.trbbmo shows how many rows are marked.
        assertEquals("已选2个", main.findViewById<TextView>(R.id.trbbmo).text.toString())
        main.findViewById<View>(R.id.hutxzd_uqdz).performClick()
        confirmDialog()
        assertEquals(listOf(1, 3), storedIds())
        assertEquals(listOf("t3", "t1"), titles(main))

        later(); main.findViewById<View>(R.id.geun).performClick(); idle()
        val all = main.findViewById<View>(R.id.smfylz)
        // With two entries left, the first tap marks both and the count reads 2; the second tap
        // clears them and the count reads 0.
        all.performClick()
        assertTrue((list(main).adapter as ItemAdapter).data.all { it.isSelector })
        assertEquals("已选2个", main.findViewById<TextView>(R.id.trbbmo).text.toString())
        all.performClick()
        assertTrue((list(main).adapter as ItemAdapter).data.none { it.isSelector })
        assertEquals("已选0个", main.findViewById<TextView>(R.id.trbbmo).text.toString())

        // Delete from the edit screen of the top row (id 3).
        later(); main.findViewById<View>(R.id.geun).performClick(); idle()
        // After this third tap on R.id.geun, tapping row 0 opens the editor for id 3 instead of
        // marking it.
        row(main, 0).performClick()
        val edit = editor(main)
        // R.id.gkjkx opens the same confirm dialog that the list's delete uses, and the main list
        // drops id 3 too.
        edit.findViewById<View>(R.id.gkjkx).performClick()
        confirmDialog()
        assertEquals(listOf(1), storedIds())
        assertEquals(listOf("t1"), titles(main))
    }
}
