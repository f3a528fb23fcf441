/*
 * Drives the wardrobe tab of MainTabActivity, and the screens it starts, under Robolectric.
 * Clothes are stored through WardrobeRepository as one group per tab and category, each group
 * holding child entries with a picture url. The tests either insert such groups directly or go
 * through the import dialog, PhotoPickActivity and WardrobeAddActivity, rebuilding each screen
 * from the intent that the previous one started. Pictures for the picker are put into
 * Robolectric's MediaStore, and all-files access is switched through the shadow AppOpsManager.
 * Checks read the grid adapter's data and the repository, sorting lists where order does not
 * matter.
 */
package com.melriro.mnamsg.wardrobe

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cs.idphoto.app.R
import com.dranevex.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.time.Duration

/** The wardrobe tab (browse by tab and category, add from the album, delete). */
@RunWith(RobolectricTestRunner::class)
class WardrobeTest {

    /**
     * Runs the tasks already queued on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A stored category group of a tab holding clothes with the given pictures. */
    private fun group(tab: Int, category: Int, vararg urls: String) =
        Wardrobe(category, "", "", tab).apply {
            // Child ids restart at 0 in every group, so two groups can hold the same id; the
            // delete test relies on a0, c0 and t0 all being id 0. The group's first argument is
            // the category and its last is the tab. Each child gets its index, the url, the
            // category and the tab.
            urls.forEachIndexed { i, u -> wardrobes.add(Wardrobe(i, "", u, category, tab)) }
        }

    /** Lays the list out tall enough for every row and returns the row at position. */
    private fun RecyclerView.row(position: Int): View {
        // Measured 20000 tall so that every row the tests reach has a view holder. Without layout,
        // findViewHolderForAdapterPosition gives null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Puts pictures into the album the way an app saves to the gallery (Robolectric's media provider). */
    private fun album(vararg names: String) {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for (name in names) {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })!!
            // One byte is written so that each entry has a real file behind it; the reload test
            // deletes one such file by its url.
            resolver.openOutputStream(uri)!!.use { it.write(1) }
        }
    }

    private fun openWardrobe(): Activity {
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        // Makes a fresh MainTabActivity on every call, so it reflects what the repository holds at
        // that moment. The delete test opens a second one after adding n0.
        main.findViewById<View>(R.id.qgsquhq).performClick()
        idle()
        return main
    }

    /**
     * The grid is the first child of R.id.klsl; any other first child fails the cast.
     */
    private fun grid(a: Activity) = a.findViewById<LinearLayout>(R.id.klsl).getChildAt(0) as RecyclerView
    /**
     * Reads the adapter's data rather than the laid-out rows, so items off screen count too; the
     * result is sorted so order is ignored.
     */
    private fun shown(a: Activity) = (grid(a).adapter as WardrobeRightAdapter).data.map { it.imageUrl }.sorted()
    /**
     * Flattens the children of every group across all tabs.
     */
    private fun stored() = WardrobeRepository.getWardrobeList().flatMap { g -> g.wardrobes.map { it.imageUrl } }.sorted()

    /** Taps the item showing [url] in the grid and confirms 删除. */
    private fun delete(main: Activity, url: String) {
        // A url that is not in the grid gives index -1, and row then fails on its !!.
        grid(main).row((grid(main).adapter as WardrobeRightAdapter).data.indexOfFirst { it.imageUrl == url }).performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_button).performClick(); idle()
    }

    @Test
    fun allShowsEveryCategoryOfTheTab_categoryShowsItsOwn_otherTabStartsOnAll() {
        // Tab 0 gets categories 1 and 3; tab 1 gets category 2.
        WardrobeRepository.insertWardrobe(group(0, 1, "a1", "a2"))
        WardrobeRepository.insertWardrobe(group(0, 3, "b1"))
        WardrobeRepository.insertWardrobe(group(1, 2, "t1"))
        val main = openWardrobe()
        // The starting view lists both categories of tab 0 and leaves out t1.
        assertEquals(listOf("a1", "a2", "b1"), shown(main))
        // row(0) is called only to lay the grid out; three children means all three items are
        // drawn.
        grid(main).row(0); assertEquals(3, grid(main).childCount)

        // left list: row 4 is 毛衣 (category 3)
        main.findViewById<RecyclerView>(R.id.xecbitd_whpawtr).row(4).performClick(); idle()
        // Picking category 3 narrows the grid to b1.
        assertEquals(listOf("b1"), shown(main))

        main.findViewById<View>(R.id.ryksu).performClick(); idle()
        // R.id.ryksu moves to tab 1, which starts on all of its items.
        assertEquals(listOf("t1"), shown(main))
        main.findViewById<RecyclerView>(R.id.xecbitd_whpawtr).row(1).performClick(); idle()
        // Row 1 of the left list is not category 2 of tab 1, so nothing is shown.
        assertEquals(emptyList<String>(), shown(main))
    }

    @Test
    fun twoAlbumPhotosPickedIntoACategoryAreStoredThere_and51AreRefused() {
        album("p1.jpg", "p2.png", "p3.jpg")
        // The tab's add button → import from the album (all-files access granted) opens the picker.
        ShadowEnvironment.addExternalDir("sdcard")
        val main = openWardrobe()
        main.findViewById<View>(R.id.xuibz_xbpmglw).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_import).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(PhotoPickActivity::class.java.name, open.component!!.className)
        // The picker is built from the captured intent, so it runs as the tab started it.
        val pick = Robolectric.buildActivity(PhotoPickActivity::class.java, open).setup().get()
        val album = pick.findViewById<RecyclerView>(R.id.vqrrxec_bewj)
        // R.id.dasc on rows 0 and 1 checks the two newest pictures, leaving p1 unchecked.
        album.row(0).findViewById<View>(R.id.dasc).performClick()
        album.row(1).findViewById<View>(R.id.dasc).performClick()
        val picked = (album.adapter as PicChooseAdapter).data.take(2).map { it.url }
        assertEquals(listOf("p3", "p2"), picked.map { File(it).name.substringBefore("-") }) // the grid shows the album newest first
        // With two pictures checked, R.id.qusfi must be enabled.
        assertTrue(pick.findViewById<View>(R.id.qusfi).isEnabled)
        pick.findViewById<View>(R.id.qusfi).performClick()
        // Moves the clock 1.2 s ahead before the next started activity is read; idle() alone would
        // not move it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        val next = shadowOf(pick).nextStartedActivity
        assertNotNull(next)
        // The urls reach the next screen, in picker order, as the imageUriList extra.
        assertEquals(picked, next.getStringArrayListExtra("imageUriList"))

        val add = Robolectric.buildActivity(WardrobeAddActivity::class.java, next).setup().get()
        val categories = add.findViewById<RecyclerView>(R.id.efojz_gdei)
        val data = (categories.adapter as WardrobeSectionAdapter).data
        val winter = data.indexOfFirst { it.name == "冬装套装" } // tab 2 (套装), category 3
        // R.id.ylcafa in the 冬装套装 row picks that category, and R.id.dbluafo_dkmfnxw saves.
        categories.row(winter).findViewById<View>(R.id.ylcafa).performClick(); idle()
        add.findViewById<View>(R.id.dbluafo_dkmfnxw).performClick()

        val stored = WardrobeRepository.getWardrobeList().single()
        // The single stored group has parentId 2, the tab, and id 3, the category.
        assertEquals(listOf(2, 3), listOf(stored.parentId, stored.id))
        assertEquals(picked, stored.wardrobes.map { it.imageUrl })
        // Each child points up to category 3 and tab 2.
        assertEquals(listOf(3, 3), stored.wardrobes.map { it.parentId })
        assertEquals(listOf(2, 2), stored.wardrobes.map { it.grandparentId })

        // A category holding 49 takes no 2 more.
        WardrobeRepository.clearWardrobe()
        // Refills that same tab and category with 49 entries.
        WardrobeRepository.insertWardrobe(group(2, 3, *Array(49) { "old$it" }))
        // The same intent carries the same 2 pictures. Since 49 + 2 = 51 is over 50, the save is
        // refused with a toast and nothing is added.
        val full = Robolectric.buildActivity(WardrobeAddActivity::class.java, next).setup().get()
        val list = full.findViewById<RecyclerView>(R.id.efojz_gdei)
        list.row(winter).findViewById<View>(R.id.ylcafa).performClick(); idle()
        full.findViewById<View>(R.id.dbluafo_dkmfnxw).performClick()
        assertEquals("每个分类最多可添加50件衣服", ShadowToast.getTextOfLatestToast())
        assertEquals(49, WardrobeRepository.getWardrobeList().single().wardrobes.size)
    }

    @Test
    fun deleteRemovesExactlyTheTappedItem_evenWithTheSameIdInAnotherCategory() {
        WardrobeRepository.insertWardrobe(group(0, 0, "a0", "a1"))  // ids 0, 1 in category 0
        WardrobeRepository.insertWardrobe(group(0, 2, "c0"))        // id 0 in category 2
        WardrobeRepository.insertWardrobe(group(1, 0, "t0"))        // id 0, category 0 of tab 1
        val main = openWardrobe()
        // Removes only a0, even though c0 and t0 share its id 0, so the delete matches on category
        // and tab as well as id.
        delete(main, "a0")
        assertEquals(listOf("a1", "c0", "t0"), stored())
        // The grid still shows only tab 0, so t0 is absent here.
        assertEquals(listOf("a1", "c0"), shown(main))
        grid(main).row(0); assertEquals(2, grid(main).childCount)

        // An item added after the delete gets an id of its own: deleting it leaves a1 (id 1).
        val add = Robolectric.buildActivity(WardrobeAddActivity::class.java, Intent().putStringArrayListExtra("imageUriList", arrayListOf("n0"))).setup().get()
        val categories = add.findViewById<RecyclerView>(R.id.efojz_gdei)
        // n0 lands in tab 0, since the delete below finds it in a fresh wardrobe screen.
        categories.row((categories.adapter as WardrobeSectionAdapter).data.indexOfFirst { it.name == "短袖" }).findViewById<View>(R.id.ylcafa).performClick(); idle()
        add.findViewById<View>(R.id.dbluafo_dkmfnxw).performClick()
        delete(openWardrobe(), "n0")
        assertEquals(listOf("a1", "c0", "t0"), stored())

        // Deleting a whole category group takes only that tab's group with that id.
        WardrobeRepository.deleteWardrobeList(Wardrobe(0, "", "", 1))
        assertEquals(listOf("a1", "c0"), stored())
    }

    @Test
    fun pickerReloadKeepsPicksChecked_andAPictureDeletedSinceComesOffTheStrip() {
        album("q1.jpg", "q2.jpg")
        // Built with no intent, and the controller is kept so the lifecycle can be driven below.
        val pick = Robolectric.buildActivity(PhotoPickActivity::class.java).setup()
        val grid = pick.get().findViewById<RecyclerView>(R.id.vqrrxec_bewj)
        val strip = pick.get().findViewById<RecyclerView>(R.id.lkbd)
        grid.row(0).findViewById<View>(R.id.dasc).performClick()
        grid.row(1).findViewById<View>(R.id.dasc).performClick()
        val data = (grid.adapter as PicChooseAdapter).data
        // The grid lists the newest picture first, so the first url is q2.
        val (q2, q1) = data.map { it.url }
        // Only the file goes; its MediaStore row is left for the reload to deal with.
        File(q1).delete()
        // Stopping and restarting makes the picker read the album again.
        pick.pause().stop().restart().start().resume()
        // data was taken before the reload, so the test expects the adapter to refill that same
        // list: q1 gone and q2 still checked.
        assertEquals(listOf(q2 to true), data.map { it.url to it.isChecked })

        // The strip still holds q1 at row 1 after the reload; its delete control takes it off,
        // leaving q2.
        strip.row(1).findViewById<View>(R.id.iv_checked_delete).performClick()
        assertEquals(listOf(q2), (strip.adapter as CheckedPicAdapter).data)
        // Unchecking q2 in the grid also clears it from the strip.
        grid.row(0).findViewById<View>(R.id.dasc).performClick()
        assertEquals(emptyList<String>(), (strip.adapter as CheckedPicAdapter).data)
    }

    @Test
    fun allFilesAccessResultReachesTheWardrobeTab_grantedOpensPicker_refusedWarns() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("sdcard")
        // Sets the app op behind MANAGE_EXTERNAL_STORAGE for this app's uid and package.
        fun access(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        // Runs the same flow twice, once refused and once granted.
        for (mode in listOf(AppOpsManager.MODE_ERRORED, AppOpsManager.MODE_ALLOWED)) {
            // Each round starts refused, so the import leads to the settings dialog.
            access(AppOpsManager.MODE_ERRORED)
            val main = openWardrobe()
            main.findViewById<View>(R.id.xuibz_xbpmglw).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_import).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.wavu_naaycw).performClick() // 去设置
            val settings = shadowOf(main).nextStartedActivity
            assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)
            // The mode the user left in settings is set before the result returns.
            access(mode)
            // The result code is always RESULT_CANCELED; what happens next follows the app op, not
            // the code.
            shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null); idle()
            if (mode == AppOpsManager.MODE_ALLOWED) {
                assertEquals(PhotoPickActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            } else {
                assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
                assertNull(shadowOf(main).nextStartedActivity)
            }
        }
    }
}
