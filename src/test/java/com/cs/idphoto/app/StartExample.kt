/*
 * Follows the launcher's path once. It builds SplashActivity, starts whatever class the splash's
 * intent names, and prints the tab labels, marking the one whose parent is selected. It then
 * measures, lays out and draws the whole decor view at a fixed 1080x1920 in native graphics mode
 * and saves it as a PNG under target.
 */
package com.cs.idphoto.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.cs.idphoto.app.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartExample`): launches the app the way the
 * launcher does and shows where it ends. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        // The class is loaded by name from the intent, so the example follows wherever the splash
        // leads.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
            .setup().get()
        println("Started: ${main.javaClass.simpleName}")
        for (id in intArrayOf(R.id.fxzc, R.id.uysml_bvdxdmd, R.id.mttv, R.id.iveim)) {
            val label = main.findViewById<TextView>(id)
            println("tab ${label.text}${if ((label.parent as View).isSelected) "  (selected)" else ""}")
        }
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start-screen.png")
    }
}
