package com.app.mine.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil

/**
 * Sets the layout, then runs initJkView and initJkData. Every screen registers with
 * PlateInsideActivityUtil while it lives, so that popAllActivity can close the app.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun setJkLayoutId(): Int

    abstract fun initJkView(savedInstanceState: Bundle?)

    abstract fun initJkData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlateInsideActivityUtil.getInstance().addActivity(this)
        setContentView(setJkLayoutId())
        initJkView(savedInstanceState)
        initJkData()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlateInsideActivityUtil.getInstance().finishActivity(this)
    }
}
