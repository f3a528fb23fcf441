/*
 * Fixes the setup order of every screen: the layout first, then initView with the saved state,
 * then initData.
 */
package com.app.mine.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil

/**
 * Sets the layout, then runs initView and initData. Every screen registers with
 * PlateInsideActivityUtil while it lives, so that popAllActivity can close the app.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlateInsideActivityUtil.getInstance().addActivity(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // finishActivity drops this screen from the list; because it is already finishing, finish
        // is not called again.
        PlateInsideActivityUtil.getInstance().finishActivity(this)
    }
}
