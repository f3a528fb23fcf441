/*
 * Entry screen that starts MainTabActivity and closes at once.
 */
package com.cs.idphoto.app.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranevex.main.MainTabActivity

/**
 * The launcher: opens the main tabs and closes itself.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainTabActivity::class.java))
        // Finishing removes the splash from the back stack, so back from the tabs leaves the app.
        finish()
    }
}
