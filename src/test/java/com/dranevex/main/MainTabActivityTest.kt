/*
 * Checks MainTabActivity's tabs. The splash hands over to it, each of the four tab containers
 * shows its own fragment and is the only selected tab, and back must be pressed twice to leave.
 * visibleFragments counts only BaseFragment instances that are not hidden. Asserting on single()
 * therefore proves that switching hides the previous fragment instead of leaving several visible.
 */
package com.dranevex.main

import android.os.Looper
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.app.mine.base.BaseFragment
import com.app.mine.ui.MineFragment
import com.app.photo.SizePickerFragment
import com.cs.idphoto.app.R
import com.cs.idphoto.app.ui.splash.SplashActivity
import com.melriro.mnamsg.items.NotebookFragment
import com.melriro.mnamsg.wardrobe.WardrobeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTabActivityTest {

    /**
     * The four tab containers. tabs[0] is the one selected at launch, showing SizePickerFragment.
     */
    private val tabs = intArrayOf(R.id.khznd, R.id.qgsquhq, R.id.qdwpqku_mjmpqs, R.id.cqgs_mebmx)

    private fun visibleFragments(activity: MainTabActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.filter { it is BaseFragment && !it.isHidden }

    @Test
    fun splashOpensMainTabsOnTheHomeTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainTabActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainTabActivity::class.java, intent).setup().get()
        assertTrue(main.findViewById<LinearLayout>(R.id.khznd).isSelected)
        assertTrue(visibleFragments(main).single() is SizePickerFragment)
    }

    @Test
    fun eachTabShowsItsFragmentAndHighlightsOnlyItself() {
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        val expected = listOf(WardrobeFragment::class.java, NotebookFragment::class.java, MineFragment::class.java, SizePickerFragment::class.java)
        // Starts on tabs[0], so the loop visits 1, 2 and 3 and ends back on 0. Each click is
        // followed by idle because fragment transactions commit on the main looper.
        for ((i, tab) in listOf(tabs[1], tabs[2], tabs[3], tabs[0]).withIndex()) {
            main.findViewById<LinearLayout>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected[i], visibleFragments(main).single().javaClass)
            assertEquals(listOf(tab), tabs.filter { main.findViewById<LinearLayout>(it).isSelected })
        }
        // a second tap on the selected tab adds or shows nothing
        main.findViewById<LinearLayout>(tabs[0]).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Four BaseFragment instances after every tab plus a repeat tap means each fragment is
        // added once and then reused.
        assertEquals(4, main.supportFragmentManager.fragments.count { it is BaseFragment })
        assertTrue(visibleFragments(main).single() is SizePickerFragment)
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        // The first back only shows a toast. The second comes with the clock unmoved, inside the
        // two-second window, and finishes the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
